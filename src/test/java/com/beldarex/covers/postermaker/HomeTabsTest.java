/*
 * Drives the home screen's bottom tabs end to end. Each test starts the app through the shared
 * base, then clicks tabs, rows and buttons and reads which activity or intent Robolectric recorded
 * as started. Fragments are found by their tags in the support fragment manager. Lists are awaited
 * with waitFor because their adapters fill asynchronously, and the tests also read the server's
 * request log. Started intents queue up, so each test takes them with getNextStartedActivity in
 * the order its clicks produced them, and peeks first when a start may still be pending.
 */
package com.beldarex.covers.postermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarex.covers.postermaker.activity.ExitActivity;
import com.beldarex.covers.postermaker.activity.HomeActivity;
import com.beldarex.covers.postermaker.activity.MyBusinessActivity;
import com.beldarex.covers.postermaker.activity.PrivacyPolicy;
import com.beldarex.covers.postermaker.activity.SizeSelectionActivity;
import com.beldarex.covers.postermaker.activity.TrendingCategoryActivity;
import com.beldarex.covers.postermaker.fragment.SettingsFragment;
import com.beldarex.covers.postermaker.fragment.TrendingFragment;
import com.beldarex.covers.postermaker.util.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeTabsTest extends AppTestBase {

    /**
     * Finds the home tab by its tag and returns its category list. It throws if that fragment is
     * absent or has no view yet, so call it only after startApp.
     */
    private static RecyclerView homeList(HomeActivity home) {
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        return tab.requireView().findViewById(R.id.recycler);
    }

    private static View tab(HomeActivity home, String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag).requireView();
    }

    @Test
    public void homeTabListsTheCategoriesAndLoadsPageTwo() {
        HomeActivity home = startApp();
        RecyclerView list = homeList(home);
        // Page one holds two category rows. Scrolling far past them is what asks the server for
        // page two, which brings the count to four.
        waitFor("page one", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.scrollBy(0, 2000);
        waitFor("page two on scroll", () -> list.getAdapter().getItemCount() == 4);
        // After returning to the top and draining the main looper, row 0 is laid out again, so
        // findViewByPosition(0) is not null.
        list.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(server.log.contains("home_category {page=2}"));
        View firstRow = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Sale", ((TextView) firstRow.findViewById(R.id.snapTextView)).getText().toString());
        // Each row carries its own nested list of thumbnails, and the first category has four.
        RecyclerView thumbs = firstRow.findViewById(R.id.recyclerView);
        assertEquals(4, thumbs.getAdapter().getItemCount());
    }

    @Test
    public void trendingTagOpensItsResults() {
        HomeActivity home = startApp();
        home.findViewById(R.id.category).performClick();
        waitFor("the tags", () -> ((RecyclerView) tab(home, TrendingFragment.TAG).findViewById(R.id.recyclerCategory)).getAdapter() != null);
        RecyclerView tags = tab(home, TrendingFragment.TAG).findViewById(R.id.recyclerCategory);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(TrendingFragment.TAG).isVisible());
        assertEquals(6, tags.getAdapter().getItemCount());
        // The tags list has no size until it is measured and laid out, and a RecyclerView binds no
        // child views without a layout, so position 0 would be null and could not be clicked.
        tags.measure(0, 0);
        tags.layout(0, 0, 320, 400);
        tags.getLayoutManager().findViewByPosition(0).performClick();
        Intent results = shadowOf(home).getNextStartedActivity();
        assertEquals(TrendingCategoryActivity.class.getName(), results.getComponent().getClassName());
        // The clicked tag's label travels to the results screen as the searchKey extra.
        assertEquals("Sale", results.getStringExtra("searchKey"));
    }

    @Test
    public void settingsRowsReachTheirScreens() {
        HomeActivity home = startApp();
        View settings = tab(home, SettingsFragment.TAG);
        settings.findViewById(R.id.rel_my_business).performClick();
        // Each click is read off right away, so the queue holds one intent per row and the
        // assertions stay in click order.
        assertEquals(MyBusinessActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.rel_pp).performClick();
        assertEquals(PrivacyPolicy.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.rel_business_inquiry).performClick();
        // Inquiry and share hand off to other apps, so only the intent action is checked, not a
        // component.
        assertEquals(Intent.ACTION_SEND, shadowOf(home).getNextStartedActivity().getAction());
        settings.findViewById(R.id.rel_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        settings.findViewById(R.id.rel_exit_app).performClick();
        // The exit screen is not started within the click itself, so the test polls until an
        // intent is pending before taking it.
        waitFor("the exit screen after the ad found no fill", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(ExitActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myBusinessSavesWhatWasTypedAndTheHeaderShowsIt() {
        HomeActivity home = startApp();
        // The profile screen is built separately from home. Both stay alive, so the save must show
        // up on the home list that already exists.
        MyBusinessActivity business = org.robolectric.Robolectric.buildActivity(MyBusinessActivity.class).setup().get();
        ((EditText) business.findViewById(R.id.et_business_name)).setText("Acme Prints");
        ((EditText) business.findViewById(R.id.et_phone)).setText("555-0100");
        business.findViewById(R.id.btn_save).performClick();
        // Saving closes the profile screen and writes both values into AppSettings.
        assertTrue(business.isFinishing());
        assertEquals("Acme Prints", AppSettings.getBusinessName());
        assertEquals("555-0100", AppSettings.getPhoneNumber());
        RecyclerView list = homeList(home);
        waitFor("the rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Home was built before the save, so its rows are rebound to pick up the new name for the
        // header at position 0.
        list.getAdapter().notifyDataSetChanged();
        waitFor("the header", () -> list.getLayoutManager().findViewByPosition(0) != null);
        assertEquals("Acme Prints", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvBusineesName)).getText().toString());
    }

    @Test
    public void plusOpensSizeSelectionAndDoubleBackExits() {
        HomeActivity home = startApp();
        home.findViewById(R.id.button_add).performClick();
        assertEquals(SizeSelectionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The first back press starts nothing, as the null peek shows.
        home.onBackPressed();
        assertTrue(shadowOf(home).peekNextStartedActivity() == null);
        home.onBackPressed();
        // The second press leads to the exit screen, which is awaited because it starts later.
        waitFor("the exit screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(ExitActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecreatedHomeShowsOneTabAndStillSwitches() {
        startApp();
        // A second HomeActivity is set up and then recreated, so its fragments come back from
        // saved state rather than being made fresh.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.recreate();
        HomeActivity home = controller.get();
        // After the restore, exactly one fragment in the child container may be visible. A count
        // above one would mean restored tabs are shown on top of each other.
        assertEquals(1, home.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.child_fragment_container && f.isVisible()).count());
        home.findViewById(R.id.settings).performClick();
        // The tab switch may post work to the main thread, so the looper is drained before
        // visibility is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG).isVisible());
        assertFalse(home.getSupportFragmentManager().findFragmentByTag("HomeFragment").isVisible());
    }
}
