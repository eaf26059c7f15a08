/*
 * Builds a paged menu of radio stations. initialize loads the station list from ModelManager and
 * keeps only stations whose logo, default and background files all exist on disk; when
 * MainActivity reports a return from a chart, it also drops the stations that checkHasChart
 * removes. The surviving count sets the static ViewPagerAdapter.NUM_ITEMS before the adapter is
 * created. A row of bullet images tracks the selected page through onPageSelected. Two static
 * flags are shared with other code: isShowClose is read here to reveal the close button, and
 * isStationMenu is true only while this fragment is resumed.
 */
package com.draletec.becradio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rallafen.radio.R;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.adapter.ViewPagerAdapter;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.manager.ModelManager;
import com.draletec.becradio.model.Menu;
import com.draletec.becradio.model.Station;
import com.draletec.becradio.views.MyViewPager;

import java.io.File;
import java.util.ArrayList;

public class StationMenuPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private MyViewPager vpPager;
    private FragmentPagerAdapter adapterViewPager;
    private LinearLayout panelBullet;
    private TextView txtTitle;
    private ImageView imgClose;

    private int itemBullet;
    ArrayList<Station> listStation;
    /**
     * Set true in onResume and false in onPause, so other code can tell whether this menu is in
     * the foreground.
     */
    public static boolean isStationMenu = false;
    /**
     * Must be set before initialize runs; there it can make the close button visible but never
     * hides it.
     */
    public static boolean isShowClose = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stationmenupager, container, false);
    }

    @Override
    public void initFragment() {
        imgClose = findViewById(R.id.stationMenuPager_img_close);
        panelBullet = findViewById(R.id.stationMenuPager_panelBullet);
        vpPager = findViewById(R.id.stationMenuPager_vPager);
        txtTitle = findViewById(R.id.stationMenuPager_txt);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        if (isShowClose) {
            imgClose.setVisibility(View.VISIBLE);
        }

        listStation = ModelManager.getRadioStationModel(getActivity());

        // Filtering happens before the page count below is computed, so stations missing an image
        // file never count toward a page.
        listStation = checkFileExits(listStation);

        if (((MainActivity) getActivity()).isBackFromChart()) {
            listStation = checkHasChart(listStation);
        }

        // The page count comes from the filtered size: 5 stations give 1 page, 7 give 2, and 13 or
        // 40 give 3. NUM_ITEMS is static, so it is set before the adapter below is built.
        if (listStation.size() > 12) {
            ViewPagerAdapter.NUM_ITEMS = 3;
        } else if (listStation.size() > 6) {
            ViewPagerAdapter.NUM_ITEMS = 2;
        } else {
            ViewPagerAdapter.NUM_ITEMS = 1;
        }

        adapterViewPager = new ViewPagerAdapter(getChildFragmentManager());
        vpPager.setAdapter(adapterViewPager);
        vpPager.setOnPageChangeListener(this);
        setBullet(ViewPagerAdapter.NUM_ITEMS);

        imgClose.setOnClickListener(new View.OnClickListener() {

            // Flags MainActivity to resume the current station, then leaves through its back
            // navigation.
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).setResumeStation(true);
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
    }

    /**
     * Returns a new list holding, in the same order, only the stations whose three image paths all
     * point to existing files; the input list is not changed.
     */
    private ArrayList<Station> checkFileExits(ArrayList<Station> listStation) {
        ArrayList<Station> list = new ArrayList<Station>();

        for (int i = 0; i < listStation.size(); i++) {
            File logoFile = new File(listStation.get(i).getPathLogo());
            File defaultFile = new File(listStation.get(i).getPathDefault());
            File bgFile = new File(listStation.get(i).getPathBG());

            if (logoFile.exists() && defaultFile.exists() && bgFile.exists()) {
                list.add(listStation.get(i));
            }
        }

        return list;
    }

    /**
     * Removes, in place, every station whose radio menu has an item with type id "5", and returns
     * that same list. After a removal, i is stepped back so the station that shifted into slot i
     * is still checked, and break stops scanning the removed station's other items.
     */
    private ArrayList<Station> checkHasChart(ArrayList<Station> listStation) {

        for (int i = 0; i < listStation.size(); i++) {
            ArrayList<Menu> menu = listStation.get(i).getRadio().getMenu();
            for (int j = 0; j < menu.size(); j++) {
                Menu item = menu.get(j);

                if (item.getType().getId().equals("5")) {
                    listStation.remove(i);
                    i--;
                    break;
                }
            }
        }

        return listStation;
    }

    public void hideView() {
        panelBullet.setVisibility(View.GONE);
        txtTitle.setVisibility(View.GONE);
    }

    public void showView() {
        panelBullet.setVisibility(View.VISIBLE);
        txtTitle.setVisibility(View.VISIBLE);
    }

    public void hideClose() {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);

        imgClose.setEnabled(false);
        imgClose.startAnimation(fadeOutAnimation);
    }

    public void setViewDisable() {
        vpPager.setPagingEnabled(false);
    }

    /**
     * Bullets are rebuilt from scratch each time. With a single page the panel stays empty;
     * otherwise bullet 0 starts active to match the pager's first page.
     */
    private void setBullet(int menu) {
        this.itemBullet = menu;
        panelBullet.removeAllViews();

        if (menu > 1) {
            for (int i = 0; i < menu; i++) {
                ImageView btn = new ImageView(getActivity());
                btn.setPadding(0, 0, 10, 0);

                if (i == 0) {
                    btn.setImageResource(R.drawable.ic_bullet_active);
                } else {
                    btn.setImageResource(R.drawable.ic_bullet_inactive);
                }

                panelBullet.addView(btn);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Repaints every bullet so that only the one at the selected position is active; for
        // example, selecting page 1 of 3 gives inactive, active, inactive.
        for (int i = 0; i < itemBullet; i++) {
            ImageView btn = (ImageView) panelBullet.getChildAt(i);
            btn.setPadding(0, 0, 10, 0);

            if (i == position) {
                btn.setImageResource(R.drawable.ic_bullet_active);
            } else {
                btn.setImageResource(R.drawable.ic_bullet_inactive);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        isStationMenu = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        isStationMenu = false;
    }
}
