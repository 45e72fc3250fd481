/*
 * Android bound service that gives every binding client the app's stub, obtained once per service
 * instance from the service locator, and asks to be restarted after being killed.
 */
package cn.zenrevik.lanvato;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.auto.ServiceLocator;

public class LanvaToService extends Service {
    private final LanvaToAidlInterface.LanvaToAidlStub aidlBinder
            = ServiceLocator.ConfigHolder.getLanvaToStub();

    @Override
    public IBinder onBind(Intent intent) {
        return aidlBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

}
