/*
 * Shows a list of bank accounts, one row per item, and lets the user edit or delete each one
 * through a dialog that posts to the server. getView binds a row and wires its edit and delete
 * icons; these open SetDialogEditBank or SetDialogDeleteBank, whose buttons call UpdateBank or
 * DeleteBank. Those send a form POST through the app-wide Volley queue and read the JSON "error"
 * field of the reply. On success they cancel the dialog and start ActivityBank again to show the
 * new list. The inflater and alertDialog fields are shared by the list and both dialogs, and
 * opening a dialog replaces the stored alertDialog.
 */
package com.app.kujangsmart.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.kujangsmart.ActivityBank;
import com.app.kujangsmart.R;
import com.app.kujangsmart.ThisApplication;
import com.app.kujangsmart.data.AppConfig;
import com.ixralix.DataRowBank;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterBank extends BaseAdapter{
    /**
     * Row view references below are reassigned on every getView call, so they only point at the
     * views of the row bound most recently; click handlers rely on captured final values instead.
     */
    private String TAG = Activity.class.getSimpleName();
    private Activity activity;
    private LayoutInflater inflater;
    private List<DataRowBank> items;
    private Context context;
    LinearLayout layout_produkdetail;
    TextView namabank, norekening, namapemilik;
    ImageView img_delete, img_edit;
    LinearLayout linearlayout;
    /**
     * Holds whichever edit or delete dialog was created last; the button listeners read this field
     * when clicked, not a copy taken when the dialog was built.
     */
    private AlertDialog alertDialog;

    /**
     * The list is kept by reference, so changes the caller makes to it show up after
     * notifyDataSetChanged without a new adapter.
     */
    public AdapterBank(Activity activity, List<DataRowBank> items) {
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
        // Row id is just the list position, so it changes whenever items are inserted or removed
        // before it.
        return position;
    }

    /**
     * Builds and shows the edit dialog, prefilled with the row's bank name, account number and
     * owner name; the product label and its layouts are hidden because this dialog layout is
     * shared with product editing.
     */
    private void SetDialogEditBank(final String id_bank, final String namabk, final String norek, final String namapmlk){

        final SharedPreferences sharedPreferences = activity.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        sharedPreferences.getString("id_produkadapter", "0");

        // Replaces the shared inflater with the activity's own, which getView then also uses.
        inflater = activity.getLayoutInflater();

        View DialogView = inflater.inflate(R.layout.dialog_add_bank, null);

        Button btn_ok = (Button) DialogView.findViewById(R.id.button);
        final EditText label_norek = (EditText) DialogView.findViewById(R.id.harga);
        final EditText label_namapemilik = (EditText) DialogView.findViewById(R.id.stok);
        final EditText label_namabank = (EditText) DialogView.findViewById(R.id.nama_bank);

        LinearLayout layoutlabelproduk = (LinearLayout) DialogView.findViewById(R.id.layoutlabelproduk);
        LinearLayout layoutproduk = (LinearLayout) DialogView.findViewById(R.id.layoutproduk);

        TextView label_produk = (TextView) DialogView.findViewById(R.id.produk);

        label_produk.setText(namabk);
        label_namabank.setText(namabk);
        layoutlabelproduk.setVisibility(View.GONE);
        layoutproduk.setVisibility(View.GONE);

        label_norek.setText(norek);
        label_namapemilik.setText(namapmlk);

        builder.setView(DialogView);
        builder.setCancelable(true);

        alertDialog = builder.create();

        // Validation runs in order and stops at the first failure: an empty account number is
        // rejected first, then an owner name that is empty or exactly "0"; only if both pass is
        // UpdateBank called, and the dialog stays open until the server confirms.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(label_norek.getText().toString().equals("")){
                    Toast.makeText(activity, "Harga salah.", Toast.LENGTH_SHORT).show();
                }
                else if(label_namapemilik.getText().toString().equals("")||label_namapemilik.getText().toString().equals("0")){
                    Toast.makeText(activity, "Stok salah.", Toast.LENGTH_SHORT).show();
                }
                else {

                    UpdateBank(id_bank, label_namabank.getText().toString(), label_norek.getText().toString(), label_namapemilik.getText().toString(), alertDialog);

                }

            }
        });
        // Cancelling by back press or by UpdateBank's success path both land here, so the keyboard
        // opened by either text field is hidden before the dismiss.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(label_norek.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(label_namapemilik.getWindowToken(), 0);
                alertDialog.dismiss();
            }
        });
        // Showing a dialog on a finishing activity would throw a window error, so the dialog is
        // only shown while the activity is still alive.
        if (!activity.isFinishing()) {
            alertDialog.show();
        }

    }

    /**
     * Posts the edited values as form fields and handles the reply on the main thread. A reply
     * with error "0" closes the dialog and starts ActivityBank again. Any other value shows a
     * toast with that value appended and leaves the dialog open for another try.
     */
    private void UpdateBank(final String id_bank, final String nama_bank, final String norekening, final String namapemilik, final AlertDialog alertDialog){
        String url = AppConfig.URL_UPDATEBANK;


        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    String error = jObj.getString("error");

                    // Check for error node in json
                    if (error.equals("0")) {
                        Toast.makeText(activity.getApplicationContext(),
                                "Data disimpan.", Toast.LENGTH_SHORT).show();

                        alertDialog.cancel();

                        Intent i = new Intent(activity, ActivityBank.class);
                        activity.startActivity(i);

                    } else {

                        Toast.makeText(activity.getApplicationContext(),
                                "Data gagal disimpan."+error, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    Log.d("Response", response);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf turns a null message into the text "null", so Log.d always gets a
                // non-null string.
                Log.d("Error.Response", String.valueOf(error.getMessage()));

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id_bank", id_bank);
                params.put("nama_bank", nama_bank);
                params.put("no_rekening", norekening);
                params.put("nama_pemilik", namapemilik);

                return params;
            }

        };
        // Uses the application-wide Volley queue, so the request outlives this adapter and its
        // callbacks may run after the list has been rebuilt.
        RequestQueue queue = ThisApplication.getInstance().getRequestQueue();
        queue.add(strReq);
    }

    /**
     * Sends the delete request with the logged-in user's id as id_kios. Unlike UpdateBank, the
     * dialog is cancelled on both success and server failure, but only success starts ActivityBank
     * again.
     */
    private void DeleteBank(final String idkios, final String id_bank, final AlertDialog alertDialog){
        String url = AppConfig.URL_DELETEBANK;

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    String error = jObj.getString("error");

                    // Check for error node in json
                    if (error.equals("0")) {
                        Toast.makeText(activity,
                                "Data berhasil dihapus.", Toast.LENGTH_SHORT).show();

                        alertDialog.cancel();

                        Intent i = new Intent(activity, ActivityBank.class);
                        activity.startActivity(i);

                    } else {

                        alertDialog.cancel();
                        Toast.makeText(activity,
                                "Data gagal dihapus.", Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    Log.d("Response", response);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", String.valueOf(error.getMessage()));

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id_kios", idkios);
                params.put("id_bank", id_bank);

                return params;
            }

        };
        RequestQueue queue = ThisApplication.getInstance().getRequestQueue();
        queue.add(strReq);
    }

    /**
     * Shows a yes/no confirmation naming the bank; yes reads USER_ID from preferences at click
     * time (default "0") and calls DeleteBank, no just cancels.
     */
    private void SetDialogDeleteBank(final String id_bank, final String nama_bank){

        final SharedPreferences sharedPreferences = activity.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        inflater = activity.getLayoutInflater();

        View DialogView = inflater.inflate(R.layout.dialog_delete_productitems, null);

        Button btn_ya = (Button) DialogView.findViewById(R.id.button_ya);
        Button btn_tidak = (Button) DialogView.findViewById(R.id.button_tidak);

        TextView label_idbank = (TextView) DialogView.findViewById(R.id.label_idproduk);

        TextView label_namabank = (TextView) DialogView.findViewById(R.id.label_produk);

        label_namabank.setText(nama_bank + " akan dihapus?");
        // The bank id is written into a label of the shared confirm layout, but the delete itself
        // uses the captured id_bank value.
        label_idbank.setText(id_bank);

        builder.setView(DialogView);
        builder.setCancelable(true);

        alertDialog = builder.create();

        btn_ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DeleteBank(sharedPreferences.getString(AppConfig.USER_ID, "0"), id_bank, alertDialog);

            }
        });
        btn_tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.cancel();

            }
        });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                alertDialog.dismiss();
            }
        });
        if (!activity.isFinishing()) {
            alertDialog.show();
        }

    }

    /**
     * Reuses convertView when the list supplies one, so every field shown must be set here each
     * time or a recycled row would keep the previous account's text.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.datarow_bank, null);

        layout_produkdetail = (LinearLayout) convertView.findViewById(R.id.layout_produkdetail);
        namabank = (TextView) convertView.findViewById(R.id.namabank);
        norekening = (TextView) convertView.findViewById(R.id.norekening);
        namapemilik = (TextView) convertView.findViewById(R.id.namapemilik);
        img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
        img_edit = (ImageView) convertView.findViewById(R.id.img_edit);
        linearlayout = (LinearLayout) convertView.findViewById(R.id.linearlayput);


        // Values are copied into finals so each row's listeners keep the account they were bound
        // with, even after the shared view fields move on to another row.
        DataRowBank m = (DataRowBank) getItem(position);

        final String IdBank = m.getId_bank();
        final String NamaBank = m.getNama_bank();
        final String NoRekening = m.getNo_rekening();
        final String NamaPemilik = m.getNama_pemilik();

        namabank.setText(NamaBank);
        norekening.setText(NoRekening);
        namapemilik.setText(NamaPemilik);

        // The editor is created once per bind and captured by the edit listener; apply writes
        // asynchronously, which is enough because nothing in this adapter reads the key back in
        // time.
        SharedPreferences sharedPreferences = activity.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the chosen bank id under "id_produkadapter" before the edit dialog
                // opens.
                editor.putString("id_produkadapter", IdBank);
                editor.apply();
                SetDialogEditBank(IdBank, NamaBank, NoRekening, NamaPemilik);
            }
        });

        linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetDialogDeleteBank(IdBank, NamaBank);
            }
        });

        return convertView;
    }

}
