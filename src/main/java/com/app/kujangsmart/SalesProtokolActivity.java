/*
 * Fetches one document record (title, description, picture URL, PDF URL) from a server and shows
 * it, switching between loading, error and content panels. onCreate binds the views, titles the
 * toolbar from the stored PDF_JUDUL preference, and starts PreparedLoadSalesProtokol. That method
 * checks connectivity, shows the loading panel, waits three seconds and calls GetPdf. GetPdf posts
 * the same stored title through the shared Volley queue; on success it fills labels that double as
 * storage for the URLs, starts DownloadImagesTask for the picture, and reveals the content panel
 * three seconds later. Failures show the error panel, whose refresh controls rerun the load. The
 * PDF button reads its URL back from label_urlpdf.
 */
package com.app.kujangsmart;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.kujangsmart.data.AppConfig;
import com.utils.ConnectivityUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesProtokolActivity extends AppCompatActivity {
    AppBarLayout appbar_salesprotokol;
    Toolbar toolbar_salesprotokol;

    RelativeLayout content_salesprotokol;
    RelativeLayout object_anim_loading_green;
    TextView label_message_loading;

    RelativeLayout object_button_refreshnetwork;
    TextView label_message_networkerror;
    LinearLayout layout_button_refresh;
    ImageView img_button_refresh;
    TextView label_button_refresh;

    RelativeLayout layout_salesprotokol;
    ImageView img_salesprotokol;
    TextView label_judul;
    TextView label_keterangan;
    TextView label_id;
    TextView label_urlphoto;
    TextView label_urlpdf;

    LinearLayout layout_button_getpdf;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salesprotokol);
        SetVariables();
        SetToolbar();
        // SetPreferences starts the first load. It relies on the views and toolbar that the two
        // calls above have already set up.
        SetPreferences();
        ClickExit();
        ClickRefresh();
        ClickDownloadPdf();
    }

    @Override
    public void onBackPressed() {
        OpenCustomerDashboard();
    }

    private void ClickDownloadPdf() {
        layout_button_getpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are percent-encoded before parsing; for example "a b.pdf" becomes
                // "a%20b.pdf". No other character is encoded.
                String urlpdf=label_urlpdf.getText().toString().replaceAll(" ", "%20");
                DownloadPdfDocument(urlpdf);
            }
        });
    }

    private void ClickExit() {
        toolbar_salesprotokol.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCustomerDashboard();
            }
        });
    }

    /**
     * The same listener is attached to the container, icon and label, so a tap on any part of the
     * refresh button retries the load.
     */
    private void ClickRefresh() {
        layout_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreparedLoadSalesProtokol();
            }
        });

        img_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreparedLoadSalesProtokol();
            }
        });

        label_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreparedLoadSalesProtokol();
            }
        });
    }

    private void DownloadPdfDocument(String urlpdf) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlpdf));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Setting the package limits the intent to Chrome. resolveActivity returns null when
        // Chrome cannot handle it, and the user is then sent to Chrome's store page instead.
        intent.setPackage("com.android.chrome");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            try {
                // The market: scheme needs an installed store app. When none exists,
                // ActivityNotFoundException triggers the web store URL below.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.android.chrome")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome")));
            }
        }
    }

    private void GetPdf() {
        StringRequest myReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_GET_DOWNLOAD_PDF,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // getInt and getString throw JSONException when a key is missing or of
                            // the wrong type; the catch below shows that message in the error
                            // panel.
                            int success = jObj.getInt(AppConfig.RESPONSE_SUCCESS);
                            String message = jObj.getString(AppConfig.RESPONSE_MESSAGE);
                            if (success == 1) {
                                String id = jObj.getString(AppConfig.PDF_ID);
                                String judul = jObj.getString(AppConfig.PDF_JUDUL);
                                String keterangan = jObj.getString(AppConfig.PDF_KETERANGAN);
                                String urlphoto = jObj.getString(AppConfig.PDF_URLPHOTO);
                                String urlpdf = jObj.getString(AppConfig.PDF_URLPDF);

                                label_judul.setText(judul);
                                label_keterangan.setText(keterangan);
                                label_id.setText(id);
                                // The photo URL is space-encoded before it is stored and then read
                                // back from the label for LoadPicture. The PDF URL is stored as
                                // received and is encoded only when the button is tapped.
                                label_urlphoto.setText(urlphoto.replaceAll(" ", "%20"));
                                label_urlpdf.setText(urlpdf);

                                LoadPicture(label_urlphoto.getText().toString());

                                Snackbar.make(content_salesprotokol, message, Snackbar.LENGTH_SHORT)
                                        .setAction("Action", null).show();

                                // The content panel appears three seconds after success. onTick is
                                // empty because only the finish matters. The picture download runs
                                // during this wait.
                                new CountDownTimer(3000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        OpenMainPanel();
                                    }
                                }.start();
                            } else {
                                OpenNetworkErrorPanel(message);
                            }

                        } catch (JSONException e) {
                            OpenNetworkErrorPanel(e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OpenNetworkErrorPanel(error.getMessage());
            }
        }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // super.parseNetworkResponse reads the header map to choose a charset. A null map
                // is therefore replaced with an empty one, keeping the same status, body and
                // timing.
                if (response.headers == null) {
                    response = new NetworkResponse(response.statusCode, response.data,
                            Collections.<String, String>emptyMap(),
                            response.notModified, response.networkTimeMs);
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The request body carries a single field: the stored title under the PDF_JUDUL
                // key. It is an empty string when nothing was saved, and it is the same value
                // SetToolbar shows.
                Map<String, String> params = new HashMap<>();
                SharedPreferences prefs = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
                String judulpdf = prefs.getString(AppConfig.PDF_JUDUL, "");
                params.put(AppConfig.PDF_JUDUL, judulpdf);
                return params;
            }
        };
        // The queue is shared through ThisApplication. The request gets the timeout and retry
        // policy from setDefaultRetryPolicy.
        ThisApplication.getInstance().getRequestQueue().add(setDefaultRetryPolicy(myReq));
    }

    private void LoadPicture(String urlphoto) {
        // execute passes only the ImageView, so the URL reaches the background task as the view's
        // tag.
        img_salesprotokol.setTag(urlphoto);
        new DownloadImagesTask().execute(img_salesprotokol);
    }

    private void OpenCustomerDashboard() {
        Intent myIntent;

        SharedPreferences prefs = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        boolean applogin = prefs.getBoolean(AppConfig.APP_LOGIN, false);
        if (applogin) {
            myIntent = new Intent(getApplicationContext(), ActivityMain.class);
        } else {
            myIntent = new Intent(getApplicationContext(), ActivityMain.class);
        }
        startActivity(myIntent);
        finishAffinity();
    }

    /**
     * The three panels (loading, network error with refresh, content) are switched by these
     * helpers. Each helper shows one panel and hides the other two.
     */
    private void OpenLoadingPanel(String messageloading) {
        object_anim_loading_green.setVisibility(View.VISIBLE);
        label_message_loading.setText(messageloading);
        object_button_refreshnetwork.setVisibility(View.GONE);
        layout_salesprotokol.setVisibility(View.GONE);
    }

    private void OpenMainPanel() {
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        layout_salesprotokol.setVisibility(View.VISIBLE);
    }

    private void OpenNetworkErrorPanel(String errormessage) {
        label_message_networkerror.setText(errormessage);
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.VISIBLE);
        layout_salesprotokol.setVisibility(View.GONE);
    }

    private void PreparedLoadSalesProtokol() {
        // Two checks run in order: no connection at all, then a connection rated slow. Each
        // failure shows its own message, and only a fast connection proceeds.
        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                OpenLoadingPanel(getResources().getString(R.string.loading_message) + "\nSync");
                // Together with the wait after success, the user waits at least six seconds before
                // seeing content: 3 s here, then the request, then 3 s more.
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        GetPdf();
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
        int socketTimeout = 30000;// samadengan 30 detik
        // Zero retries means a single attempt. The backoff multiplier only scales timeouts between
        // retries, so a silent server reaches onErrorResponse after 30 s.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        return request;
    }

    private void SetPreferences() {
        PreparedLoadSalesProtokol();
    }

    private void SetToolbar() {
        SharedPreferences prefs = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String judulpdf = prefs.getString(AppConfig.PDF_JUDUL, "");

        toolbar_salesprotokol.setTitle(judulpdf);
        toolbar_salesprotokol.inflateMenu(R.menu.user_salesprotokol);
        toolbar_salesprotokol.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.menuitem_refresh_salesprotokol) {
                    PreparedLoadSalesProtokol();
                }
                // Returning false reports the menu click as not consumed, even when the refresh
                // item has been handled.
                return false;
            }

        });
    }

    private void SetVariables() {
        appbar_salesprotokol = (AppBarLayout) findViewById(R.id.appbar_salesprotokol);
        toolbar_salesprotokol = (Toolbar) findViewById(R.id.toolbar_salesprotokol);

        content_salesprotokol = (RelativeLayout) findViewById(R.id.content_salesprotokol);
        object_anim_loading_green = (RelativeLayout) findViewById(R.id.object_anim_loading_green);
        label_message_loading = (TextView) findViewById(R.id.label_message_loading);

        object_button_refreshnetwork = (RelativeLayout) findViewById(R.id.object_button_refreshnetwork);
        label_message_networkerror = (TextView) findViewById(R.id.label_message_networkerror);
        layout_button_refresh = (LinearLayout) findViewById(R.id.layout_button_refresh);
        img_button_refresh = (ImageView) findViewById(R.id.img_button_refresh);
        label_button_refresh = (TextView) findViewById(R.id.label_button_refresh);

        layout_salesprotokol = (RelativeLayout) findViewById(R.id.layout_salesprotokol);
        img_salesprotokol = (ImageView) findViewById(R.id.img_salesprotokol);
        label_judul = (TextView) findViewById(R.id.label_judul);
        label_keterangan = (TextView) findViewById(R.id.label_keterangan);
        label_id = (TextView) findViewById(R.id.label_id);
        label_urlphoto = (TextView) findViewById(R.id.label_urlphoto);
        label_urlpdf = (TextView) findViewById(R.id.label_urlpdf);

        layout_button_getpdf = (LinearLayout) findViewById(R.id.layout_button_getpdf);
    }

    /**
     * Downloads a bitmap on a background thread and sets it on the UI thread. The target view is
     * kept in a field between the two phases.
     */
    private class DownloadImagesTask extends AsyncTask<ImageView, Void, Bitmap> {

        ImageView imageView = null;

        @Override
        protected Bitmap doInBackground(ImageView... imageViews) {
            this.imageView = imageViews[0];
            // The tag is cast to String; LoadPicture sets it just before execute.
            return download_Image((String) imageView.getTag());
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result is passed to setImageBitmap as is, which leaves the view without a
            // bitmap.
            imageView.setImageBitmap(result);
        }

        private Bitmap download_Image(String url) {
            Bitmap bm = null;
            try {
                // The finally block disconnects even if decoding throws. Any exception, such as a
                // malformed URL or an I/O failure, is swallowed and null is returned. decodeStream
                // also returns null when the data cannot be decoded.
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    bm = BitmapFactory.decodeStream(connection.getInputStream());
                } finally {
                    connection.disconnect();
                }
                if (bm != null) {
                    return bm;
                }
            } catch (Exception e) {
            }
            return bm;
        }

    }

}
