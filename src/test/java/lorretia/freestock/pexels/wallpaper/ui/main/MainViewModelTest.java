/*
 * Tests the main view model's start-up work against a stub site whose switches are static. The
 * config is downloaded, saved as a file, and its values are applied to preferences. A forced
 * update shows a blocking dialog, a newer store version shows an update offer, and the last saved
 * file is reapplied when the host is down. One test also checks the version comparison rule on its
 * own. Each test sets SiteServer switches before building the activity, and resetSite puts them
 * back afterwards.
 */
package lorretia.freestock.pexels.wallpaper.ui.main;

import android.app.Application;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import lorretia.freestock.pexels.wallpaper.Screens;
import lorretia.freestock.pexels.wallpaper.SiteRule;
import lorretia.freestock.pexels.wallpaper.data.preferences.AppPreferences;
import lorretia.freestock.pexels.wallpaper.domain.download.DownloadRepository;
import lorretia.freestock.pexels.wallpaper.util.VersionChecker;
import sitestub.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainViewModelTest {

    /**
     * The same text is expected when it comes from the downloaded config and, in the offline test,
     * when the cached file lacks the key and the stored default applies.
     */
    private static final String UPDATE_MESSAGE = "New version is available. Need update to continue";

    @Rule
    public SiteRule site = new SiteRule();

    /**
     * SiteServer's switches are static and would outlive a test. This resets them to the baseline:
     * no forced update, no ads, store version 1.0 and a reachable host.
     */
    @After
    public void resetSite() {
        SiteServer.setForceUpdate(false);
        SiteServer.setAdsEnabled(false);
        SiteServer.setStoreVersion("1.0");
        SiteServer.setDown(false);
    }

    /** Job 15: the start downloads and parses the config into preferences; force_update blocks with a dialog. */
    @Test
    public void startAppliesRemoteConfigAndForceUpdateShowsBlockingDialog() {
        SiteServer.setForceUpdate(true);
        SiteServer.setAdsEnabled(true);
        Application app = RuntimeEnvironment.getApplication();
        // The counts are seeded with 3 and 2, so the later expectations of 12 and 5 show that the
        // config overwrote them and did not just fill blanks.
        app.getSharedPreferences("app_pref", 0).edit()
                .putLong("open_count_to_prompt", 3).putLong("download_count_to_prompt", 2).commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test waits for both a dialog and the "hasNewVersion = false" log line. That ensures
        // the store check has finished before dialogs are counted; otherwise a late update dialog
        // could appear after the count.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && logged("hasNewVersion = false"), 5000));

        MainViewModel model = ViewModelProviders.of(activity).get(MainViewModel.class);
        assertTrue(model.downloadHelper instanceof DownloadRepository);
        // The config is kept under this name in the app's files directory, which is the file the
        // offline test writes and expects to be read back.
        assertTrue(new File(app.getFilesDir(), "config_1_3_4.json").exists());
        AppPreferences prefs = model.getAppManager();
        assertTrue(prefs.isShowAds());
        assertEquals("detail-banner-placeholder", prefs.getDetailId());
        assertEquals("list-banner-placeholder", prefs.getListId());
        assertEquals("interstitial-placeholder", prefs.getInterstitialId());
        assertEquals(12, prefs.getOpenCountToPrompt());
        assertEquals(5, prefs.getDownloadCountToPrompt());
        assertEquals("https://play.google.com/store/apps/details?id=lorretia.wallpaper.pexels", prefs.getUpdateLink());
        // The force flag and the message are stored directly in the "app_pref" preferences,
        // alongside the values read through AppPreferences.
        assertTrue(app.getSharedPreferences("app_pref", 0).getBoolean("force_update", false));
        assertEquals(UPDATE_MESSAGE, app.getSharedPreferences("app_pref", 0).getString("update_message", null));

        // Store version 1.0 equals the installed one: the forced update is the only dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(UPDATE_MESSAGE, dialog.getContentView().getText().toString());
        // A blocking dialog ignores back, so it must still be showing afterwards.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    /** Job 16: a newer version on the store page offers the update, which opens the store. */
    @Test
    public void newerStoreVersionShowsUpdateDialog() {
        // 1.1 on the store against the installed 1.0 makes isNewerVersion true, which produces the
        // update dialog instead of no dialog.
        SiteServer.setStoreVersion("1.1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("A new version of the app is available.", dialog.getContentView().getText().toString());
        // The positive button opens the store through a market: URI for this package.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=lorretia.wallpaper.pexels", store.getDataString());
    }

    /** The version rule: part by part as numbers; a missing part counts as 0. */
    @Test
    public void isNewerVersionComparesPartsAsNumbers() {
        // The first argument is the current version and the second is the candidate; the result is
        // true only when the candidate is higher. For example, "1.9" against "1.10" compares 9
        // with 10 as numbers and returns true, although "1.10" sorts lower as a string.
        VersionChecker checker = VersionChecker.INSTANCE;
        assertTrue(checker.isNewerVersion("1.9", "1.10"));
        assertTrue(checker.isNewerVersion("1.2", "2.0"));
        assertFalse(checker.isNewerVersion("1.2", "1.2"));
        assertFalse(checker.isNewerVersion("1.3", "1.2"));
        assertFalse(checker.isNewerVersion("2.0", "1.9"));
        // "1.2.1" against "1.2": the missing third part counts as 0, and 1 > 0, so the candidate
        // is not newer. For "1.2" against "1.2.0", 0 equals 0, so the versions are equal.
        assertFalse(checker.isNewerVersion("1.2.1", "1.2"));
        assertTrue(checker.isNewerVersion("1.2", "1.2.1"));
        assertFalse(checker.isNewerVersion("1.2", "1.2.0"));
    }

    /** Config host unreachable: the file from an earlier start is read again; keys it lacks take their defaults. */
    @Test
    public void unreachableConfigHostAppliesLastDownloadedFile() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Writes the file an earlier start would have left, with only four keys, so the missing
        // ones must fall back to defaults.
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "config_1_3_4.json"))) {
            out.write("{\"open_count_to_prompt\": 20, \"download_count_to_prompt\": 7, \"is_ad_enabled\": true,"
                    + " \"interstitial\": \"old-interstitial\"}");
        }
        SiteServer.setDown(true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppPreferences prefs = ViewModelProviders.of(activity).get(MainViewModel.class).getAppManager();
        // The saved file is applied asynchronously, so the test waits for its open count of 20
        // before reading the other values.
        assertTrue(Screens.waitFor(() -> prefs.getOpenCountToPrompt() == 20, 5000));
        assertEquals(7, prefs.getDownloadCountToPrompt());
        assertTrue(prefs.isShowAds());
        assertEquals("old-interstitial", prefs.getInterstitialId());
        // "detail" is absent from the cached file, so the default empty string applies.
        assertEquals("", prefs.getDetailId());
        assertEquals(UPDATE_MESSAGE, app.getSharedPreferences("app_pref", 0).getString("update_message", null));
        // The cached file has no force_update and no newer store version was reached, so no dialog
        // is shown.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Searches Robolectric's captured log, skipping entries with a null message and matching by
     * prefix so trailing text is allowed.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg != null && item.msg.startsWith(text));
    }
}
