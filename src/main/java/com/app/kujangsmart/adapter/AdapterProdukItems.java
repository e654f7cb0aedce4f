/*
 * Backs the kios's product list: each row shows name, price and stock, opens a detail screen on
 * tap, and has icons for editing and deleting. Edit and delete each build an AlertDialog from a
 * layout, keep it in the shared alertDialog field and pass it to a POST method. That method closes
 * the dialog and, on success, restarts ProdukItemsActivity so the list is fetched again. The user
 * id from the preferences is sent as id_kios, and the row's idprodukkios names the product. Row
 * views are looked up again on every getView call into shared fields, while the click listeners
 * capture per-row final values.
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
import com.app.kujangsmart.ProdukDetailActivity;
import com.app.kujangsmart.ProdukItemsActivity;
import com.app.kujangsmart.R;
import com.app.kujangsmart.ThisApplication;
import com.app.kujangsmart.data.AppConfig;
import com.ixralix.DataRowProdukDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter for the products a kios sells, with price and stock; a row opens the product's sheet,
 * and its icons edit the price and stock or delete the product, each with its own dialog and POST.
 */
public class AdapterProdukItems extends BaseAdapter {
    private Activity activity;
    /**
     * This is filled lazily in getView, or by each dialog from the activity.
     */
    private LayoutInflater inflater;
    private List<DataRowProdukDetail> items;
    /**
     * These hold the views of whichever row getView handled last; the listeners use captured
     * locals, not these fields.
     */
    LinearLayout layout_produkdetail;
    TextView namaitem, harga, stok;
    ImageView img_delete, img_edit;
    /**
     * This is the last dialog built, edit or delete; each newer dialog replaces the reference.
     */
    private AlertDialog alertDialog;

    public AdapterProdukItems(Activity activity, List<DataRowProdukDetail> items) {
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
        return position;
    }

