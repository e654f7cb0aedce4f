/*
 * Binds a list of distributor records to list rows. Each getView call fills one row's labels from
 * the record at that position. It then shows one of two button panels, depending on whether a
 * sales id is stored in the app's shared preferences. With no sales id, the user panel offers dial
 * and map-direction buttons. With a sales id, the sales panel also has an edit button that copies
 * every field of the record into shared preferences under the DISTRIBUTOR keys. The logo is loaded
 * with Picasso only when the device reports a fast connection.
 */
package com.app.kujangsmart.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.kujangsmart.R;
import com.app.kujangsmart.data.AppConfig;
import com.ixralix.DataRowDistributor;
import com.squareup.picasso.Picasso;
import com.utils.ConnectivityUtils;
import com.utils.MapDirectionHelper;
import com.views.CircleImageView;

import java.util.List;

public class AdapterDistributor extends BaseAdapter
{
    private String TAG = Activity.class.getSimpleName();
    private Activity activity;
    private LayoutInflater inflater;
    private List<DataRowDistributor> items;
    private Context context;
    private AlertDialog alertDialog;

    /**
     * These row view fields are shared by all rows and overwritten on every getView, so they
     * always point at the row bound last. Click listeners therefore capture final locals instead
     * of reading these fields.
     */
    RelativeLayout content_distributor;
    LinearLayout layout_distributor;
    CircleImageView img_distributor;
    TextView label_id, label_namadistributor, label_kecamatan, label_kota, label_provinsi;
    TextView label_alamat, label_kontak, label_email, label_latitude, label_longitude;
    LinearLayout layout_button_call_user, layout_button_call_sales, layout_button_edit_sales;
    LinearLayout layout_button_maps_user, layout_button_maps_sales;
    LinearLayout layout_control_user, layout_control_sales;
    TextView label_status;

