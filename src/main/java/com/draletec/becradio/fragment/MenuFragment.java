/*
 * Builds the slide-out menu for the current radio station: a highlight image, a blurred background
 * and a grid of menu entries taken from the station. Tapping a grid entry maps its numeric type id
 * either to a content fragment swapped into the content panel or to an action on MainActivity,
 * such as calling the DJ or opening a link. A promotion fetched in the background can replace the
 * highlight image and make that image tappable. Views are looked up in initFragment and used in
 * initialize, so initialize depends on initFragment having run first.
 */
package com.draletec.becradio.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rallafen.radio.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.adapter.MainMenuGridAdapter;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.connect.ApiClientPromotion;
import com.draletec.becradio.connect.GoogleEasyTracker;
import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.listener.GetProHilightListener;
import com.draletec.becradio.manager.ModelManager;
import com.draletec.becradio.model.Menu;
import com.draletec.becradio.model.PromotionItem;
import com.draletec.becradio.model.Station;
import com.draletec.becradio.util.Constants;

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.blurry.Blurry;

public class MenuFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Static, so the title of the last chosen entry can be read from other classes; help entries
     * (type 9) leave it unchanged.
     */
    public static String           meunTitle           = "";
    private       LinearLayout     panelOtherStation;
    private       GridView         gridView;
    private       ImageView        imgHilight;
    private       ImageView        imgBG;
    private       String[]         arrMenu;
    private       ArrayList<Menu>  menus;
    private       MainMenuGridAdapter adapter;
    /**
     * Set only by a successful promotion fetch; while it is null, taps on the highlight image do
     * nothing.
     */
    private       PromotionItem    promotionItem;
    private       ImageView        imgAbout;
    private       TextView         txtNowPlaying;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, null);
    }

    @Override
    public void initFragment() {
        imgBG = findViewById(R.id.menu_img_bg);
        gridView = findViewById(R.id.menu_grid);
        panelOtherStation = findViewById(R.id.menu_panel_otherstation);
        imgAbout = findViewById(R.id.menu_img_about);
        imgHilight = findViewById(R.id.menu_img_hilight);
        txtNowPlaying = findViewById(R.id.menu_txt_nowplaying);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        gridView.setFadingEdgeLength(70);


        Station station = ModelManager.getCurrentRadioStation(getActivity());

        // With no current station nothing is loaded and no grid adapter is set, but the click
        // listeners below are still attached.
        if (station != null) {

            File hilightFile = new File(station.getPathDefault());
            Picasso.get().load(hilightFile).into(imgHilight);

            // The background source depends on how the app was opened: normally the activity's
            // stored bitmap is blurred, but after a push open the station's background file is
            // first loaded from disk and then blurred once loading completes.
            if (!((MainActivity) getActivity()).isPushToOpenApp()) {
                try {

                    Bitmap originalBitmap = ((MainActivity) getActivity()).getBitmapBg();
                    if (originalBitmap != null) {
                        Blurry.with(getActivity())
                                .from(originalBitmap)
                                .into(imgBG);

                    }

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log("Blurry error 1 : " + e.getMessage());
                }

            } else {

                try {
                    ImageLoader.getInstance().loadImage("file://" + station.getPathBG(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            // A load that ends after the menu has left its activity is dropped.
                            if (getActivity() == null) return;
                            Blurry.with(getActivity())
                                    .from(loadedImage)
                                    .into(imgBG);
                        }
                    });

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log("Blurry error 2 : " + e.getMessage());
                }

            }

        }

        panelOtherStation.setOnClickListener(this);
        imgAbout.setOnClickListener(this);
        imgHilight.setOnClickListener(this);

        if (station != null) {
            menus = station.getRadio().getMenu();
            if (menus != null) {
                // An empty or missing list leaves the grid without an adapter or item listener,
                // and adapter stays null, which the promotion callback checks for.
                if (menus.size() > 0) {
                    adapter = new MainMenuGridAdapter(getActivity(), menus);
                    gridView.setAdapter(adapter);
                    gridView.setOnItemClickListener(this);
                }
            }
            getHilight();
        }

    }

    /**
     * The fetch runs only when PROMOTION_HILIGHT is non-empty. Errors, and a reply that comes
     * after the menu has left its activity, are ignored and the station's default image stays.
     */
    private void getHilight() {
        if (Constants.PROMOTION_HILIGHT != null && !Constants.PROMOTION_HILIGHT.isEmpty()) {
            ApiClientPromotion.getHilight(getActivity(), Constants.cRadioStation_Id, new GetProHilightListener() {
                @Override
                public void onDownloadSuccess(String message, PromotionItem data) {
                    if (data != null && getActivity() != null) {
                        promotionItem = data;

                        ((MainActivity) getActivity()).setNewPro(promotionItem.getNewPromotion());

                        // adapter is null when the station had no menu entries.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        // The promotion image replaces the station default, and the scale type and
                        // padding are reset so it fills the view.
                        Picasso.get().load(data.getPromotionImageses().getM()).into(imgHilight);
                        if (imgHilight != null) {
                            imgHilight.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imgHilight.setPadding(0, 0, 0, 0);
                        }
                    }
                }

                @Override
                public void onDownloadError(String key, String message) {

                }
            });
        }
    }

    /**
     * txtNowPlaying is assigned in initFragment, so callers need that to have run first.
     */
    public void setTxtNowPlaying(String artist) {
        txtNowPlaying.setText(artist);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        // The type id is a string parsed as an int, so a non-numeric id throws
        // NumberFormatException; help entries (type 9) keep the previous title.
        if (Integer.parseInt(menus.get(position).getType().getId()) != 9) {
            meunTitle = menus.get(position).getName();
        }

        // Ids 7, 11 and 12 act without changing the content panel: 7 calls the DJ, 11 opens the
        // link through launchBanner and 12 hands the link to an external viewer. Any id not listed
        // does nothing, although the title was already updated above. Example: type "2" stores the
        // entry's link in YouChooseFragment.url and then shows that fragment.
        switch (Integer.parseInt(menus.get(position).getType().getId())) {
            case 13:
                replaceFragment(new NowPlayingFragment());
                break;
            case 1:
                replaceFragment(new PromotionFragment());
                break;
            case 6:
                replaceFragment(new SettingFragment());
                break;
            case 2:
                YouChooseFragment.url = menus.get(position).getLink();
                replaceFragment(new YouChooseFragment());
                break;
            case 3:
                replaceFragment(new WebcamVideoFragment());
                break;
            case 4:
                replaceFragment(new ChatFragment());
                break;
            case 5:
                replaceFragment(new ChartFragment());
                break;
            case 14:
                replaceFragment(new PlaylistFragment());
                break;
            case 7:

                // Logs a call event before handing the current song id from NowPlayingFragment to
                // the activity.
                GoogleEasyTracker.trackEvent(getActivity(), KEYS.KEY.ANALYTIC_EVEN_CALL.GETKEY(), null);

                ((MainActivity) getActivity()).callDJ(NowPlayingFragment.songTruehitzId);
                break;
            case 8:
                replaceFragment(new SoundRequestFragment());
                break;
            case 9:
                replaceFragment(new HelpFragment());
                break;
            case 10:
                replaceFragment(new SocialFragment());
                break;
            case 11:
                String url = menus.get(position).getLink();
                if (url != null) {
                    Log.i("MenuLink1", url);
                    ((MainActivity) getActivity()).launchBanner(url);
                }
                break;
            case 12:
                String browserUrl = menus.get(position).getLink();
                if (browserUrl != null) {
                    // A failure such as no app being able to view the URI is caught and only
                    // printed, so the menu stays as it is.
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(browserUrl));
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }

    }

    private String getLink(String type_id) {

        Station station = ModelManager.getCurrentRadioStation(getActivity());
        String link = null;
        for (int i = 0; i < station.getRadio().getMenu().size(); i++) {
            if (station.getRadio().getMenu().get(i).getType().getId().equals(type_id)) {
                link = station.getRadio().getMenu().get(i).getLink();
            }
        }
        return link;
    }


    /**
     * Picking the fragment already shown only closes the pane, so the screen is not rebuilt.
     * Otherwise a fresh title bar and the new content replace the current ones, the title is shown
     * and the pane closes. Class names are compared, so any two instances of the same class count
     * as the same page.
     */
    private void replaceFragment(BaseFragment fragment) {
        Fragment frCurrent = getFragmentManager().findFragmentById(R.id.content_panel_content);

        // No fragment in the content panel means there is nothing to compare against, so the tap
        // is ignored.
        if (frCurrent == null) return;

        if (frCurrent.getClass().getName().equals(fragment.getClass().getName())) {
            ((MainActivity) getActivity()).closePane();
        } else {
            getZFragmentActivity().replaceFragment(R.id.content_panel_title, new TitleBarFragment());
            getZFragmentActivity().replaceFragment(R.id.content_panel_content, fragment);
            ((MainActivity) getActivity()).showTitle();
            ((MainActivity) getActivity()).closePane();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.menu_img_about:
                // About is placed in main_panel_root with the back-stack variant of replace,
                // unlike menu entries, which go into the content panel.
                getZFragmentActivity().replaceFragmentToBackStack(R.id.main_panel_root, new AboutFragment());
                break;
            case R.id.menu_panel_otherstation:
                ((MainActivity) getActivity()).setBackFromChart(false);
                ((MainActivity) getActivity()).otherStation();
                break;
            case R.id.menu_img_hilight:
                // Before a promotion arrives the highlight shows the station default, and a tap on
                // it is ignored.
                if (promotionItem != null) {
                    ((MainActivity) getActivity()).launchBanner(promotionItem.getLandingPage());
                    ((MainActivity) getActivity()).closePane();
                }
                break;
            default:
        }

    }

    /**
     * Null until initialize finds a station with a menu list; the list may be empty.
     */
    public ArrayList<Menu> getMenus() {
        return menus;
    }
}
