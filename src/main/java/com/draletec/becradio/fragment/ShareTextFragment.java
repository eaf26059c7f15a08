/*
 * Lets the user write a text post around a prepared cover image and send it to one chosen social
 * target at a time. Tapping a target icon toggles one check flag, and turning a flag on first
 * resets the others through clearState; updateView then redraws the icons, while the location icon
 * opens a venue picker whose choice comes back through setLocation. shareSocial either opens the
 * Facebook share dialog first or starts ShareSocial right away. ShareSocial's background
 * postSocial launches a target app by intent and/or posts the text, image path, coordinates and
 * the static song and feeling fields through ApiClientShare. The success dialog comes from
 * ShareSocial's post-execute step, or from onResume after the user returns from a launched app.
 */
package com.draletec.becradio.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.rallafen.radio.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.connect.ApiClientShare;
import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.listener.SelectionChangedListener;
import com.draletec.becradio.util.AppConfig;
import com.draletec.becradio.util.Constants;
import com.draletec.becradio.views.MyEditText;
import com.draletec.becradio.views.SoftKeyboardHandledLinearLayout;
import com.privolor.libs.customs.view.ZDialogManager;
import com.privolor.libs.fn.ZSharePref;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Handles the clicks of all five share icons itself and needs a MainActivity host, because many
 * methods cast getActivity() to it.
 */
public class ShareTextFragment extends BaseFragment implements View.OnClickListener {
    private ImageView imageView;
    private ImageView imgFacebook;
    private ImageView imgTwitter;
    private ImageView imgGoogle;
    private ImageView imgInstagram;
    private ImageView imgLocation;
    private String shareImagePath;

    private Dialog dialog;
    private ProgressDialog progressDialog;

    private MyEditText editText;
    private MainActivity mainActivity;

    /**
     * After any icon tap, at most one of the four target flags (Twitter, Facebook, Instargram,
     * GPlus) is true, because each tap that sets one first calls clearState.
     */
    private boolean isTwitterChecked = false;
    private boolean isFacebookCheck = false;
    private boolean isInstargramCheck = false;
    /**
     * Set by postSocial just before it launches an external app; onResume reads them when the user
     * comes back, shows the finish dialog once and clears them.
     */
    private boolean isInstargramShare = false;
    private boolean isGPlusCheck = false;
    private boolean isGPlusShare = false;
    private boolean isLocationCheck = false;
    private boolean pendingPublishReauthorization = false;

    /**
     * Suffix currently appended to the edit text, either empty or " - at " plus a name; code
     * strips it by its length from the end of the text, so the text is assumed to still end with
     * it.
     */
    private String location = "";
    /**
     * Millisecond timestamp read from prefs in initialize and compared with the current Date time.
     */
    private long timeExpire = 0;
    private String results = null;
    /**
     * Content URI of the share image file, built once in initialize and used by the send intents
     * and by the Picasso load in shareFacebook.
     */
    private Uri shareImageURI;

    /**
     * Static, so these values outlive any one fragment instance; postFile receives all four in
     * every postSocial branch.
     */
    public static String feeling_id="";
    public static String feeling_name="";
    public static String song_title="";
    public static String song_artist="";

    /**
     * Added after a space to the user's text in the postFile calls of the first two postSocial
     * branches, but not in the third branch.
     */
    public static String defaltShareText="";

