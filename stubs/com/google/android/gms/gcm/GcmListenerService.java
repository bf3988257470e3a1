// Stand-in for the Google Play services GCM library, which can't be had here. A push message is
// delivered on this machine by starting the subclass with the payload as extras, e.g.
// startService(new Intent(ctx, MyGcmListenerService.class).putExtra("from", ...).putExtra(...)).
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Hands the extras to onMessageReceived, "from" being the sender, then stops. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onMessageReceived(intent.getStringExtra("from"), intent.getExtras());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public abstract void onMessageReceived(String from, Bundle data);
}