    /**
     * Opens the edit dialog with the row's price and stock; the product itself cannot change, so its
     * spinner row is hidden and its name shown instead.
     */
    private void SetDialogEditProdukItems(final String idprodukkios, final String namaproduk, final String hargaproduk, final String stokproduk) {
        // The preferences are fetched when the dialog opens, and the user id is read from them
        // only when the button is clicked.
        final SharedPreferences sharedPreferences = activity.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        inflater = activity.getLayoutInflater();
        // The add-product layout is reused here; its product picker rows are hidden below because
        // the product cannot change.
        View DialogView = inflater.inflate(R.layout.dialog_add_productitems, null);

        Button btn_ok = (Button) DialogView.findViewById(R.id.button);
        final EditText label_hargaproduk = (EditText) DialogView.findViewById(R.id.harga);
        final EditText label_stokproduk = (EditText) DialogView.findViewById(R.id.stok);
        LinearLayout layoutlabelproduk = (LinearLayout) DialogView.findViewById(R.id.layoutlabelproduk);
        LinearLayout layoutproduk = (LinearLayout) DialogView.findViewById(R.id.layoutproduk);
        TextView label_produk = (TextView) DialogView.findViewById(R.id.produk);

        label_produk.setText(namaproduk);
        label_produk.setVisibility(View.VISIBLE);
        layoutlabelproduk.setVisibility(View.GONE);
        layoutproduk.setVisibility(View.GONE);
        // The fields start with the row's current values as the list shows them.
        label_hargaproduk.setText(hargaproduk);
        label_stokproduk.setText(stokproduk);

        builder.setView(DialogView);
        builder.setCancelable(true);
        alertDialog = builder.create();

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed before the checks, so " 12000 " is sent as 12000, while
                // "12.000" fails the digits-only pattern.
                String harga = label_hargaproduk.getText().toString().trim();
                String stok = label_stokproduk.getText().toString().trim();
                // The same rules as the add dialog: digits only, not empty and not "0".
                if (harga.equals("") || harga.equals("0") || !harga.matches("^[0-9]*$")) {
                    Toast.makeText(activity, "Harga salah.", Toast.LENGTH_SHORT).show();
                } else if (stok.equals("") || stok.equals("0") || !stok.matches("^[0-9]*$")) {
                    Toast.makeText(activity, "Stok salah.", Toast.LENGTH_SHORT).show();
                } else {
                    // The logged-in user's id goes in as id_kios, and the dialog is passed along
                    // so the request can close it.
                    UpdateProduk(sharedPreferences.getString(AppConfig.USER_ID, "0"), idprodukkios, harga, stok, alertDialog);
                }
            }
        });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // This runs for back, for a tap outside, and for the cancel() a successful save
                // calls, hiding the keyboard of both fields.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(label_hargaproduk.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(label_stokproduk.getWindowToken(), 0);
                alertDialog.dismiss();
            }
        });
        // The dialog is skipped when the activity is finishing, since its window is going away.
        if (!activity.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Sends the new price and stock of the kios's product (its idprodukkios).
     */
    private void UpdateProduk(final String idkios, final String idprodukkios, final String harga, final String stok, final AlertDialog alertDialog) {
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_UPDATEPRODUK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // The server's error field is compared as a string: "0" means saved, and any
                    // other value is appended to the failure toast.
                    String after_edit = jObj.getString("error");
                    if (after_edit.equals("0")) {
                        Toast.makeText(activity.getApplicationContext(), "Data disimpan.", Toast.LENGTH_SHORT).show();
                        // The dialog closes only on success, so a rejected edit leaves it open
                        // with the values entered.
                        alertDialog.cancel();
                        ReloadProdukItems();
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "Data gagal disimpan." + after_edit, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only logged; the dialog stays open and no toast
                    // appears.
                    Log.d("Response", response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, and the dialog stays open.
                Log.d("Error.Response", String.valueOf(error.getMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // These are the form fields of the POST; harga and stok go as the validated digit
                // strings.
                params.put("id_kios", idkios);
                params.put("idprodukkios", idprodukkios);
                params.put("harga", harga);
                params.put("stok", stok);
                return params;
            }
        };
        RequestQueue queue = ThisApplication.getInstance().getRequestQueue();
        queue.add(strReq);
    }

    /**
     * Removes the product from the kios's items.
     */
    private void DeleteProduk(final String idkios, final String idprodukkios, final AlertDialog alertDialog) {
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_DELETEPRODUK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    String after_edit = jObj.getString("error");
                    // Unlike the edit, the delete closes the dialog whatever the error field says,
                    // before the result toast.
                    alertDialog.cancel();
                    if (after_edit.equals("0")) {
                        Toast.makeText(activity, "Data berhasil dihapus.", Toast.LENGTH_SHORT).show();
                        ReloadProdukItems();
                    } else {
                        Toast.makeText(activity, "Data gagal dihapus.", Toast.LENGTH_SHORT).show();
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
                params.put("idprodukkios", idprodukkios);
                return params;
            }
        };
        RequestQueue queue = ThisApplication.getInstance().getRequestQueue();
        queue.add(strReq);
    }

    private void SetDialogDeleteProdukItems(final String idprodukkios, final String namaproduk) {
        final SharedPreferences sharedPreferences = activity.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        inflater = activity.getLayoutInflater();
        View DialogView = inflater.inflate(R.layout.dialog_delete_productitems, null);

        Button btn_ya = (Button) DialogView.findViewById(R.id.button_ya);
        Button btn_tidak = (Button) DialogView.findViewById(R.id.button_tidak);
        TextView label_idproduk = (TextView) DialogView.findViewById(R.id.label_idproduk);
        TextView label_namaproduk = (TextView) DialogView.findViewById(R.id.label_produk);

        label_namaproduk.setText(namaproduk + " akan dihapus?");
        label_idproduk.setText(idprodukkios);

        builder.setView(DialogView);
        builder.setCancelable(true);
        alertDialog = builder.create();

        btn_ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As in the edit, the user id from the preferences is sent as id_kios.
                DeleteProduk(sharedPreferences.getString(AppConfig.USER_ID, "0"), idprodukkios, alertDialog);
            }
        });
        btn_tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        if (!activity.isFinishing()) {
            alertDialog.show();
        }
    }

    /** The list comes from the server again: the screen is opened anew in place of this one. */
    private void ReloadProdukItems() {
        activity.startActivity(new Intent(activity, ProdukItemsActivity.class));
        activity.finish();
    }

    /**
     * Stores the product under the produkdetail_* keys that ProdukDetailActivity reads, then opens it.
     */
    private void OpenProdukDetail(DataRowProdukDetail m) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE).edit();
        editor.putString(AppConfig.PRODUKDETAIL_ID, m.getProdukDetailId());
        editor.putString(AppConfig.PRODUKDETAIL_NAMAITEM, m.getProdukDetailNamaItem());
        editor.putString(AppConfig.PRODUKDETAIL_KETERANGAN, m.getProdukDetailKeterangan());
        editor.putString(AppConfig.PRODUKDETAIL_BOBOTBARANG, m.getProdukDetailBobotBarang());
        editor.putString(AppConfig.PRODUKDETAIL_SPESIFIKASI, m.getProdukDetailSpesifikasi());
        editor.putString(AppConfig.PRODUKDETAIL_KEGUNAAN, m.getProdukDetailKegunaan());
        editor.putString(AppConfig.PRODUKDETAIL_KEMASAN, m.getProdukDetailKemasan());
        editor.putString(AppConfig.PRODUKDETAIL_URLITEMPRODUK, m.getProdukDetailUrlItemProduk());
        editor.putString(AppConfig.PRODUKDETAIL_URLPDFDOCUMENT, m.getProdukDetailUrlPdfDocument());
        // commit() writes before it returns, so every key is stored by the time
        // ProdukDetailActivity is started.
        editor.commit();
        activity.startActivity(new Intent(activity, ProdukDetailActivity.class));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The system inflater is fetched only when no dialog has set the field yet.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.datarow_produkitems, null);

        layout_produkdetail = (LinearLayout) convertView.findViewById(R.id.layout_produkdetail);
        namaitem = (TextView) convertView.findViewById(R.id.namaitem);
        harga = (TextView) convertView.findViewById(R.id.harga);
        stok = (TextView) convertView.findViewById(R.id.stok);
        img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
        img_edit = (ImageView) convertView.findViewById(R.id.img_edit);

        // These final copies let each listener keep its own row's data, although the view fields
        // are shared across rows.
        final DataRowProdukDetail m = (DataRowProdukDetail) getItem(position);
        final String IdProdukKios = m.getIdprodukkios();
        final String NamaItem = m.getProdukDetailNamaItem();
        final String Harga = m.getHarga();
        final String Stok = m.getStok();

        namaitem.setText(NamaItem);
        // Price and stock are shown as the server's strings, with no number formatting.
        harga.setText("Rp " + Harga);
        stok.setText("Stok: " + Stok);

        layout_produkdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row body stores this product for the detail screen and opens it.
                OpenProdukDetail(m);
            }
        });
        img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit dialog receives the values as the row displays them.
                SetDialogEditProdukItems(IdProdukKios, NamaItem, Harga, Stok);
            }
        });
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetDialogDeleteProdukItems(IdProdukKios, NamaItem);
            }
        });

        return convertView;
    }
}
