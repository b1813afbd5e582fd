// Stand-in for the Firebase instance-id service: a Service whose subclass is told of a new token through onTokenRefresh (stubs/, not the real library).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseInstanceIdService extends Service {
    public abstract void onTokenRefresh();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
