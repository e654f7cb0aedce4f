/*
 * Shows the logged-in user's chat messages and sends new ones, using Volley requests on the app's
 * shared queue. Every load clears the list and checks the connection. It then waits three seconds
 * behind a loading panel and fetches the messages by the user id in the preferences. A non-empty
 * result triggers a POST that marks messages read. Sending posts the text with the user id; on
 * success it empties the box and runs the full load again. Every request goes through
 * setDefaultRetryPolicy, and the loading, error and list panels are switched so one shows at a
 * time.
 */
package com.app.kujangsmart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.kujangsmart.adapter.AdapterChat;
import com.app.kujangsmart.data.AppConfig;
import com.ixralix.DataRowChat;
import com.utils.ConnectivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's messages with customer service: the list, a box to send one, and the
 * messages of customer service marked read once they are shown.
 */
public class ChatActivity extends AppCompatActivity {

    AppBarLayout appbar_chat;
    Toolbar toolbar_chat;
    RelativeLayout content_chat;
    ListView listview_chat;
    AdapterChat adapterChat;
    /**
     * The activity owns this list and shares it with adapterChat; it is cleared and refilled in
     * place, so the adapter shows the changes after notifyDataSetChanged.
     */
    List<DataRowChat> itemListChat = new ArrayList<>();
    String TAG = ChatActivity.class.getSimpleName();

    RelativeLayout object_anim_loading_green;
    TextView label_message_loading;
    RelativeLayout object_button_refreshnetwork;
    TextView label_message_networkerror;
    LinearLayout layout_button_refresh;
    ImageView img_button_refresh;
    TextView label_button_refresh;

