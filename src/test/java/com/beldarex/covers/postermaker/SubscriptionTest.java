/*
 * Tests of the paid plan: a buy tap with no store leaves the user basic, a purchase sent to the
 * server makes the next start premium with no ads, and the rating dialog's "never" choice holds
 * across share screens.
 */
package com.beldarex.covers.postermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.beldarex.covers.postermaker.activity.HomeActivity;
import com.beldarex.covers.postermaker.activity.ShareActivity;
import com.beldarex.covers.postermaker.activity.fragments.PurchaseFragment;
import com.beldarex.covers.postermaker.customView.PrefNames;
import com.beldarex.covers.postermaker.fragment.SettingsFragment;
import com.beldarex.covers.postermaker.util.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

public class SubscriptionTest extends AppTestBase {

    @Test
    public void aBasicUserTapsBuyAndStaysBasicWithNoStore() {
        HomeActivity home = startApp();
        home.getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG).requireView().findViewById(R.id.tv_upgrade).performClick();
        // Idling lets the fragment change from the tap finish before the lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PurchaseFragment plan = (PurchaseFragment) home.getSupportFragmentManager().findFragmentByTag(PurchaseFragment.class.getName());
        assertEquals(View.VISIBLE, plan.requireView().findViewById(R.id.tv_buy_now).getVisibility());
        plan.requireView().findViewById(R.id.tv_buy_now).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With no billing store, buying changes nothing.
        assertEquals("basic", AppSettings.getUserSubscription());
    }

    @Test
    public void afterARecordedPurchaseTheNextStartIsPremiumWithoutAds() {
        HomeActivity home = startApp();
        assertTrue(MyApplicationClass.getInstance().adPending);
        // Sample purchase ids; once the server records them the app restarts, which shows up as a
        // started activity.
        home.sendPurchaseToServer("GPA.0001", "token");
        waitFor("the restart", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(served("add_app_purchase"));
        // adPending was true on the basic start, so it is cleared by hand to show that the premium
        // start does not set it again.
        MyApplicationClass.getInstance().adPending = false;
        HomeActivity again = startApp();
        assertEquals("premium_user_100", AppSettings.getUserSubscription());
        assertFalse(MyApplicationClass.getInstance().adPending);
        // No interstitial is held and the pro upsell row is hidden.
        assertNull(MyApplicationClass.getInstance().interstitialAd);
        View settings = again.getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG).requireView();
        assertEquals(View.GONE, settings.findViewById(R.id.rel_pro_user).getVisibility());
    }

    @Test
    public void theRatingDialogsNeverStopsLaterPrompts() throws IOException {
        startApp();
        // A poster file from SavedTabTest.poster is opened in ShareActivity, which shows a
        // PrefNames rating dialog.
        File file = SavedTabTest.poster("rate.jpg", System.currentTimeMillis());
        Intent open = new Intent().putExtra("uri", file.getAbsolutePath()).putExtra("ratio", "4:5").putExtra("way", "Edit");
        Robolectric.buildActivity(ShareActivity.class, open).setup();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof PrefNames && rating.isShowing());
        rating.findViewById(R.id.rating_never).performClick();
        assertFalse(rating.isShowing());
        Robolectric.buildActivity(ShareActivity.class, open).setup();
        // A second share screen shows no new dialog: the latest one is still the dismissed one.
        assertTrue(ShadowDialog.getLatestDialog() == rating);
        // Deleting checks that the file was there and removes it.
        assertTrue(file.delete());
    }
}
