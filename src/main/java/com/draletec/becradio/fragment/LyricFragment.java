/*
 * Fills a lyric screen from its argument bundle and offers two actions. Share copies the song
 * fields into ShareStickerPickerFragment's static fields and then calls MainActivity.shareLyric.
 * Close goes back, and so does any click that is not share.
 */
package com.draletec.becradio.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallafen.radio.R;
import com.squareup.picasso.Picasso;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.base.BaseFragment;

/**
 * A song's lyric over the content, with its cover, name and artist (arguments imgUrl, song,
 * artist, lyric). Share hands the song with lyricShare and defaultText to the share screen.
 */
public class LyricFragment extends BaseFragment implements View.OnClickListener {

    private ImageView imgCover;
    private TextView txtSong, txtArtist, txtLyric, txtClose, txtShare;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lyric_song, container, false);
    }

    @Override
    public void initFragment() {
        imgCover = findViewById(R.id.lyric_img_cover);
        txtSong = findViewById(R.id.lyric_txt_song);
        txtArtist = findViewById(R.id.lyric_txt_artist);
        txtLyric = findViewById(R.id.lyric_txt_lyric);
        txtClose = findViewById(R.id.lyric_txt_close);
        txtShare = findViewById(R.id.lyric_txt_share);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // getArguments is used without a null check, so the fragment has to be created with a
        // bundle.
        Bundle args = getArguments();
        String imgUrl = args.getString("imgUrl");
        // A missing or empty imgUrl leaves the cover as the layout draws it; any other value is
        // loaded by Picasso asynchronously.
        if (imgUrl != null && !imgUrl.isEmpty())
            Picasso.get().load(imgUrl).into(imgCover);
        txtSong.setText(args.getString("song"));
        txtArtist.setText(args.getString("artist"));
        // Bundle.getString with a default also returns "" for a key mapped to null, so the
        // contains check below never gets null.
        String lyric = args.getString("lyric", "");
        // Lyrics may come as HTML (line breaks as <br>).
        txtLyric.setText(lyric.contains("<") ? Html.fromHtml(lyric) : lyric);
        txtClose.setOnClickListener(this);
        txtShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only txtShare is tested; txtClose, and any other view that uses this listener, takes the
        // else branch.
        if (v == txtShare) {
            Bundle args = getArguments();
            // The share side reads these static fields rather than arguments, so all five are
            // written before shareLyric is called, and they keep these values until the next share
            // overwrites them.
            ShareStickerPickerFragment.coverImage = args.getString("imgUrl");
            ShareStickerPickerFragment.songName = args.getString("song");
            ShareStickerPickerFragment.artistName = args.getString("artist");
            ShareStickerPickerFragment.lyricWeb = args.getString("lyricShare");
            ShareStickerPickerFragment.defaltShareText = args.getString("defaultText");
            ((MainActivity) getActivity()).shareLyric();
        } else {
            ((MainActivity) getActivity()).onBackPressed();
        }
    }
}
