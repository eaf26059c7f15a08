/*
 * Shows one of three first-run help overlays and, on tap, dismisses itself through the activity's
 * back action. Each overlay has a shared-preference flag, and the first overlay whose flag is "0"
 * is shown and its flag set to "1", so the next time the following overlay is shown. Example:
 * flags "1", "0", "0" show the share overlay and change the second flag to "1".
 */
package com.draletec.becradio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rallafen.radio.R;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.enums.KEYS;
import com.privolor.libs.fn.ZSharePref;

public class OverlayFragment extends BaseFragment {
    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_overlay, container, false);
    }

    @Override
    public void initFragment() {
        imageView = findViewById(R.id.overlay_img);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {

        // A missing flag (null) or any value other than "0" skips that overlay; when no flag
        // qualifies, the image keeps whatever the layout sets.
        if (ZSharePref.getString(getActivity(), KEYS.KEY.SHAREPREF_OVERLAY1.GETKEY()) != null && ZSharePref.getString(getActivity(), KEYS.KEY.SHAREPREF_OVERLAY1.GETKEY()).equals("0")) {
            imageView.setImageResource(R.drawable.overlay_nowplaying);
            ZSharePref.putString(getActivity(), KEYS.KEY.SHAREPREF_OVERLAY1.GETKEY(), "1");

        } else if (ZSharePref.getString(getActivity(), KEYS.KEY.SHAREPREF_OVERLAY2.GETKEY()) != null && ZSharePref.getString(getActivity(), KEYS.KEY.SHAREPREF_OVERLAY2.GETKEY()).equals("0")) {
            imageView.setImageResource(R.drawable.overlay_share1);
            ZSharePref.putString(getActivity(), KEYS.KEY.SHAREPREF_OVERLAY2.GETKEY(), "1");

        } else if (ZSharePref.getString(getActivity(), KEYS.KEY.SHAREPREF_OVERLAY3.GETKEY()) != null && ZSharePref.getString(getActivity(), KEYS.KEY.SHAREPREF_OVERLAY3.GETKEY()).equals("0")) {
            imageView.setImageResource(R.drawable.overlay_chart_720);
            ZSharePref.putString(getActivity(), KEYS.KEY.SHAREPREF_OVERLAY3.GETKEY(), "1");
        }

        // Tapping hands off to MainActivity's back handling to leave the overlay.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });


    }
}
