/*
 * Client side of the binding: on connect, the binder is wrapped by asInterface into either the
 * local stub or a proxy and stored. An optional listener is told true on connect and false on
 * disconnect.
 */
package cn.zenrevik.lanvato;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import sdk.login.ConnectionCallback;

public class LanvaToServiceConnection implements ServiceConnection {
    private LanvaToAidlInterface service;
    private ConnectionCallback listener;

    private LanvaToServiceConnection() {}

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.service = LanvaToAidlInterface.LanvaToAidlStub.asInterface(service);
        Log.e("LanvaToService", "音乐盒后台服务连接成功");
        if (listener != null) {
            listener.onConnectionChanged(true);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.e("LanvaToService", "音乐盒后台服务断开");
        if (listener != null) {
            listener.onConnectionChanged(false);
        }
    }
}
