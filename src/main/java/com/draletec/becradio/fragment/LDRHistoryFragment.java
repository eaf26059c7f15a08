/*
 * Asks for the member's song-request history once, when the view is set up, and fills a list from
 * the answer. A progress bar shows until a callback arrives. txtEmpty then shows either for an
 * empty list or with the error message. The callbacks may come after the fragment has left its
 * activity, so each one checks getActivity first.
 */
package com.draletec.becradio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallafen.radio.R;
import com.draletec.becradio.activity.MainActivity;
import com.draletec.becradio.adapter.LDRHistoryListAdapter;
import com.draletec.becradio.base.BaseFragment;
import com.draletec.becradio.connect.ApiClient;
import com.draletec.becradio.connect.ApiClientSoundRequest;
import com.draletec.becradio.connect.GetUrlTrueHit;
import com.draletec.becradio.listener.GetLDRHistoryListener;
import com.draletec.becradio.model.LDRHistory;
import com.draletec.becradio.util.Constants;

/**
 * The signed-in member's song requests at the current station, opened from the settings.
 */
public class LDRHistoryFragment extends BaseFragment {

    private ListView listView;
    private ProgressBar progressBar;
    /**
     * Shows either the layout's own empty-list text or, after a failure, the message set by
     * onDownloadError.
     */
    private TextView txtEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ldrhistory, container, false);
    }

    @Override
    public void initFragment() {
        listView = findViewById(R.id.ldrhistory_list);
        progressBar = findViewById(R.id.ldrhistory_pgs);
        txtEmpty = findViewById(R.id.ldrhistory_txt_empty);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // One request per initialize; nothing fetches again on resume, so the list reflects the
        // moment the view was built.
        ApiClientSoundRequest.getLdrHistory(getActivity(), new GetLDRHistoryListener() {
            @Override
            public void onDownloadSuccess(String tag, LDRHistory model) {
                // The answer can arrive after the fragment is detached; then no view is touched
                // and the result is dropped.
                if (getActivity() == null)
                    return;
                progressBar.setVisibility(View.GONE);
                listView.setAdapter(new LDRHistoryListAdapter(getActivity(), model.getLdrHistoryItems()));
                // An empty item list leaves the list blank and shows txtEmpty instead, with the
                // text the layout gives it.
                txtEmpty.setVisibility(model.getLdrHistoryItems().isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onDownloadError(String tag, String message) {
                if (getActivity() == null)
                    return;
                progressBar.setVisibility(View.GONE);
                // The error message replaces txtEmpty's own text, and the list is left without an
                // adapter.
                txtEmpty.setText(message);
                txtEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        // Calls ApiClient.get with the LDR URL and sets the title on every resume, unlike the
        // history request, which runs only in initialize.
        ApiClient.get(getActivity(), GetUrlTrueHit.getUrlLDR());
        ((MainActivity) getActivity()).setTitleMenu(getString(R.string.ldr_history_title), Constants.cRadioStation_Name);
        ((MainActivity) getActivity()).showTitle();
        ((MainActivity) getActivity()).hideOtherStation();
        super.onResume();
    }
}
