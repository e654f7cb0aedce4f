/*
 * Shows a list of news articles, each row with its text fields, its photo URL and a thumbnail
 * loaded by Picasso. Tapping a row writes every field of that article into SharedPreferences under
 * the AppConfig BERITA_ keys and then opens BeritaDetailActivity. The shared inflater is created
 * lazily on the first bind. Rows are recycled, so getView rewrites every label and resets the
 * image on each call.
 */
package com.app.kujangsmart.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.kujangsmart.BeritaDetailActivity;
import com.app.kujangsmart.R;
import com.app.kujangsmart.data.AppConfig;
import com.ixralix.DataRowBerita;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterBerita extends BaseAdapter{
    private String TAG = Activity.class.getSimpleName();
    private Activity activity;
    private LayoutInflater inflater;
    private List<DataRowBerita> items;
    private Context context;

    /**
     * These view fields are overwritten on every bind and only reflect the last row bound; the
     * click handler uses captured finals, not these fields.
     */
    LinearLayout layout_data;
    TextView label_id, label_tglposting, label_judul,label_keterangan,label_urlketerangan,label_urlphoto,label_penulis,label_official;
    ImageView img_photo;
    private AlertDialog alertDialog;

    public AdapterBerita(Activity activity, List<DataRowBerita> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the row id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.datarow_berita, null);

        layout_data = (LinearLayout) convertView.findViewById(R.id.layout_data);
        label_id = (TextView) convertView.findViewById(R.id.label_id);
        img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
        label_urlphoto = (TextView) convertView.findViewById(R.id.label_urlphoto);
        label_tglposting = (TextView) convertView.findViewById(R.id.label_tglposting);
        label_judul = (TextView) convertView.findViewById(R.id.label_judul);
        label_keterangan = (TextView) convertView.findViewById(R.id.label_keterangan);
        label_urlketerangan = (TextView) convertView.findViewById(R.id.label_urlketerangan);
        label_penulis = (TextView) convertView.findViewById(R.id.label_penulis);
        label_official = (TextView) convertView.findViewById(R.id.label_official);

        // Values are captured as finals so the row's click handler saves the article it was bound
        // to, not whichever row was bound later.
        DataRowBerita m = (DataRowBerita) getItem(position);

        final String Id = m.getId();
        final String TglPosting = m.getTglPosting();
        final String Judul = m.getJudul();
        final String Keterangan = m.getKeterangan();
        final String UrlKeterangan = m.getUrlKeterangan();
        final String UrlPhoto = m.getUrlPhoto();
        final String Penulis = m.getPenulis();
        final String Official = m.getOfficial();

        label_id.setText(Id);
        label_tglposting.setText(TglPosting);
        label_judul.setText(Judul);
        label_keterangan.setText(Keterangan);
        label_urlketerangan.setText(UrlKeterangan);
        // Only the displayed photo URL has spaces encoded as %20 (for example "a b.jpg" becomes
        // "a%20b.jpg"); the raw UrlPhoto is what gets saved on click. UrlPhoto must be non-null or
        // this call throws.
        label_urlphoto.setText(UrlPhoto.replaceAll(" ", "%20"));

        // A recycled row's image and its pending load are dropped first. The thumbnail loads only
        // when it is not empty; if getThumb() returns null or loading throws, the exception is
        // caught and the row shows no image.
        Picasso.with(activity).cancelRequest(img_photo);
        img_photo.setImageDrawable(null);
        try{
            if (!m.getThumb().equals("")){
                Picasso.with(activity).load(m.getThumb()).into(img_photo);
            }

        }
        catch (Exception e){
            e.getLocalizedMessage();
        }



        // The whole article travels to the detail screen through preferences rather than Intent
        // extras, so the keys written here are what that screen can read.
        layout_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = activity.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(AppConfig.BERITA_ID, Id);
                editor.putString(AppConfig.BERITA_TGLPOSTING, TglPosting);
                editor.putString(AppConfig.BERITA_JUDUL, Judul);
                editor.putString(AppConfig.BERITA_KETERANGAN, Keterangan);
                editor.putString(AppConfig.BERITA_URLKETERANGAN, UrlKeterangan);
                editor.putString(AppConfig.BERITA_URLPHOTO, UrlPhoto);
                editor.putString(AppConfig.BERITA_PENULIS, Penulis);
                editor.putString(AppConfig.BERITA_OFFICIAL, Official);
                // commit writes synchronously, so the values are on disk before the new activity
                // starts and reads them.
                editor.commit();
                Intent i = new Intent(activity, BeritaDetailActivity.class);
                activity.startActivity(i);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so back from the detail screen does not return to this list.
                activity.finishAffinity();
            }
        });
        return convertView;
    }

}
