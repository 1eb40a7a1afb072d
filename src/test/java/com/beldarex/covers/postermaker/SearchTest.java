/*
 * Robolectric tests of the search and browse paths: a typed word, a tag or a suggestion opens
 * TrendingCategoryActivity with the term in its "searchKey" extra. A home row's "see all" opens a
 * paged MorePosterHomeActivity, and a locked poster opens through a dialog whose watch button
 * leads to DownloadPosterActivity. Views fill from the base class's test server, so each test
 * waits on a condition before reading an adapter. The ad stubs end every load in no fill, so these
 * tests exercise the app's path for ads that never load.
 */
package com.beldarex.covers.postermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarex.covers.postermaker.activity.DownloadPosterActivity;
import com.beldarex.covers.postermaker.activity.HomeActivity;
import com.beldarex.covers.postermaker.activity.MorePosterHomeActivity;
import com.beldarex.covers.postermaker.activity.SearchPosterActivity;
import com.beldarex.covers.postermaker.activity.TrendingCategoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class SearchTest extends AppTestBase {

    /**
     * Returns the home tab's recycler once its adapter holds at least one row, so callers can take
     * position 0 right away. startApp must have run first: without a fragment tagged
     * "HomeFragment" the lookup gives null and requireView fails.
     */
    private static RecyclerView homeRows(HomeActivity home) {
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        RecyclerView rows = tab.requireView().findViewById(R.id.recycler);
        waitFor("the home rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        return rows;
    }

    @Test
    public void typedWordShowsThatPostersRowThenRelatedPages() {
        startApp();
        SearchPosterActivity search = Robolectric.buildActivity(SearchPosterActivity.class).setup().get();
        RecyclerView tags = search.findViewById(R.id.recyclerViewTags);
        // Six tag chips are shown before anything is typed.
        assertEquals(6, tags.getAdapter().getItemCount());
        AutoCompleteTextView input = search.findViewById(R.id.searchAutoComplete);
        input.setText("diwali");
        // Submits the typed word the way the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TrendingCategoryActivity results = follow(search, TrendingCategoryActivity.class);
        assertEquals("diwali", results.getIntent().getStringExtra("searchKey"));
        RecyclerView rows = results.findViewById(R.id.recycler);
        waitFor("the search rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // Row 0 is the matching posters' row: title "Festival", one poster.
        View first = rows.getLayoutManager().findViewByPosition(0);
        assertEquals("Festival", ((TextView) first.findViewById(R.id.snapTextView)).getText().toString());
        assertEquals(1, ((RecyclerView) first.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Related pages come from a separate related_cover request, so the test waits for that
        // request to be served and then for rows beyond the first.
        waitFor("a related page", () -> served("related_cover"));
        waitFor("the related rows", () -> rows.getAdapter().getItemCount() > 1);

        input.setText("zzqqxx");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TrendingCategoryActivity none = follow(search, TrendingCategoryActivity.class);
        // An empty answer leaves the count at 0, the same as before loading, so the hidden loading
        // view is what marks the search as finished.
        waitFor("the empty answer", () -> none.loadingView.getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.recycler)).getAdapter().getItemCount());

        // A tag tap starts the same results screen directly; only a non-empty key is checked, not
        // the tag's own text.
        tags.getLayoutManager().findViewByPosition(0).performClick();
        Intent tag = shadowOf(search).getNextStartedActivity();
        assertEquals(TrendingCategoryActivity.class.getName(), tag.getComponent().getClassName());
        assertTrue(tag.getStringExtra("searchKey").length() > 0);

        input.setText("qu");
        // The host leaves the window's visibility at GONE, so the field does not pop its own list.
        input.showDropDown();
        // Only one suggestion matches "qu".
        assertEquals(1, input.getAdapter().getCount());
        // The field does not expose its popup list, so its private mPopup is read by reflection
        // and the first row is clicked as a user would.
        ListView dropDown = ((ListPopupWindow) ReflectionHelpers.getField(input, "mPopup")).getListView();
        waitFor("the suggestion row", () -> dropDown.getChildAt(0) != null);
        dropDown.performItemClick(dropDown.getChildAt(0), 0, dropDown.getItemIdAtPosition(0));
        // Picking the suggestion starts a search for its full label, not the typed "qu".
        assertEquals("Quotes", shadowOf(search).getNextStartedActivity().getStringExtra("searchKey"));
    }

    @Test
    public void seeAllShowsTheCategoryAndItsNextPage() {
        HomeActivity home = startApp();
        RecyclerView rows = homeRows(home);
        // Tapping "see all" on row 0, the Sale row, opens its category grid.
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.seeMoreTextView).performClick();
        MorePosterHomeActivity more = follow(home, MorePosterHomeActivity.class);
        assertEquals("Sale", ((TextView) more.findViewById(R.id.txtTitle)).getText().toString());
        RecyclerView grid = find(more.getWindow().getDecorView(), RecyclerView.class);
        waitFor("page one", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2);
        // Page one's size is kept so that any growth proves page two was appended; the log check
        // then confirms cover_by_category was asked for page=2.
        int pageOne = grid.getAdapter().getItemCount();
        // Scrolls well past page one so the grid reaches its end.
        grid.scrollBy(0, 2000);
        waitFor("page two", () -> grid.getAdapter().getItemCount() > pageOne);
        assertTrue(server.log.stream().anyMatch(line -> line.startsWith("cover_by_category") && line.contains("page=2")));
    }

    @Test
    public void lockedPostersWithNoInterstitialUnitCloseTheLoadingDialog() {
        // With the interstitial unit blanked, the locked-poster flow runs twice, once from home by
        // calling the other test and once from search results; each time the loading dialog must
        // end up closed.
        server.appData().addProperty("admob_interstitial_1", "");
        try {
            lockedPosterWatchingAnAdThatNeverFillsOpensThePoster();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            TrendingCategoryActivity results = Robolectric.buildActivity(TrendingCategoryActivity.class, new Intent().putExtra("searchKey", "sale")).setup().get();
            RecyclerView rows = results.findViewById(R.id.recycler);
            waitFor("the search rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
            ((RecyclerView) rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(1).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_watch).performClick();
            waitFor("the poster", () -> shadowOf(results).peekNextStartedActivity() != null);
            assertEquals(102, shadowOf(results).getNextStartedActivity().getIntExtra("post_id", 0));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Puts the unit id back even if an assertion fails, so the blank does not carry past
            // this test.
            server.appData().addProperty("admob_interstitial_1", "interstitial-ad-unit-1");
        }
    }

    @Test
    public void lockedPosterWatchingAnAdThatNeverFillsOpensThePoster() {
        HomeActivity home = startApp();
        RecyclerView thumbs = homeRows(home).getLayoutManager().findViewByPosition(0).findViewById(R.id.recyclerView);
        View locked = thumbs.getLayoutManager().findViewByPosition(1);
        // The second thumb of the first home row carries the lock icon.
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iv_lock).getVisibility());
        locked.performClick();
        // Taps watch: every ad load ends in no fill, yet the poster must still open.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_watch).performClick();
        waitFor("the poster after the ads fell through", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent poster = shadowOf(home).getNextStartedActivity();
        assertEquals(DownloadPosterActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals(102, poster.getIntExtra("post_id", 0));
    }
}