    EditText text_isichat;
    ImageView img_button_sendchat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        SetVariables();
        // SetPreferences only starts the first load; the click handlers below are attached before
        // its three-second wait ends.
        SetPreferences();
        ClickExit();
        ClickRefresh();
        ClickSendChat();
    }

    @Override
    public void onBackPressed() {
        // Back leaves by the same path as the toolbar arrow, to a newly started main menu.
        OpenCustomerDashboard();
    }

    private void ClickExit() {
        toolbar_chat.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenCustomerDashboard();
            }
        });
    }

    private void ClickRefresh() {
        View.OnClickListener refresh = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreparedLoadChat();
            }
        };
        // One listener serves the layout, its icon and its label, so a tap on any of them reloads.
        layout_button_refresh.setOnClickListener(refresh);
        img_button_refresh.setOnClickListener(refresh);
        label_button_refresh.setOnClickListener(refresh);
    }

    private void ClickSendChat() {
        img_button_sendchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String isichat = text_isichat.getText().toString();
                // Input made only of whitespace is rejected, but the text that is sent keeps its
                // original spacing.
                if (TextUtils.isEmpty(isichat.trim())) {
                    Snackbar.make(content_chat, "Pesan belum diisi.", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                } else {
                    SendChat(isichat);
                }
            }
        });
    }

    private void OpenCustomerDashboard() {
        Intent activity = new Intent(getApplicationContext(), ActivityMain.class);
        startActivity(activity);
        // finishAffinity() finishes this activity and those beneath it in the task that share its
        // affinity, after ActivityMain has been asked to start.
        finishAffinity();
    }

    private void SetPreferences() {
        PreparedLoadChat();
    }

    private void PreparedLoadChat() {
        // The list is emptied and a new adapter set before any network check, so old messages
        // disappear even when the load cannot start.
        itemListChat.clear();
        listview_chat.setAdapter(null);
        adapterChat = new AdapterChat(ChatActivity.this, itemListChat);
        listview_chat.setAdapter(adapterChat);
        adapterChat.notifyDataSetChanged();

        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                OpenLoadingPanel(getResources().getString(R.string.loading_message) + "\nSync Chat");

                // This is a three-second countdown with empty ticks; LoadDataChat runs in onFinish
                // on the main thread.
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        LoadDataChat();
                    }
                }.start();
            } else {
                OpenNetworkErrorPanel(getResources().getString(R.string.internet_slow));
            }
        } else {
            OpenNetworkErrorPanel(getResources().getString(R.string.internet_disconnected));
        }
    }

    private String GetUserId() {
        SharedPreferences sp = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
        // "0" is the fallback when no user is stored, and it is sent to the server as it is.
        return sp.getString(AppConfig.USER_ID, "0");
    }

    /**
     * Requests the user's messages, oldest first, and fills itemListChat from the JSON array; then
     * marks the messages of customer service read.
     */
    private void LoadDataChat() {
        itemListChat.clear();
        // The list is emptied again just before the request; rows are added back only in the
        // response below.
        adapterChat.notifyDataSetChanged();

        // The query parameter is named by the same USER_ID constant that serves as the preference
        // key.
        String requestURL = AppConfig.URL_LOAD_CHAT + "?" + AppConfig.USER_ID + "=" + GetUserId();
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(requestURL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject arrObj = response.getJSONObject(i);
                                DataRowChat dataRowChat = new DataRowChat();
                                dataRowChat.setChatDetailId(arrObj.getString(AppConfig.CHATDETAIL_ID));
                                dataRowChat.setChatDetailIdChat(arrObj.getString(AppConfig.CHATDETAIL_IDCHAT));
                                dataRowChat.setChatDetailIdUser(arrObj.getString(AppConfig.CHATDETAIL_IDUSER));
                                dataRowChat.setChatDetailIsiChat(arrObj.getString(AppConfig.CHATDETAIL_ISICHAT));
                                dataRowChat.setChatDetailStatus(arrObj.getString(AppConfig.CHATDETAIL_STATUS));
                                dataRowChat.setChatDetailCustomerNamaLengkap(arrObj.getString(AppConfig.CHATDETAIL_CUSTOMER_NAMALENGKAP));
                                dataRowChat.setChatDetailUrlPhotoProfile(arrObj.getString(AppConfig.CHATDETAIL_URLPHOTOPROFILE));
                                // A row whose fields fail to parse is skipped, and the other rows
                                // still show.
                                itemListChat.add(dataRowChat);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        adapterChat.notifyDataSetChanged();
                        OpenMainPanel();
                        // This scrolls to the last row the server sent.
                        listview_chat.setSelection(itemListChat.size() - 1);

                        // The test is on the raw array text, so an array whose entries all failed
                        // to parse still counts as non-empty and marks messages read.
                        if (response.toString().equals("[]")) {
                            Snackbar.make(content_chat, "Belum ada pesan.", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        } else {
                            UpdateChatRead();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley error, including the 30-second timeout, shows the error panel with
                // its refresh button.
                OpenNetworkErrorPanel("Koneksi bermasalah.");
            }
        });

        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(setDefaultRetryPolicy(jsonObjReq));
    }

    /**
     * Sends the text as a new message of the user; on success the box is emptied and the list
     * reloaded.
     */
    private void SendChat(final String isichat) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_SEND_CHAT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int success = jsonObject.getInt(AppConfig.RESPONSE_SUCCESS);
                            String message = jsonObject.getString(AppConfig.RESPONSE_MESSAGE);
                            // success is read as an int and only 1 counts; any other value shows
                            // the server's own message.
                            if (success == 1) {
                                text_isichat.setText("");
                                // The reload goes through the connection check and the
                                // three-second wait, so the sent message appears after that delay.
                                PreparedLoadChat();
                            } else {
                                Snackbar.make(content_chat, message, Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or that lacks either key, lands here with
                            // the same message as a network failure.
                            Snackbar.make(content_chat, "Koneksi bermasalah.", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Snackbar.make(content_chat, "Koneksi bermasalah.", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // These are the form fields of the POST: the user id and the raw text.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.USER_ID, GetUserId());
                params.put(AppConfig.CHATDETAIL_ISICHAT, isichat);
                return params;
            }
        };

        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(setDefaultRetryPolicy(stringRequest));
    }

    /**
     * Tells the server the user has seen the messages of customer service; nothing is shown.
     */
    private void UpdateChatRead() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_UPDATE_CHAT_READ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The result is only logged; success or failure leaves the list as it is
                        // shown.
                        Log.d(TAG, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, String.valueOf(error.getMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Only the user id is sent, so the server decides which messages become read.
                params.put(AppConfig.USER_ID, GetUserId());
                return params;
            }
        };

        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(setDefaultRetryPolicy(stringRequest));
    }

    private void OpenLoadingPanel(String message) {
        label_message_loading.setText(message);
        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        // The list is hidden while loading, so rows are shown only after a response fills them.
        listview_chat.setVisibility(View.GONE);
    }

    private void OpenMainPanel() {
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        listview_chat.setVisibility(View.VISIBLE);
    }

    private void OpenNetworkErrorPanel(String message) {
        label_message_networkerror.setText(message);
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.VISIBLE);
        listview_chat.setVisibility(View.GONE);
    }

    private Request<?> setDefaultRetryPolicy(Request<?> r) {
        // The timeout is 30 seconds with zero retries, so Volley sends each request once and
        // reports a timeout as an error rather than sending a POST again.
        r.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return r;
    }

    private void SetVariables() {
        appbar_chat = (AppBarLayout) findViewById(R.id.appbar_chat);
        toolbar_chat = (Toolbar) findViewById(R.id.toolbar_chat);
        content_chat = (RelativeLayout) findViewById(R.id.content_chat);
        listview_chat = (ListView) findViewById(R.id.listview_chat);

        object_anim_loading_green = (RelativeLayout) findViewById(R.id.object_anim_loading_green);
        label_message_loading = (TextView) findViewById(R.id.label_message_loading);
        object_button_refreshnetwork = (RelativeLayout) findViewById(R.id.object_button_refreshnetwork);
        label_message_networkerror = (TextView) findViewById(R.id.label_message_networkerror);
        layout_button_refresh = (LinearLayout) findViewById(R.id.layout_button_refresh);
        img_button_refresh = (ImageView) findViewById(R.id.img_button_refresh);
        label_button_refresh = (TextView) findViewById(R.id.label_button_refresh);

        text_isichat = (EditText) findViewById(R.id.text_isichat);
        img_button_sendchat = (ImageView) findViewById(R.id.img_button_sendchat);
    }
}
