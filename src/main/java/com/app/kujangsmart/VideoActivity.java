/*
 * Shows a list of videos fetched from a server as a JSON array, optionally filtered by a month
 * chosen in a search dialog. Every load follows the same path: the adapter is rebuilt over the
 * shared itemListVideo, connectivity is checked, and a loading panel shows for three seconds.
 * LoadDataVideo then reads the month filter from SharedPreferences, requests the list through
 * Volley and refills the list. The month filter lives only in SharedPreferences. It is written by
 * the search dialog and cleared by a plain refresh, so which method starts the load decides
 * whether the filter applies. Back and the toolbar navigation icon both leave to ActivityMain and
 * close this task's activities.
 */
package com.app.kujangsmart;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.app.kujangsmart.adapter.AdapterVideo2;
import com.app.kujangsmart.data.AppConfig;
import com.ixralix.DataRowVideo;
import com.utils.ConnectivityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends AppCompatActivity {

    /**
     * Its visibility swaps with the loading and network-error panels, and the search button always
     * shares its visibility.
     */
    RecyclerView recyclerview_video;
    /**
     * adapterVideo and mAdapter always point to the same AdapterVideo2 instance, because every
     * assignment sets both in one statement.
     */
    AdapterVideo2 adapterVideo;
    /**
     * Backing list for the adapter. It is cleared and refilled in place, so an adapter built over
     * it sees each new row after a notifyDataSetChanged call.
     */
    List<DataRowVideo> itemListVideo = new ArrayList<>();

    /**
     * Log tag for the raw JSON response printed in LoadDataVideo.
     */
    String TAG = VideoActivity.class.getSimpleName();
    AppBarLayout appbar_video;
    Toolbar toolbar_video;
    RelativeLayout content_video;
    RelativeLayout object_anim_loading_green;
    TextView label_message_loading;
    RelativeLayout object_button_refreshnetwork;
    TextView label_message_networkerror;
    LinearLayout layout_button_refresh;
    ImageView img_button_refresh;
    TextView label_button_refresh;

    /**
     * Holds the search dialog so its own click and cancel listeners can dismiss it. It is replaced
     * on every SetDialogSearchVideo call.
     */
    AlertDialog alertDialog;
    LayoutInflater inflater;
    LinearLayout layout_search;
    TextView label_search;
    Spinner spinner_bulan;
    ImageView img_button_search;
    FloatingActionButton fab_search;

    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter mAdapter;

    /**
     * Order matters: SetVariables must bind the views and attach the first adapter before
     * SetPreferences starts a load that touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        SetVariables();
        SetPreferences();
        SetToolbar();
        ClickExit();
        ClickRefresh();
        ClickSearch();

    }

    /**
     * Back is replaced by opening the main screen, so this activity never simply pops back to
     * whatever started it.
     */
    @Override
    public void onBackPressed() {
        OpenCustomerDashboard();
    }


    private void ClickExit() {
        //Exit | Show Customer Dashboard.
        toolbar_video.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenCustomerDashboard();
            }
        });
    }

    /**
     * All three views of the refresh button start the same reload, so a tap reaches
     * PreparedLoadVideo whichever of them receives it.
     */
    private void ClickRefresh() {
        //Refresh video list
        layout_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain refresh goes through PreparedLoadVideo, which also clears any month
                // filter saved by the search dialog.
                PreparedLoadVideo();
            }
        });


        //Refresh video list
        img_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreparedLoadVideo();
            }
        });

        //Refresh video list
        label_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreparedLoadVideo();
            }
        });

    }

    private void ClickSearch() {
        //Search
        fab_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only opens the dialog; the reload starts after a valid month is confirmed inside
                // it.
                SetDialogSearchVideo();

            }
        });
    }


    /**
     * Runs from a CountDownTimer about three seconds after a PreparedLoadVideo* call. The request
     * runs asynchronously, and both Volley callbacks run on the main thread, where they update
     * views.
     */
    private void LoadDataVideo() {
        //Clear first.
        itemListVideo.clear();
        // Empties the visible list at once, so old rows are not shown while the request is in
        // flight.
        mAdapter.notifyDataSetChanged();

        //String search
        String search_bulan = "";

        SharedPreferences settings = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        // An empty value, as stored by PreparedLoadVideo, sends an empty search_bulan parameter. A
        // month set by the dialog, for example "03", gives "...?search_bulan=03".
        search_bulan = settings.getString(AppConfig.VIDEO_SEARCH_BULAN, "");

        //Encode spaces for the URL
        search_bulan = search_bulan.replaceAll(" ", "%20");
        String urlCall = AppConfig.URL_LOAD_VIDEO + "?search_bulan=" + search_bulan;

        JsonArrayRequest request = new JsonArrayRequest(urlCall,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        // Each answer replaces the list, so a second load's answer is not added
                        // after the first one's rows.
                        itemListVideo.clear();

                        // A row missing any of the seven keys makes getString throw. Only that row
                        // is skipped, and the rest are still added.
                        for (int i = 0; i < response.length(); i++) {
                            try {

                                JSONObject row = response.getJSONObject(i);

                                DataRowVideo item = new DataRowVideo();
                                item.setId(row.getString(AppConfig.VIDEO_ID));
                                item.setJudul(row.getString(AppConfig.VIDEO_JUDUL));
                                item.setKeterangan(row.getString(AppConfig.VIDEO_KETERANGAN));
                                item.setUrl(row.getString(AppConfig.VIDEO_URL));
                                item.setDateUpload(row.getString(AppConfig.VIDEO_DATEUPLOAD));
                                item.setTimeUpload(row.getString(AppConfig.VIDEO_TIMEUPLOAD));
                                item.setTipeVideo(row.getString(AppConfig.VIDEO_TIPEVIDEO));

                                itemListVideo.add(item);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // A single notify after the loop redraws the whole list once instead of
                        // once per row.
                        adapterVideo.notifyDataSetChanged();

                        //Success
                        if (response.toString().equals("[]")) {
                            //Empty List.
                            String message = "Kosong.";
                            Snackbar.make(content_video, message, Snackbar.LENGTH_SHORT)
                                    .setAction("Action", null).show();

                            //Close All Object
                            object_anim_loading_green.setVisibility(View.GONE);
                            object_button_refreshnetwork.setVisibility(View.GONE);

                            //Show Recycle View
                            recyclerview_video.setVisibility(View.VISIBLE);
                            fab_search.setVisibility(View.VISIBLE);

                        } else {

                            //Has Data
                            //Close All Object
                            object_anim_loading_green.setVisibility(View.GONE);
                            object_button_refreshnetwork.setVisibility(View.GONE);

                            //Show Recycle View
                            recyclerview_video.setVisibility(View.VISIBLE);
                            fab_search.setVisibility(View.VISIBLE);

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //Failed
                String message = "Koneksi bermasalah.";
                Snackbar.make(content_video, message, Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();

                //Close All Object
                object_anim_loading_green.setVisibility(View.GONE);
                object_button_refreshnetwork.setVisibility(View.GONE);

                //Show Recycle View
                recyclerview_video.setVisibility(View.VISIBLE);
                fab_search.setVisibility(View.VISIBLE);
            }
        });

        // The request goes on the application-wide Volley queue from ThisApplication, with a
        // 30-second timeout and no retries.
        ThisApplication.getInstance().getRequestQueue().add(setDefaultRetryPolicy(request));
    }

    /**
     * Starts ActivityMain and then finishAffinity closes this activity and the ones below it in
     * the same task, so Back from the main screen does not return here.
     */
    private void OpenCustomerDashboard() {
        SharedPreferences settings = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        boolean IsLogin = settings.getBoolean(AppConfig.APP_LOGIN, false);

        //Open main screen
        Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Shows only the loading panel with the given text, hiding the error panel, the list and the
     * search button so none can be used during a load.
     */
    private void OpenLoadingPanel(String message) {
        label_message_loading.setText(message);

        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_button_refreshnetwork.setVisibility(View.GONE);

        recyclerview_video.setVisibility(View.GONE);
        fab_search.setVisibility(View.GONE);

    }

    /**
     * Mirror of OpenLoadingPanel: shows only the error panel, whose refresh button calls
     * PreparedLoadVideo again.
     */
    private void OpenNetworkErrorPanel(String message) {
        label_message_networkerror.setText(message);

        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.VISIBLE);

        recyclerview_video.setVisibility(View.GONE);
        fab_search.setVisibility(View.GONE);

    }

    /**
     * Reload with the month filter cleared. The preference is reset before the timer starts, so
     * the load three seconds later reads "".
     */
    private void PreparedLoadVideo() {
        //Clear Value on Search Setting.
        SharedPreferences settings = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(AppConfig.VIDEO_SEARCH_BULAN, "");
        editor.apply();

        //Clear old data.
        itemListVideo.clear();
        // The old adapter is detached before a new one is built over the same list. Both fields
        // are pointed at the new adapter, so later notify calls reach the one the RecyclerView
        // uses.
        recyclerview_video.setAdapter(null);
        mAdapter = adapterVideo = new AdapterVideo2(VideoActivity.this, itemListVideo);
        recyclerview_video.setAdapter(adapterVideo);
        mAdapter.notifyDataSetChanged();

        //Checking internet ok
        boolean Connected = ConnectivityUtils.isConnected(getApplicationContext());
        // Two checks come before any request: no connection and a slow connection each stop at the
        // error panel with their own message, and only a fast connection reaches the timer.
        if (!Connected) {

            //internet disconnected:
            String message = getResources().getString(R.string.internet_disconnected);

            OpenNetworkErrorPanel(message);

        } else {

            //Connected
            //Lets checking speed network:
            boolean ConnectedFast = ConnectivityUtils.isConnectedFast(getApplicationContext());
            if (!ConnectedFast) {

                //Open network error panel:
                String message = getResources().getString(R.string.internet_slow);
                OpenNetworkErrorPanel(message);

            } else {

                //3 Second Count Down
                String message = getResources().getString(R.string.loading_message) + "\nSync Video";
                OpenLoadingPanel(message);

                // 3000 ms total with 1000 ms ticks. onTick does nothing, so the timer only delays
                // the single LoadDataVideo call in onFinish.
                new CountDownTimer(3000, 1000) {

                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        //Load video data
                        LoadDataVideo();

                    }

                }.start();
            }
        }
    }

    /**
     * Same steps as PreparedLoadVideo except the month preference is left alone, so the month the
     * dialog just saved is used by the load.
     */
    private void PreparedLoadVideo_OnDialogSearch() {

        //Clear old data.
        itemListVideo.clear();

        recyclerview_video.setAdapter(null);
        mAdapter = adapterVideo = new AdapterVideo2(VideoActivity.this, itemListVideo);
        recyclerview_video.setAdapter(adapterVideo);

        mAdapter.notifyDataSetChanged();

        //Checking internet ok
        boolean Connected = ConnectivityUtils.isConnected(getApplicationContext());
        if (!Connected) {

            //internet disconnected:
            String message = getResources().getString(R.string.internet_disconnected);

            OpenNetworkErrorPanel(message);

        } else {

            //Connected
            //Lets checking speed network:
            boolean ConnectedFast = ConnectivityUtils.isConnectedFast(getApplicationContext());
            if (!ConnectedFast) {

                //Open network error panel:
                String message = getResources().getString(R.string.internet_slow);
                OpenNetworkErrorPanel(message);

            } else {

                //3 Second Count Down
                String message = getResources().getString(R.string.loading_message) + "\nSync Video";
                OpenLoadingPanel(message);

                new CountDownTimer(3000, 1000) {

                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        //Load video data
                        LoadDataVideo();

                    }

                }.start();
            }
        }
    }

    /**
     * Returns the same request it was given so it can be wrapped inline when queued. A timeout of
     * 30000 ms with 0 retries means a single attempt that fails after 30 seconds without a reply.
     */
    private Request<?> setDefaultRetryPolicy(Request<?> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }

    /**
     * Builds a fresh dialog on each call, and the dialog fields are rebound to the new views each
     * time. The month chosen in the spinner is saved to preferences and then reloaded through
     * PreparedLoadVideo_OnDialogSearch.
     */
    private void SetDialogSearchVideo() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_search_v2, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        layout_search = (LinearLayout) dialogView.findViewById(R.id.layout_search);
        label_search = (TextView) dialogView.findViewById(R.id.label_search);
        spinner_bulan = (Spinner) dialogView.findViewById(R.id.spinner_bulan);
        img_button_search = (ImageView) dialogView.findViewById(R.id.img_button_search);
        img_button_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Cek Value
                Integer SpinnerBulan = spinner_bulan.getSelectedItemPosition();
                // Position 0 counts as "no month selected" and only shows a snackbar inside the
                // dialog. The dialog stays open and nothing is saved.
                if (SpinnerBulan == 0) {

                    String message = "Anda belum memilih bulan.";
                    Snackbar.make(layout_search, message, Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();

                } else {

                    //Set Values
                    String month_str = "";
                    // Positions 1 to 9 are zero-padded to two digits: position 3 gives "03", while
                    // position 10 gives "10". The position itself is used as the month number.
                    if (SpinnerBulan >= 1 && SpinnerBulan < 10) {
                        month_str = "0" + SpinnerBulan.toString();
                    } else {
                        month_str = "" + SpinnerBulan.toString();
                    }

                    //Value Preferences
                    SharedPreferences settings = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(AppConfig.VIDEO_SEARCH_BULAN, month_str);
                    // commit writes synchronously, so the value is stored before the reload that
                    // follows reads it.
                    editor.commit();

                    //Dismiss
                    alertDialog.dismiss();

                    //Reload with the selected month
                    PreparedLoadVideo_OnDialogSearch();

                }

            }
        });

        alertDialog = dialogBuilder.create();
        // Cancel (Back or a tap outside, since the dialog is cancelable) only closes the dialog;
        // the saved filter and the list stay unchanged.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                //Dismiss
                alertDialog.dismiss();
            }
        });
        // Showing a dialog on a finishing activity can fail because its window is going away, so
        // the show is skipped then.
        if (!this.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Despite its name this only starts the first load, which also clears any month filter left in
     * preferences from an earlier visit.
     */
    private void SetPreferences() {
        PreparedLoadVideo();
    }

    private void SetToolbar() {
        //Menu
        toolbar_video.inflateMenu(R.menu.user_video);
        toolbar_video.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Any other menu item falls through without action. Returning false reports the
                // click as not consumed.
                if (item.getItemId() == R.id.menuitem_refresh_video) {
                    PreparedLoadVideo();
                }

                return false;
            }
        });
    }

    /**
     * Every view bound here is used by the load and panel methods, so this must run before any of
     * them. The first adapter is attached over the empty list so the RecyclerView has one before
     * any data arrives.
     */
    private void SetVariables() {
        appbar_video = (AppBarLayout) findViewById(R.id.appbar_video);
        toolbar_video = (Toolbar) findViewById(R.id.toolbar_video);
        content_video = (RelativeLayout) findViewById(R.id.content_video);
        recyclerview_video = (RecyclerView) findViewById(R.id.recycleViewContainer);
        fab_search = (FloatingActionButton) findViewById(R.id.fab_search);

        object_anim_loading_green = (RelativeLayout) findViewById(R.id.object_anim_loading_green);
        label_message_loading = (TextView) findViewById(R.id.label_message_loading);
        object_button_refreshnetwork = (RelativeLayout) findViewById(R.id.object_button_refreshnetwork);
        label_message_networkerror = (TextView) findViewById(R.id.label_message_networkerror);
        layout_button_refresh = (LinearLayout) findViewById(R.id.layout_button_refresh);
        img_button_refresh = (ImageView) findViewById(R.id.img_button_refresh);
        label_button_refresh = (TextView) findViewById(R.id.label_button_refresh);

        //Fixed size
        recyclerview_video.setHasFixedSize(true);

        //Layout Manager
        layoutManager = new LinearLayoutManager(getApplicationContext());

        //Apply Layout Manager
        recyclerview_video.setLayoutManager(layoutManager);

        //Apply Adapter
        mAdapter = adapterVideo = new AdapterVideo2(VideoActivity.this, itemListVideo);
        recyclerview_video.setAdapter(mAdapter);
    }
}
