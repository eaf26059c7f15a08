package com.draletec.becradio.util;

import android.content.Context;

import com.draletec.becradio.base.BaseApplication;
import com.privolor.libs.fn.ZSharePref;

/**
 * The policy and questionnaire timestamps the user last accepted or answered, in preferences.
 * An update is due only when the server's timestamp is newer than the stored one.
 */
public class PolicyManager {

    private static final String POLICY_UPDATED_AT = "POLICY_UPDATED_AT";
    private static final String QUESTIONNAIRE_UPDATED_AT = "QUESTIONNAIRE_UPDATED_AT";
    private static final String QUESTIONNAIRE_VALUE = "QUESTIONNAIRE_VALUE";

    private static PolicyManager instance;

    public static synchronized PolicyManager getInstance() {
        if (instance == null)
            instance = new PolicyManager();
        return instance;
    }

    private Context getContext() {
        return BaseApplication.getContext();
    }

    public boolean hasPolicyUpdate(String updatedAt) {
        return isNewer(updatedAt, ZSharePref.getString(getContext(), POLICY_UPDATED_AT));
    }

    public boolean hasQuestionnaireUpdate(String updatedAt) {
        return isNewer(updatedAt, ZSharePref.getString(getContext(), QUESTIONNAIRE_UPDATED_AT));
    }

    /**
     * null forgets the accepted policy, so it is asked for again.
     */
    public void updatePolicyTimeStamp(String updatedAt) {
        ZSharePref.putString(getContext(), POLICY_UPDATED_AT, updatedAt);
    }

    public void updateQuestionnaireTimeStamp(String updatedAt, String value) {
        ZSharePref.putString(getContext(), QUESTIONNAIRE_UPDATED_AT, updatedAt);
        ZSharePref.putString(getContext(), QUESTIONNAIRE_VALUE, value);
    }

    /**
     * The timestamps are "yyyy-MM-dd HH:mm:ss"-style text, whose text order is time order.
     */
    private static boolean isNewer(String updatedAt, String stored) {
        return updatedAt != null && (stored == null || updatedAt.compareTo(stored) > 0);
    }
}
