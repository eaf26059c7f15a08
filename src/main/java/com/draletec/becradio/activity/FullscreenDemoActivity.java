package com.draletec.becradio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.rallafen.radio.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.draletec.becradio.connect.ApiClientVideo;

public class FullscreenDemoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);

        // The player will automatically release itself when the activity is destroyed.
        // The player will automatically pause when the activity is stopped
        // If you don't add YouTubePlayerView as a lifecycle observer, you will have to release it manually.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        // The video id arrives in the "token" extra.
        String videoId = intent.getStringExtra("token");
        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player_view);
        getLifecycle().addObserver(youTubePlayerView);

        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(final YouTubePlayer youTubePlayer) {
                super.onReady(youTubePlayer);
                // Loading waits for onReady, since the player accepts no calls before it exists; 0
                // starts at the first second.
                youTubePlayer.loadVideo(videoId, 0);
            }
        });

        // The view is reported only when an "id" extra is given; a token alone still plays.
        if (intent.getStringExtra("id") != null) {
            ApiClientVideo.viewVideo(FullscreenDemoActivity.this, intent.getStringExtra("id"));
        }

    }
}
