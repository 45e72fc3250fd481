package cn.zenrevik.lanvato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.AppPrivacyPolicy;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.WeakNetTipsUtils;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.remote.PlayContentService;

/**
 * Another app's side of the AIDL service: it binds LanvaToService and talks to it through the
 * interface's proxy, so that every call is marshalled as it is between two processes.
 */
public final class LanvaToClient {
    private LanvaToClient() {
    }

    /** The app as the user leaves it after the consent: privacy agreed, the main page open. */
    public static MainActivity startApp() {
        // a new app as a new process has it: no receiver left from an earlier test's app
        ReflectionHelpers.setStaticField(WeakNetTipsUtils.class, "attachedContext", null);
        // Android's part: the main and the play service answer the app's binds and starts
        Application app = RuntimeEnvironment.getApplication();
        Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        for (Class<? extends Service> cls : Arrays.asList(MainService.class, PlayContentService.class)) {
            Intent intent = new Intent(app, cls);
            ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create();
            services.put(cls.getName(), controller);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                    controller.get().onBind(intent));
        }
        AppPrivacyPolicy.markInitPrivacyAgreed();
        KwApp.getInstance().initAppSdk(true);
        startServices(services); // the app's started services start before its main page comes up, as on a device
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        startServices(services);
        return main;
    }

    private static void startServices(Map<String, ServiceController<? extends Service>> services) {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ServiceController<? extends Service> controller = services.get(started.getComponent().getClassName());
            if (controller != null) {
                controller.withIntent(started).startCommand(0, 1);
            }
            idle();
        }
    }

    static LanvaToAidlInterface bind() {
        Intent intent = new Intent("cn.zenrevik.lanvato.ILanvaToAidlInterface");
        IBinder service = Robolectric.buildService(LanvaToService.class, intent).create().get().onBind(intent);
        // a binder of another process: no local interface, calls arrive as transactions
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        return LanvaToAidlInterface.LanvaToAidlStub.asInterface(remote);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
