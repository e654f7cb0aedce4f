/*
 * Shows the messages of one chat conversation, putting the user's own messages on the right and
 * everyone else's on the left, each with a round avatar. getView compares the sender id of each
 * message with the USER_ID stored in SharedPreferences to pick the side. It then fills the text
 * labels and loads the avatar into the image view of the side it chose. Avatar loading depends on
 * the current connectivity and falls back to a fixed drawable.
 */
package com.app.kujangsmart.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.kujangsmart.R;
import com.app.kujangsmart.data.AppConfig;
import com.ixralix.DataRowChat;
import com.squareup.picasso.Picasso;
import com.utils.ConnectivityUtils;
import com.views.CircleImageView;

import java.util.List;

public class AdapterChat extends BaseAdapter {
    private String TAG = Activity.class.getSimpleName();
    private Activity activity;
    private LayoutInflater inflater;
    private List<DataRowChat> items;
    private Context context;

    /**
     * Both side layouts exist in every row; one is hidden and the other shown per message.
     */
    LinearLayout layoutR, layoutL;

    /**
     * img_chat is not bound from the layout; each bind points it at img_chatL or img_chatR,
     * depending on the side chosen.
     */
    CircleImageView img_chat, img_chatL, img_chatR;
    private AlertDialog alertDialog;
    TextView label_idchat, label_iduser, label_namalengkap, label_isichat, label_id, label_statusR, label_statusL, label_urlphotoprofile;
    public AdapterChat(Activity activity, List<DataRowChat> items) {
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
        // Row id equals position, so ids shift when messages are inserted earlier in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched once and reused, and a recycled convertView skips inflation, so
        // every label and visibility below must be reset per row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.datarow_chat2, null);

        label_statusL = (TextView) convertView.findViewById(R.id.label_statusL);
        label_statusR = (TextView) convertView.findViewById(R.id.label_statusR);

        label_id = (TextView) convertView.findViewById(R.id.label_id);
        label_idchat = (TextView) convertView.findViewById(R.id.label_idchat);
        label_iduser = (TextView) convertView.findViewById(R.id.label_iduser);
        label_urlphotoprofile = (TextView) convertView.findViewById(R.id.label_urlphotoprofile);
        label_namalengkap = (TextView) convertView.findViewById(R.id.label_namalengkap);
        label_isichat = (TextView) convertView.findViewById(R.id.label_isichat);

        layoutL = (LinearLayout) convertView.findViewById(R.id.layoutL);
        layoutR = (LinearLayout) convertView.findViewById(R.id.layoutR);
        img_chatL = (CircleImageView) convertView.findViewById(R.id.img_chatL);
        img_chatR = (CircleImageView) convertView.findViewById(R.id.img_chatR);


        DataRowChat m = (DataRowChat) getItem(position);

        final String chatDetailId = m.getChatDetailId();
        final String chatDetailIdChat = m.getChatDetailIdChat();
        final String chatDetailIdUser = m.getChatDetailIdUser();
        final String chatDetailIsiChat = m.getChatDetailIsiChat();
        final String chatDetailStatus = m.getChatDetailStatus();
        final String chatDetailCustomerNamaLengkap = m.getChatDetailCustomerNamaLengkap();
        final String chatDetailUrlPhotoProfile = m.getChatDetailUrlPhotoProfile();

        // USER_ID defaults to "0" when no user is stored; then a message is drawn on the right
        // only if its sender id is also "0". For example, stored "17" and sender "17" gives the
        // right side, sender "23" gives the left.
        SharedPreferences sharedPreferences = activity.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);

        // Own messages are shown on the right, others on the left
        if (sharedPreferences.getString(AppConfig.USER_ID,"0").equals(chatDetailIdUser)){
            label_namalengkap.setGravity(Gravity.RIGHT);
            label_isichat.setGravity(Gravity.RIGHT);
            // Only the visible side's status label is filled; the hidden side's label may keep
            // text from a recycled row but is not shown.
            label_statusR.setText(chatDetailStatus);

            layoutL.setVisibility(View.GONE);
            layoutR.setVisibility(View.VISIBLE);
            img_chat = img_chatR;
        }
        else {
            label_namalengkap.setGravity(Gravity.LEFT);
            label_isichat.setGravity(Gravity.LEFT);
            label_statusL.setText(chatDetailStatus);

            layoutR.setVisibility(View.GONE);
            layoutL.setVisibility(View.VISIBLE);
            img_chat = img_chatL;
        }

        // The id and URL labels are filled even though they are not needed for display, so each
        // row carries its message's identifiers in its views.
        label_id.setText(chatDetailId);
        label_idchat.setText(chatDetailIdChat);
        label_iduser.setText(chatDetailIdUser);
        label_urlphotoprofile.setText(chatDetailUrlPhotoProfile);
        label_namalengkap.setText(chatDetailCustomerNamaLengkap);
        label_isichat.setText(chatDetailIsiChat);

        // Avatars load only on a fast connection; otherwise the view shows the customer-service
        // drawable, as a failed load does, not a recycled row's avatar.
        if (ConnectivityUtils.isConnected(activity) && ConnectivityUtils.isConnectedFast(activity)) {
            // Spaces in the avatar URL are encoded as %20 before loading, so a path like "my
            // photo.png" requests "my%20photo.png".
            Picasso.with(activity).load(chatDetailUrlPhotoProfile.replaceAll(" ", "%20")).error(R.drawable.img_menu_circle_customer_service).into(img_chat);
        } else {
            // Cancelling first stops an earlier pending load for this recycled view from later
            // overwriting the placeholder.
            Picasso.with(activity).cancelRequest(img_chat);
            img_chat.setImageResource(R.drawable.img_menu_circle_customer_service);
        }

        return convertView;
    }

}
