/*
 * Lists the current station's promotions and, when a row is tapped, records an analytics event and
 * opens that promotion's landing page through MainActivity.launchBanner. promotionItems is the
 * same list that goes to the adapter, so a tapped position indexes straight into it. Each resume
 * updates the activity's title and stack state and sends screen and hit tracking.
 */
package com.draletec.becradio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallafen.radio.R;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.adapter.PromotionListAdapter;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.connect.ApiClient;
import com.draletec.becradio.connect.ApiClientPromotion;
import com.draletec.becradio.connect.GetUrlTrueHit;
import com.draletec.becradio.connect.GoogleEasyTracker;
import com.draletec.becradio.enums.KEYS;
import com.draletec.becradio.listener.GetPromotionListener;
import com.draletec.becradio.model.Promotion;
import com.draletec.becradio.model.PromotionItem;
import com.draletec.becradio.util.Constants;

import java.util.ArrayList;

public class PromotionFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;

    /**
     * Stays null until the first successful download. The adapter is set in the same callback, so
     * rows to tap exist only once this list is filled.
     */
    private ArrayList<PromotionItem> promotionItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promotion, null);
    }

    @Override
    public void initFragment() {
        listView = findViewById(R.id.promotion_list);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        listView.setOnItemClickListener(this);
        getPromotion();
    }

    private void getPromotion() {
        // Asks only for page "1" of the current station. A null result or an error leaves the list
        // empty.
        ApiClientPromotion.getPromotion(getActivity(), Constants.cRadioStation_Id, "1", new GetPromotionListener() {
            @Override
            public void onDownloadSuccess(String tag, Promotion promotion) {
                if (promotion != null) {
                    promotionItems = promotion.getPromotionItems();
                    PromotionListAdapter adapter = new PromotionListAdapter(getActivity(), promotion.getPromotionItems());
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onDownloadError(String tag, String throwError) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getZFragmentActivity()).setLastStack(true);
        ((MainActivity) getZFragmentActivity()).setLastStack(new PromotionFragment());
        // Sends two GET hits per resume: this one builds the now-playing URL from the promotion
        // URL, and the one below uses the promotion URL itself.
        ApiClient.get(getActivity(), GetUrlTrueHit.getUrlNowPlaying(GetUrlTrueHit.getUrlPromotion()));
        ((MainActivity) getActivity()).setTitleMenu(MenuFragment.meunTitle, Constants.cRadioStation_Name);
        ((MainActivity) getActivity()).hideOtherStation();
        ((MainActivity) getActivity()).showBanner();
        ((MainActivity) getActivity()).showTitle();
        GoogleEasyTracker.trackScreen(getActivity(), KEYS.KEY.ANALYTIC_SCREEN_PROMOTION.GETKEY(), getClass().getName());

        ApiClient.get(getActivity(), GetUrlTrueHit.getUrlPromotion());
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getZFragmentActivity()).setLastStack(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the tapped promotion's title as a select event, then hands its landing page to
        // the activity.
        GoogleEasyTracker.trackEvent(getActivity(), KEYS.KEY.ANALYTIC_EVEN_SELECT.GETKEY(), promotionItems.get(position).getTitle());
        ((MainActivity) getActivity()).launchBanner(promotionItems.get(position).getLandingPage());
    }
}
