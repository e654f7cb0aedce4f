/*
 * Shows a product-category screen by placing a FragmentCategory into a container frame, and sends
 * the user to ActivityMain on exit. onCreate inflates the layout, binds the view fields, installs
 * the fragment and then wires the toolbar's navigation button. Both the back key and that button
 * call OpenCustomerDashboard, which starts ActivityMain and clears this task's activities. Two
 * panel helpers switch between a loading overlay and a scrollable area with an update button.
 */
package com.app.kujangsmart;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.kujangsmart.data.AppConfig;
import com.app.kujangsmart.fragment.FragmentCategory;

public class ProdukKategoriActivity extends AppCompatActivity {
    AppBarLayout appbar_appversion;
    Toolbar toolbar_appversion;
    RelativeLayout object_anim_loading_green;
    TextView label_message_loading;

    ScrollView layout_scroll;
    TextView label_appversion;

    LinearLayout layout_button_checkupdate;
    ImageView img_button_checkupdate;
    TextView label_button_checkupdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produkkategori);
        SharedPreferences prefs = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String idkotawilayah = prefs.getString("idkotawilayah", "0");
        // SetVariables has to run before ClickExit, because ClickExit calls a method on
        // toolbar_appversion, which stays null until it is bound here.
        SetVariables();
        initFragment();
        ClickExit();
    }

    private void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment already sits in frame_content_category before adding
        // the new one. After the activity is recreated, this swaps out the restored fragment
        // instead of stacking a second one on top of it.
        transaction.replace(R.id.frame_content_category, new FragmentCategory());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour would finish only this activity; here back goes to the
        // dashboard instead.
        OpenCustomerDashboard();
    }

    private void ClickExit() {
        toolbar_appversion.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCustomerDashboard();
            }
        });
    }

    private void OpenAppVersionPanel() {
        // The loading overlay and the content panels exclude each other: this helper hides the
        // overlay and shows the scroll area and update button, and OpenLoadingPanel does the
        // reverse.
        object_anim_loading_green.setVisibility(View.GONE);
        layout_scroll.setVisibility(View.VISIBLE);
        layout_button_checkupdate.setVisibility(View.VISIBLE);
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
        // finishAffinity closes this activity and the ones below it in the task that share its
        // affinity. Pressing back in ActivityMain therefore does not return to this screen.
        finishAffinity();
    }

    private void OpenLoadingPanel(String messageloading) {
        label_message_loading.setText(messageloading);
        object_anim_loading_green.setVisibility(View.VISIBLE);
        layout_scroll.setVisibility(View.GONE);
        layout_button_checkupdate.setVisibility(View.GONE);
    }

    private String GetAppVersion() {
        return "2.0";
    }

    private void SetVariables() {
        appbar_appversion = (AppBarLayout) findViewById(R.id.appbar_appversion);
        toolbar_appversion = (Toolbar) findViewById(R.id.toolbar_appversion);
        object_anim_loading_green = (RelativeLayout) findViewById(R.id.object_anim_loading_green);
        label_message_loading = (TextView) findViewById(R.id.label_message_loading);

        layout_scroll = (ScrollView) findViewById(R.id.layout_scroll);
        label_appversion = (TextView) findViewById(R.id.label_appversion);

        layout_button_checkupdate = (LinearLayout) findViewById(R.id.layout_button_checkupdate);
        img_button_checkupdate = (ImageView) findViewById(R.id.img_button_checkupdate);
        label_button_checkupdate = (TextView) findViewById(R.id.label_button_checkupdate);
    }

}
