/*
 * Drives the PolicyManager singleton through accept, compare and revoke. An update counts as due
 * only for a timestamp later than the stored one, and a null timestamp never counts. Storing null
 * makes the earlier timestamp due again, and the questionnaire is stored and compared through its
 * own pair of methods.
 */
package com.draletec.becradio.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolicyManagerTest {

    @Test
    public void anUpdateIsDueOnlyForANewerTimestamp() {
        PolicyManager policy = PolicyManager.getInstance();
        assertTrue(policy.hasPolicyUpdate("2024-03-01 10:00:00"));

        policy.updatePolicyTimeStamp("2024-03-01 10:00:00");
        assertFalse(policy.hasPolicyUpdate("2024-03-01 10:00:00"));
        assertFalse(policy.hasPolicyUpdate("2024-02-28 23:59:59"));
        // One second past the stored timestamp already counts as newer.
        assertTrue(policy.hasPolicyUpdate("2024-03-01 10:00:01"));
        assertFalse(policy.hasPolicyUpdate(null));

        // revoking forgets the accepted policy
        policy.updatePolicyTimeStamp(null);
        assertTrue(policy.hasPolicyUpdate("2024-03-01 10:00:00"));

        // the questionnaire is tracked apart from the policy
        assertTrue(policy.hasQuestionnaireUpdate("2024-03-01 10:00:00"));
        policy.updateQuestionnaireTimeStamp("2024-03-01 10:00:00", "done");
        assertFalse(policy.hasQuestionnaireUpdate("2024-03-01 10:00:00"));
        assertTrue(policy.hasQuestionnaireUpdate("2024-04-01 10:00:00"));
    }
}
