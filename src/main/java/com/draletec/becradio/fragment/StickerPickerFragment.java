/*
 * Shows one page of up to eight stickers in a grid, cut from the feelings of the station held in
 * StationMenuFragment.station, which must be set before initialize runs. A tap passes the
 * sticker's image and message to the activity's ShareStickerPickerFragment, if it has one. The
 * same tap stores the feeling's id and name in ShareTextFragment's static fields.
 */
package com.draletec.becradio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.rallafen.radio.R;
import com.draletec.becradio.adapter.StickerGridAdapter;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.model.Feeling;

import java.util.ArrayList;

public class StickerPickerFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private int page;
    private GridView gridView;
    private ArrayList<Feeling> stickers;
    private ArrayList<Feeling> menuPerPage;

    /**
     * The page index is stored under "someInt" and read back in initialize; the title is stored
     * under "someTitle".
     */
    public static StickerPickerFragment newInstance(int page, String title) {
        StickerPickerFragment fragment = new StickerPickerFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stickerpicker, container, false);
    }

    @Override
    public void initFragment() {
        gridView = findViewById(R.id.stickerpicker_grid);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        page = getArguments().getInt("someInt", 0);
        stickers = StationMenuFragment.station.getRadio().getFeelings();
        menuPerPage = new ArrayList<Feeling>();

        // Each page takes a window of eight: page 0 gets indices 0–7, page 1 gets 8–15 and page 2
        // gets 16–23. With 20 stickers, page 2 holds indices 16–19. Any page other than 0, 1 or 2
        // stays empty.
        switch (page) {
            case 0:
                for (int i = 0; i < stickers.size(); i++) {
                    if (i < 8) {
                        menuPerPage.add(stickers.get(i));
                    }
                }

                break;

            case 1:
                for (int i = 8; i < stickers.size(); i++) {
                    if (i < 16) {
                        menuPerPage.add(stickers.get(i));
                    }
                }

                break;

            case 2:
                for (int i = 16; i < stickers.size(); i++) {
                    if (i < 24) {
                        menuPerPage.add(stickers.get(i));
                    }
                }

                break;

            default:
                break;
        }

        StickerGridAdapter adapter = new StickerGridAdapter(getActivity(), menuPerPage);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes menuPerPage, the current page's slice, not the full sticker list.
        setSticker(menuPerPage.get(position).getImage(), menuPerPage.get(position).getMessage());

        ShareTextFragment.feeling_id = menuPerPage.get(position).getId();
        ShareTextFragment.feeling_name = menuPerPage.get(position).getName();
    }

    /**
     * Does nothing when the activity holds no ShareStickerPickerFragment.
     */
    private void setSticker(String image, String message) {
        ShareStickerPickerFragment fragment = (ShareStickerPickerFragment) getZFragmentActivity()
                .getFragment(ShareStickerPickerFragment.class);

        if (fragment != null) {
            fragment.setSticker(image, message);
        }
    }
}
