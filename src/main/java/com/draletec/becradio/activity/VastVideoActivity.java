/*
 * Plays the full-screen ad video described by Constants.adFullScreen, then hands over to
 * FullscreenDemoActivity with the token and id extras it was started with. Impression links are
 * requested once the player is prepared. A Timer shows the skip label after the ad's skip time.
 * Both the skip label and the end of the video lead to the same handoff, and leaving the screen
 * stops playback and the timer.
 */
package com.draletec.becradio.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.rallafen.radio.R;
import com.draletec.becradio.connect.ApiClient;
import com.draletec.becradio.model.AdFullScreen;
import com.draletec.becradio.util.Constants;

import java.util.Timer;
import java.util.TimerTask;

public class VastVideoActivity extends Activity {
    
    private VideoView videoView;
    private String youTubeId;
    private AdFullScreen adFullScreen;
    private TextView txtSkipAds;
    private ProgressBar progressBar;
    private Timer timer;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vastvideo);
        youTubeId = getIntent().getStringExtra("token");
        // Read from a static field set elsewhere, which must be filled before launch because its
        // media file is used at once.
        adFullScreen = Constants.adFullScreen;
        
        txtSkipAds = findViewById(R.id.vastvideo_txt_close);
        progressBar = findViewById(R.id.vastvideo_progress);
        videoView = findViewById(R.id.vastvideo_video);
        videoView.setVideoURI(Uri.parse(adFullScreen.getMediaFile()));
        
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            	progressBar.setVisibility(View.GONE);
                if (adFullScreen != null) {
                    // Sends one GET for each impression link when playback is prepared.
                    for (int i = 0; i < adFullScreen.getImpressionLink().size(); i++)
                        ApiClient.get(VastVideoActivity.this, adFullScreen.getImpressionLink().get(i));
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
		        Intent i = new Intent(VastVideoActivity.this, FullscreenDemoActivity.class);
				i.putExtra("token", youTubeId);
				i.putExtra("id", getIntent().getStringExtra("id"));
				startActivity(i);
		        finish();
			}
		});
        
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        videoView.start();
        
        timer = new Timer();
        timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// TimerTask runs on a background thread, so the label change is posted to the UI
				// thread; the timer is cancelled after this one run.
				VastVideoActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						txtSkipAds.setVisibility(View.VISIBLE);
						timer.cancel();
						timer.purge();
					}
				});
			}
		}, Integer.parseInt(adFullScreen.getSkipTime())*1000);
        
        txtSkipAds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intent i = new Intent(VastVideoActivity.this, FullscreenDemoActivity.class);
				i.putExtra("token", youTubeId);
				i.putExtra("id", getIntent().getStringExtra("id"));
				startActivity(i);
		        finish();
			}
		});
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Stops the player only when it is actually playing.
    	if (videoView != null && videoView.isPlaying())
    		videoView.stopPlayback();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// A skip delay that has not passed yet must not fire on the finished screen.
    	timer.cancel();
    }
}
