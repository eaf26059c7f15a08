/*
 * Records a short microphone clip, lets the user play it back, and uploads it with a title typed
 * into a dialog. It also lists earlier requests fetched from the server and plays one when it is
 * tapped. A take moves from startRecord to stopRecord, which fills in duration, then to
 * showDialog, which sets title, then to the SoundRequestSong task, whose background postSound
 * reads outputFile, duration and title. A single timer field drives both the recording countdown
 * and the preview count-up, and starting either one cancels the other. onResume sends a user who
 * is not logged in to the login screen.
 */
package com.draletec.becradio.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.PanithanK;
import com.rallafen.radio.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.adapter.SoundRequestListAdapter;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.connect.ApiClientSoundRequest;
import com.draletec.becradio.listener.GetSoundRequestHistoryListener;
import com.draletec.becradio.model.SoundRequest;
import com.draletec.becradio.model.SoundRequestItem;
import com.draletec.becradio.util.Constants;
import com.draletec.becradio.util.UserManager;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the click, item-click and player callbacks itself, so its two players and its views
 * all report to this one instance.
 */
public class SoundRequestFragment extends BaseFragment implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, AdapterView.OnItemClickListener {

    private ImageView imgRecord, imgPreview, imgSend;
    private TextView txtSec, txtDate;

    private ListView listView;

