// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase is not served): a
// started service; each start (as the system delivers com.google.firebase.INSTANCE_ID_EVENT on a
// token refresh) calls onTokenRefresh on the calling thread.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
