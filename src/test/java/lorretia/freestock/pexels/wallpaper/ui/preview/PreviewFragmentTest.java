/*
 * Tests photo downloads and the preview screen under Robolectric with native graphics. The system
 * DownloadManager is driven through its shadow. setUp places the public folders under external
 * storage and records RxJava errors that had no subscriber. The helpers answer the storage
 * permission screen, find the latest queued request, and do the system's part of a download by
 * copying the photo from its original link to the request's destination. The tests cover progress
 * and recording, local preview with auto-pan, set-as and share, the error panel with Retry,
 * stopping auto-pan, and the download counter that triggers the interstitial.
 */
package lorretia.freestock.pexels.wallpaper.ui.preview;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import lorretia.freestock.pexels.wallpaper.Screens;
import lorretia.freestock.pexels.wallpaper.SiteRule;
import lorretia.freestock.pexels.wallpaper.application.Pexels;
import lorretia.freestock.pexels.wallpaper.application.ViewModelFactory;
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage;
import lorretia.freestock.pexels.wallpaper.data.db.entity.Image;
import lorretia.freestock.pexels.wallpaper.ui.detail.DetailActivity;
import lorretia.freestock.pexels.wallpaper.util.ImageFiles;
import lorretia.wallpaper.pexels.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PreviewFragmentTest.SystemDownloadManager.class)
public class PreviewFragmentTest {

