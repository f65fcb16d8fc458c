/*
 * Starts the app's messaging setup and the token-refresh service under Robolectric, then checks
 * the captured log lines to show that each one ran. logged scans every ShadowLog entry for a line
 * that matches.
 */
package lorretia.freestock.pexels.wallpaper.domain.firebase.service;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import lorretia.freestock.pexels.wallpaper.SiteRule;
import lorretia.freestock.pexels.wallpaper.ui.main.MainActivity;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InstanceIdServiceTest {

    @Rule
    public SiteRule site = new SiteRule();

    /** Job 19: every start subscribes the app name as a topic; a token refresh logs the token. */
    @Test
    public void startSubscribesAppNameAndTokenRefreshLogsToken() {
        // setup() runs create, start and resume, so MainActivity's start-up logging is done before
        // the check.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(logged("FirebaseMessaging", "subscribeToTopic: Pexels Wallpapers"));

        // The intent carries the instance-id event action, as a system start would;
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(InstanceIdService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        // The expected text uses the token the instance-id library returns now, so the check holds
        // for whatever token is issued.
        assertTrue(logged(null, "user_token = " + FirebaseInstanceId.getInstance().getToken()));
    }

    /**
     * A null tag matches any tag, but the message must equal the logged text exactly.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogs().stream()
                .anyMatch(item -> (tag == null || tag.equals(item.tag)) && message.equals(item.msg));
    }
}
