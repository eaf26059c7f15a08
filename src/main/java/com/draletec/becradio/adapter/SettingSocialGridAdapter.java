/*
 * Builds the social account cells on the settings screen, where each cell's meaning is fixed by
 * its position. Position 0 is the Facebook account, tracked through UserManager, and position 1 is
 * the Twitter account, tracked through a name stored in ZSharePref. For each cell, getView shows
 * either a connect label or a logout icon. It also attaches click listeners that route login and
 * logout through MainActivity and the SettingFragment that MainActivity returns. Logout clears
 * stored values and then calls the fragment's notifyDataSetChangeSocial. Both listeners cast the
 * context, so it must be a MainActivity.
 */
package com.draletec.becradio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallafen.radio.R;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.connect.GoogleEasyTracker;
import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.fragment.SettingFragment;
import com.draletec.becradio.model.SocialSetting;
import com.draletec.becradio.util.UserManager;
import com.privolor.libs.fn.ZSharePref;

import java.util.List;

public class SettingSocialGridAdapter extends BaseAdapter {

    private Context context;
    private List<SocialSetting> data;
    private ViewHolder holder;

    public SettingSocialGridAdapter(Context context, List<SocialSetting> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SocialSetting getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.grid_item_setting_socail, null);
            // inflate views
            holder = new ViewHolder();
            holder.imgIcon = convertView.findViewById(R.id.setting_item_img_icon);
            holder.txtSocial = convertView.findViewById(R.id.setting_item_txt_social);
            holder.txtUser = convertView.findViewById(R.id.setting_item_txt_user);
            holder.imgLogout = convertView.findViewById(R.id.setting_item_img_logout);
            holder.txtConnect = convertView.findViewById(R.id.setting_item_txt_connect);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

            holder.imgIcon = convertView.findViewById(R.id.setting_item_img_icon);
            holder.txtSocial = convertView.findViewById(R.id.setting_item_txt_social);
            holder.txtUser = convertView.findViewById(R.id.setting_item_txt_user);
            holder.imgLogout = convertView.findViewById(R.id.setting_item_img_logout);
            holder.txtConnect = convertView.findViewById(R.id.setting_item_txt_connect);
        }

        holder.imgIcon.setImageResource(data.get(position).getIcon());
        holder.txtSocial.setText(data.get(position).getSocial());

        // The user label defaults to "Connect"; only position 1 with a stored name replaces it, so
        // position 0 shows "Connect" whether or not a user is logged in.
        String user = "Connect";

        // Positions above 1 set neither visibility, so those cells keep whatever the layout or a
        // recycled cell left.
        if(position == 0){
            if (UserManager.getInstance().getUser() != null) {
                holder.txtConnect.setVisibility(View.GONE);
                holder.imgLogout.setVisibility(View.VISIBLE);
            }else{
                holder.txtConnect.setVisibility(View.VISIBLE);
                holder.imgLogout.setVisibility(View.GONE);
            }
        }else if(position == 1){
            //Twitter
            String twitterName = ZSharePref.getString(context, KEYS.KEY.SHAREPREF_TWITTER_NAME.GETKEY());
            // Only a null name counts as disconnected; an empty stored name still shows the logout
            // icon and an empty label.
            if(twitterName != null ){
                holder.txtConnect.setVisibility(View.GONE);
                holder.imgLogout.setVisibility(View.VISIBLE);
                user = twitterName;
            }else{
                holder.txtConnect.setVisibility(View.VISIBLE);
                holder.imgLogout.setVisibility(View.GONE);
            }
        }

        holder.txtUser.setText(user);

        // Each bind sets new listeners, replacing those from the cell's previous position, and
        // each listener captures the position of this bind.
        holder.imgLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For position 0, the user is cleared in memory, a logout event is sent and the
                // three stored Facebook values are overwritten with null, all before the fragment
                // is told.
                if(position == 0){
                    UserManager.getInstance().setUser(null);
                    //analytic
                    GoogleEasyTracker.trackEvent(context, KEYS.KEY.ANALYTIC_EVEN_LOGOUT_FB.GETKEY(), "");

                    //sharepref
                    ZSharePref.putString(context, KEYS.KEY.SHAREPREF_FACEBOOK_TOKEN.GETKEY(), null);
                    ZSharePref.putString(context, KEYS.KEY.SHAREPREF_FACEBOOK_NAME.GETKEY(), null);
                    ZSharePref.putString(context, KEYS.KEY.SHAREPREF_FACEBOOK_TIME.GETKEY(), null);

                    SettingFragment fragment = (SettingFragment) ((MainActivity)context).getFragment(SettingFragment.class);
                    if(fragment != null){
                        fragment.onClickLogout();
                    }

                }

                // This runs for every position, so a logout tap on position 1 only triggers the
                // fragment refresh; no Twitter value is cleared in this method.
                SettingFragment fragment = (SettingFragment) ((MainActivity)context).getFragment(SettingFragment.class);
                if(fragment != null){
                    fragment.notifyDataSetChangeSocial();
                }
            }
        });

        holder.txtConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)context).showProgressDialog();
                // The progress dialog is opened on every tap, before the position and fragment
                // checks below.
                if(position == 0){
                    //facebook
                    SettingFragment fragment = (SettingFragment) ((MainActivity)context).getFragment(SettingFragment.class);
                    // The login event is logged and the login started only when the settings fragment
                    // is found.
                    if(fragment != null){
                        GoogleEasyTracker.trackEvent(context, KEYS.KEY.ANALYTIC_EVEN_LOGIN_FB.GETKEY(), "");
                        fragment.onClickLoginFacebook();
                    }
                }else if(position == 1){
                    //twitter
                    GoogleEasyTracker.trackEvent(context, KEYS.KEY.ANALYTIC_EVEN_LOGIN_TWITTER.GETKEY(), "");
                    ((MainActivity)context).loginToTwitter();
                }
            }
        });

        return convertView;

    }

    static class ViewHolder {
        ImageView imgIcon,imgLogout;
        TextView txtSocial,txtUser, txtConnect;
    }

}
