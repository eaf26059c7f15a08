/*
 * Builds the sticker-sharing screen: a pager of feeling-sticker pages with a row of bullets
 * marking the current page, beside a preview panel showing cover art, station logo, artist, song
 * and the chosen sticker. The static fields such as coverImage, artistName, songName and
 * stickerUrl are read in init and onResume, so they must hold values before the screen is shown.
 * setSticker updates the preview and remembers the choice so onResume can restore it. viewToBitmap
 * renders the preview panel to a bitmap and saves it as a JPEG through saveImage, returning its
 * Uri or null on failure.
 */
package com.draletec.becradio.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.rallafen.radio.R;
import com.squareup.picasso.Picasso;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.adapter.SocialViewPagerAdapter;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.connect.ApiClient;
import com.draletec.becradio.connect.GetUrlTrueHit;
import com.draletec.becradio.connect.GoogleEasyTracker;
import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.manager.ModelManager;
import com.draletec.becradio.model.Feeling;
import com.draletec.becradio.model.NowPlaying;
import com.draletec.becradio.model.Station;
import com.draletec.becradio.util.Constants;
import com.draletec.becradio.util.DataManager;
import com.privolor.libs.fn.ZSharePref;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ShareStickerPickerFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private LinearLayout panelBullet;

    /**
     * Number of bullets recorded by setBullet; onPageSelected walks this many children of
     * panelBullet.
     */
    private int itemBullet;
    private NowPlaying nowPlaying;

    private View view;
    private ImageView imgSticker, imgCover, imageStation;
    private TextView textFeeling, textArtist, textWith, textStation;
    /**
     * Static, so these values live across fragment instances and are read when the screen is
     * built.
     */
    public static String  stationWebsite, lyricWeb, fileName, defaltShareText;
    public static String artistName;
    public static String songName;
    /**
     * Holds the most recent preview snapshot taken by viewToBitmap.
     */
    public static Bitmap coverBitmap;
    public static String coverImage;
    public static String stickerUrl;
    private String feeling;
    /**
     * Kept static together with stickerUrl so that onResume can reapply the last chosen sticker.
     */
    public static String currentFeelingName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_socialstickerpicker, null);
    }

    @Override
    public void initFragment() {
        viewPager = findViewById(R.id.social_vPager);
        panelBullet = findViewById(R.id.social_panelBullet);
        view = findViewById(R.id.social_panel_image);
        imgSticker = findViewById(R.id.social_image_sticker);
        imgCover = findViewById(R.id.share_img_cover);
        textFeeling = findViewById(R.id.sharesticker_txt_feeling);
        textArtist = findViewById(R.id.sharesticker_txt_artist);
        textWith = findViewById(R.id.sharesticker_txt_with);
        textStation = findViewById(R.id.sharesticker_txt_station);
        imageStation = findViewById(R.id.social_image_logoStation);

        init();
    }

    @Override
    public void initialize(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View view) {

    }

    void init() {
        Picasso.get().load(coverImage).into(imgCover);

        if(StationMenuFragment.station != null) {
            // The page count is written to the adapter's static before the adapter is created and
            // before the bullets are built, so the pager and the bullets agree.
            SocialViewPagerAdapter.NUM_ITEMS = getPageCount(StationMenuFragment.station.getRadio().getFeelings());

            SocialViewPagerAdapter adapter = new SocialViewPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(this);

            setBullet(SocialViewPagerAdapter.NUM_ITEMS);
        }
        Station station = ModelManager.getCurrentRadioStation(getActivity());

        // The station logo is loaded from a local file path rather than a URL.
        File imgFile = new File(station.getPathLogo());
        try {
            // nowPlaying is kept for onResume, which sends the now-playing feeling hit only when
            // it loaded; if this call throws, the text setup below is skipped.
            nowPlaying = DataManager.getModelNowPlaying(getActivity());

            textStation.setText(stationWebsite);
            Picasso.get().load(imgFile).into(imageStation);
            textArtist.setText(artistName);
            textWith.setText(songName);


            // Passes artist, song and default text on to ShareTextFragment through its static
            // fields.
            ShareTextFragment.song_artist = artistName;
            ShareTextFragment.song_title = songName;
            ShareTextFragment.defaltShareText = defaltShareText;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages hold 8 stickers each, rounded up, with a minimum of one page when the list exists: 5
     * gives 1, 8 gives 1, 9 gives 2, 17 gives 3; a null list gives 0.
     */
    private int getPageCount(ArrayList<Feeling> feelingList) {
        int res = 0;
        if (feelingList!=null) {
            res = feelingList.size() / 8;
            int rest = feelingList.size() % 8;

            // A list with fewer than 8 items would otherwise get 0 pages.
            if(res == 0)
                res++;

            // The size check keeps a short list, already raised to 1 above, from being counted
            // twice; 5 items would otherwise give 2.
            if(feelingList.size()>8 && rest>0) {
                res++;
            }
        }
        return res;
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        // The selected page uses ic_bullet_inactive and every other page uses the sticker variant,
        // matching the first-page state built by setBullet.
        for (int i = 0; i < itemBullet; i++) {
            ImageView bullet = (ImageView) panelBullet.getChildAt(i);
            bullet.setPadding(0,0,10,0);

            if (i == position)
                bullet.setImageResource(R.drawable.ic_bullet_inactive);
            else
                bullet.setImageResource(R.drawable.ic_bullet_sticker_inactive);
        }
    }

    /**
     * On Android Q and later it inserts a MediaStore image row and writes through its content Uri;
     * on older versions it writes a file in the public DCIM folder and wraps it with FileProvider.
     * It returns null when no stream opens or compression fails.
     */
    private Uri saveImage(Bitmap bitmap, String name) {
        OutputStream fos = null;
        Uri imageUri = null;
        File imageFile=null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            ContentResolver resolver = requireContext().getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            // The image lands under DCIM in a folder named by the app_folder string.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + getString(R.string.app_folder));
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (imageUri != null) {
                try {
                    fos = resolver.openOutputStream(imageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            String imagesDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).toString() + File.separator + (getResources().getString(R.string.app_folder));

            File directory = new File(imagesDir);
            if (!directory.exists()) {
                // mkdir creates only the last folder level; if that fails, the FileOutputStream
                // below throws and fos stays null.
                directory.mkdir();
            }
             // The .jpg extension is added only on this path; the MediaStore path gives the MIME
             // type instead.
             imageFile = new File(imagesDir, name + ".jpg");
            try {
                fos = new FileOutputStream(imageFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }


        Uri result = null;
        // Quality 100 is the highest JPEG quality; the Uri is returned only if compression
        // succeeds.
        if (fos != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
            if (imageUri != null) {
                result = imageUri;
            } else {
                result = FileProvider.getUriForFile(getContext(),
                        getContext().getPackageName() + ".provider", imageFile);
            }
        }
        // The stream is closed whether or not compression succeeded.
        try {
            if (fos != null) {
                fos.flush();
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public Uri viewToBitmap() {

        view.setDrawingCacheEnabled(true);
        // Measuring with UNSPECIFIED on both axes lets the panel take its natural size before the
        // cache is drawn.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.buildDrawingCache(true);

        // The cache is copied because turning the drawing cache off discards it.
        ShareStickerPickerFragment.coverBitmap = Bitmap.createBitmap(view.getDrawingCache());

        view.setDrawingCacheEnabled(false);
        // The current time in milliseconds serves as the file name.
        return saveImage(coverBitmap, System.currentTimeMillis() + "");
    }

    // SET STICKER IMAGE
    public void setSticker(String path, String feeling) {
        // Picasso fills the sticker view asynchronously; the path and feeling are also stored
        // statically so onResume can restore them.
        Picasso.get().load(path).into(imgSticker);
        stickerUrl = path;
        this.feeling = feeling;
        textFeeling.setText("Feeling " + feeling);
        currentFeelingName = feeling;
    }

    // BUILD PAGE BULLETS
    private void setBullet(int numOfBullet) {
        // Old bullets are cleared, and bullets are added only when there is more than one page,
        // the first one drawn as selected.
        itemBullet = numOfBullet;

        panelBullet.removeAllViews();

        if (itemBullet > 1) {
            for (int i = 0; i < numOfBullet; i++) {
                ImageView bullet = new ImageView(getActivity());
                bullet.setPadding(0,0,10,0);

                if (i == 0)
                    bullet.setImageResource(R.drawable.ic_bullet_inactive);
                else
                    bullet.setImageResource(R.drawable.ic_bullet_sticker_inactive);

                panelBullet.addView(bullet);
            }
        }
    }

    public boolean hasSticker() {
        // True once imgSticker holds a drawable, which the Picasso load in setSticker supplies.
        return imgSticker.getDrawable() != null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The overlay shows only while the preference is unset; storing "0" keeps it from
        // appearing again.
        if (ZSharePref.getString(getActivity(), KEYS.KEY.SHAREPREF_OVERLAY2.GETKEY()) == null) {
            ZSharePref.putString(getActivity(), KEYS.KEY.SHAREPREF_OVERLAY2.GETKEY(), "0");
            getZFragmentActivity().addFragmentToBackStack(R.id.content_panel_overlay, new OverlayFragment());
        }

        // Track Screen
        GoogleEasyTracker.trackScreen(getActivity(), KEYS.KEY.ANALYTIC_SCREEN_FEELING.GETKEY(), this.getClass().getName());

        if (nowPlaying != null)
            ApiClient.get(getActivity(), GetUrlTrueHit.getUrlNowPlayingFeeling(nowPlaying.getNowSong().getSongTruehitzId()));

        ((MainActivity) getActivity()).setTitleMenu(MenuFragment.meunTitle, Constants.cRadioStation_Name);
        ((MainActivity) getActivity()).hideOtherStation();

        // If the hosting ShareFragment is present, its buttons and title are reset for this step.
        ShareFragment shareFragment = (ShareFragment)getZFragmentActivity().getFragment(ShareFragment.class);
        if(shareFragment != null) {
            shareFragment.clearBT();
            shareFragment.showNextBT();
            shareFragment.showTitle(false);
        }

        // Reapplies a sticker chosen earlier, for example after returning from another screen.
        if(stickerUrl != null)
            setSticker(stickerUrl, currentFeelingName);

    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
