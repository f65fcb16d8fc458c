/*
 * Firebase calls onTokenRefresh when the instance ID token changes; the handler reads the current
 * token, throws NullPointerException through the Kotlin helper if none is available, and otherwise
 * logs it with Timber.
 */
package lorretia.freestock.pexels.wallpaper.domain.firebase.service;

import kotlin.jvm.internal.Intrinsics;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import timber.log.Timber;

public final class InstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        String user_token = instanceId.getToken();
        if (user_token == null) {
            Intrinsics.throwNpe();
        }

        Timber.d("user_token = " + user_token);
    }
}
