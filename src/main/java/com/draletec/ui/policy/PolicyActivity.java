/*
 * Shows the Policy passed in the intent and lets the user accept it, postpone it or revoke it.
 * When PolicyManager.hasPolicyUpdate returns true for the policy's update time, the accept group
 * is shown; otherwise the cancel button is shown. A layout listener disables accept while the text
 * is taller than the scroll view, and the scroll view's bottom callback enables it. Accept stores
 * the policy's update time, while cancel clears the stored time and returns the revoke URL as a
 * RESULT_OK result.
 */
package com.draletec.ui.policy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.rallafen.radio.R;
import com.draletec.becradio.model.Policy;
import com.draletec.becradio.util.PolicyManager;

public class PolicyActivity extends AppCompatActivity {

    /**
     * Intent extra key for the serialized Policy; WebViewActivity reads the same key.
     */
    public static String PARAM_POLICY = "param-policy";
    /**
     * Result extra key under which the cancel button returns the policy's revoke URL.
     */
    public static String PARAM_REVOKE_URL = "param-revoke-url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.manage_personal_info));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.round_close_black_24);

        final AppCompatTextView textView = findViewById(R.id.text);
        final InteractiveScrollView iScrollView = findViewById(R.id.scrollView);
        final AppCompatButton btnLater = findViewById(R.id.btnLater);
        final AppCompatButton btnAccept = findViewById(R.id.btnAccept);
        final AppCompatButton btnCancel = findViewById(R.id.btnCancel);
        final View vgAccept = findViewById(R.id.ctnAccept);

        // Check if page is scrolled down to the bottom
        iScrollView.setOnBottomReachedListener(new InteractiveScrollView.OnBottomReachedListener() {
            @Override
            public void onBottomReached() {
                // Enabling is one-way here; only the layout listener below sets the button back to
                // disabled.
                btnAccept.setEnabled(true);
            }
        });

        // Without this extra, policy is null, the text stays as laid out, and neither visibility
        // change is made.
        final Policy policy = (Policy) getIntent().getSerializableExtra(PARAM_POLICY);

        if (policy != null) {
            textView.setText(policy.getPrivacyPolicy());
            if (PolicyManager.getInstance().hasPolicyUpdate(policy.getUpdatedAt())) {
                vgAccept.setVisibility(View.VISIBLE);
            } else {
                btnCancel.setVisibility(View.VISIBLE);
            }
        }

        // Runs after every layout pass and recomputes the state from sizes. For example, a 600 px
        // scroll view with 16 px top and bottom padding and a 900 px text gives 600 < 932, so
        // accept stays disabled until the bottom is reached.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            boolean isScrollEnabled = true;
            // text taller than the scroll view: accepting requires scrolling to the bottom first
            if (iScrollView.getHeight()
                    < textView.getHeight()
                    + iScrollView.getPaddingTop() + iScrollView.getPaddingBottom()) {
                isScrollEnabled = false;
            }
            btnAccept.setEnabled(isScrollEnabled);
        });

        // Closes without storing anything and without setting a result, so the caller sees
        // RESULT_CANCELED.
        btnLater.setOnClickListener(v -> finish());

        btnAccept.setOnClickListener(v -> {
            // update policy preference
            PolicyManager.getInstance().updatePolicyTimeStamp(policy.getUpdatedAt());
            finish();
        });

        btnCancel.setOnClickListener(v -> {
            // update policy preference
            PolicyManager.getInstance().updatePolicyTimeStamp(null);

            // hand the revoke url back to the caller
            Intent result = new Intent();
            result.putExtra(PolicyActivity.PARAM_REVOKE_URL, policy.getRevokeUrl());
            setResult(Activity.RESULT_OK, result);
            finish();
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the close icon set as the home indicator, acts as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
