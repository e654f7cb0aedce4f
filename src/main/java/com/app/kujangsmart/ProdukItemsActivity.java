/*
 * Shows a list of product items for the stored user id, loaded from a server as a JSON array and
 * optionally filtered by a stored search term, and lets the user search the list or post a new
 * item with a price and stock. Every load goes through one of the two PreparedLoad methods, which
 * rebuild the adapter over the shared item list, check connectivity, show the loading panel and,
 * three seconds later, run LoadDataProdukItems. The search text reaches that request only through
 * shared preferences: the search dialog writes it and the plain refresh path clears it. The
 * toolbar menu opens the add dialog and fetches the product choices for its spinner, whose
 * positions GetId maps back to server ids.
 */
package com.app.kujangsmart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.kujangsmart.adapter.AdapterProdukItems;
import com.app.kujangsmart.data.AppConfig;
import com.ixralix.DataRowProdukDetail;
import com.utils.ConnectivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProdukItemsActivity extends AppCompatActivity {

    /**
     * Backs the list adapter; it is cleared and refilled in place, never replaced, so each adapter
     * built over it sees the new rows after notifyDataSetChanged.
     */
    List<DataRowProdukDetail> itemListProdukItems = new ArrayList<>();
    String TAG = ProdukItemsActivity.class.getSimpleName();
    /**
     * Rebuilt on every PreparedLoad call; LoadDataProdukItems uses it, so that method must not run
     * before one of those has set this field.
     */
    AdapterProdukItems adapterProdukItems;

    Toolbar toolbar_produkitems;
    AppBarLayout appbar_produkitems;
    RelativeLayout content_produkitems;
    ListView listview_produkitems;
    FloatingActionButton fab_search;
    LayoutInflater inflater;
    RelativeLayout object_anim_loading_green;
    RelativeLayout object_button_refreshnetwork;
    TextView label_message_networkerror;
    TextView label_message_loading;
    TextView label_search;
    LinearLayout layout_search;
    EditText text_search;
    ImageView img_button_search;
    ImageView img_button_refresh;
    TextView label_button_refresh;
    LinearLayout layout_button_refresh;
    /**
     * Holds whichever dialog was built last, the add dialog or the search dialog; their listeners
     * read this field when they fire, not when they are set up.
     */
    AlertDialog alertDialog;

    Spinner spinner_produk;
    TextView label_spinnerproduk;

    /**
     * Array from the last product-choice request, kept so GetId can read the id at a spinner
     * position after the response handler has finished.
     */
    private JSONArray result;
    /**
     * Key of the array inside the product-choice response object.
     */
    public static final String JSON_ARRAY = "result";
    /**
     * Names shown in the add dialog's spinner; the toolbar menu gives it a fresh list before each
     * fetch, so names from an earlier opening are not carried over.
     */
    private ArrayList<String> produkdetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produkitems);
        // Views must be bound first, since every later step reads these fields; SetPreferences
        // then starts the first load, which clears any stored search term.
        SetVariables();
        SetPreferences();
        SetToolbar();
        ClickExit();
        ClickRefresh();
        ClickSearch();
    }

    @Override
    public void onBackPressed() {
        // Back goes to ActivityMain through OpenCustomerDashboard instead of returning to whatever
        // screen opened this one.
        OpenCustomerDashboard();
    }

    private void ClickExit() {
        toolbar_produkitems.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCustomerDashboard();
            }
        });
    }

    private void ClickRefresh() {
        // All three parts of the refresh panel do the same reload, so a tap anywhere on it
        // retries; the reload also clears the stored search term.
        layout_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreparedLoadProdukItems();
            }
        });

        img_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreparedLoadProdukItems();
            }
        });

        label_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreparedLoadProdukItems();
            }
        });
    }

    private void ClickSearch() {
        fab_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDialogSearchProdukItems();
            }
        });
    }

    private void LoadDataProdukItems() {

        // Clears rows left from an earlier load before the request, so the response appends to an
        // empty list rather than after old rows.
        itemListProdukItems.clear();
        adapterProdukItems.notifyDataSetChanged();

        SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String _USER_ID = sharedPreferences.getString(AppConfig.USER_ID,"");
        String _SEARCH = sharedPreferences.getString(AppConfig.PRODUKDETAIL_SEARCH,"");
        // The search text is URL-encoded into the query string. An empty search sends "search="
        // with no value.
        String _URL = AppConfig.URL_LOAD_PRODUK_ITEMS+"?id_kios="+_USER_ID+"&search="+Uri.encode(_SEARCH);

        JsonArrayRequest REQ = new JsonArrayRequest(_URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Each element is parsed on its own: a missing or malformed field throws
                // JSONException for that element only, which is logged and the element skipped
                // while the rest are still added. Example: a three-element array whose second
                // object lacks "qty" yields two rows.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);

                        DataRowProdukDetail item = new DataRowProdukDetail();

                        item.setProdukDetailId(obj.getString(AppConfig.PRODUKDETAIL_ID));
                        item.setProdukDetailNamaItem(obj.getString(AppConfig.PRODUKDETAIL_NAMAITEM));
                        item.setProdukDetailKeterangan(obj.getString(AppConfig.PRODUKDETAIL_KETERANGAN));
                        item.setProdukDetailBobotBarang(obj.getString(AppConfig.PRODUKDETAIL_BOBOTBARANG));
                        item.setProdukDetailSpesifikasi(obj.getString(AppConfig.PRODUKDETAIL_SPESIFIKASI));
                        item.setProdukDetailKegunaan(obj.getString(AppConfig.PRODUKDETAIL_KEGUNAAN));
                        item.setProdukDetailKemasan(obj.getString(AppConfig.PRODUKDETAIL_KEMASAN));
                        item.setProdukDetailUrlItemProduk(obj.getString(AppConfig.PRODUKDETAIL_URLITEMPRODUK));
                        item.setProdukDetailUrlPdfDocument(obj.getString(AppConfig.PRODUKDETAIL_URLPDFDOCUMENT));

                        item.setProdukId(obj.getString(AppConfig.PRODUK_ID));
                        item.setProdukNamaItem(obj.getString(AppConfig.PRODUK_NAMAITEM));

                        item.setHarga(obj.getString("harga"));
                        item.setStok(obj.getString("qty"));
                        item.setIdprodukkios(obj.getString("idprodukkios"));

                        // add to list
                        itemListProdukItems.add(item);

                    } catch (JSONException e) {
                        Log.d(TAG, "onResponse: "+e.getMessage());
                        e.printStackTrace();
                    }
                }

                adapterProdukItems.notifyDataSetChanged();

                // An empty array prints as "[]", so this catches a reply with no items and adds
                // the "Kosong." snackbar; both branches then show the list and search button and
                // hide the loading and error panels.
                if (response.toString().equals("[]")) {
                    Snackbar.make(content_produkitems, "Kosong.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    object_anim_loading_green.setVisibility(View.GONE);
                    object_button_refreshnetwork.setVisibility(View.GONE);
                    listview_produkitems.setVisibility(View.VISIBLE);
                    fab_search.setVisibility(View.VISIBLE);
                } else {
                    object_anim_loading_green.setVisibility(View.GONE);
                    object_button_refreshnetwork.setVisibility(View.GONE);
                    listview_produkitems.setVisibility(View.VISIBLE);
                    fab_search.setVisibility(View.VISIBLE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including the timeout set by setDefaultRetryPolicy, replaces
                // the loading panel with the error panel, whose refresh button retries.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                OpenNetworkErrorPanel(getResources().getString(R.string.msg_failed_load_data));
            }
        });

        // Adding request to request queue
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        // The list request gets the single-try policy below; the submit and choice requests keep
        // Volley's default retry policy.
        requestQueue.add(setDefaultRetryPolicy(REQ));

    }

    private void OpenCustomerDashboard() {
        SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        Intent intent = sharedPreferences.getBoolean(AppConfig.APP_LOGIN,false) ? new Intent(getApplicationContext(), ActivityMain.class) : new Intent(getApplicationContext(), ActivityMain.class);
        // After ActivityMain is started, finishAffinity finishes this activity and the ones below
        // it in its task, so back from ActivityMain does not reach this list.
        startActivity(intent);
        finishAffinity();
    }

    /**
     * The two panel methods switch the screen between its states: loading shows only the animation
     * and message, error shows only the message with the refresh button, and each hides the list
     * and the search button.
     */
    private void OpenLoadingPanel(String _MESSAGE_LOAD) {
        label_message_loading.setText(_MESSAGE_LOAD);
        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        listview_produkitems.setVisibility(View.GONE);
        fab_search.setVisibility(View.GONE);
    }

    private void OpenNetworkErrorPanel(String _MESSAGE_ERROR) {
        label_message_networkerror.setText(_MESSAGE_ERROR);
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.VISIBLE);
        listview_produkitems.setVisibility(View.GONE);
        fab_search.setVisibility(View.GONE);
    }

    /**
     * Starts an unfiltered load: the stored search term is reset to empty first, so the request
     * built three seconds later sends an empty search value. Used for the first load, the refresh
     * panel and after a successful save.
     */
    private void PreparedLoadProdukItems() {

        SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(AppConfig.PRODUKDETAIL_SEARCH,"");
        editor.apply();

        itemListProdukItems.clear();
        // Detaching and then attaching a new adapter over the same cleared list drops any rows
        // still shown before the loading panel appears.
        listview_produkitems.setAdapter(null);

        adapterProdukItems = new AdapterProdukItems(ProdukItemsActivity.this, itemListProdukItems);
        listview_produkitems.setAdapter(adapterProdukItems);
        adapterProdukItems.notifyDataSetChanged();

        // Offline shows the disconnected message and connected but slow shows the slow message;
        // only a fast connection goes on to load.
        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                OpenLoadingPanel(getResources().getString(R.string.loading_message)+"\nSync Produk Items");
                // The request is sent from onFinish, 3000 ms after start; onTick, called every
                // 1000 ms, does nothing, so the loading panel simply stays up for those three
                // seconds.
                new CountDownTimer(3000,1000) {
                    public void onTick(long millisUntilFinished) {}
                    public void onFinish() {
                        LoadDataProdukItems();
                    }
                }.start();
            } else {
                OpenNetworkErrorPanel(getResources().getString(R.string.internet_slow));
            }
        } else {
            OpenNetworkErrorPanel(getResources().getString(R.string.internet_disconnected));
        }
    }

    /**
     * Same steps as PreparedLoadProdukItems except the stored search term is left alone, so the
     * term the search dialog just committed is the one LoadDataProdukItems puts in the URL.
     */
    private void PreparedLoadProdukItems_OnDialogSearch() {

        itemListProdukItems.clear();
        listview_produkitems.setAdapter(null);

        adapterProdukItems = new AdapterProdukItems(ProdukItemsActivity.this, itemListProdukItems);
        listview_produkitems.setAdapter(adapterProdukItems);
        adapterProdukItems.notifyDataSetChanged();

        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                OpenLoadingPanel(getResources().getString(R.string.loading_message)+"\nSync Produk Items");
                new CountDownTimer(3000,1000) {
                    public void onTick(long millisUntilFinished) {}
                    public void onFinish() {
                        LoadDataProdukItems();
                    }
                }.start();
            } else {
                OpenNetworkErrorPanel(getResources().getString(R.string.internet_slow));
            }
        } else {
            OpenNetworkErrorPanel(getResources().getString(R.string.internet_disconnected));
        }
    }

    private Request<?> setDefaultRetryPolicy(Request<?> request) {
        // A 30000 ms timeout with 0 retries, so the request is tried once and fails to the error
        // panel after about 30 seconds at most; the backoff multiplier has no effect when there
        // are no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f /*backoff multiplier*/));
        return request;
    }

    private void GetProductItems() {
        // Fetches the choices for the add dialog's spinner: a JSON object whose "result" array is
        // stored in the result field and whose names fill produkdetail. The spinner must already
        // exist when the response arrives, so the menu handler opens the dialog before calling
        // this.
        StringRequest stringRequest = new StringRequest(AppConfig.APP_LOAD_PRODUKDETAIL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject j = null;
                        try {
                            j = new JSONObject(response);
                            // Stored before SetProdukDetail runs, so GetId reads ids from the same
                            // array whose names fill the spinner.
                            result = j.getJSONArray(JSON_ARRAY);
                            SetProdukDetail(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private void SetSpinnerProduk(View view) {

        spinner_produk = (Spinner) view.findViewById(R.id.spinner_produk);
        label_spinnerproduk = (TextView) view.findViewById(R.id.label_spinnerproduk);

        spinner_produk.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 writes an empty label, which the add dialog then rejects as "Produk
                // salah."; higher positions write the id read from result at that same index, so
                // position 2 gives the "id" of result element 2. This label is what carries the
                // chosen id to SubmitProduk.
                if (position > 0) {
                    String _PRODUKID = GetId(position);
                    label_spinnerproduk.setText(_PRODUKID);
                } else {
                    label_spinnerproduk.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void SetProdukDetail(JSONArray j) {
        // Elements whose "itemproduk" cannot be read are logged and skipped.
        for (int i = 0; i < j.length(); i++) {
            try {
                JSONObject json = j.getJSONObject(i);
                //Adding name to array list
                produkdetail.add(json.getString("itemproduk"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Setting the adapter here, once the response is in, is what fills the spinner.
        spinner_produk.setAdapter(new ArrayAdapter<>(ProdukItemsActivity.this, R.layout.spinner_item, produkdetail));

    }

    /**
     * Returns the "id" of the result element at the given index, or an empty string when that
     * element or field cannot be read. The result field is set only by the GetProductItems
     * response, so this depends on that having arrived.
     */
    private String GetId(int position) {
        String id="";
        try {
            //Getting object of given index
            JSONObject json = result.getJSONObject(position);
            //Fetching id from that object
            id = json.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Builds the form for posting a new item: the spinner's selected id, a price and a stock are
     * checked here before SubmitProduk sends them with the stored user id, which falls back to "0"
     * when none is stored.
     */
    private void SetDialogAddProdukItems() {

        final SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART,MODE_PRIVATE);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProdukItemsActivity.this);
        inflater = getLayoutInflater();
        final View V = inflater.inflate(R.layout.dialog_add_productitems, null);

        spinner_produk = (Spinner) V.findViewById(R.id.spinner_produk);
        label_spinnerproduk = (TextView) V.findViewById(R.id.label_spinnerproduk);
        final Button button = (Button) V.findViewById(R.id.button);
        final EditText harga = (EditText) V.findViewById(R.id.harga);
        final EditText stok = (EditText) V.findViewById(R.id.stok);

        SetSpinnerProduk(V);

        alertDialogBuilder.setView(V);
        alertDialogBuilder.setCancelable(true);
        alertDialog = alertDialogBuilder.create();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first failure, each with its own toast.
                // Price and stock must be non-empty, digits only and not exactly "0": "1500"
                // passes, "0" fails, and "15.5" or "-3" fail the pattern.
                if (label_spinnerproduk.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Produk salah.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (harga.getText().toString().equals("") ||
                        harga.getText().toString().equals("0") ||
                        !harga.getText().toString().matches("^[0-9]*$") ) {
                    Toast.makeText(getApplicationContext(), "Harga salah.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (stok.getText().toString().equals("") ||
                        stok.getText().toString().equals("0") ||
                        !stok.getText().toString().matches("^[0-9]*$") ) {
                    Toast.makeText(getApplicationContext(), "Stok salah.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Disabled before sending so repeated taps do not post the same item more than
                // once; a failed save enables it again.
                button.setEnabled(false);

                SubmitProduk(
                        sharedPreferences.getString(AppConfig.USER_ID,"0"),
                        label_spinnerproduk.getText().toString(),
                        harga.getText().toString().trim(),
                        stok.getText().toString().trim(),
                        alertDialog
                        );

            }
        });

        // Cancelling, including alert.cancel after a successful save, hides the keyboard from both
        // fields before the dialog closes.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(harga.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(stok.getWindowToken(), 0);
                alertDialog.dismiss();
            }
        });

        // Showing a dialog for an activity that is finishing can fail because its window is going
        // away, so the dialog is shown only while the activity is still live.
        if (!isFinishing()){
            alertDialog.show();
        }
    }

    /**
     * Posts the four values as form parameters; the reply is a JSON object whose "error" field is
     * "0" on success.
     */
    private void SubmitProduk(final String id_kios, final String id_produk, final String harga, final String stok, final AlertDialog alert) {
        String url = AppConfig.URL_SUBMITPRODUK;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject j;
                        try {
                            j = new JSONObject(response);
                            String _error = j.getString("error");
                            // On "0" the dialog is cancelled, which runs its cancel listener, and
                            // the list reloads unfiltered to show the new row. Any other value is
                            // shown after the failure text, and the button is enabled again so the
                            // user can retry with the same inputs.
                            if (_error.equals("0")) {
                                Toast.makeText(getApplicationContext(), "Data disimpan.", Toast.LENGTH_SHORT).show();
                                alert.cancel();
                                PreparedLoadProdukItems();

                            } else {
                                Toast.makeText(getApplicationContext(), "Data gagal disimpan." + _error, Toast.LENGTH_SHORT).show();
                                alert.findViewById(R.id.button).setEnabled(true);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON is only logged. The dialog stays open in
                            // that case, with its button enabled again.
                            Log.d("Response",response);
                            alert.findViewById(R.id.button).setEnabled(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", String.valueOf(error.getMessage()));
                        // Network or server failures also re-enable the button and keep the dialog
                        // open.
                        alert.findViewById(R.id.button).setEnabled(true);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id_kios",id_kios);
                params.put("id_produk", id_produk);
                params.put("harga", harga);
                params.put("stok", stok);
                return params;
            }
        };

        RequestQueue requestQueue1 = ThisApplication.getInstance().getRequestQueue();
        requestQueue1.add(stringRequest);
    }

    /**
     * Builds the search dialog; a non-empty term is committed to shared preferences and then the
     * filtered load runs.
     */
    private void SetDialogSearchProdukItems() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProdukItemsActivity.this);
        inflater = getLayoutInflater();
        View V = inflater.inflate(R.layout.dialog_search_v1, null);

        alertDialogBuilder.setView(V);
        alertDialogBuilder.setCancelable(true);

        layout_search = (LinearLayout) V.findViewById(R.id.layout_search);
        label_search = (TextView) V.findViewById(R.id.label_search);
        text_search = (EditText) V.findViewById(R.id.text_search);
        img_button_search = (ImageView) V.findViewById(R.id.img_button_search);

        text_search.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        text_search.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced open so the focused search field can be typed into at once; it is
        // hidden again on search and on cancel.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        img_button_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String _text_search = text_search.getText().toString();
                // An empty field only shows a snackbar and keeps the dialog open; nothing is
                // stored or loaded.
                if (TextUtils.isEmpty(_text_search)) {
                    Snackbar.make(layout_search, "Kotak pencarian belum diisi.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else {
                    SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(AppConfig.PRODUKDETAIL_SEARCH,_text_search);
                    // commit writes synchronously, so the stored term is in place before
                    // PreparedLoadProdukItems_OnDialogSearch starts the load.
                    editor.commit();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(text_search.getWindowToken(), 0);
                    // alertDialog is assigned below, before the dialog is shown, so by the time
                    // this click runs it refers to this search dialog.
                    alertDialog.dismiss();
                    PreparedLoadProdukItems_OnDialogSearch();
                };
            }
        });

        alertDialog = alertDialogBuilder.create();
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text_search.getWindowToken(), 0);
                alertDialog.dismiss();
            }
        });

        if (!isFinishing()){
            alertDialog.show();
        }

    }

    /**
     * Starts the initial unfiltered load; because onCreate calls this, each creation of the screen
     * clears any search term left in preferences.
     */
    public void SetPreferences() {
        PreparedLoadProdukItems();
    }

    private void SetToolbar() {

        // The menu's refresh item opens the add dialog and then requests the spinner choices; the
        // order matters because SetProdukDetail writes into produkdetail and spinner_produk, and
        // both are set before the request is sent.
        toolbar_produkitems.inflateMenu(R.menu.user_produk);
        toolbar_produkitems.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menuitem_refresh_produk:
                        produkdetail = new ArrayList<>();
                        SetDialogAddProdukItems();
                        GetProductItems();
                        break;
                }
                // Returning false reports the click as not handled here.
                return false;
            }
        });
    }

    /**
     * Binds the activity's own layout views to fields; the dialog views are bound separately when
     * each dialog is built.
     */
    private void SetVariables() {
        appbar_produkitems = (AppBarLayout) findViewById(R.id.appbar_produkitems);

        toolbar_produkitems = (Toolbar) findViewById(R.id.toolbar_produkitems);

        content_produkitems = (RelativeLayout) findViewById(R.id.content_produkitems);

        listview_produkitems = (ListView) findViewById(R.id.listview_produkitems);

        fab_search = (FloatingActionButton) findViewById(R.id.fab_search);

        object_anim_loading_green = (RelativeLayout) findViewById(R.id.object_anim_loading_green);

        label_message_loading = (TextView) findViewById(R.id.label_message_loading);

        object_button_refreshnetwork = (RelativeLayout) findViewById(R.id.object_button_refreshnetwork);

        label_message_networkerror = (TextView) findViewById(R.id.label_message_networkerror);

        layout_button_refresh = (LinearLayout) findViewById(R.id.layout_button_refresh);

        img_button_refresh = (ImageView) findViewById(R.id.img_button_refresh);

        label_button_refresh = (TextView) findViewById(R.id.label_button_refresh);
    }

}
