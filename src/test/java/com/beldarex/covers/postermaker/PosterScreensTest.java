/*
 * Exercises the poster preview, business poster and share screens. Each test builds the screen
 * directly from an intent made by poster(), waits on a view that the screen hides once its
 * downloads finish, then clicks through and checks saved files, dialogs, toasts and started
 * intents. Saving goes through the MediaStore provider registered before each test, so an exported
 * image ends up as a real file whose path the next screen receives. Files a test creates are
 * deleted by its end.
 */
package com.beldarex.covers.postermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldarex.covers.postermaker.activity.AddCustomDesignActivity;
import com.beldarex.covers.postermaker.activity.DownloadBusinessPosterActivity;
import com.beldarex.covers.postermaker.activity.DownloadPosterActivity;
import com.beldarex.covers.postermaker.activity.ShareActivity;
import com.beldarex.covers.postermaker.model.Sticker_info;
import com.beldarex.covers.postermaker.util.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

public class PosterScreensTest extends AppTestBase {

    @Before
    public void hostMediaStore() {
        // Registered before every test so that inserts under MediaStore.AUTHORITY reach
        // HostMediaStore and become files on disk.
        Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Builds the extras a poster screen reads. The path is the banner base plus "p", the id and
     * ".png", so post 301 yields base + "p301.png".
     */
    static Intent poster(Class<?> screen, int postId, int catId, String category, String ratio) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen)
                .putExtra("post_id", postId).putExtra("cat_id", catId).putExtra("category", category)
                .putExtra("ratio", ratio).putExtra("path", AppSettings.getBaseBanner() + "p" + postId + ".png");
    }

    @Test
    public void businessPosterShowsTheProfileAndSavesToTheGallery() {
        AppSettings.setPhoneNumber("555-0100");
        // The interstitial unit is blank only while the app starts. It is restored in finally, so
        // a failing startApp cannot leave it blank for other tests.
        server.appData().addProperty("admob_interstitial_1", "");
        try {
            startApp();
        } finally {
            server.appData().addProperty("admob_interstitial_1", "interstitial-ad-unit-1");
        }
        DownloadBusinessPosterActivity business = Robolectric.buildActivity(DownloadBusinessPosterActivity.class, poster(DownloadBusinessPosterActivity.class, 301, 3, "Business", "1:1")).setup().get();
        // The loading overlay goes GONE once the template and its sticker files are in.
        waitFor("the template files", () -> business.findViewById(R.id.viewScreen).getVisibility() == View.GONE);
        // The first sticker has no image; the downloaded file goes to the second.
        assertEquals("", business.stickerInfos.get(0).getSt_image());
        assertTrue(new File(business.stickerInfos.get(1).getSt_image()).isFile());
        // Three guides appear one after another, and each click dismisses the current one. After
        // the third, all three flags are set and no GuideView remains.
        for (int guide = 0; guide < 3; guide++) {
            find(business.getWindow().getDecorView(), GuideView.class).performClick();
        }
        assertTrue(AppSettings.isGuideOptions() && AppSettings.isGuideEdit() && AppSettings.isGuideSave());
        assertNull(find(business.getWindow().getDecorView(), GuideView.class));
        // Picking the third layout shows its frame, filled with the phone number set above.
        business.findViewById(R.id.demo3).performClick();
        assertEquals(View.VISIBLE, business.findViewById(R.id.rel_main3).getVisibility());
        assertEquals("555-0100", ((TextView) business.findViewById(R.id.tvPhone3)).getText().toString());
        business.findViewById(R.id.btn_done).performClick();
        // Saving finishes asynchronously, so the test waits for the share screen to be started.
        waitFor("the share screen", () -> shadowOf(business).peekNextStartedActivity() != null);
        Intent share = shadowOf(business).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The uri extra is a plain file path, and its parent folder shows where the provider put
        // the image.
        File saved = new File(share.getStringExtra("uri"));
        assertTrue(saved.isFile() && saved.length() > 0);
        assertEquals("Poster Design", saved.getParentFile().getName());
        // Deleted here so the export does not linger on disk; the assertion also checks that the
        // delete worked.
        assertTrue(saved.delete());

        // The grid's locked poster, unlocked by ads that never fill, with no interstitial unit last.
        RecyclerView grid = business.findViewById(R.id.recyclerViewPoster);
        // Position 2 must be laid out before it can be clicked.
        waitFor("the category's posters", () -> grid.getAdapter() != null && grid.getLayoutManager().findViewByPosition(2) != null);
        grid.getLayoutManager().findViewByPosition(2).performClick();
        // The click opens a dialog. Its watch button ends with a request for post 303 in the
        // server log and the dialog closed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_watch).performClick();
        waitFor("the locked poster", () -> server.log.contains("cover {post_id=303}"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void posterPreviewOpensTheEditorOnlyWithEveryStickerFile() {
        startApp();
        // A sticker file the server lacks: the template arrives, its files never all do.
        DownloadPosterActivity unfinished = Robolectric.buildActivity(DownloadPosterActivity.class, poster(DownloadPosterActivity.class, 104, 0, "", "4:5")).setup().get();
        // Waits for the failure toast from the sticker download; only then is the edit button
        // tried.
        waitFor("the failed download", () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Image save fail"));
        unfinished.findViewById(R.id.btnEdit).performClick();
        // While files are incomplete, the edit button starts nothing.
        assertNull(shadowOf(unfinished).peekNextStartedActivity());

        DownloadPosterActivity preview = Robolectric.buildActivity(DownloadPosterActivity.class, poster(DownloadPosterActivity.class, 103, 0, "", "1:1")).setup().get();
        // All of post 103's files arrive, so its loading view hides and editing is allowed.
        waitFor("the template files", () -> preview.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        preview.findViewById(R.id.btnEdit).performClick();
        // The editor receives the sticker list as parcelables; only the second one carries a
        // downloaded file path.
        ArrayList<Sticker_info> stickers = shadowOf(preview).getNextStartedActivity().getParcelableArrayListExtra("sticker");
        assertEquals("", stickers.get(0).getSt_image());
        assertTrue(new File(stickers.get(1).getSt_image()).isFile());
    }

    @Test
    public void shareScreenSharesTheFileAndTheBusinessVersionSavesANewOne() throws IOException {
        File file = SavedTabTest.poster("share.jpg", System.currentTimeMillis());
        // The source is a 40 by 50 JPEG written into the saved-posters folder, passed by absolute
        // path.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("uri", file.getAbsolutePath()).putExtra("ratio", "4:5").putExtra("way", "Gallery")).setup().get();
        assertNotNull(((android.widget.ImageView) share.findViewById(R.id.image)).getDrawable());
        share.findViewById(R.id.btnShareWhatsapp).performClick();
        // The messaging app's share is unavailable in the test environment, so its button shows
        // only a toast.
        assertEquals("WhatsApp not installed", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.btnShareMoreImage).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The generic share wraps an inner intent in a chooser, and its stream is a content uri
        // rather than a file path.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());

        AppSettings.setPhoneNumber("555-0100");
        share.findViewById(R.id.btnBusiness).performClick();
        // The phone is set before the click so the custom design screen shows it when first built.
        AddCustomDesignActivity custom = follow(share, AddCustomDesignActivity.class);
        assertEquals("555-0100", ((TextView) custom.findViewById(R.id.tvPhone1)).getText().toString());
        custom.findViewById(R.id.txt_my_business).performClick();
        Intent profile = shadowOf(custom).getNextStartedActivity();
        AppSettings.setPhoneNumber("555-0199");
        // The phone changes while the profile screen is open. Returning RESULT_OK makes the design
        // screen show the new value, as the next assertion checks.
        shadowOf(custom).receiveResult(profile, android.app.Activity.RESULT_OK, null);
        assertEquals("555-0199", ((TextView) custom.findViewById(R.id.tvPhone1)).getText().toString());
        custom.findViewById(R.id.btn_done).performClick();
        waitFor("the share screen for the new file", () -> shadowOf(custom).peekNextStartedActivity() != null);
        File made = new File(shadowOf(custom).getNextStartedActivity().getStringExtra("uri"));
        // Done writes a new file rather than overwriting the source, and both files are removed
        // afterwards.
        assertTrue(made.isFile() && !made.equals(file));
        assertTrue(made.delete() && file.delete());
    }
}
