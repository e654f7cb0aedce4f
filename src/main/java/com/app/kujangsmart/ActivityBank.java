/*
 * Shows the bank accounts stored for the current user in a list, lets the user filter them with a
 * search term, and lets the user add an account through a dialog. On start, PreparedLoadBank
 * resets the list and checks connectivity. It shows a loading panel and, after a three-second
 * timer, LoadDataBank sends a GET request and fills itemListBank from the JSON array it returns. A
 * failed or skipped load shows an error panel, and its refresh controls start the same flow again.
 * The search term travels through shared preferences: the search dialog stores it and LoadDataBank
 * reads it back when it builds the URL. The toolbar menu opens an add dialog whose product spinner
 * is filled by a separate request, and a successful POST from SubmitBank reloads the list.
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
import com.app.kujangsmart.adapter.AdapterBank;
import com.app.kujangsmart.data.AppConfig;
import com.ixralix.DataRowBank;
import com.utils.ConnectivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one of three states on screen: loading panel, network-error panel, or list with search
 * button. Each panel method sets all four views, so only one state shows at a time.
 */
public class ActivityBank extends AppCompatActivity {

    AppBarLayout appbar_produkitems;
    Toolbar toolbar_produkitems;
    RelativeLayout content_produkitems;
    ListView listview_produkitems;

    FloatingActionButton fab_search;

    /**
     * The same list object is handed to every AdapterBank built in the reload methods, so
     * LoadDataBank fills it in place and notifies the adapter instead of replacing it.
     */
    List<DataRowBank> itemListBank = new ArrayList<>();
    String TAG = ProdukItemsActivity.class.getSimpleName();
    /**
     * Holds whichever dialog, add or search, was created last; the listeners read this field when
     * they run, not when they are set.
     */
    AlertDialog alertDialog;
    /**
     * Replaced with a new adapter on every reload; LoadDataBank notifies whichever instance is
     * current.
     */
    AdapterBank adapterBank;

    //Dialog Search
    TextView label_search;
    LinearLayout layout_search;
    EditText text_search;
    ImageView img_button_search;
    LayoutInflater inflater;
    //Loading
    RelativeLayout object_anim_loading_green;
    TextView label_message_loading;
    //Network Error
    RelativeLayout object_button_refreshnetwork;
    TextView label_message_networkerror;
    LinearLayout layout_button_refresh;
    ImageView img_button_refresh;
    TextView label_button_refresh;

    /**
     * Rebound to the views of each new add dialog, so SetProdukDetail fills the spinner of the
     * dialog opened most recently.
     */
    Spinner spinner_produk;
    TextView label_spinnerproduk;