    private static final List<String> PERMISSIONS = Arrays
            .asList("publish_actions");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_socialchooser, null);
    }

    @Override
    public void onClick(View v) {
        // Any view id not listed here is ignored.
        switch (v.getId()) {
        case R.id.share_img_facebook:
            onClickFacebook();
            break;
        case R.id.share_img_google:
            onClickGoogle();
            break;

        case R.id.share_img_instagram:
            onClickInstagram();
            break;
        case R.id.share_img_location:
            onClickShareLocation();
            break;
        case R.id.share_img_twitter:
            onClickTwitter();
            break;
        default:
            break;
        }
    }


    @Override
    public void initFragment() {
        // initialize dereferences these fields, so these lookups must run before it.
        editText = findViewById(R.id.socialChooser_edt);
        imageView = findViewById(R.id.socialChooser_img);
        imgFacebook = findViewById(R.id.share_img_facebook);
        imgTwitter = findViewById(R.id.share_img_twitter);
        imgInstagram = findViewById(R.id.share_img_instagram);
        imgGoogle = findViewById(R.id.share_img_google);
        imgLocation = findViewById(R.id.share_img_location);
    }


    @Override
    public void initialize(Bundle savedInstanceState) {

        mainActivity = (MainActivity) getActivity();
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_folder), "/share");
        File newFile = new File(mediaStorageDir, ShareStickerPickerFragment.fileName);
        // FileProvider needs a provider declared under exactly this authority whose paths cover
        // the file; otherwise getUriForFile throws and initialize stops here.
        shareImageURI = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", newFile);


        imgFacebook.setOnClickListener(this);
        imgTwitter.setOnClickListener(this);
        imgInstagram.setOnClickListener(this);
        imgGoogle.setOnClickListener(this);
        imgLocation.setOnClickListener(this);
        // Shows the cover bitmap held statically by ShareStickerPickerFragment; it names the same
        // picture as shareImageURI only if that fragment saved it under fileName.
        imageView.setImageBitmap(ShareStickerPickerFragment.coverBitmap);
        ((SoftKeyboardHandledLinearLayout) findViewById(R.id.socialChooser_panel)).setOnSoftKeyboardVisibilityChangeListener(new SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener() {

            @Override
            public void onSoftKeyboardHide() {
                editText.clearFocus();
            }

            @Override
            public void onSoftKeyboardShow() {

            }
        });
        editText.requestFocus();
        editText.setOnSelectionChanged(new SelectionChangedListener() {

            @Override
            public void onSelectionChanged(int selStart, int selEnd) {
                // keep the cursor in front of the appended location text
                if (isLocationCheck) {
                    // Example: text "Hello - at Cafe" (15 chars) with location " - at Cafe" (10
                    // chars) and cursor at 12 gives 12 > 5, so the cursor moves to 5, just before
                    // the suffix.
                    if (selEnd > editText.length() - location.length()) {
                        // Guards against a negative position when the user has deleted part of the
                        // suffix and the text is now shorter than location.
                        if (editText.length() - location.length()>=0)
                            editText.setSelection(editText.length() - location.length());
                    } else
                        return;
                }
            }
        });
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

        // Returning false from onCreateActionMode aborts the selection action mode, so no cut,
        // copy or paste bar appears for this field.
        editText
                .setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {

                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        return false;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }
                });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done the field loses focus and the keyboard hides; false is returned in every
                // case, so the event is not marked as consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    editText.clearFocus();
                    hideKeyboard();
                    return false;
                }
                return false;
            }
        });
        // A missing pref leaves timeExpire at 0, which is before any current time, so the stored
        // name, token and time are wiped; a stored time already past is wiped the same way.
        String timeStr = ZSharePref.getString(getActivity(), KEYS.KEY.SHAREPREF_FACEBOOK_TIME.GETKEY());
        if (timeStr != null)
            timeExpire = Long.parseLong(timeStr);
        if (timeExpire < (new Date()).getTime()) {
            ZSharePref.putString(getActivity(), KEYS.KEY.SHAREPREF_FACEBOOK_NAME.GETKEY(), null);
            ZSharePref.putString(getActivity(), KEYS.KEY.SHAREPREF_FACEBOOK_TOKEN.GETKEY(), null);
            ZSharePref.putString(getActivity(), KEYS.KEY.SHAREPREF_FACEBOOK_TIME.GETKEY(), null);
        }
    }

    /**
     * The Facebook path only runs ShareSocial after the share dialog reports success; the other
     * path shows the spinner and posts at once, and with no flag set postSocial returns null
     * without any network call.
     */
    public void shareSocial() {
        if (isFacebookCheck) {
            shareFacebook();
        } else {
            showProgressDialog("Sharing...");
            new ShareSocial().execute();
        }
    }

    /**
     * postSocial runs in doInBackground, and the result string goes to onPostExecute, which picks
     * whether to show the success dialog.
     */
    private class ShareSocial extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return postSocial();
        }

        @Override
        protected void onPostExecute(final String result) {

            // The fragment may have been detached while the task ran, so views are left alone when
            // there is no activity.
            if (getActivity() == null) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog.cancel();
                        progressDialog = null;
                    }
                    results = result;
                    // Success means the Twitter flag is on, whatever the reply, or the Facebook
                    // flag is on and the reply contains "post_id" but neither "error" nor
                    // "OAuthException"; any other case just drops the spinner with no message.
                    if (isTwitterChecked
                            || (isFacebookCheck && results != null && results.indexOf("error") == -1
                            && results.indexOf("post_id") != -1 && results
                            .indexOf("OAuthException") == -1)) {
                        dialog = ZDialogManager.getDialog(getActivity(), null,
                                "Successful", "Close", "Share others social",
                                false, new ZDialogManager.ZDialogClickListener() {

                                    @Override
                                    public void onPositiveButtonClick(Boolean isDialog) {
                                        // Clears the text and both flags and redraws those two
                                        // icons so another target can be picked; the other button
                                        // runs the activity's back handling twice.
                                        editText.setText("");
                                        isTwitterChecked = false;
                                        isFacebookCheck = false;
                                        setStateFacebook();
                                        setStateTwitter();
                                    }

                                    @Override
                                    public void onNegativeButtonClick(Boolean isDialog) {
                                        mainActivity.onBackPressed();
                                        mainActivity.onBackPressed();
                                    }
                                });
                        dialog.show();
                        dialog.setCancelable(false);
                    }
                }
            });


        }

    }

    /**
     * Only the third branch assigns result, so the two app-launch branches always return null and
     * their server reply is at most logged. The flag pair near the end of each postFile call marks
     * the target: "1","0" for the Instargram branch and "0","1" for the GPlus branch, both with an
     * empty token and a null image path.
     */
    public String postSocial() {
        String result = null;
        if (isFacebookCheck || isTwitterChecked || isInstargramCheck
                || isGPlusCheck) {
            String fbToken = "";
            String isPostFacebook = "0";
            String isPostGplus = "0";
            String isPostInstagram = "0";
            String twToken = "";
            String twSecret = "";
            String imgPath = null;
            String cRadioStation_Id = "";
            String cImage = "";

            // open with instagram
            if (isInstargramCheck) {
                // Set before the launch so that onResume shows the finish dialog when the user
                // comes back from the app.
                isInstargramShare = true;
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, shareImageURI);
                share.putExtra(Intent.EXTRA_TEXT, editText.getText().toString() + " " + defaltShareText);
                // setPackage limits the intent to one app; onClickInstagram only sets this flag
                // when that package is installed, so the launch has a target.
                share.setPackage("com.instagram.android");

                startActivity(share);

                String cSonglyric = "";
                if (ShareStickerPickerFragment.lyricWeb != null) {
                    cSonglyric = ShareStickerPickerFragment.lyricWeb;
                }

                String cLatitude = String.valueOf(((MainActivity) getActivity())
                        .getLattitude());
                String cLongitude = String.valueOf(((MainActivity) getActivity())
                        .getLongtitude());
                try {
                    String response = ApiClientShare.postFile(getActivity(), "", "0", null, editText
                            .getText().toString() + " " + defaltShareText, cSonglyric, "", "",
                            Constants.cRadioStation_Id,
                            feeling_id,
                            feeling_name,
                            song_title,
                            song_artist,
                            cLatitude, cLongitude,
                            location, "1", "0", ((MainActivity) getActivity())
                                    .getShare_page());

                    Log.i(AppConfig.TAG, response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (isGPlusCheck) {
                isGPlusShare = true;

                String mineType = "image/jpeg";

                // ShareCompat builds a send intent with the text, MIME type and image stream; the
                // intent carries only the typed text, while the server call below also gets
                // defaltShareText.
                Intent shareIntent = ShareCompat.IntentBuilder
                        .from(getActivity()).setText(editText.getText().toString())
                        .setType(mineType).setStream(shareImageURI).getIntent()
                        .setPackage("com.google.android.apps.plus");
                startActivity(shareIntent);

                String cSonglyric = "";
                if (ShareStickerPickerFragment.lyricWeb != null) {
                    cSonglyric = ShareStickerPickerFragment.lyricWeb;
                }

                String cLatitude = String.valueOf(((MainActivity) getActivity())
                        .getLattitude());
                String cLongitude = String.valueOf(((MainActivity) getActivity())
                        .getLongtitude());
                try {
                    ApiClientShare.postFile(getActivity(), "", "0", null, editText
                            .getText().toString() + " " + defaltShareText, cSonglyric, "", "",
                            Constants.cRadioStation_Id,
                            feeling_id,
                            feeling_name,
                            song_title,
                            song_artist,
                            cLatitude, cLongitude,
                            location, "0", "1", ((MainActivity) getActivity())
                                    .getShare_page());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (isFacebookCheck) {
                    // "1" tells the server to post to Facebook with the stored token; with only
                    // the Twitter flag on, fbToken stays "" and isPostFacebook stays "0".
                    isPostFacebook = "1";
                    fbToken = ZSharePref.getString(getActivity(),
                            KEYS.KEY.SHAREPREF_FACEBOOK_TOKEN.GETKEY());
                }

                // File-path form of the same file that shareImageURI points to.
                imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder) + "/share/" + ShareStickerPickerFragment.fileName;
                String songName = editText.getText().toString();


                String cSonglyric = "";
                if (ShareStickerPickerFragment.lyricWeb != null) {
                    cSonglyric = ShareStickerPickerFragment.lyricWeb;
                }

                try {
                    // Encoding to UTF-8 and decoding back returns an equal string for well-formed
                    // text; lone surrogate chars come back as '?'.
                    songName = new String(songName.getBytes("UTF-8"), "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                if (isTwitterChecked) {
                    twToken = ZSharePref.getString(getActivity(),
                            KEYS.KEY.SHAREPREF_TWITTER_TOKEN.GETKEY());
                    twSecret = ZSharePref.getString(getActivity(),
                            KEYS.KEY.SHAREPREF_TWITTER_SECRET_TOKEN.GETKEY());
                }
                cRadioStation_Id = Constants.cRadioStation_Id;
                String cLatitude = String.valueOf(((MainActivity) getActivity())
                        .getLattitude());
                String cLongitude = String.valueOf(((MainActivity) getActivity())
                        .getLongtitude());
                String cAddress = location;


                cImage = ((MainActivity) getActivity()).getShare_page();

                try {
                    // Only song_artist gets a null check; the other static fields go through as
                    // they are.
                    if (song_artist==null){
                        song_artist="";
                    }
                    // If this throws, result stays null, and ShareSocial then shows success only
                    // when the Twitter flag is on.
                    result = ApiClientShare.postFile(getActivity(), fbToken,
                            isPostFacebook, imgPath, songName, cSonglyric, twToken,
                            twSecret, cRadioStation_Id, feeling_id, feeling_name, song_title, song_artist, cLatitude, cLongitude, cAddress,
                            isPostInstagram, isPostGplus, cImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return result;
    }

    /**
     * Loads the share image into a Picasso Target and opens the Facebook share dialog with it;
     * posting to the server only starts from the dialog's success callback, and a failed load,
     * cancel or error leaves the screen as it is.
     */
    private void shareFacebook() {

        Picasso.get().load(shareImageURI).into(new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
                SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

                ShareDialog shareDialog = new ShareDialog(getActivity());
                shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);

                // The callback is registered on the activity's shared CallbackManager, which the
                // share dialog's result goes through.
                CallbackManager callbackManager = ((MainActivity) getActivity()).callbackManager;
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        showProgressDialog("Please wait...");
                        new ShareSocial().execute();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });

            }
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }
        });
    }

    /**
     * A dialog is created only when the field is null, so a second call while one is showing keeps
     * the first message; ShareSocial's post-execute nulls the field so the next call builds a new
     * one.
     */
    private void showProgressDialog(String title) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.setMessage(title);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * Without the network location provider the user is asked to open settings; otherwise
     * VenueFragment is pushed with the current suffix under the "location" key.
     */
    private void onClickShareLocation() {
        if (!isEnableLocationService()) {
            showDialogLocation();
        }
        else {
            VenueFragment fragment = new VenueFragment();

            Bundle args = new Bundle();
            args.putString("location", location);
            fragment.setArguments(args);
            getZFragmentActivity().addFragmentToBackStack(R.id.social_panel_content,
                    fragment);
        }
    }

    /**
     * Example: text "Hi - at Park" (12 chars) and location " - at Park" (10 chars) keep the first
     * 2 chars, "Hi", and put the cursor at the end.
     */
    public void clearLocation() {
        if ((editText.length() - location.length()) >= 0) {
            editText.setText(editText.getText().toString()
                    .substring(0, editText.length() - location.length()));
            editText.setSelection(editText.length());
        }
        location = "";
        isLocationCheck = false;
        setLocationState();
    }

    /**
     * Fills the location icon with one of two background colours, depending on isLocationCheck.
     */
    private void setLocationState() {
        if (isLocationCheck) {
            imgLocation.setBackgroundColor(Color.parseColor("#cc0000"));
        } else {
            imgLocation.setBackgroundColor(Color.parseColor("#cccccc"));
        }
    }

    /**
     * Removes the old suffix by its length before adding the new one. Example: text "Hi", old
     * location "", name "Cafe" gives "Hi - at Cafe" (12 chars) with the cursor at 12 - 10 = 2,
     * before the suffix.
     */
    public void setLocation(String location) {
        if ((editText.length() - this.location.length()) >= 0) {
            editText.setText(editText.getText().toString()
                    .substring(0, editText.length() - this.location.length()));
            editText.setSelection(editText.length());
        }
        isLocationCheck = true;
        this.location = " - at " + location;
        editText.setText(editText.getText().toString() + this.location);
        editText.setSelection(editText.length() - this.location.length());
        setLocationState();
    }

    private class GetLocation extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return getLocation();
        }

        @Override
        protected void onPostExecute(String result) {
            location = getLocation();
            editText.setText(editText.getText().toString() + location);
            editText.setSelection(editText.length() - location.length());
        }

    }

    /**
     * Reverse-geocodes the activity's coordinates, asking for one result, and takes address line
     * index 1; an IOException, an empty list or a null line all give "", otherwise " - at " plus
     * that line.
     */
    private String getLocation() {
        String result = null;
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(
                    ((MainActivity) getActivity()).getLattitude(),
                    ((MainActivity) getActivity()).getLongtitude(), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0) {
            result = addresses.get(0).getAddressLine(1);
            Log.i(AppConfig.TAG, addresses.size() + "");
        }
        if (result != null) {
            result = " - at " + result;
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Only the network provider is checked; GPS state does not matter here.
     */
    private boolean isEnableLocationService() {
        if (!((LocationManager) getActivity().getSystemService(
                Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            return false;
        return true;
    }

    /**
     * "Setting" opens the system location settings, "Skip" only closes the dialog, and touches
     * outside the dialog do not dismiss it.
     */
    private void showDialogLocation() {
        AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
        build.setTitle("Turn on Location");
        build.setMessage("To add more accurate locations to your posts, turn on GPS and wireless networks in Location Setting.");
        build.setPositiveButton("Setting", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(gpsOptionsIntent);
            }
        });
        build.setNegativeButton("Skip", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

            }
        });
        AlertDialog alert = build.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Toggles the flag only when the package is installed; otherwise it shows a toast and leaves
     * the flags as they are.
     */
    private void onClickInstagram() {
        if (isAppInstalled("com.instagram.android")) {
            if (isInstargramCheck) {
                isInstargramCheck = false;
            } else {
                clearState();
                isInstargramCheck = true;
            }
            updateView();
        } else {
            String text = getResources().getString(
                    R.string.instagram_is_not_installed);
            Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find, which becomes
     * false.
     */
    private boolean isAppInstalled(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return false;
    }

    /**
     * Unlike the Instagram toggle, this one sets the flag without checking that the target app is
     * installed.
     */
    private void onClickGoogle() {
        if (isGPlusCheck) {
            isGPlusCheck = false;
        } else {
            clearState();
            isGPlusCheck = true;
        }
        updateView();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }

    /**
     * Sets up the parent ShareFragment's buttons and title when it is present, syncs the Twitter
     * flag with the stored token, and shows the finish dialog once after a launched app returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        ShareFragment fragment = (ShareFragment) getZFragmentActivity().getFragment(ShareFragment.class);
        if (fragment != null) {
            fragment.clearBT();
            fragment.showPostBT();
            fragment.showTitle(false);
        }
        setStateTwitterAfterLogin();
        if (isInstargramShare || isGPlusShare) {
            showDialogShareFinish();
            isInstargramShare = false;
            isGPlusShare = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * True when every element of subset is in superset; an empty subset gives true.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void onClickLoginFacebook() {
        editText.clearFocus();
    }

    /**
     * With no stored token the flag is left alone and login starts; the onResume call to
     * setStateTwitterAfterLogin later syncs the flag with whatever token is then stored.
     */
    private void onClickTwitter() {

        String token = ZSharePref.getString(getActivity(),
                KEYS.KEY.SHAREPREF_TWITTER_TOKEN.GETKEY());
        if (token != null) {
            if (isTwitterChecked) {
                isTwitterChecked = false;
            } else {
                clearState();
                isTwitterChecked = true;
            }
            updateView();

        } else {
            mainActivity.logInTwitter();
        }
    }

    private void setStateTwitter() {
        if (isTwitterChecked) {
            imgTwitter.setImageResource(R.drawable.icon_avtive_twitter);
        } else {
            imgTwitter.setImageResource(R.drawable.icon_ingavtive_twitter);
        }
    }

    private void setStateInstagram() {
        if (isInstargramCheck) {
            imgInstagram.setImageResource(R.drawable.icon_active_instagram);
        } else {
            imgInstagram.setImageResource(R.drawable.icon_inactive_instagram);
        }
    }

    private void setStateGplus() {
        if (isGPlusCheck) {
            imgGoogle.setImageResource(R.drawable.icon_active_google);
        } else {
            imgGoogle.setImageResource(R.drawable.icon_inactive_google);
        }
    }

    /**
     * With a token, the icon is redrawn from the flag; without one, the flag is cleared so
     * postSocial sends no Twitter credentials.
     */
    public void setStateTwitterAfterLogin() {
        String token = ZSharePref.getString(getActivity(),
                KEYS.KEY.SHAREPREF_TWITTER_TOKEN.GETKEY());
        if (token != null) {
            setStateTwitter();
        } else {
            isTwitterChecked = false;
        }
    }

    /**
     * When not logged in, login starts and the flag is not changed, so the user has to tap again
     * afterwards to select Facebook.
     */
    private void onClickFacebook() {
        if (!mainActivity.isFacebookLogIn()) {
            mainActivity.logInFacebook();
            return;
        }

        if (isFacebookCheck) {
            isFacebookCheck = false;
        } else {
            clearState();
            isFacebookCheck = true;
        }
        updateView();
    }

    /**
     * Resets only the four target flags; isLocationCheck and the location suffix are kept.
     */
    void clearState() {
        isFacebookCheck = false;
        isTwitterChecked = false;
        isInstargramCheck = false;
        isGPlusCheck = false;
        updateView();
    }

    private void updateView() {
        setStateFacebook();
        setStateTwitter();
        setStateInstagram();
        setStateGplus();
    }

    private void setStateFacebook() {
        if (isFacebookCheck) {
            imgFacebook.setImageResource(R.drawable.icon_active_facebook);
        } else {
            imgFacebook.setImageResource(R.drawable.icon_ingactive_facebook);
        }
    }


    /**
     * Shown by onResume after returning from a launched app; unlike ShareSocial's dialog, its
     * clear button empties the text but leaves the target flags as they are.
     */
    void showDialogShareFinish() {
        dialog = ZDialogManager.getDialog(getActivity(), null,
                "Successful", "Close", "Share others social",
                false, new ZDialogManager.ZDialogClickListener() {

                    @Override
                    public void onPositiveButtonClick(Boolean isDialog) {
                        editText.setText("");
                    }

                    @Override
                    public void onNegativeButtonClick(Boolean isDialog) {
                        ((MainActivity) getActivity()).onBackPressed();
                        ((MainActivity) getActivity()).onBackPressed();
                    }
                });
        dialog.show();
        dialog.setCancelable(false);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

}
