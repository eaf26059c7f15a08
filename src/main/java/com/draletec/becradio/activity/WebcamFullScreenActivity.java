/*
 * Plays the webcam stream whose URL is in WebcamFragment.streamUrl full screen with standard media
 * controls, and closes at once when no URL is set. On pause it sets WebcamFragment's static
 * isResumeFromFullcreen flag to record that this screen was left.
 */
package com.draletec.becradio.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.rallafen.radio.R;
import com.draletec.becradio.fragment.WebcamFragment;

public class WebcamFullScreenActivity extends Activity {
    
    private VideoView videoView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webcamfullscreen);
        
        // A null or empty URL finishes the activity before the video view is looked up.
        if (WebcamFragment.streamUrl != null && !WebcamFragment.streamUrl.isEmpty()) {
        	videoView = findViewById(R.id.webcam_videoview);
            videoView.setVideoURI(Uri.parse(WebcamFragment.streamUrl));
            MediaController mediaController = new MediaController(this);
            videoView.setMediaController(mediaController);
            videoView.requestFocus();
            videoView.start();
        } else 
        	finish();
    	
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	WebcamFragment.isResumeFromFullcreen = true;
    }
}