    /**
     * Key of the array inside the product-list response object that GetProductItems parses.
     */
    public static final String JSON_ARRAY = "result";
    /**
     * Stays null until the toolbar menu item creates a fresh list; SetProdukDetail appends to it,
     * so it must exist before the product response arrives.
     */
    private ArrayList<String> produkdetail;
    /**
     * Kept after parsing so GetId can turn a spinner position into the id at the same index.
     */
    private JSONArray result;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Toolbar navigation leaves through OpenCustomerDashboard rather than plain back navigation,
     * so the activity stack is cleared.
     */
    private void ClickExit() {
        toolbar_produkitems.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCustomerDashboard();
            }
        });
    }

    /**
     * The icon, label and surrounding layout of the refresh control each retry the load.
     * PreparedLoadBank clears the search term first, so a retry always lists without a filter.
     */
    private void ClickRefresh() {
        layout_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreparedLoadBank();
            }
        });
        img_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreparedLoadBank();
            }
        });
        label_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreparedLoadBank();
            }
        });
    }

    private void ClickSearch() {
        // The search button is hidden at setup, and the loading and error panels hide it again;
        // a loaded list shows it.
        fab_search.setVisibility(View.GONE);
        fab_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDialogSearchBank();
            }
        });
    }

    /**
     * Runs when the timer in one of the two Prepared methods finishes. It first empties the shared
     * list and tells the adapter, so rows from an earlier load do not remain while the request is
     * in flight.
     */
    private void LoadDataBank() {
        itemListBank.clear();
        adapterBank.notifyDataSetChanged();
        SharedPreferences sharedpreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        final String USER_ID = sharedpreferences.getString(AppConfig.USER_ID, "");
        final String search = sharedpreferences.getString(AppConfig.PRODUKDETAIL_SEARCH, "");

        // Only the search term goes through Uri.encode; for example, user id 7 and term "a b" give
        // "...?id_kios=7&search=a%20b". An empty term sends "search=" with no value.
        JsonArrayRequest request = new JsonArrayRequest(
                AppConfig.URL_LOAD_BANK + "?id_kios=" + USER_ID + "&search=" + Uri.encode(search) + "",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Log.d(TAG, response.toString());

                        // Parsing json
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                DataRowBank item = new DataRowBank();
                                item.setId_bank(obj.getString("id_bank"));
                                item.setNama_bank(obj.getString("nama_bank"));
                                item.setNama_pemilik(obj.getString("nama_pemilik"));
                                item.setNo_rekening(obj.getString("no_rekening"));
                                itemListBank.add(item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // notifying list adapter about data changes
                        // so that it renders the list view with updated data
                        adapterBank.notifyDataSetChanged();

                        // An empty JSONArray prints as "[]". Both branches show the list and the
                        // search button; the empty branch also shows a snackbar over the empty
                        // list.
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
                // On failure the error panel with its refresh controls replaces the loading panel.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), R.string.msg_failed_load_data, Toast.LENGTH_SHORT).show();
                OpenNetworkErrorPanel(getResources().getString(R.string.msg_failed_load_data));
            }
        });

        // Adding request to request queue
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        // The request gets a 30-second timeout and no retries before it is queued on the
        // application-wide queue.
        requestQueue.add(setDefaultRetryPolicy(request));
    }

    /**
     * Reads the login flag, but either value starts ActivityMain. finishAffinity then closes this
     * activity and the ones below it in the task, so back does not return here.
     */
    private void OpenCustomerDashboard() {
        SharedPreferences sharedpreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        Intent intent;
        boolean Checked = sharedpreferences.getBoolean(AppConfig.APP_LOGIN, false);
        if (Checked) {
            intent = new Intent(getApplicationContext(), ActivityMain.class);
        } else {
            intent = new Intent(getApplicationContext(), ActivityMain.class);
        }
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Used before each load and hides the search button, so no new search can start while one is
     * pending.
     */
    private void OpenLoadingPanel(String message) {
        label_message_loading.setText(message);
        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        listview_produkitems.setVisibility(View.GONE);
        fab_search.setVisibility(View.GONE);
    }

    /**
     * Used on a slow or missing connection and on a failed request; the refresh controls inside
     * this panel call PreparedLoadBank.
     */
    private void OpenNetworkErrorPanel(String message) {
        label_message_networkerror.setText(message);
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.VISIBLE);
        listview_produkitems.setVisibility(View.GONE);
        fab_search.setVisibility(View.GONE);
    }

    /**
     * Clears the saved search term before loading, so a refresh or a reload after a submit always
     * lists without a filter. The search dialog uses PreparedLoadBank_OnDialogSearch
     * instead, which keeps the term.
     */
    private void PreparedLoadBank() {
        SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(AppConfig.PRODUKDETAIL_SEARCH, "");
        // commit() writes synchronously, so the empty term is stored before LoadDataBank
        // reads it after the timer.
        editor.commit();

        // The adapter is rebuilt over the emptied list before the connectivity check, so the list
        // is empty even when the load is skipped.
        itemListBank.clear();
        listview_produkitems.setAdapter(null);
        adapterBank = new AdapterBank(this, itemListBank);
        listview_produkitems.setAdapter(adapterBank);
        adapterBank.notifyDataSetChanged();

        // Three outcomes: no connection shows the disconnected message, a connection that is not
        // fast shows the slow message, and only a fast connection goes on to load.
        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                OpenLoadingPanel(getResources().getString(R.string.loading_message) + "\nSync Produk Items");
                // A 3000 ms timer with a 1000 ms tick and an empty onTick serves only as a
                // three-second delay; onFinish runs LoadDataBank, which then reads the cleared
                // search term.
                new CountDownTimer(3000, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        LoadDataBank();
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
     * Same flow as PreparedLoadBank, but without clearing PRODUKDETAIL_SEARCH, so the term
     * just stored by the search dialog is sent with the request.
     */
    private void PreparedLoadBank_OnDialogSearch() {
        // Same reset as PreparedLoadBank: a new adapter over the emptied list, so the previous
        // results disappear before the filtered load.
        itemListBank.clear();
        listview_produkitems.setAdapter(null);
        adapterBank = new AdapterBank(this, itemListBank);
        listview_produkitems.setAdapter(adapterBank);
        adapterBank.notifyDataSetChanged();

        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                OpenLoadingPanel(getResources().getString(R.string.loading_message) + "\nSync Produk Items");
                // The same three-second delay. By the time LoadDataBank runs, the term committed
                // by the search dialog is in shared preferences.
                new CountDownTimer(3000, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        LoadDataBank();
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
     * DefaultRetryPolicy takes a timeout in ms, a maximum number of retries and a backoff
     * multiplier: here 30000, 0 and 1.0, so a slow server fails once after 30 s. Returns the same
     * request so it can be passed straight to the queue.
     */
    private Request<?> setDefaultRetryPolicy(Request<?> request) {
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        30000, // 30 seconds
                        0,
                        1.0F
                )
        );

        return request;
    }

    /**
     * Fetches the product list for the add dialog's spinner. The response must be a JSON object
     * with a "result" array. A parse failure is only printed and a network error is ignored, so in
     * either case the spinner stays empty.
     */
    private void GetProductItems() {
        getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE).edit();
        StringRequest stringRequest = new StringRequest(AppConfig.APP_LOAD_PRODUKDETAIL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject j = null;
                        try {
                            //Parsing the fetched Json String to JSON Object
                            j = new JSONObject(response);
                            //Storing the Array of JSON String to our JSON Array
                            result = j.getJSONArray(JSON_ARRAY);
                            //Filling the product spinner from the JSON Array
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
        //Creating a request queue
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Position 0 counts as no choice and clears the label. Any other position shows the "id" of
     * the result entry at that same index; for example, position 2 shows result[2]'s id.
     */
    private void SetSpinnerProduk(View v) {
        spinner_produk = (Spinner) v.findViewById(R.id.spinner_produk);
        label_spinnerproduk = (TextView) v.findViewById(R.id.label_spinnerproduk);

        spinner_produk.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    String namaid = GetId(position);
                    label_spinnerproduk.setText(namaid);
                } else {
                    label_spinnerproduk.setText("");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Appends each entry's "itemproduk" in array order, skipping entries that throw. It then sets
     * a new ArrayAdapter on the spinner bound by the latest add dialog.
     */
    private void SetProdukDetail(JSONArray j) {
        //Traversing through all the items in the json array
        for (int i = 0; i < j.length(); i++) {
            try {
                //Getting json object
                JSONObject json = j.getJSONObject(i);

                //Adding the product item name to array list
                produkdetail.add(json.getString("itemproduk"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //Setting adapter to show the items in the spinner
        spinner_produk.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, produkdetail));
    }

    /**
     * Returns an empty string when the index is outside the array or the entry has no "id".
     */
    private String GetId(int pos) {
        String id = "";
        try {
            JSONObject json = result.getJSONObject(pos);
            id = json.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Builds the add-bank dialog and binds the shared spinner fields to its views. The dialog is
     * stored in alertDialog before the button listener can run, and that listener passes it on to
     * SubmitBank.
     */
    private void SetDialogAddBank() {
        SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_add_bank, null);
        spinner_produk = (Spinner) dialogView.findViewById(R.id.spinner_produk);
        label_spinnerproduk = (TextView) dialogView.findViewById(R.id.label_spinnerproduk);
        final Button button = (Button) dialogView.findViewById(R.id.button);
        final EditText nama_bank = (EditText) dialogView.findViewById(R.id.nama_bank);
        final EditText no_rekening = (EditText) dialogView.findViewById(R.id.harga);
        final EditText nama_pemilik = (EditText) dialogView.findViewById(R.id.stok);
        SetSpinnerProduk(dialogView);

        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setCancelable(true);
        alertDialog = alertDialogBuilder.create();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failure is shown. The account number must
                // be non-empty and all digits ("12a3" fails), since the regex alone would also
                // accept an empty string. The owner name may be neither empty nor "0".
                if (nama_bank.getText().toString().equals(""))
                    Toast.makeText(getApplicationContext(), "Nama bank salah.", Toast.LENGTH_SHORT).show();
                else if (no_rekening.getText().toString().equals("") || !no_rekening.getText().toString().matches("^[0-9]*$"))
                    Toast.makeText(getApplicationContext(), "No rekening salah.", Toast.LENGTH_SHORT).show();
                else if (nama_pemilik.getText().toString().equals("") || nama_pemilik.getText().toString().equals("0"))
                    Toast.makeText(getApplicationContext(), "Nama pemilik salah.", Toast.LENGTH_SHORT).show();
                else {
                    // The button is disabled before the request so a second tap cannot submit the
                    // same data twice. A failed save enables it again.
                    button.setEnabled(false);
                    // An unset user id is sent as "0" here, while LoadDataBank falls back
                    // to an empty string.
                    String user_id = sharedPreferences.getString(AppConfig.USER_ID, "0");
                    SubmitBank(user_id,
                            nama_bank.getText().toString().trim(),
                            no_rekening.getText().toString().trim(),
                            nama_pemilik.getText().toString().trim(),
                            alertDialog);
                }

            }
        });

        // Cancelling by back or outside touch hides the keyboard for both text fields before
        // dismissing.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(no_rekening.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(nama_pemilik.getWindowToken(), 0);
                alertDialog.dismiss();
            }
        });

        // The dialog is shown only while the activity is not finishing.
        if (!isFinishing())
            alertDialog.show();
    }

    /**
     * Arguments are positional: the dialog passes its account-number field (id "harga") as
     * norekening and its owner-name field (id "stok") as namapemilik, so each value reaches the
     * server under the key named in getParams, not under the field's id.
     */
    private void SubmitBank(final String id_kios, final String namabank, final String norekening, final String namapemilik, final AlertDialog alert) {
        // Posts the account as form fields. A JSON reply whose "error" is "0" counts as success;
        // any other value is appended to the failure toast and the submit button is enabled again.
        String url = AppConfig.URL_SUBMITBANK;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String error = jObj.getString("error");
                            if (error.equals("0")) {
                                Toast.makeText(getApplicationContext(), "Data disimpan.", Toast.LENGTH_SHORT).show();
                                // cancel(), unlike dismiss(), fires the cancel listener set in
                                // SetDialogAddBank, which hides the keyboard. PreparedLoadBank
                                // then reloads the list without a search filter, so the new
                                // account can appear.
                                alert.cancel();
                                PreparedLoadBank();
                            } else {
                                Toast.makeText(getApplicationContext(), "Data gagal disimpan." + error, Toast.LENGTH_SHORT).show();
                                // The dialog's own button has id R.id.button, so it is found
                                // through the dialog rather than a captured reference.
                                alert.findViewById(R.id.button).setEnabled(true);
                            }
                        } catch (JSONException e) {
                            // A response that is not JSON, or has no "error" key, is only logged;
                            // the dialog stays open, with its button enabled again.
                            Log.d("Response", response);
                            alert.findViewById(R.id.button).setEnabled(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // String.valueOf guards the log call, since a VolleyError can carry a null
                        // message.
                        Log.d("Error.Response", String.valueOf(error.getMessage()));
                        alert.findViewById(R.id.button).setEnabled(true);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params to submit url
                Map<String, String> params = new HashMap<>();
                params.put("id_kios", id_kios);
                params.put("nama_bank", namabank);
                params.put("no_rekening", norekening);
                params.put("nama_pemilik", namapemilik);
                return params;
            }

        };

        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the search dialog and opens the keyboard on its text field. A non-empty term is
     * committed to shared preferences, then the filtered reload starts.
     */
    private void SetDialogSearchBank() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_search_v1, null);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setCancelable(true);
        layout_search = (LinearLayout) dialogView.findViewById(R.id.layout_search);
        label_search = (TextView) dialogView.findViewById(R.id.label_search);
        text_search = (EditText) dialogView.findViewById(R.id.text_search);
        img_button_search = (ImageView) dialogView.findViewById(R.id.img_button_search);

        // Sets the keyboard's action key. No editor-action listener is attached, so a search only
        // starts from the image button.
        text_search.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        text_search.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open as the dialog appears; both the submit path and the cancel
        // listener hide it again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        img_button_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search = text_search.getText().toString();
                // An empty term shows a snackbar inside the dialog and keeps it open; nothing is
                // stored.
                if (TextUtils.isEmpty(search)) {
                    Snackbar.make(layout_search, "Kotak pencarian belum diisi.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else {
                    SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(AppConfig.PRODUKDETAIL_SEARCH, search);
                    // Saved before the reload, so LoadDataBank reads this term from shared
                    // preferences.
                    editor.commit();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(text_search.getWindowToken(), 0);
                    // alertDialog is assigned further down, but the dialog already exists before
                    // it can be shown and clicked, so this dismisses the search dialog.
                    alertDialog.dismiss();
                    PreparedLoadBank_OnDialogSearch();
                }
            }
        });

        alertDialog = alertDialogBuilder.create();
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text_search.getWindowToken(), 0);
                alertDialog.dismiss();
            }
        });

        if (!isFinishing())
            alertDialog.show();
    }

    /**
     * SetVariables must run first because every later step uses the bound views. SetPreferences
     * starts the first load, whose timer fires after onCreate returns. ClickSearch then hides the
     * search button again, and it stays hidden until a load succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank);

        SetVariables();
        SetPreferences();
        SetToolbar();

        ClickExit();
        ClickRefresh();
        ClickSearch();
    }

    /**
     * Runs the initial load through PreparedLoadBank, which clears any stored search term, so the
     * screen always opens unfiltered.
     */
    public void SetPreferences() {
        PreparedLoadBank();
    }

    /**
     * The menu item with id menuitem_refresh_produk gives produkdetail a fresh list, opens the add
     * dialog, and only then requests products. Because of this order, the response fills the new
     * dialog's spinner and does not append to an old list. Returning false reports the click as
     * not handled.
     */
    private void SetToolbar() {
        toolbar_produkitems.inflateMenu(R.menu.user_produk);
        toolbar_produkitems.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menuitem_refresh_produk) {
                    produkdetail = new ArrayList<String>();
                    SetDialogAddBank();
                    GetProductItems();
                }
                return false;
            }
        });
    }

    /**
     * Binds only the activity's own views; the dialog views are bound each time a dialog is built.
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
