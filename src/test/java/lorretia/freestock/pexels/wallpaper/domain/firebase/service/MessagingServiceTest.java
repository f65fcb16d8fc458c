/*
 * Checks how the push service turns an incoming data message into a notification, with native
 * graphics so that decoded bitmaps are real. Each test starts the service through push, which puts
 * the message data into intent extras. It then polls the shadow notification manager instead of
 * asserting at once, because the result arrives later. The first test follows the path from the
 * fetched image file to the detail screen's intent. The second covers the cases that post nothing:
 * no storage permission, a photo id the site answers with a 404, and a message with no image id.
 */
package lorretia.freestock.pexels.wallpaper.domain.firebase.service;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;

import lorretia.freestock.pexels.wallpaper.Screens;
import lorretia.freestock.pexels.wallpaper.SiteRule;
import lorretia.freestock.pexels.wallpaper.data.db.entity.FSImage;
import lorretia.freestock.pexels.wallpaper.ui.detail.DetailActivity;
import lorretia.freestock.pexels.wallpaper.util.ImageFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagingServiceTest {

    @Rule
    public SiteRule site = new SiteRule();

    /**
     * Taken once per test instance; the assertions count and read posted notifications through the
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /** Job 12: a push names a photo; its large file is fetched and a big-picture notification opens its detail. */
    @Test
    public void pushPostsBigPictureNotificationOpeningTheDetail() {
        // Granted before the push because without it the service posts nothing, as the second test
        // shows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        push("1015", "A new wallpaper for you");
        // Waits up to ten seconds for exactly one notification, which covers the image fetch and
        // the file write.
        assertTrue(Screens.waitFor(() -> notifications.size() == 1, 10000));

        Notification notification = notifications.getNotification(567);
        assertEquals("Pexels Wallpapers", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new wallpaper for you", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        // Shown on Android 8+ only when its channel exists; its intent is immutable as Android 12+ requires.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        // The fetched image is saved in the app's image folder under a name built from the id,
        // e.g. 1015 gives noti_pexels-photo-1015.jpeg.
        assertTrue(new File(ImageFiles.getFolderPath() + "noti_pexels-photo-1015.jpeg").exists());

        // getSavedIntent returns the intent wrapped in the PendingIntent, so its target, flags and
        // extras can be checked.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        // NEW_TASK is needed because the activity is started from outside any activity.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(open.getBooleanExtra("is_from_notification", false));
        FSImage photo = open.getParcelableExtra("image_instance");
        assertEquals("1015", photo.getPexelId());
    }

    /**
     * Without storage permission nothing is fetched or posted; a photo the site lacks is only logged;
     * a message without a photo is dropped.
     */
    @Test
    public void noPermissionOrUnknownPhotoPostsNothing() {
        // No permission has been granted yet in this test, so this push must be ignored.
        push("1016", "No permission");
        // This one-second wait is expected to time out, which means nothing was posted in that
        // window.
        assertFalse(Screens.waitFor(() -> notifications.size() > 0, 1000));
        assertFalse(new File(ImageFiles.getFolderPath() + "noti_pexels-photo-1016.jpeg").exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        push("9999", "Unknown photo");
        // The failed fetch shows only as an error-level log containing HTTP 404; String.valueOf
        // allows for entries with a null message.
        assertTrue(Screens.waitFor(() -> ShadowLog.getLogs().stream()
                .anyMatch(log -> log.type == Log.ERROR && String.valueOf(log.msg).contains("HTTP 404")), 5000));
        // Checked after the error is logged, so the failed fetch is known to have finished.
        assertEquals(0, notifications.size());

        // Same action, but only a message extra and no image id, so the service must drop it.
        Robolectric.buildService(MessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("message", "A plain announcement")).create().startCommand(0, 1);
        assertFalse(Screens.waitFor(() -> notifications.size() > 0, 500));
    }

    /** As the system delivers a push: a start of the service with the message's data as extras. */
    private static void push(String image, String message) {
        // Each push builds a new service instance, so no service state carries over between pushes
        // in one test.
        Robolectric.buildService(MessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("image", image).putExtra("message", message)).create().startCommand(0, 1);
    }
}
