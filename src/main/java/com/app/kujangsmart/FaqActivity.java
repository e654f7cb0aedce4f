/*
 * Lists frequently asked questions fetched from the server and lets the user filter them by a
 * search term. onCreate binds the views, sets up the toolbar menu and starts a first load with an
 * empty term; the refresh controls, the toolbar refresh item and the search dialog also start
 * loads through PreparedLoadFaq. PreparedLoadFaq stores the term in shared preferences, builds a
 * fresh adapter over itemListFaq, checks the connection and, after three seconds, calls
 * LoadDataFaq. LoadDataFaq reads the term back, requests a JSON array with Volley and fills the
 * list. The screen moves between three states: loading panel, network-error panel, or the list
 * with the search button.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.app.kujangsmart.adapter.AdapterFaq;
import com.app.kujangsmart.data.AppConfig;
import com.ixralix.DataRowFaq;
import com.utils.ConnectivityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.app.kujangsmart.data.AppConfig.APP_PUPUKKUJANG_MART;
import static com.app.kujangsmart.data.AppConfig.FAQ_ANSWER;
import static com.app.kujangsmart.data.AppConfig.FAQ_ID;
import static com.app.kujangsmart.data.AppConfig.FAQ_QUESTION;
import static com.app.kujangsmart.data.AppConfig.FAQ_SEARCH;
import static com.app.kujangsmart.data.AppConfig.FAQ_TANGGALPOSTING;
import static com.app.kujangsmart.data.AppConfig.URL_LOAD_FAQ;

public class FaqActivity extends AppCompatActivity {

    AppBarLayout appbar_faq;
    Toolbar toolbar_faq;
    /**
     * OpenLoadingPanel, OpenNetworkErrorPanel and the response handler each leave exactly one of
     * the loading panel, the refresh panel or the list visible.
     */
    RelativeLayout object_faq, object_anim_loading_green, object_button_refreshnetwork;
    TextView label_message_loading, label_message_networkerror, label_button_refresh;
    LinearLayout layout_button_refresh;
    ImageView img_button_refresh;
    ListView listview_faq;
    FloatingActionButton fab_search;

    /*
    * Variable untuk pencarian
    * */

    LayoutInflater inflater;
    /**
     * Replaced each time SetDialogSearchFaq runs, so the dialog listeners act on the dialog built
     * last.
     */
    AlertDialog alertDialog;
    LinearLayout layout_search;
    TextView label_search;
    EditText text_search;
    ImageView img_button_search;


    // Load Faq di [ADAPTER]
    AdapterFaq adapterFaq;
    /**
     * Cleared and refilled in place, each change followed by notifyDataSetChanged on the adapter
     * built over it, so the ListView redraws.
     */
    List<DataRowFaq> itemListFaq = new ArrayList<>();

    // TAG
    String TAG = FaqActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tampilkan activity [FAQ](Frequently Asked Question ~> Pertanyaan Yang Sering Ditanyakan)
        setContentView(R.layout.activity_faq);

        // BY FAR METHOD AND VARIABLE
        SetVariables();
        // SetVariables must run first, because SetToolbar, the click listeners and the load that
        // SetPreferences starts all use views it looks up.
        SetToolbar();

        // BY FAR USES
        SetPreferences(); // Shared Preference
        ClickExit();
        ClickRefresh();
        ClickSearch();
    }

    @Override
    public void onBackPressed() {
        OpenCustomerDashboard();
    }

    // Klik Button Exit
    private void ClickExit()
    {
        toolbar_faq.setNavigationOnClickListener(new Toolbar.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCustomerDashboard();
            }
        });
    }

    // Refresh
    private void ClickRefresh()
    {
        // The refresh panel's layout, icon and label get the same action, so a tap on any part
        // reloads with an empty term and drops any earlier filter.
        layout_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreparedLoadFaq("");
            }
        });

        img_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreparedLoadFaq("");
            }
        });

        label_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreparedLoadFaq("");
            }
        });
    }

    // Klik icon search
    private void ClickSearch()
    {
        fab_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetDialogSearchFaq();
            }
        });
    }

    // Load data
    private void LoadDataFaq()
    {
        // Bersihkan array semua data yang tersimpan di variable itemListFaq
        itemListFaq.clear();
        adapterFaq.notifyDataSetChanged();

        SharedPreferences sharedPrefSearch = getSharedPreferences(APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
        // The term is read back rather than passed in. PreparedLoadFaq stored it three seconds
        // earlier, so if a second load starts within that delay, both requests use the term
        // committed last.
        String search = sharedPrefSearch.getString(FAQ_SEARCH, "");

        // Uri.encode percent-encodes the term, so "pupuk urea" is sent as ?search=pupuk%20urea,
        // and an empty term as ?search= with nothing after it.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(URL_LOAD_FAQ+"?search="+Uri.encode(search),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        // Each answer replaces the list, so a second load's answer is not added
                        // after the first one's rows.
                        itemListFaq.clear();

                        // Ambil semua item list yang berjumlah sebanyak arary-nya
                        for(int loop=0; loop<response.length(); loop++)
                        {
                            // A row missing one of the four keys throws before it is added, so
                            // only that row is dropped and the loop goes on to the next.
                            try {
                                // Ambil data objek array json
                                JSONObject rowFaq = response.getJSONObject(loop);

                                // Set Item array String ke setter [DataRowFaq]
                                DataRowFaq itemListRowFaq = new DataRowFaq();
                                itemListRowFaq.setId(rowFaq.getString(FAQ_ID));
                                itemListRowFaq.setQuestion(rowFaq.getString(FAQ_QUESTION));
                                itemListRowFaq.setAnswer(rowFaq.getString(FAQ_ANSWER));
                                itemListRowFaq.setTglPosting(rowFaq.getString(FAQ_TANGGALPOSTING));

                                // Tambahkan semua list object di arrys [itemListFaq]
                                itemListFaq.add(itemListRowFaq);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Notify perubahan dari adaptor
                        adapterFaq.notifyDataSetChanged();

                        // An empty JSONArray prints as "[]", so this branch runs when no rows came
                        // back. It differs from the other branch only by the "Kosong." snackbar;
                        // both end with the list and the search button visible.
                        if (response.toString().equals("[]"))
                        {
                            // Tampilkan
                            Snackbar.make(object_faq, "Kosong.", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();

                            // Stop animation loading
                            object_anim_loading_green.setVisibility(View.GONE);
                            object_button_refreshnetwork.setVisibility(View.GONE);
                            listview_faq.setVisibility(View.VISIBLE);
                            fab_search.setVisibility(View.VISIBLE);
                        } else
                        {
                            // Stop animation loading
                            object_anim_loading_green.setVisibility(View.GONE);
                            object_button_refreshnetwork.setVisibility(View.GONE);
                            listview_faq.setVisibility(View.VISIBLE);
                            fab_search.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener()
        {
            // Any Volley failure, including the 30-second timeout set below, ends on the
            // network-error panel with the error's message, from which the refresh controls start
            // a new load.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Open network error
                OpenNetworkErrorPanel(error.getMessage());
            }
        });

        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(setDefaultRetryPolicy(jsonArrayRequest));
    }

    // Open dashboard activity
    private void OpenCustomerDashboard()
    {
        // Reads the login flag, false when unset, and opens ActivityMain; finishAffinity then ends
        // this activity and those below it in the task sharing its affinity.
        SharedPreferences sharedPreferencesLogin = getSharedPreferences(
                APP_PUPUKKUJANG_MART,
                Context.MODE_PRIVATE
        );
        boolean isLogin = sharedPreferencesLogin.getBoolean(AppConfig.APP_LOGIN, false);
        Intent intent = isLogin ?
                new Intent(getApplicationContext(), ActivityMain.class) :
                new Intent(getApplicationContext(), ActivityMain.class);

        startActivity(intent);
        finishAffinity(); // this will be still closed if u open new activity
    }

    // Menu loading
    private void OpenLoadingPanel(String message)
    {
        // Loading state: the list and the search button are hidden, so the search dialog cannot be
        // opened while a load is pending.
        label_message_loading.setText(message);
        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        listview_faq.setVisibility(View.GONE);
        fab_search.setVisibility(View.GONE);
    }

    // Menu network error
    private void OpenNetworkErrorPanel(String message)
    {
        // Error state: the list and the search button stay hidden until a later load succeeds.
        label_message_networkerror.setText(message);
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.VISIBLE);
        listview_faq.setVisibility(View.GONE);
        fab_search.setVisibility(View.GONE);
    }

    // Prepared untuk ~> faq
    private void PreparedLoadFaq(String search)
    {
        // The term is written first so LoadDataFaq can read it after the delay; commit writes
        // synchronously before the method continues.
        SharedPreferences sharedPreferencesSearch = getSharedPreferences(
                APP_PUPUKKUJANG_MART,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editSearch = sharedPreferencesSearch.edit();
        editSearch.putString(FAQ_SEARCH, search);
        editSearch.commit();

        // Bersihkan
        itemListFaq.clear();
        // Swapping in a new adapter over the cleared itemListFaq makes every load start from an
        // empty list and ensures adapterFaq exists before LoadDataFaq uses it.
        listview_faq.setAdapter(null);

        // Siapkan adapter
        // Load Faq di [ADAPTER]
        adapterFaq = new AdapterFaq(FaqActivity.this, itemListFaq);
        listview_faq.setAdapter(adapterFaq);
        adapterFaq.notifyDataSetChanged();

        // Cek jaringan
        if (ConnectivityUtils.isConnected(getApplicationContext()))
        {
            // cek koneksi internet cukup atau tidak
            if (ConnectivityUtils.isConnectedFast(getApplicationContext()))
            {
                // Open loading panel
                OpenLoadingPanel(getResources().getString(R.string.loading_message) + "\nSync");
                // This is reached only when ConnectivityUtils reports a connection that is also
                // fast; otherwise the error panel shows internet_disconnected or internet_slow and
                // no request is sent. The request goes out only when this three-second timer
                // finishes, and onTick does nothing.
                new CountDownTimer(3000, 1000)
                {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        // Set data database
                        LoadDataFaq();
                    }
                }.start();
            } else {
                // Open network error
                OpenNetworkErrorPanel(getResources().getString(R.string.internet_slow));
            }
        } else {
            // Open network error
            OpenNetworkErrorPanel(getResources().getString(R.string.internet_disconnected));
        }
    }

    // Set Request Default Retry Policy
    private Request<?> setDefaultRetryPolicy(Request<?> request)
    {
        // A 30000 ms timeout with 0 retries means a single attempt: no answer within 30 seconds
        // goes straight to the error listener, and the backoff multiplier never applies. The same
        // request is returned so the call can sit inside requestQueue.add.
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        30000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );
        return request;
    }

    // SHOW DEFAULT ALERT DIALOG ketika clik search
    private void SetDialogSearchFaq()
    {
        // A new dialog view is inflated on every open, so the search fields are rebound each time
        // and the box starts empty.
        AlertDialog.Builder builder = new AlertDialog.Builder(FaqActivity.this);
        inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_search_v1, null);
        builder.setView(dialogView);
        builder.setCancelable(true);

        // by far variable
        layout_search = (LinearLayout) dialogView.findViewById(R.id.layout_search);
        label_search = (TextView) dialogView.findViewById(R.id.label_search);
        text_search = (EditText) dialogView.findViewById(R.id.text_search);
        img_button_search = (ImageView) dialogView.findViewById(R.id.img_button_search);

        // Set form search
        // set text from user, cursor & keyboard
        text_search.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Focusing the box and forcing the soft keyboard open lets typing start at once; both ways
        // out of the dialog hide it again.
        text_search.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        img_button_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty rejects only a zero-length string, so a term of spaces passes
                // and is sent as %20 sequences. An empty box keeps the dialog open with a snackbar
                // inside it.
                String search = text_search.getText().toString();
                // check form search
                if (TextUtils.isEmpty(search)) {
                    // Tampilkan
                    Snackbar.make(layout_search, "Kotak pencarian belum diisi.", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    // hide keyboard
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(text_search.getWindowToken(), 0);
                    alertDialog.dismiss();

                    // Load data
                    PreparedLoadFaq(search);
                }
            }
        });

        // create end Show dialog
        alertDialog = builder.create();
        // Runs when the user backs out or taps outside, which setCancelable(true) allows. It hides
        // the keyboard, and no load starts, so the current list stays.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // hide keyboard
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(text_search.getWindowToken(), 0);
                alertDialog.dismiss();
            }

        });

        // The dialog is shown only while the activity is not finishing, so no window is attached
        // to an activity that is closing.
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    // Shared preference
    private void SetPreferences()
    {
        // Load faq
        PreparedLoadFaq("");
    }

    // SetToolbar
    private void SetToolbar()
    {
        // Inflate menu
        toolbar_faq.inflateMenu(R.menu.user_faq);
        // Set event click
        toolbar_faq.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    // Only the refresh item is handled, reloading with an empty term; other item
                    // ids do nothing.
                    case R.id.menuitem_refresh_faq:
                        PreparedLoadFaq("");
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Looks up the activity's own views; the search views are bound in SetDialogSearchFaq, because
     * they belong to the dialog's layout.
     */
    private void SetVariables()
    {
        appbar_faq = (AppBarLayout) findViewById(R.id.appbar_faq);
        toolbar_faq = (Toolbar) findViewById(R.id.toolbar_faq);

        object_faq = (RelativeLayout) findViewById(R.id.object_faq);

        object_anim_loading_green = (RelativeLayout) findViewById(R.id.object_anim_loading_green);
        label_message_loading = (TextView) findViewById(R.id.label_message_loading);

        object_button_refreshnetwork = (RelativeLayout) findViewById(R.id.object_button_refreshnetwork);
        label_message_networkerror = (TextView) findViewById(R.id.label_message_networkerror);
        layout_button_refresh = (LinearLayout) findViewById(R.id.layout_button_refresh);
        img_button_refresh = (ImageView) findViewById(R.id.img_button_refresh);
        label_button_refresh = (TextView) findViewById(R.id.label_button_refresh);

        listview_faq = (ListView) findViewById(R.id.listview_faq);
        fab_search = (FloatingActionButton) findViewById(R.id.fab_search);
    }

}