    /**
     * The list is kept by reference with no copy, so changes the caller makes to it show up once
     * the adapter is refreshed.
     */
    public AdapterDistributor(Activity activity, List<DataRowDistributor> items)
    {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int location)
    {
        return items.get(location);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the item id, so an id follows the slot, not the record, when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // The inflater is fetched once from the activity on first use and reused for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a null convertView is inflated; a recycled row is refilled in place. Passing no
        // parent means the row root's layout params from XML are not applied.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.datarow_distributor, null);

        // This view is looked up in the activity, not the row, and serves as the Snackbar anchor
        // for the sales panel buttons.
        content_distributor = (RelativeLayout) activity.findViewById(R.id.content_distributor);

        // inisialisasi layout untuk data distributor
        layout_distributor = (LinearLayout) convertView
                .findViewById(R.id.layout_distributor);
        // Every lookup runs again on each bind because no holder is cached on the row view.
        img_distributor     = (CircleImageView) convertView.findViewById(R.id.img_distributor);
        label_id            = (TextView) convertView.findViewById(R.id.label_id);
        label_namadistributor        = (TextView) convertView.findViewById(R.id.label_namadistributor);
        label_kecamatan     = (TextView) convertView.findViewById(R.id.label_kecamatan);
        label_kota          = (TextView) convertView.findViewById(R.id.label_kota);
        label_provinsi      = (TextView) convertView.findViewById(R.id.label_provinsi);
        label_alamat        = (TextView) convertView.findViewById(R.id.label_alamat);
        label_kontak        = (TextView) convertView.findViewById(R.id.label_kontak);
        label_email         = (TextView) convertView.findViewById(R.id.label_email);
        label_latitude      = (TextView) convertView.findViewById(R.id.label_latitude);
        label_longitude     = (TextView) convertView.findViewById(R.id.label_longitude);
        label_status        = (TextView) convertView.findViewById(R.id.label_status);
        layout_control_user        = (LinearLayout) convertView.findViewById(R.id.layout_control_user);

        layout_button_call_user = (LinearLayout) convertView.findViewById(R.id.layout_button_call_user);
        layout_button_maps_user = (LinearLayout) convertView.findViewById(R.id.layout_button_maps_user);

        layout_control_sales = (LinearLayout) convertView.findViewById(R.id.layout_control_sales);
        layout_button_edit_sales = (LinearLayout) convertView.findViewById(R.id.layout_button_edit_sales);
        layout_button_call_sales = (LinearLayout) convertView.findViewById(R.id.layout_button_call_sales);
        layout_button_maps_sales = (LinearLayout) convertView.findViewById(R.id.layout_button_maps_sales);

        // getting data for the row
        final DataRowDistributor m = (DataRowDistributor) getItem(position);

        // The values go into final locals so each click listener keeps this row's record, not
        // whatever a later bind leaves in the shared fields.
        final String Id = m.getId();
        final String NamaDistributor    = m.getNamaDistributor();
        final String NamaPemilik        = m.getNamaPemilik();
        final String Kontak             = m.getKontak();
        final String Email              = m.getEmail();
        final String Alamat             = m.getAlamat();
        final String Status             = m.getStatus();
        final String Latitude           = m.getLatitude();
        final String Longitude          = m.getLongitude();
        final String LatLongManual      = m.getLatLongManual();
        final String UrlPhoto           = m.getUrlPhoto();
        final String EncodePhoto        = m.getEncodePhoto();
        final String IdProvinsi         = m.getIdProvinsi();
        final String Provinsi           = m.getProvinsi();
        final String IdKota             = m.getIdKota();
        final String Kota               = m.getKota();
        final String IdKecamatan        = m.getIdKecamatan();
        final String Kecamatan          = m.getKecamatan();

        label_id.setText(Id);
        label_namadistributor.setText(NamaDistributor);
        label_kecamatan.setText(Kecamatan);
        label_kota.setText(Kota);
        label_provinsi.setText(Provinsi);
        label_alamat.setText(Alamat);
        label_kontak.setText(Kontak);
        label_email.setText(Email);
        label_latitude.setText(Latitude);
        label_longitude.setText(Longitude);
        label_status.setText(Status);

        // check apakah user ini adalah sales
        final SharedPreferences sharedPreferences   = activity.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART,
                Context.MODE_PRIVATE);
        // The empty default means a missing key is treated the same as a user who is not sales.
        final String SalesId                        = sharedPreferences.getString(AppConfig.SALES_ID,"");