    /**
     * Path of the current take, null until the first recording starts; every take is written to
     * the same record.3gp, replacing the last.
     */
    private String outputFile = null;
    private MediaRecorder myRecorder;
    /**
     * myPlayer previews the local take and mediaPlayer streams a history clip from its URL; both
     * send their completion to onCompletion.
     */
    private MediaPlayer myPlayer, mediaPlayer;
    /**
     * Shared by the countdown and the count-up; whichever starts calls stopTimer first, so only
     * one counter ticks.
     */
    private Timer timer;
    private boolean isRecording = false;
    /**
     * sec is the number shown in txtSec; max is the preview length in whole seconds.
     */
    private int sec, max;
    private ProgressDialog progressDialog;
    /**
     * Length of the last finished take in whole seconds, kept as text and sent with the upload.
     */
    private String duration;
    private String title;
    /**
     * Rows of the history list in adapter order, so a tapped position indexes straight into it.
     */
    private ArrayList<SoundRequestItem> soundRequestItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_soundrequest, null);
    }

    @Override
    public void initFragment() {
        listView = findViewById(R.id.soundrequest_list);
        imgRecord = findViewById(R.id.soundrequest_img_record);
        imgPreview = findViewById(R.id.soundrequest_img_preview);
        imgSend = findViewById(R.id.soundrequest_img_send);
        txtSec = findViewById(R.id.soundrequest_txt_sec);
        txtDate = findViewById(R.id.soundrequest_txt_date);

    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        imgRecord.setOnClickListener(this);
        imgPreview.setOnClickListener(this);
        imgSend.setOnClickListener(this);

        imgPreview.setEnabled(false);
        imgSend.setEnabled(false);

        // Shows today as a two-digit day, two-digit month and four-digit year joined by hyphens.
        txtDate.setText(getDate(System.currentTimeMillis(), "dd-MM-yyyy"));

        listView.setOnItemClickListener(this);

        // The history is downloaded each time the fragment is initialized.
        getSoundRequestHistory();

    }

    private void getSoundRequestHistory() {

        ApiClientSoundRequest.getHistory(getActivity(), new GetSoundRequestHistoryListener() {
            @Override
            public void onDownloadSuccess(String msg, SoundRequest requestHistory) {
                // Kept for onItemClick; the adapter is given the same list, so positions match.
                soundRequestItems = requestHistory.getSoundRequests();

                SoundRequestListAdapter adapter = new SoundRequestListAdapter(getActivity(), requestHistory.getSoundRequests());
                listView.setAdapter(adapter);
            }

            @Override
            public void onDownloadError(String msg, String data) {
            }
        });

    }


    /**
     * Formats a millisecond timestamp with the given pattern, using the device's default time zone
     * and locale.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    public void startRecord() {
        // The countdown starts at 15. The first tick comes after one second and shows 14, so the
        // fifteenth tick reaches 0 and stops the recording after about 15 seconds.
        sec = 15;
        txtSec.setText(String.valueOf(15));

        ((MainActivity) getActivity()).stopRadio();

        try {
            // Takes go in a folder under the app's private files directory that is created on
            // first use; the result of mkdirs is only logged.
            File file = new File(requireActivity().getFilesDir().getAbsolutePath() + "/" +
                    getResources().getString(R.string.app_folder) + "/sound_record");
            if (!file.exists()) {
                boolean success = file.mkdirs();
                PanithanK.info("success : " + success);
            }
            outputFile = file.getAbsolutePath() + "/record.3gp";

            // MediaRecorder needs source, format, encoder and output file set in this order, then
            // prepare, before start.
            myRecorder = new MediaRecorder();
            myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            myRecorder.setOutputFile(outputFile);
            myRecorder.prepare();
            myRecorder.start();
            // Lets the record button toggle and is what stopRecord checks before stopping.
            isRecording = true;

            startDecreaseSec();

            // Preview and send for the earlier take are switched off until this take is stopped.
            imgPreview.setImageResource(R.drawable.bt_inactive_preview);
            imgSend.setImageResource(R.drawable.bt_inactive_send);
            imgPreview.setEnabled(false);
            imgSend.setEnabled(false);

            stopPreview();
        } catch (IOException e) {
            PanithanK.info("err : " + e.getMessage());
            e.printStackTrace();
            // A recorder that could not be prepared is let go.
            myRecorder.release();
            myRecorder = null;
        }
    }

    public void stopRecord() {
        if (getActivity() == null) return;
        // Does nothing unless a recorder exists and is recording, so onPause and the countdown can
        // call it without checking first.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PanithanK.info("isRecording : " + isRecording);
                if (myRecorder != null) {
                    if (isRecording) {
                        myRecorder.stop();
                        myRecorder.reset();
                        myRecorder.release();
                        myRecorder = null;
                        isRecording = false;

                        // Cancels the countdown so it cannot reach zero and stop again.
                        stopTimer();

                        imgRecord.setImageResource(R.drawable.bt_inactive_rec);
                        imgPreview.setImageResource(R.drawable.bt_active_preview);
                        imgSend.setImageResource(R.drawable.bt_active_send);
                        imgPreview.setEnabled(true);
                        imgSend.setEnabled(true);

                        // The length is read back from the saved file only after the recorder has
                        // released it.
                        duration = getDuration(outputFile);
                    }
                }
            }
        });

    }

    public void startPreview() {
        // Any preview already playing is released first, so one take plays at a time.
        stopPreview();

        if (outputFile != null) {
            try {

                myPlayer = new MediaPlayer();
                myPlayer.setDataSource(outputFile);
                myPlayer.setOnCompletionListener(this);
                myPlayer.prepare();
                myPlayer.start();

                sec = 0;
                // getDuration gives milliseconds and integer division truncates, so a 4700 ms take
                // shows a maximum of 4.
                max = myPlayer.getDuration() / 1000;
                txtSec.setText(String.valueOf(sec) + "/" + max);
                startIncreaseSec();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String getDuration(String fileName) {
        // Opens the file only to read its length, then releases it; for example 12900 ms becomes
        // "12".
        MediaPlayer mp = MediaPlayer.create(getActivity(), Uri.parse(fileName));
        int duration = mp.getDuration();
        mp.release();

        return String.valueOf(duration / 1000);
    }

    public void stopPreview() {
        // Does nothing when no preview exists, so callers need not check first.
        if (myPlayer != null) {
            myPlayer.stop();
            myPlayer.release();
            myPlayer = null;
        }
    }

    private void startDecreaseSec() {
        stopTimer();

        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the decrement and the text change
                // are posted to the UI thread; at 0, stopRecord cancels this timer.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        sec--;
                        txtSec.setText(String.valueOf(sec));
                        if (sec == 0) {
                            stopRecord();
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Counts up as "elapsed/max", for example "3/12". It has no upper limit of its own and is
     * stopped by onCompletion or by the next stopTimer.
     */
    private void startIncreaseSec() {
        stopTimer();

        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        sec++;
                        txtSec.setText(String.valueOf(sec) + "/" + max);
                    }
                });
            }
        }, 1000, 1000);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // Cancel ends future runs, purge drops the cancelled tasks, and null marks that no
            // timer exists.
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Not logged in and not coming back from login pushes the login screen onto the back
        // stack. Not logged in after coming back clears the flag and shows the default fragment
        // instead.
        if (!isLogin() && !((MainActivity) getActivity()).isBackFromLogin()) {
            getZFragmentActivity().replaceFragmentToBackStack(R.id.content_panel_content, new LoginFragment());
        } else if (!isLogin() && ((MainActivity) getActivity()).isBackFromLogin()) {

            ((MainActivity) getActivity()).setBackFromLogin(false);

            if (((MainActivity) getActivity()).getDefaultFragment() != null) {
                getZFragmentActivity().replaceFragment(R.id.content_panel_content, ((MainActivity) getActivity()).getDefaultFragment());
            }
        }

        ((MainActivity) getZFragmentActivity()).setLastStack(true);
        ((MainActivity) getZFragmentActivity()).setLastStack(new SoundRequestFragment());

        ((MainActivity) getActivity()).setTitleMenu(MenuFragment.meunTitle, Constants.cRadioStation_Name);
        ((MainActivity) getActivity()).hideOtherStation();
        ((MainActivity) getActivity()).showBanner();
        ((MainActivity) getActivity()).showTitle();
    }


    private boolean isLogin() {
        // A user counts as logged in exactly when UserManager holds a user.
        return UserManager.getInstance().getUser() != null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.soundrequest_img_record:
                // The microphone permission is checked on every press while idle. Recording starts
                // only if it is granted, and a denial leaves the screen unchanged.
                if (!isRecording) {
                    Dexter.withContext(getContext())
                            .withPermission(Manifest.permission.RECORD_AUDIO)
                            .withListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                                    startRecord();
                                    imgRecord.setImageResource(R.drawable.bt_active_rec);
                                }

                                @Override
                                public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                                    // The request goes on without showing any explanation to the
                                    // user.
                                    permissionToken.continuePermissionRequest();
                                }
                            }).check();

                } else { // already recording
                    // A second press stops the take before the countdown ends.
                    stopRecord();
                    imgRecord.setImageResource(R.drawable.bt_inactive_rec);
                }
                break;
            case R.id.soundrequest_img_preview:
                startPreview();
                break;
            case R.id.soundrequest_img_send:
                showDialog();
                break;

        }
    }


    /**
     * Both the preview player and the history player report here; only the preview finishing
     * stops the seconds counter, which belongs to it or to a recording.
     */
    public void onCompletion(MediaPlayer mp) {
        if (mp == myPlayer) {
            stopTimer();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the list stored by the last successful history download.
        playSoundHsitory(soundRequestItems.get(position).getUrl());
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Only the history player registers this listener; it starts once prepareAsync has
        // finished.
        if (!mp.isPlaying())
            mp.start();
    }

    /**
     * Uploads the current take off the UI thread, with a spinner shown from onPreExecute until
     * onPostExecute.
     */
    private class SoundRequestSong extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Progress Dialog is shown while sending
            showProgressDialog("Sending...");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // A null result means the upload failed.
            return postSound();
        }

        @Override
        protected void onPostExecute(String result) {
            if (getActivity() != null) {
                // Nothing is done once the fragment is detached.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog.cancel();
                            progressDialog = null;
                        }

                        // A failed upload keeps the take, so that it can be sent again.
                        if (result == null) {
                            Toast.makeText(getActivity(), "Sending failed", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // After a successful send, preview and send stay off until a new take is
                        // stopped, and the history is reloaded to show the new request.
                        imgPreview.setImageResource(R.drawable.bt_inactive_preview);
                        imgSend.setImageResource(R.drawable.bt_inactive_send);
                        imgPreview.setEnabled(false);
                        imgSend.setEnabled(false);
                        Toast.makeText(getActivity(), "Successfully", Toast.LENGTH_LONG).show();
                        getSoundRequestHistory();

                    }
                });
            }
        }

    }

    /**
     * This runs on the AsyncTask background thread. Any exception is swallowed and null is
     * returned, as it is for an {"error":...} or unreadable reply.
     */
    public String postSound() {
        String msg = null;
        try {
            // Uses the outputFile, duration and title already set on the UI thread; a reply that
            // is not JSON throws and ends in the catch.
            String reply = ApiClientSoundRequest.postSound(getActivity(), duration, outputFile, title);
            if (!new JSONObject(reply).has("error")) msg = reply;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }


    private void showProgressDialog(String msg) {

        // Only one spinner exists at a time; calling again while it is shown does nothing until
        // onPostExecute clears the field.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            // The spinner cannot be dismissed by the user, so it stays up until the upload
            // finishes.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(msg);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    private void showDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_sound_request, null);

        final EditText edtTitle = dialogView.findViewById(R.id.sound_req_dialog_title);

        dialogBuilder.setView(dialogView)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The title is read when Send is pressed and may be empty.
                        title = edtTitle.getText().toString();

                        new SoundRequestSong().execute();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        // The dialog from create() is not kept; show() builds and shows its own.
        dialogBuilder.create();
        dialogBuilder.show();
    }

    /**
     * Stops the radio and streams a history clip, preparing it in the background; onPrepared
     * starts it.
     */
    public void playSoundHsitory(String url) {
        ((MainActivity) getActivity()).stopRadio();
        // The clip playing before is let go, so only the tapped one plays.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(url);
            // The stream type is set before preparing, as MediaPlayer requires.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            // Returns at once; loading continues in the background until onPrepared is called.
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getZFragmentActivity()).setLastStack(false);

        // Leaving the screen finishes any take in progress, so it is saved and can still be
        // previewed and sent.
        stopRecord();

        // The history clip is released on pause, while the preview player is kept until onDestroy.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The preview and its seconds counter end with the screen.
        stopPreview();
        stopTimer();
    }
}
