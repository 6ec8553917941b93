/*
 * Exercises the main screen's exit dialog against the test backend. It loads the common config,
 * waits for both the ad config and the audit switch key, then builds MainActivity and presses
 * back. It waits for the dialog's ad layout to show, taps the ad image and forces the ad context
 * to report. Finally it polls the backend's ad log until clicks for one ad id appear. The order
 * matters here: the config is loaded before the activity exists, and the activity exists before
 * back is pressed.
 */
package com.yr.cdread.activity;

import static com.yr.cdread.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.TestBackend;
import com.yr.common.ad.ADContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainExitAdTest {

    /**
     * Back on the main screen shows the exit dialog with the app's own ad of the backend's
     * main_exit config (plan 9003); its click is counted and reported to the backend's ad log.
     */
    @Test
    public void exitDialogShowsOwnAdAndReportsItsClick() throws Exception {
        BackendServer backend = TestBackend.get();
        AppContext.getInstance().loadCommonConfig();
        // Both conditions must hold: an ad config object, and a non-empty value under the audit
        // switch key, where the empty string is the fallback for a missing key.
        waitFor(() -> AppContext.getInstance().getCommonAdConfig() != null
                && !AppContext.getString("cdread_audit_switch_key", "").isEmpty());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.onBackPressed();
        // The shadow hands back the dialog most recently shown, which here is the one the back
        // press opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View adLayout = dialog.findViewById(R.id.layout_yr_ad);
        // The ad layout can turn visible after the dialog is shown, so it is polled before the
        // assertion.
        waitFor(() -> adLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, adLayout.getVisibility());

        dialog.findViewById(R.id.iv_yr_ad).performClick();
        // Reporting is triggered directly, so the test does not depend on when the ad context
        // would send its data on its own.
        ADContext.getInstance().checkAndReportData();
        waitFor(() -> clicksLogged(backend, 90030) > 0);
        assertTrue(clicksLogged(backend, 90030) > 0);
    }

    /**
     * Each "ad-log-add" entry holds a data field that is a JSON array encoded as a string, so it
     * is parsed a second time. The click counts of records with a matching ad_id are summed. For
     * example, two entries each holding one record with click 1 give 2, and no entries give 0.
     */
    private static int clicksLogged(BackendServer backend, int adId) {
        int clicks = 0;
        for (JsonObject entry : backend.logged("ad-log-add")) {
            for (JsonElement record : new JsonParser().parse(entry.get("data").getAsString()).getAsJsonArray()) {
                if (record.getAsJsonObject().get("ad_id").getAsInt() == adId) {
                    clicks += record.getAsJsonObject().get("click").getAsInt();
                }
            }
        }
        return clicks;
    }
}