    /** The system's cursor answers getInt for the sizes too; Robolectric's only for the status. */
    @Implements(DownloadManager.class)
    public static class SystemDownloadManager extends ShadowDownloadManager {
        /**
         * Wraps the shadow's cursor. The app reads the size columns with getInt, so every column
         * except status is answered from getLong and narrowed to int. For example, the total of
         * 200 and the 100 bytes so far both come back as ints.
         */
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column) : (int) getLong(column);
                }
            };
        }
    }

    @Rule
    public SiteRule site = new SiteRule();

    /**
     * Field initialisers run for each test instance after Robolectric has created the application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadManager manager = app.getSystemService(DownloadManager.class);
    /**
     * Errors RxJava could not deliver to any subscriber; the error-panel test requires this list
     * to stay empty.
     */
    private final List<Throwable> undelivered = new ArrayList<>();

    /** As on a device, the public folders lie under the external storage root (FileProvider's external-path). */
    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Without this handler, such errors would be thrown. tearDown's reset restores the default
        // so other test classes are not affected.
        RxJavaPlugins.setErrorHandler(undelivered::add);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** Job 7: detail's download asks for storage, queues the file, shows progress, records and counts it. */
    @Test
    public void downloadFromDetailIsQueuedShownAndRecorded() throws Exception {
        // Reads the photo for id "1005" from the favourites repository, blocking until it is
        // available.
        FSImage photo = photo("1005");
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("image_instance", photo)).setup().get();
        activity.findViewById(R.id.btnDetailDownload).performClick();
        // The download click requests the storage permission, and the request only continues once
        // the answer returns.
        answerPermission(activity, true);

        DownloadManager.Request request = queued();
        assertEquals(photo.getOriginalLink(), shadowOf(request).getUri().toString());
        // Reporting 100 of 200 bytes means 100 / 200 = 50%, which the progress dialog must show as
        // "50%".
        shadowOf(request).setTotalSize(200);
        shadowOf(request).setBytesSoFar(100);
        assertTrue(Screens.waitFor(() -> "50%".equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tvDownloadPercent)).getText().toString()), 5000));

        File file = finish(request, photo);
        assertTrue(Screens.waitFor(() -> "Photo saved".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<List<Image>> seen = new ArrayList<>();
        // The stream can first emit an empty list, so the test waits for a latest emission with
        // exactly one image, then disposes the subscription.
        Disposable watch = ((Pexels) app).getAppComponent().getCategoryRepository().getDownloadedImages().subscribe(seen::add);
        assertTrue(Screens.waitFor(() -> !seen.isEmpty() && seen.get(seen.size() - 1).size() == 1, 3000));
        watch.dispose();
        Image recorded = seen.get(seen.size() - 1).get(0);
        assertEquals("1005", recorded.getPexelId());
        assertEquals(file.getAbsolutePath(), recorded.getLocalLink());
        // The finished download raises the stored count from 0 to 1.
        assertEquals(1L, prefs().getLong("download_count", 0));
    }

    /** Job 9: preview from detail shows the local file, pans, toggles the toolbar, sets as and shares. */
    @Test
    public void previewFromDetailShowsPansAndSharesTheLocalFile() throws Exception {
        FSImage photo = photo("1006");
        // Places the photo at the local path derived from its original link, so the preview shows
        // a local file.
        File file = copy(photo, new File(ImageFiles.getLocalLink(photo.getOriginalLink())));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("image_instance", photo)).setup().get();
        detail.findViewById(R.id.btnDetailPreview).performClick();
        // The preview button starts PreviewActivity, and that same intent is used to build the
        // activity.
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), opened.getComponent().getClassName());
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, opened).setup().get();

        ImageView view = shown(activity);
        // The horizontal offset is read once so that any change shows auto-pan has started.
        float start = panX(view);
        assertTrue("auto-pan", Screens.waitFor(() -> panX(view) != start, 3000));
        // The toolbar starts hidden. A tap, made of a down and an up 50 ms apart at the same
        // point, brings it back.
        assertFalse(activity.getSupportActionBar().isShowing());
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(Screens.waitFor(() -> activity.getSupportActionBar().isShowing(), 2000));

        // The provider authority, the pictures_pexels path name and the file name. This only
        // resolves because setUp puts the public folders under the external root.
        Uri uri = Uri.parse("content://lorretia.wallpaper.pexels.provider/pictures_pexels/" + file.getName());
        shadowOf(activity).clickMenuItem(R.id.pre_menu_set_as);
        Intent setAs = chosen(activity);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(uri, setAs.getData());
        assertEquals("image/*", setAs.getType());
        shadowOf(activity).clickMenuItem(R.id.pre_menu_share);
        Intent share = chosen(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The receiver needs read permission on the content URI, so the grant flag must be set.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Denied storage, a failed download and a cancelled one each show the error panel; Retry starts again. */
    @Test
    public void deniedFailedAndCancelledDownloadsShowErrorPanelAndRetryQueuesAgain() throws Exception {
        PreviewActivity activity = preview(photo("1007"));
        View errorPanel = activity.findViewById(R.id.ctnError);
        // Denying storage shows the error panel and a toast, and nothing reaches the queue.
        answerPermission(activity, false);
        assertTrue(Screens.waitFor(() -> errorPanel.isShown(), 2000));
        assertEquals(app.getString(R.string.string_storage_permission_required), ShadowToast.getTextOfLatestToast());
        assertNull(queued());

        // Retry hides the panel and asks for the permission again.
        activity.findViewById(R.id.btnRetry).performClick();
        assertFalse(errorPanel.isShown());
        answerPermission(activity, true);
        DownloadManager.Request failed = queued();
        // It fails before the system knows its size.
        shadowOf(failed).setTotalSize(-1);
        // A failed status shows the panel and the no-connection toast, and the request is removed,
        // leaving a count of 0.
        shadowOf(failed).setStatus(DownloadManager.STATUS_FAILED);
        assertTrue(Screens.waitFor(() -> errorPanel.isShown(), 5000));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(manager).getRequestCount());

        activity.findViewById(R.id.btnRetry).performClick();
        assertNotNull(queued());
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog().isShowing(), 2000));
        // Cancelling from the progress dialog also ends in the error panel and removes the
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDownloadCancel).performClick();
        assertTrue(Screens.waitFor(() -> errorPanel.isShown(), 2000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, shadowOf(manager).getRequestCount());
        // The wait returning false means no undelivered RxJava error arrived within 300 ms.
        assertFalse("the ended progress watch must not crash the app", Screens.waitFor(() -> !undelivered.isEmpty(), 300));
    }

    /** Auto-pan started again, as a reload of the photo does, still ends with one stop. */
    @Test
    public void autoPanStartedTwiceEndsWithOneStop() {
        // The view model is built through the factory without an activity; observeForever needs no
        // lifecycle owner.
        PreviewViewModel model = new ViewModelFactory((Pexels) app).create(PreviewViewModel.class);
        int[] ticks = {0};
        model.getScrollEvent().observeForever(tick -> ticks[0]++);
        // Starting twice and then stopping once must still halt every tick.
        model.startScrolling();
        model.startScrolling();
        assertTrue(Screens.waitFor(() -> ticks[0] > 0, 2000));
        model.stopScrolling();
        // A 200 ms pause lets any tick already under way arrive before the count is saved. After
        // that, 500 ms must pass with no new tick.
        Screens.waitFor(() -> false, 200);
        int stopped = ticks[0];
        assertFalse(Screens.waitFor(() -> ticks[0] > stopped, 500));
    }

    /** Every Nth finished download raises the prompt (the interstitial); the counter wraps at 1000 without one. */
    @Test
    public void everyNthDownloadPromptsAndTheCounterWrapsAt1000() throws Exception {
        // A count of 4 with a prompt every 5: the download of "1008" makes 5, a multiple, so it
        // shows the interstitial and keeps 5. Then the count is set to 999, and the download of
        // "1009" wraps it to 0 without a new show.
        prefs().edit().putLong("download_count", 4).putLong("download_count_to_prompt", 5)
                .putBoolean("is_show_ads", true).commit();
        // Granting up front means no permission screen appears, so finish can run on the queued
        // request straight away.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String id : new String[]{"1008", "1009"}) {
            FSImage photo = photo(id);
            PreviewActivity activity = preview(photo);
            finish(queued(), photo);
            shown(activity);
            // The log filter counts every "InterstitialAd.show" line so far across both loop runs,
            // so a count of 1 in the second run means no new show.
            long ads = ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith("InterstitialAd.show")).count();
            assertEquals(1, ads);
            assertEquals(id.equals("1008") ? 5L : 0L, prefs().getLong("download_count", -1));
            prefs().edit().putLong("download_count", 999).commit();
        }
    }

    private PreviewActivity preview(FSImage photo) {
        return Robolectric.buildActivity(PreviewActivity.class,
                new Intent(app, PreviewActivity.class).putExtra("image_instance", photo)).setup().get();
    }

    private ImageView shown(Activity activity) {
        ImageView view = activity.findViewById(R.id.ivPreview);
        // Waits until the image view is on screen and its drawable has been loaded.
        assertTrue(Screens.waitFor(() -> view.isShown() && view.getDrawable() != null, 5000));
        return view;
    }

    private FSImage photo(String id) {
        return ((Pexels) app).getAppComponent().getFavoriteRepository().getImage(id).blockingFirst();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("app_pref", 0);
    }

    /** The user's answer to the storage request, delivered as the system's permission screen returns it. */
    private void answerPermission(Activity activity, boolean granted) {
        // The only permission requested must be write storage.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        if (granted) {
            // The grant is applied at app level before the result arrives, so a check made in
            // response already sees it.
            shadowOf(app).grantPermissions(asked);
        }
        // Uses the platform's permission-result extras, where 0 is PERMISSION_GRANTED and -1 is
        // PERMISSION_DENIED. The result is returned to the activity that the permission request
        // started.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{granted ? 0 : -1});
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
    }

    /** The latest queued download, or null. */
    private DownloadManager.Request queued() {
        // Walks every row and keeps the last id. With no rows, the id stays -1 and no request is
        // found.
        long id = -1;
        try (Cursor cursor = manager.query(new DownloadManager.Query())) {
            while (cursor.moveToNext()) {
                id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
            }
        }
        return shadowOf(manager).getRequest(id);
    }

    /** Does the system's part: writes the photo where the request points and marks it done. */
    private File finish(DownloadManager.Request request, FSImage photo) throws Exception {
        // Writes the file where the request's destination points, so the app finds the photo where
        // it asked the system to save it.
        File file = copy(photo, new File(shadowOf(request).getDestination().getPath()));
        shadowOf(request).setTotalSize(file.length());
        shadowOf(request).setBytesSoFar(file.length());
        // The status is set after the sizes, so code reacting to success already sees the full
        // size.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return file;
    }

    private static File copy(FSImage photo, File file) throws Exception {
        // Creates the parent folders first, because the destination folder may not exist yet.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(photo.getOriginalLink()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    private static float panX(ImageView view) {
        float[] values = new float[9];
        // getValues fills the 3×3 matrix values in row order, and MTRANS_X is the horizontal
        // translation.
        view.getImageMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    /** The intent inside the chooser the screen started last. */
    private static Intent chosen(Activity activity) {
        // Removes the chooser from the started queue, so each call reads the next one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