        // Both panels get their visibility set on every bind because a recycled row may still
        // carry the other panel's state.
        if(TextUtils.isEmpty(SalesId)){
            layout_control_user.setVisibility(View.VISIBLE);
            layout_control_sales.setVisibility(View.GONE);
            layout_button_call_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A contact that is null, empty or exactly "-" counts as no number and shows a
                    // Snackbar instead of dialing.
                    if( !TextUtils.isEmpty(Kontak) && !Kontak.equals("-") ){
                        PreparedCall(Kontak);
                    }
                    else{
                        // The user panel anchors its Snackbar on the window's root view, while the
                        // sales panel anchors on content_distributor.
                        Snackbar.make(activity.getWindow().getDecorView().getRootView(), "Nomor telepon tidak tersedia.", Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                    }
                }
            });
            layout_button_maps_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A value of "0" in either coordinate means no location. For example, latitude
                    // "0" with longitude "107.3" shows the Snackbar rather than directions.
                    if( !Latitude.equals("0") && !Longitude.equals("0") ){
                        MapDirectionHelper.showDirection(activity, Latitude, Longitude);
                    }
                    else{
                        Snackbar.make(activity.getWindow().getDecorView().getRootView(), "Lokasi peta belum tersedia.", Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                    }
                }
            });
        }
        else{
            layout_control_user.setVisibility(View.GONE);
            layout_control_sales.setVisibility(View.VISIBLE);
            layout_button_edit_sales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap stores all eighteen values of this record in one editor batch. The
                    // listener only writes preferences and opens nothing itself.
                    SharedPreferences.Editor editor   = sharedPreferences.edit();
                    editor.putString(AppConfig.DISTRIBUTOR_ID, Id);
                    editor.putString(AppConfig.DISTRIBUTOR_IDPROVINSI, IdProvinsi);
                    editor.putString(AppConfig.DISTRIBUTOR_PROVINSI, Provinsi);
                    editor.putString(AppConfig.DISTRIBUTOR_IDKOTA, IdKota);
                    editor.putString(AppConfig.DISTRIBUTOR_KOTA, Kota);
                    editor.putString(AppConfig.DISTRIBUTOR_IDKECAMATAN, IdKecamatan);
                    editor.putString(AppConfig.DISTRIBUTOR_KECAMATAN, Kecamatan);
                    editor.putString(AppConfig.DISTRIBUTOR_STATUS, Status);
                    editor.putString(AppConfig.DISTRIBUTOR_NAMADISTRIBUTOR, NamaDistributor);
                    editor.putString(AppConfig.DISTRIBUTOR_NAMAPEMILIK, NamaPemilik);
                    editor.putString(AppConfig.DISTRIBUTOR_KONTAK, Kontak);
                    editor.putString(AppConfig.DISTRIBUTOR_EMAIL, Email);
                    editor.putString(AppConfig.DISTRIBUTOR_ALAMAT, Alamat);
                    editor.putString(AppConfig.DISTRIBUTOR_LATITUDE, Latitude);
                    editor.putString(AppConfig.DISTRIBUTOR_LONGITUDE, Longitude);
                    editor.putString(AppConfig.DISTRIBUTOR_LATLONGMANUAL, LatLongManual);
                    editor.putString(AppConfig.DISTRIBUTOR_URLPHOTO, UrlPhoto);
                    editor.putString(AppConfig.DISTRIBUTOR_IMAGEENCODE, EncodePhoto);
                    // commit writes synchronously, so the values are saved before the listener
                    // returns.
                    editor.commit();
                }
            });
            layout_button_call_sales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( !TextUtils.isEmpty(Kontak) && !Kontak.equals("-") ){
                        PreparedCall(Kontak);
                    }
                    else{
                        // Unlike the user panel, this Snackbar is anchored on the activity's
                        // content_distributor view.
                        Snackbar.make(content_distributor, "Nomor telepon tidak tersedia.", Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                    }
                }
            });
            layout_button_maps_sales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same "0" rule as the user panel: either coordinate equal to "0" blocks the
                    // directions call.
                    if( !Latitude.equals("0") && !Longitude.equals("0") ){
                        MapDirectionHelper.showDirection(activity, Latitude, Longitude);
                    }
                    else{
                        Snackbar.make(content_distributor, "Lokasi peta belum tersedia.", Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                    }
                }
            });
        }

        // menampilkan logo

        if( ConnectivityUtils.isConnected(activity) && ConnectivityUtils.isConnectedFast(activity) ){
            // Spaces are replaced with %20 before loading; other characters are passed unchanged.
            Picasso.with(activity).load(UrlPhoto.replaceAll(" ", "%20"))
                    .error(R.drawable.circle_button_green_v1)
                    .into(img_distributor);
        }
        else {
            // With no fast connection the image is not loaded, so a recycled row drops its previous
            // image and any load still pending for it.
            Picasso.with(activity).cancelRequest(img_distributor);
            img_distributor.setImageDrawable(null);
        }

        // The same convertView that was filled is returned, whether it was newly inflated or
        // recycled.
        return convertView;
    }

    // opens the dialer with the number; the dialer needs no call permission
    private void PreparedCall(String NomorHp)
    {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The number is appended to "tel:" as given. For example, "12345" becomes "tel:12345" and
        // opens in the dialer without placing a call.
        intent.setData(Uri.parse("tel:"+NomorHp));
        activity.startActivity(intent);
    }
}
