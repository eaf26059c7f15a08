/*
 * Builds the settings screen: a sleep timer with a grid of minute choices, a push switch kept in
 * step with the server, low and high bitrate panels, account connect and logout, and links to
 * notification settings, the policy and request history. initFragment looks up the views and wires
 * the two links, and initialize then fills the grids and restores each control from shared
 * preferences, the cached device or the current user. A timer choice is stored as a grid position
 * and started through MainActivity. A bitrate choice is stored as null or "1" and restarts the
 * radio. onResume and onPause pair up to show and hide the title-bar user and to set and clear
 * MainActivity's last-stack flag.
 */
package com.draletec.becradio.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.rallafen.radio.R;
import com.facebook.login.LoginManager;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.adapter.SettingSocialGridAdapter;
import com.draletec.becradio.adapter.TimeSleepGridAdapter;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.bus.FetchPoint;
import com.draletec.becradio.connect.ApiClient;
import com.draletec.becradio.connect.ApiClientPolicy;
import com.draletec.becradio.connect.ApiClientSetting;
import com.draletec.becradio.connect.GetUrlTrueHit;
import com.draletec.becradio.connect.GoogleEasyTracker;
import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.listener.GetDeviceListener;
import com.draletec.becradio.model.Device;
import com.draletec.becradio.model.Policy;
import com.draletec.becradio.model.SocialSetting;
import com.draletec.becradio.model.TimeSleep;
import com.draletec.becradio.model.User;
import com.draletec.becradio.util.Constants;
import com.draletec.becradio.util.UserManager;
import com.draletec.becradio.views.ExpandableHeightGridView;
import com.draletec.ui.noti.NotificationSettingsActivity;
import com.draletec.ui.policy.PolicyActivity;
import com.privolor.libs.fn.ZSharePref;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SettingFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    private MainActivity mainActivity;
    private SwitchCompat pushSwitch;
    private SwitchCompat timerSwitch;
    private ExpandableHeightGridView gridView;
    private ExpandableHeightGridView expandableHeightGridView;
    /**
     * Request code for starting PolicyActivity through the host activity, so the result is
     * delivered to the activity's onActivityResult rather than to this fragment's.
     */
    public static int REQ_POLICY = 1919;

    private TimeSleepGridAdapter timeSleepGridAdapter;
    private SettingSocialGridAdapter settingSocialGridAdapter;

    /**
     * Six choices in a fixed order; the position 0 to 5, not the minutes, is what gets stored, so
     * reordering or removing entries changes what saved positions mean.
     */
    private ArrayList<TimeSleep> timeSpleep;
    private ArrayList<SocialSetting> socialSettings;

    private TextView txtTimeToSleep;

    private long time = 0;
    /**
     * Sleep duration in milliseconds from the last grid choice, for example "30" gives 30 * 60 *
     * 1000 = 1,800,000.
     */
    private long timeCount = 0;

    private String deviceId = "1";

    private TextView txtBecUser;
    private TextView txtBecConnect;
    private TextView txtLow, txtHigh;
    private FrameLayout panelLow, panelHigh;
    private ImageView imgLow, imgHigh;
    private ImageView imgBecLogout;

    private TextView txtRadioName;

    private LinearLayout panelBEC;

    private boolean pushFacebook = false;

    private LinearLayout panelHistory;

    /**
     * At most one dialog is tracked; dismissDialog nulls it so the next showProgressDialog starts
     * fresh.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment machinery attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_setting, null);
    }

    /**
     * initialize reads every field set here, so this lookup has to run before it.
     */
    @Override
    public void initFragment() {
        gridView = findViewById(R.id.setting_grid_time);
        expandableHeightGridView = findViewById(R.id.setting_grid_social);

        pushSwitch = findViewById(R.id.setting_switch_push);
        timerSwitch = findViewById(R.id.setting_switch_sleep);

        txtTimeToSleep = findViewById(R.id.setting_item_txt_timetosleep);
        txtBecUser = findViewById(R.id.setting_txt_becuser);
        txtBecConnect = findViewById(R.id.setting_txt_connect);

        panelLow = findViewById(R.id.setting_panel_low);
        panelHigh = findViewById(R.id.setting_panel_high);
        txtLow = findViewById(R.id.setting_txt_low);
        txtHigh = findViewById(R.id.setting_txt_high);
        imgLow = findViewById(R.id.setting_img_low);
        imgHigh = findViewById(R.id.setting_img_high);

        imgBecLogout = findViewById(R.id.setting_img_becdisconnect);
        panelBEC = findViewById(R.id.setting_panel_bec);
        panelHistory = findViewById(R.id.setting_panel_history_req_song);

        txtRadioName = findViewById(R.id.setting_txt_radioname);

        findViewById(R.id.notification).setOnClickListener(view-> {
            startActivity(new Intent(getContext(), NotificationSettingsActivity.class));
        });

        findViewById(R.id.policy).setOnClickListener(v->{
            // The link stays disabled while the policy is fetched so repeated taps don't start
            // several requests; it is re-enabled only inside onGetPolicy.
            v.setEnabled(false);
            ApiClientPolicy.getPolicy(getContext(), new ApiClientPolicy.Listener() {
                @Override
                public void onGetPolicy(Policy policy) {
                    // The reply can arrive after the fragment has left its activity; returning
                    // here leaves the link disabled.
                    if (getActivity() == null)
                        return;
                    // The listener's thread isn't fixed by this code, so starting the activity and
                    // touching the view are posted to the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent myIntent = new Intent(getContext(), PolicyActivity.class);
                            myIntent.putExtra(PolicyActivity.PARAM_POLICY, policy);
                            getActivity().startActivityForResult(myIntent,REQ_POLICY);
                            v.setEnabled(true);
                        }
                    });
                }
            });
        });
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Kept for onClickLoginFacebook, which calls MainActivity without casting again.
        mainActivity = (MainActivity) getActivity();

        panelLow.setOnClickListener(this);
        panelHigh.setOnClickListener(this);
        imgBecLogout.setOnClickListener(this);
        txtBecConnect.setOnClickListener(this);
        panelHistory.setOnClickListener(this);
        txtRadioName.setText(Constants.cRadioStation_Name);
        timeSpleep = new ArrayList<TimeSleep>();

        // Labels are minute counts as strings; onItemClick parses them with Integer.parseInt, so
        // each must stay a plain integer.
        timeSpleep.add(new TimeSleep("10", false));
        timeSpleep.add(new TimeSleep("20", false));
        timeSpleep.add(new TimeSleep("30", false));
        timeSpleep.add(new TimeSleep("60", false));
        timeSpleep.add(new TimeSleep("90", false));
        timeSpleep.add(new TimeSleep("120", false));
        timeSleepGridAdapter = new TimeSleepGridAdapter(getActivity(), timeSpleep);
        gridView.setAdapter(timeSleepGridAdapter);
        gridView.setExpanded(true);
        gridView.setOnItemClickListener(this);
        // The cached push state is restored before the listeners are attached, so it is not sent
        // back over the server's; a later setChecked sends ApiClientSetting.setPush.
        setStatePushSwitch();

        initSwitchListener();
        initSocial();
        setStateBEC();
        setStateBitrate();
        initTimer();
        // Runs after initSwitchListener, so a server value that differs from the cached one fires
        // the push listener and sends that same value back with setPush.
        getPushState();
    }

    /**
     * Closes any open dialog first so only one is on screen, then asks the server for the device
     * record. A status of "1" checks the switch and any other status unchecks it; a null device or
     * an error only closes the dialog and leaves the cached state.
     */
    private void getPushState() {
        dismissDialog();
        showProgressDialog();
        ApiClientSetting.getPush(getActivity(),new GetDeviceListener(){
            @Override
            public void onDownloadSuccess(String tag, Device deviceModel) {
                dismissDialog();
                if(deviceModel!=null){
                    if(deviceModel.getPushStatus().equals("1")){
                        pushSwitch.setChecked(true);
                    }
                    else {
                        pushSwitch.setChecked(false);
                    }
                }
            }

            @Override
            public void onDownloadError(String tag, String message) {
                dismissDialog();
            }
        });
    }

    public void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait ...");
        progressDialog.show();
        // Cancelable, so the back key can close it early; the field keeps the reference until
        // dismissDialog clears it.
        progressDialog.setCancelable(true);
    }

    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
            // Nulling the field makes later calls no-ops, which is why getPushState can call this
            // both before and after the request.
            progressDialog = null;
        }
    }

    /**
     * The timer switch is on exactly when SHAREPREF_SETTING_TIMER holds any non-null value.
     * Listeners are already attached, so if setChecked changes the state the timer listener runs,
     * and turning it off stops MainActivity's timer and clears the marks.
     */
    public void initTimer() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ZSharePref.getString(getActivity(), KEYS.KEY.SHAREPREF_SETTING_TIMER
                        .GETKEY()) == null) {
                    timerSwitch.setChecked(false);
                    gridView.setVisibility(View.GONE);
                } else {
                    timerSwitch.setChecked(true);
                    gridView.setVisibility(View.VISIBLE);
                }
                String strTime = ZSharePref.getString(getActivity(), KEYS.KEY
                        .SHAREPREF_SETTING_GRID_TIME.GETKEY());
                for (int j = 0; j < timeSpleep.size(); j++) {
                    timeSpleep.get(j).setCheck(false);
                }
                // The saved grid position is re-marked whether or not the switch is on, because it
                // is restored after the listener's reset. For example "2" marks the 30-minute
                // entry.
                if (strTime != null) {
                    timeSpleep.get(Integer.parseInt(strTime)).setCheck(true);
                }
                timeSleepGridAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initSwitchListener() {
        // Fires on every state change, including the setChecked calls in getPushState, and maps
        // checked to "1" and unchecked to "0".
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String pushStatus = "0";
                if (isChecked) {
                    pushStatus = "1";
                } else {
                    pushStatus = "0";
                }
                ApiClientSetting.setPush(getActivity(),pushStatus);
            }
        });
        // Turning the switch on only shows the grid; the timer starts when an entry is picked.
        // Turning it off stops the timer and clears the label and marks, but the stored grid
        // position is kept.
        timerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    gridView.setVisibility(View.VISIBLE);
                } else {
                    ((MainActivity) getActivity()).stopSleepTimer();
                    gridView.setVisibility(View.GONE);
                    txtTimeToSleep.setText("");
                    resetTimerSelecter();
                }
            }
        });
    }

    private void resetTimerSelecter() {
        for (int i = 0; i < timeSpleep.size(); i++) {
            timeSpleep.get(i).setCheck(false);
        }
        timeSleepGridAdapter.notifyDataSetChanged();
    }

    /**
     * Only null counts as low; any stored value, not just "1", selects high. Both branches write
     * the value back again.
     */
    private void setStateBitrate() {
        if (ZSharePref.getString(getActivity(), KEYS.KEY.SHAREPREF_SETTING_BITRATE.GETKEY()) == null) {
            setLowBitrate();
        } else {
            setHighBitrate();
        }
    }

    private void initSocial() {
        // Names in R.array.social and icons in R.array.src_social are paired by index, with -1 as
        // the icon when an entry holds no resource.
        String list[] = getResources().getStringArray(R.array.social);
        TypedArray drawableList = getResources().obtainTypedArray(R.array.src_social);
        socialSettings = new ArrayList<SocialSetting>();
        for (int i = 0; i < list.length; i++) {
            SocialSetting socialSetting = new SocialSetting(drawableList.getResourceId(i, -1),
                    list[i], null, false);
            socialSettings.add(socialSetting);
        }
        // A TypedArray has to be recycled after use, and drawableList must not be read after this
        // line.
        drawableList.recycle();

        settingSocialGridAdapter = new SettingSocialGridAdapter(getActivity(), socialSettings);
        expandableHeightGridView.setAdapter(settingSocialGridAdapter);
        expandableHeightGridView.setExpanded(true);
    }

    /**
     * Reads the Device cached in shared preferences; a deserialization failure is only logged and
     * leaves the switch in its layout state. Called before the listeners exist, so nothing is
     * sent.
     */
    private void setStatePushSwitch() {
        try {
            Device model = (Device) ZSharePref.getModel(getActivity(), Device
                    .getSerialVersionUID());
            if (model != null) {
                if(model.getPushStatus().equals("1")){
                    pushSwitch.setChecked(true);
                }
                else {
                    pushSwitch.setChecked(false);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With a user, the email is shown with the logout icon and the connect label is hidden.
     * Without one, the reverse happens and txtBecUser keeps whatever text it had.
     */
    private void setStateBEC() {
        User bec = UserManager.getInstance().getUser();
        if (bec != null) {
            txtBecUser.setText(bec.getEmail());
            imgBecLogout.setVisibility(View.VISIBLE);
            txtBecConnect.setVisibility(View.GONE);
        } else {
            imgBecLogout.setVisibility(View.GONE);
            txtBecConnect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each resume sets MainActivity's last-stack flag and hands it a fresh SettingFragment, sets
     * the title, shows the banner and title bar, records the screen and refreshes the social grid.
     */
    @Override
    public void onResume() {
        super.onResume();
        showUser();
        ApiClient.get(getActivity(), GetUrlTrueHit.getUrlSettings());
        ((MainActivity) getZFragmentActivity()).setLastStack(true);
        ((MainActivity) getZFragmentActivity()).setLastStack(new SettingFragment());
        ((MainActivity
                )getActivity()).setTitleMenu("Setting", Constants.cRadioStation_Name);
        ((MainActivity) getActivity()).hideOtherStation();
        ((MainActivity) getActivity()).showBanner();
        ((MainActivity) getActivity()).showTitle();
        GoogleEasyTracker.trackScreen(getActivity(), KEYS.KEY.ANALYTIC_SCREEN_SETTING.GETKEY(), getClass().getName());
        ApiClient.get(getActivity(), GetUrlTrueHit.getUrlSettings());
        // Skips the refresh when initSocial hasn't built the adapter yet.
        if (settingSocialGridAdapter != null) {
            notifyDataSetChangeSocial();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes showUser and clears the flag that onResume set.
        hideUser();
        ((MainActivity) getZFragmentActivity()).setLastStack(false);
    }

    /**
     * The title-bar fragment may not be attached, so each call checks it for null first.
     */
    void showUser() {
        User user = UserManager.getInstance().getUser();

        TitleBarFragment titleBarFragment = (TitleBarFragment) getZFragmentActivity().getFragment
                (TitleBarFragment.class);
        if (user != null) {
            if (titleBarFragment != null) {
                titleBarFragment.showUser();
            }
        } else {
            if (titleBarFragment != null) {
                titleBarFragment.hideUser();
            }
        }
    }

    void hideUser() {
        TitleBarFragment titleBarFragment = (TitleBarFragment) getZFragmentActivity().getFragment(TitleBarFragment.class);
        if (titleBarFragment != null) {
            titleBarFragment.hideUser();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < timeSpleep.size(); i++) {
            timeSpleep.get(i).setCheck(false);
        }
        timeSpleep.get(position).setCheck(true);
        timeSleepGridAdapter.notifyDataSetChanged();
        timeCount = Integer.parseInt(timeSpleep.get(position).getTime()) * 60 * 1000;
        txtTimeToSleep.setText(timeSpleep.get(position).getTime() + ":00");
        //store select timer on SharePref
        ZSharePref.putString(getActivity(), KEYS.KEY
                .SHAREPREF_SETTING_GRID_TIME.GETKEY(), position + "");
        if (timerSwitch.isChecked()) {
            ((MainActivity) getActivity()).startSleepTimer(timeCount);
            toastTimer();
        }
    }

    private void toastTimer() {
        // Integer division gives back whole minutes, for example 5,400,000 / 60000 = 90.
        Toast.makeText(getActivity(), "Sleep in " + timeCount / 60000 + " minute", Toast
                .LENGTH_LONG).show();
    }

    /**
     * Lets a caller outside this class push countdown text; the caller decides the format.
     */
    public void setTextTimerCountDown(String time) {
        txtTimeToSleep.setText(time);
    }

    /**
     * Builds a new SimpleDateFormat on each call, using the default locale and time zone; for
     * example getDate(0, "HH:mm") gives "00:00" when the device is on UTC.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    @Override
    public void onClick(View v) {
        // Only the five ids registered in initialize reach this switch; any other id falls through
        // and does nothing.
        switch (v.getId()) {
            case R.id.setting_panel_history_req_song:
                onClickLDRHistory();
                break;
            case R.id.setting_txt_connect:
                getZFragmentActivity().replaceFragmentToBackStack(R.id.content_panel_content, new LoginFragment());
                break;
            case R.id.setting_img_becdisconnect:
                oncClickLogoutBec();
                break;
            case R.id.setting_panel_low:
                onClickLowBitrate();
                break;
            case R.id.setting_panel_high:
                onClickHighBitrate();
                break;
        }
    }

    private void onClickItemBEC() {
        User becAccountModel = null;
        try {
            becAccountModel = (User) ZSharePref.getModel(getActivity(), User
                    .getSerialVersionUID());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (becAccountModel != null) {
            getZFragmentActivity().replaceFragmentToBackStack(R.id.content_panel_content, new UserEditFragment());
        } else {
            getZFragmentActivity().replaceFragmentToBackStack(R.id.content_panel_content, new LoginFragment());

        }
    }

    public void editUser() {
        getZFragmentActivity().replaceFragmentToBackStack(R.id.content_panel_content, new UserEditFragment());
    }

    private void onClickLDRHistory() {
        getZFragmentActivity().replaceFragmentToBackStack(R.id.content_panel_content, new LDRHistoryFragment());
    }

    private void onClickLowBitrate() {
        // The StationMenuFragment flag is set before restartRadio is called, and then the panels
        // are restyled and null is stored to mark the low bitrate.
        StationMenuFragment.setBitrate(false);
        ((MainActivity) getActivity()).restartRadio();
        Toast.makeText(getActivity(), "Buffering Low Bitrate", Toast.LENGTH_LONG).show();
        setLowBitrate();
    }

    private void setLowBitrate() {
        txtLow.setTextColor(Color.WHITE);
        imgLow.setVisibility(View.VISIBLE);
        txtHigh.setTextColor(Color.BLACK);
        imgHigh.setVisibility(View.INVISIBLE);
        // Storing null is what setStateBitrate reads as low on the next start.
        ZSharePref.putString(getActivity(), KEYS.KEY.SHAREPREF_SETTING_BITRATE.GETKEY(), null);
    }

    private void onClickHighBitrate() {
        // Mirrors onClickLowBitrate, except that the stored value becomes "1".
        StationMenuFragment.setBitrate(true);
        ((MainActivity) getActivity()).restartRadio();
        Toast.makeText(getActivity(), "Buffering High Bitrate", Toast.LENGTH_LONG).show();
        setHighBitrate();
    }

    private void setHighBitrate() {
        txtHigh.setTextColor(Color.WHITE);
        imgHigh.setVisibility(View.VISIBLE);
        txtLow.setTextColor(Color.BLACK);
        imgLow.setVisibility(View.INVISIBLE);
        ZSharePref.putString(getActivity(), KEYS.KEY.SHAREPREF_SETTING_BITRATE.GETKEY(), "1");
    }

    /**
     * Clears the title-bar user and the shared UserManager user, swaps the views back to the
     * connect state and then calls MainActivity.logoutBEC.
     */
    private void oncClickLogoutBec() {
        hideUser();
        txtBecUser.setText("Connect");
        imgBecLogout.setVisibility(View.GONE);
        txtBecConnect.setVisibility(View.VISIBLE);
        UserManager.getInstance().setUser(null);
        ((MainActivity) getActivity()).logoutBEC();
    }

    public void notifyDataSetChangeSocial() {
        settingSocialGridAdapter.notifyDataSetChanged();
    }

    public void setPushFacebook(boolean pushFacebook) {
        this.pushFacebook = pushFacebook;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onClickLoginFacebook() {
        // Sets the flag before asking MainActivity to run the Facebook login.
        pushFacebook = true;
        mainActivity.logInFacebook();
    }

    /**
     * Logs out of the Facebook SDK, clears the three stored Facebook values and the current user,
     * then posts FetchPoint(null) on the default EventBus for its subscribers.
     */
    public void onClickLogout() {
        LoginManager.getInstance().logOut();
        ZSharePref.putString(getContext(),KEYS.KEY.SHAREPREF_FACEBOOK_NAME.GETKEY(), null);
        ZSharePref.putString(getContext(),KEYS.KEY.SHAREPREF_FACEBOOK_TOKEN.GETKEY(), null);
        ZSharePref.putString(getContext(),KEYS.KEY.SHAREPREF_FACEBOOK_TIME.GETKEY(), null);
        UserManager.getInstance().setUser(null);
        EventBus.getDefault().post(new FetchPoint(null));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

}
