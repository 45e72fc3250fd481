package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The start command's host: Android's part only. Robolectric runs the app from its manifest (the Application
 * it names, then the launcher activity that the package manager resolves), and this reads typed commands
 * until "quit". It creates none of the app's classes itself: activities and services come from the intents
 * the app or the user sends, resolved through the manifest.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")  // a car's wide display, landscape
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Controllers of the live activities, newest at the head (push and peek work on the head), so
     * top() reads the front one and iteration runs from newest to oldest.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The car's home screen, another app: the app's Home button brings it in front of the app. */
    private static final ComponentName LAUNCHER = new ComponentName("car.launcher", "car.launcher.Home");
    /**
     * True while the launcher component is in front; startActivity reads it to skip pausing an
     * already stopped activity, or to restart and resume the one brought back.
     */
    private boolean atHome;
    /**
     * What the last bind produced, a local interface or the raw binder; call invokes methods on it
     * by reflection and refuses while it is still null.
     */
    private Object service;

    public static void main(String[] args) throws Exception {
        // the content servers' stand-in on this machine; the app's hosts (KuwoHost) point at it
        stubs.server.ContentServer server = stubs.server.ContentServer.start(0);
        // Installing onto the same HTTP server means one port serves content and account pages
        // alike.
        stubs.account.AccountServer.install(server.getHttpServer());  // sign-in, VIP, charge and ad services on the same port
        // Set before JUnit runs, so the property already names the port when the app starts.
        System.setProperty("kuwo.server", "127.0.0.1:" + server.getPort());
        // Runs the one @Test method, run, so the whole interactive session is a single test; its
        // failures are printed as traces, and System.exit ends the process with the server still
        // running.
        org.junit.runner.Result r = JUnitCore.runClasses(Start.class);
        for (org.junit.runner.notification.Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the TCP proxy that the code names comes from its preferences: this machine
        app.getSharedPreferences("default", android.content.Context.MODE_PRIVATE).edit()
                .putString("kwtcp_proxy_server", "127.0.0.1").putString("file_tcp_proxy", "127.0.0.1").commit();
        // the permissions that the manifest asks for are granted, as at install on a head unit (no permission screen here)
        Shadows.shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Hosting comes before the launch, so the services exist when the first activity binds or
        // starts them.
        hostServices(app);
        // MAIN plus HOME and DEFAULT: an intent the app sends for the home screen resolves to
        // LAUNCHER, which startActivity treats as moving the app to the background.
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        // The launcher is registered only in the package manager; no activity class for it is ever
        // built.
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(LAUNCHER);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(LAUNCHER, home);
        // the device's decoder: a source plays as long as its audio lasts; one it can't read fails to open
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(Start::mediaInfo);
        // the device's storage, with room to download (its free space is what the downloads check)
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000);
        network(true);  // the car's network is on, as the device tells the app's network callbacks
        // An implicit launcher intent, limited to the app's package; startActivity resolves it
        // through the manifest.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        startActivity(launch);
        // top() is the activity just pushed by the launch.
        System.out.println("started " + top().getClass().getName() + "; type help for the commands");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        System.out.print("> ");
        System.out.flush();
        // Ends on "quit" or end of input (readLine returns null); a blank line only prints the
        // prompt again.
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.equals("quit")) break;
            if (!line.isEmpty()) {
                try {
                    // A failing command is printed and the loop goes on, so one bad command does
                    // not end the session.
                    command(line);
                } catch (Throwable t) {
                    System.out.println("error: " + t);
                    t.printStackTrace();
                }
            }
            System.out.print("> ");
            System.out.flush();
        }
    }

    private void command(String line) throws Exception {
        // At most two parts: the command word and the rest kept as written, e.g. "tap Play all"
        // gives w[0] "tap" and arg "Play all".
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "help":
                // Commands that return instead of break skip the settle and status line at the
                // end.
                System.out.println("screen | tap ID|TEXT | longtap ID|TEXT | type ID|TEXT TEXT | enter ID|TEXT | scroll ID|TEXT [N]"
                        + " | back | wait MS | png FILE | intent ACTION [@CLASS] [uri] [key=value ...] | broadcast ACTION [key=value ...]"
                        + " | bind ACTION | call METHOD [args ...] | mediakey KEY | listen ACTION | rotate | network off|on | quit");
                return;
            case "screen": screen(); return;
            case "tap": click(find(arg), false); break;
            case "longtap": click(find(arg), true); break;
            case "type": {
                // The last space splits key from text: "type search_box hello" gives key
                // "search_box" and text "hello", so the key may hold spaces but the text cannot.
                int sp = arg.lastIndexOf(' ');
                View v = find(arg.substring(0, sp));
                ((TextView) v).setText(arg.substring(sp + 1));
                break;
            }
            case "enter": {
                TextView v = (TextView) find(arg);
                // Only the action bits of the IME options; an unset action (0) is sent as
                // IME_ACTION_SEARCH, otherwise the field's own action, e.g. IME_ACTION_DONE.
                int action = v.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                v.onEditorAction(action == 0 ? EditorInfo.IME_ACTION_SEARCH : action);
                break;
            }
            case "scroll": scroll(arg); break;
            case "back": back(); break;
            // The settle(300) after the switch follows as well, so "wait 1000" runs for about 1300
            // ms.
            case "wait": settle(Long.parseLong(arg)); break;
            case "png": png(arg); System.out.println("saved " + arg); return;
            // forActivity true adds FLAG_ACTIVITY_NEW_TASK; a broadcast intent is built without
            // it.
            case "intent": startActivity(intent(arg, true)); break;
            case "broadcast": RuntimeEnvironment.getApplication().sendBroadcast(intent(arg, false)); break;
            case "bind": bind(arg); return;
            case "call": call(arg); return;
            case "mediakey": mediaKey(arg); break;
            case "listen": listen(arg); return;
            case "rotate": rotate(); break;
            case "network": network(arg.equals("on")); break;
            default: System.out.println("unknown command; type help"); return;
        }
        // Lets 300 ms of looper and background work follow each state-changing command, then
        // reports the activity now in front.
        settle(300);
        System.out.println("ok (" + top().getClass().getSimpleName() + ")");
    }

    // --- activities ---

    private Activity top() {
        // The head controller's activity; the deque must hold at least one controller, which the
        // launch in run provides.
        return stack.peek().get();
    }

    /**
     * Three outcomes: the launcher backgrounds the app, a live instance of the class is brought
     * forward, or a new activity is built on top.
     */
    private void startActivity(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            // An implicit intent is resolved through the manifest and made explicit, so the
            // component stored back in it is what newIntent later delivers.
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null) throw new IllegalArgumentException("no activity for " + intent);
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            intent.setComponent(cn);
        }
        if (cn.equals(LAUNCHER)) {
            // The app's front activity is paused and stopped, not destroyed; the check on atHome
            // keeps a second home intent from stopping it twice.
            if (!atHome) stack.peek().pause().stop();
            atHome = true;
            System.out.println("[launcher] the car's home screen is in front; the app goes on in the background");
            return;
        }
        // Newest first, so the first live instance of the class wins; everything above it is
        // finished. Example: stack Detail over Main and an intent for Main finishes Detail, then
        // Main gets onNewIntent.
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass().getName().equals(cn.getClassName()) && !c.get().isFinishing()) {
                while (stack.peek() != c) finish(stack.pop());
                // Coming back from home, the kept activity was stopped, so it is restarted before
                // the new intent and resumed after it.
                if (atHome) c.restart();
                c.newIntent(intent);
                if (atHome) c.resume();
                atHome = false;
                return;
            }
        }
        // The old front activity stays on the stack, stopped; at home it was already stopped by
        // the launcher branch.
        if (!stack.isEmpty() && !atHome) stack.peek().pause().stop();
        atHome = false;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
        stack.push(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Turns the screen as Android does: the new configuration goes to each activity, which is recreated unless its manifest entry handles the change. */
    private void rotate() {
        // Flips the front activity's orientation; "+port" or "+land" overrides only that
        // qualifier, so starting from the landscape config the first rotate gives "+port".
        boolean land = top().getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
        for (ActivityController<? extends Activity> c : stack) {
            // Every controller on the stack gets the change, newest first.
            c.configurationChange();
            // a recreated activity's window is shown again, as the window manager does
            if (c == stack.peek() && !c.get().getWindow().getDecorView().isAttachedToWindow()) c.visible();
        }
    }

    /**
     * The full teardown order of a finished activity.
     */
    private void finish(ActivityController<? extends Activity> c) {
        c.pause().stop().destroy();
    }

    /** Runs the main looper and lets the app's background threads work for about ms milliseconds. */
    private void settle(long ms) throws Exception {
        // A do-while, so even ms 0 runs one round.
        long end = System.currentTimeMillis() + ms;
        do {
            // the main looper's clock moves only when told: it keeps pace with the real one, so delayed work runs
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Intent next;
            // Activities the app started since the last round launch in order; idle after each
            // lets its posted work run before the next launch.
            while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                startActivity(next);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            // a started service (startService, startForegroundService) gets onStartCommand on its one instance
            while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                // Only services hosted by hostServices get the command; others are taken off the
                // queue and dropped. startId rises by one per delivered start, starting at 1.
                if (next.getComponent() != null && services.containsKey(next.getComponent().getClassName())) {
                    services.get(next.getComponent().getClassName()).withIntent(next).startCommand(0, ++startId);
                }
            }
            // Finished activities are popped while another remains beneath, and the one revealed
            // restarts and resumes; the bottom one is never popped, so top() keeps an activity.
            while (!stack.isEmpty() && top().isFinishing() && stack.size() > 1) {
                finish(stack.pop());
                stack.peek().restart().resume();
            }
            // Real time for background threads; with the 20 ms idleFor per round the looper clock
            // roughly follows the wall clock.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // Runs what is due at the final clock time without moving it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        // A shown dialog is the front window, so it takes Back before the activity.
        Dialog d = topDialog();
        if (d != null) {
            d.onBackPressed();
            return;
        }
        // Down then up, the pair the activity's key handling waits for before acting on Back.
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private Intent intent(String arg, boolean forActivity) {
        String[] p = arg.split("\\s+");
        Intent i = new Intent(p[0]);
        for (int k = 1; k < p.length; k++) {
            int eq = p[k].indexOf('=');
            int colon = p[k].indexOf(':');
            // A colon before any '=' marks a uri, whose query '=' must not split it; "key=a:b" has
            // '=' first and stays an extra.
            if (colon > 0 && (eq < 0 || colon < eq)) eq = -1;  // a uri, e.g. scheme://open?t=3004&id=1
            String v = eq > 0 ? p[k].substring(eq + 1) : null;
            // The '@' test comes first, so "@cls" never becomes an extra or data.
            if (p[k].startsWith("@")) i.setClassName(RuntimeEnvironment.getApplication(), p[k].substring(1));  // an explicit intent
            else if (eq > 0 && (v.equals("true") || v.equals("false"))) i.putExtra(p[k].substring(0, eq), Boolean.parseBoolean(v));
            else if (eq > 0) i.putExtra(p[k].substring(0, eq), v);
            else i.setData(Uri.parse(p[k]));
        }
        // An activity started from outside an activity context needs a new task.
        if (forActivity) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Set even on explicit intents; listen ignores broadcasts carrying a package, so
        // broadcasts sent by this command are not printed by it.
        i.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return i;
    }

    /**
     * Switches the car's network off or on as the device does: the active network (a mobile one that reaches the
     * internet), the registered network callbacks (onLost, onAvailable, onCapabilitiesChanged), then CONNECTIVITY_ACTION
     * to the receivers.
     */
    private static void network(boolean on) {
        // The same ConnectivityManager instance the app gets, so its shadow's state is what the
        // app reads.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager net = Shadows.shadowOf(cm);
        if (on) {
            // A connected mobile network, available as the active NetworkInfo.
            net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            net.setDefaultNetworkActive(true);
            // Capabilities are tied to the active network, which must be set first so
            // getActiveNetwork returns it.
            net.setNetworkCapabilities(cm.getActiveNetwork(), new NetworkCapabilities.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED).build());
        } else {
            // Off clears the active network info as well as the default-active flag.
            net.setDefaultNetworkActive(false);
            net.setActiveNetworkInfo(null);
        }
        // EXTRA_NO_CONNECTIVITY is the inverse of on, so receivers see true when switched off.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
    }

    // --- a service bound as another app binds it ---

    private static final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
    /**
     * One start counter shared by every hosted service.
     */
    private static int startId;

    /** Android's part for the app's own binds: each service of the manifest is created and answers a bind with its binder. */
    private static void hostServices(Application app) throws Exception {
        // Each service of the manifest is tried separately; a failure is printed and skipped, so
        // one service that cannot load leaves the others hosted.
        android.content.pm.PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_SERVICES);
        for (android.content.pm.ServiceInfo si : pi.services) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(si.name);
                Intent i = new Intent().setClassName(app, si.name);
                // The service is created (onCreate) but not started; settle later delivers its
                // starts.
                org.robolectric.android.controller.ServiceController<? extends android.app.Service> c = Robolectric.buildService(cls, i).create();
                services.put(si.name, c);
                // onBind runs once here, with an intent naming the class; its binder is what the
                // app's binds of that intent receive.
                IBinder binder = c.get().onBind(i);
                // each bind of this service's intent gets its own binder (the one-for-all default would hand every bind the last one)
                if (binder != null) Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i, i.getComponent(), binder);
            } catch (Throwable t) {
                System.err.println("service " + si.name + " not hosted: " + t);
            }
        }
    }

    /** What the device reads from a media source (a WAV file, a URL or a content uri): its length, or null if it can't be read. */
    private static org.robolectric.shadows.ShadowMediaPlayer.MediaInfo mediaInfo(org.robolectric.shadows.util.DataSource ds) {
        try {
            // The source string the app passed, read from DataSource's private field by
            // reflection.
            java.lang.reflect.Field f = org.robolectric.shadows.util.DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            String src = (String) f.get(ds);
            // Only a source whose first 44 bytes can be read and begin with "RIFF" is playable;
            // shorter or other data returns null and fails to open.
            byte[] h = new byte[44];
            try (java.io.InputStream in = src.startsWith("http") ? new java.net.URL(src).openStream()
                    : src.startsWith("content:") ? RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(src))
                    : new java.io.FileInputStream(src.replaceFirst("^file://", ""))) {
                if (in.readNBytes(h, 0, 44) < 44 || !new String(h, 0, 4).equals("RIFF")) return null;
            }
            java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(h).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            // Canonical WAV header, little-endian: byte rate at offset 28, data size at 40; ms =
            // size * 1000 / rate in long. Example: 882000 bytes at 176400 bytes/s gives 5000 ms.
            return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo((int) (b.getInt(40) * 1000L / b.getInt(28)), 0);
        } catch (Exception e) {
            // Any failure, including a zero byte rate or an unreadable stream, makes the source
            // unreadable.
            return null;
        }
    }

    /**
     * Resolves the action within the app's package and uses the instance already hosted, calling
     * onBind again with this action's intent.
     */
    private void bind(String action) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(action).setPackage(app.getPackageName());
        ResolveInfo ri = app.getPackageManager().resolveService(i, 0);
        if (ri == null) throw new IllegalArgumentException("no service for " + action);
        // the service the app itself runs, as Android keeps one instance of it
        org.robolectric.android.controller.ServiceController<? extends android.app.Service> c = services.get(ri.serviceInfo.name);
        if (c == null) throw new IllegalStateException(ri.serviceInfo.name + " is not hosted");
        IBinder binder = c.get().onBind(i);
        String descriptor = binder.getInterfaceDescriptor();
        // a client holds the interface's proxy, as IInterface.Stub.asInterface(binder) hands it out
        service = binder.queryLocalInterface(descriptor);
        if (service == null) service = binder;
        System.out.println("bound " + descriptor + " -> " + service.getClass().getName());
    }

    private void call(String arg) throws Exception {
        if (service == null) throw new IllegalStateException("bind first");
        String[] p = arg.split("\\s+");
        // The first public method whose name and argument count match; among overloads of the same
        // count the pick follows getMethods' unspecified order.
        for (Method m : service.getClass().getMethods()) {
            if (!m.getName().equals(p[0]) || m.getParameterCount() != p.length - 1) continue;
            Object[] args = new Object[p.length - 1];
            Class<?>[] types = m.getParameterTypes();
            // Each word is converted to its parameter's type by convert.
            for (int k = 0; k < args.length; k++) args[k] = convert(p[k + 1], types[k]);
            Object r;
            try {
                r = m.invoke(service, args);
            } catch (java.lang.reflect.InvocationTargetException e) {
                // Error causes stay wrapped in the InvocationTargetException.
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;  // what the call itself threw
            }
            // Work the call posted runs before its return value is printed.
            settle(300);
            System.out.println("= " + r);
            return;
        }
        System.out.println("no method " + p[0] + " with " + (p.length - 1) + " arguments");
    }

    // --- the system's and another app's side of media keys and broadcasts ---

    /**
     * A media key (MEDIA_NEXT, MEDIA_PAUSE ...) to the app's media session, as the system hands it: to the session's
     * callback binder (the session of the app's MediaBrowserService; Robolectric's controllers reach no session).
     */
    private void mediaKey(String key) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo ri = app.getPackageManager().resolveService(
                new Intent("android.media.browse.MediaBrowserService").setPackage(app.getPackageName()), 0);
        // The hosted instance of the app's MediaBrowserService, found through the standard browse
        // action.
        Object service = services.get(ri.serviceInfo.name).get();
        android.media.session.MediaSession session = null;
        // Only the service class's own fields; if several are MediaSessionCompat, the last one
        // read wins.
        for (java.lang.reflect.Field f : service.getClass().getDeclaredFields()) {
            if (f.getType() != android.support.v4.media.session.MediaSessionCompat.class) continue;
            f.setAccessible(true);
            session = (android.media.session.MediaSession) ((android.support.v4.media.session.MediaSessionCompat) f.get(service)).getMediaSession();
        }
        // The session's private callback binder, through which media buttons reach the session's
        // callback.
        java.lang.reflect.Field stub = android.media.session.MediaSession.class.getDeclaredField("mCbStub");
        stub.setAccessible(true);
        Object callback = stub.get(session);
        Method onMediaButton = callback.getClass().getMethod("onMediaButton", String.class, int.class, int.class, Intent.class,
                int.class, android.os.ResultReceiver.class);
        // "MEDIA_NEXT" becomes KEYCODE_MEDIA_NEXT; an unknown name gives KEYCODE_UNKNOWN.
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code));
            // Down then up, each delivered as a media-button intent from package "android", with
            // no result receiver.
            onMediaButton.invoke(callback, "android", 1000, 1000, i, 0, null);
        }
    }

    /** Registers a receiver of ACTION as another app (the car system) does, and prints each broadcast that reaches it. */
    private void listen(String action) {
        // Registered on the app's context and exported; it stays for the rest of the session, and
        // each listen adds another receiver.
        RuntimeEnvironment.getApplication().registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent i) {
                if (i.getPackage() != null) return;  // Android hands a broadcast limited to a package to that package alone
                System.out.println("received outside the app: " + i.getAction() + " " + i.getExtras());
            }
        }, new android.content.IntentFilter(action), android.content.Context.RECEIVER_EXPORTED);
        System.out.println("listening for " + action + " as another app");
    }

    /**
     * Unlisted parameter types get the string itself; a bad number throws NumberFormatException,
     * and any boolean word other than "true" is false.
     */
    private static Object convert(String s, Class<?> t) {
        if (t == int.class || t == Integer.class) return Integer.parseInt(s);
        if (t == long.class || t == Long.class) return Long.parseLong(s);
        if (t == boolean.class || t == Boolean.class) return Boolean.parseBoolean(s);
        if (t == float.class || t == Float.class) return Float.parseFloat(s);
        // "a=1&b=2" gives {a=1, b=2}; pairs without '=' or with an empty key are skipped.
        if (t == java.util.Map.class) {  // a map argument is written key=value&key=value
            java.util.Map<String, String> m = new java.util.HashMap<>();
            for (String kv : s.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) m.put(kv.substring(0, eq), kv.substring(eq + 1));
            }
            return m;
        }
        return s;
    }

    // --- views ---

    private List<View> roots() {
        // Each shown dialog goes to index 0, so the last shown is first and the activity's window
        // last: find searches dialogs before the activity.
        List<View> r = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (shown(d) && !r.contains(d.getWindow().getDecorView())) r.add(0, d.getWindow().getDecorView());  // a dialog shown twice is one window
        }
        r.add(top().getWindow().getDecorView());
        return r;
    }

    /** A dialog's window stands while it shows and its activity lives: the window manager removes those a destroyed (or recreated) activity leaked. */
    private static boolean shown(Dialog d) {
        android.content.Context owner = d.getContext();
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) owner = ((android.content.ContextWrapper) owner).getBaseContext();
        return d.isShowing() && d.getWindow() != null && !(owner instanceof Activity && ((Activity) owner).isDestroyed());
    }

    private Dialog topDialog() {
        Dialog top = null;
        // The last shown dialog in ShadowDialog's order counts as the front one.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (shown(d)) top = d;
        return top;
    }

    private void screen() {
        System.out.println("activity " + top().getClass().getName() + (atHome ? " (in the background: the car's home screen is in front)" : ""));
        for (View root : roots()) {
            if (root != top().getWindow().getDecorView()) System.out.println("dialog:");
            print(root, 1);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        android.widget.Toast latest = ShadowToast.getLatestToast();
        // getTextOfLatestToast is null for a toast with a custom view, so its first TextView's
        // text is shown instead.
        if (toast == null && latest != null && latest.getView() != null) toast = firstText(latest.getView());  // a toast with its own view
        if (toast != null) System.out.println("last toast: " + toast);
    }

    /**
     * Depth-first, the first TextView in child order.
     */
    private static CharSequence firstText(View v) {
        if (v instanceof TextView) return ((TextView) v).getText();
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            CharSequence t = firstText(((ViewGroup) v).getChildAt(k));
            if (t != null) return t;
        }
        return null;
    }

    private void print(View v, int depth) {
        // An invisible or gone view hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ') : "";
        // Only views with an id, text or description are printed; others still recurse, their
        // children one step deeper. "*" marks clickable, "[selected]" the selected state.
        if (id != null || !text.isEmpty() || v.getContentDescription() != null) {
            StringBuilder sb = new StringBuilder();
            for (int k = 0; k < depth; k++) sb.append("  ");
            sb.append(v.getClass().getSimpleName());
            if (id != null) sb.append(" #").append(id);
            if (v.getContentDescription() != null) sb.append(" (").append(v.getContentDescription()).append(')');
            if (!text.isEmpty()) sb.append(" \"").append(text).append('"');
            if (v instanceof EditText && ((EditText) v).getHint() != null) sb.append(" hint=\"").append(((EditText) v).getHint()).append('"');
            if (v.isClickable() || v.isLongClickable()) sb.append(" *");
            if (v.isSelected()) sb.append(" [selected]");
            System.out.println(sb);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) print(g.getChildAt(k), depth + 1);
        }
    }

    private static String idName(View v) {
        // Ids outside the resources make getResourceEntryName throw a RuntimeException, so they
        // print without a name.
        if (v.getId() == View.NO_ID || v.getId() <= 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Exact matches in all windows come before any partial one: "Play" finds a button reading
     * "Play" even if a dialog shows "Play all".
     */
    private View find(String key) {
        for (View root : roots()) {
            View v = find(root, key, true);
            if (v != null) return v;
        }
        for (View root : roots()) {
            View v = find(root, key, false);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no visible view " + key);
    }

    private View find(View v, String key, boolean exact) {
        // isShown requires the view and every ancestor to be visible and attached.
        if (!v.isShown()) return null;
        // Id names and content descriptions match exactly only; text may match in part on the
        // second pass.
        if (exact && (key.equals(idName(v)) || key.contentEquals(String.valueOf(v.getContentDescription())))) return v;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            if (exact ? t.equals(key) : t.contains(key)) return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) {
                View f = find(g.getChildAt(k), key, exact);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void click(View v, boolean longClick) {
        View c = v;
        // Climbs to the nearest ancestor that handles the click, since a found label often sits
        // inside a clickable row; with none, the view itself gets it.
        while (c != null && !(longClick ? c.isLongClickable() : c.hasOnClickListeners())) {
            c = c.getParent() instanceof View ? (View) c.getParent() : null;
        }
        if (c == null) c = v;
        if (longClick) c.performLongClick();
        else c.performClick();
    }

    private void scroll(String arg) {
        String[] p = arg.split("\\s+");
        int n = 1;
        String key = arg;
        // A numeric last word is a count: "scroll list 3" gives key "list" and n 3, "scroll list"
        // gives n 1, and a negative count goes back.
        if (p.length > 1 && p[p.length - 1].matches("-?\\d+")) {
            n = Integer.parseInt(p[p.length - 1]);
            key = arg.substring(0, arg.lastIndexOf(' '));
        }
        View v = find(key);
        // From the found view up to the nearest scroll container, the view itself included.
        while (v != null && !(v instanceof RecyclerView || v instanceof ScrollView || v instanceof android.widget.HorizontalScrollView || v instanceof ViewPager
                || v instanceof androidx.viewpager2.widget.ViewPager2)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        // Pagers move by n pages from the current item.
        if (v instanceof ViewPager) ((ViewPager) v).setCurrentItem(((ViewPager) v).getCurrentItem() + n);
        else if (v instanceof androidx.viewpager2.widget.ViewPager2) {
            androidx.viewpager2.widget.ViewPager2 vp = (androidx.viewpager2.widget.ViewPager2) v;
            vp.setCurrentItem(vp.getCurrentItem() + n);
        } else if (v != null && !v.canScrollVertically(n) && v.canScrollHorizontally(n)) v.scrollBy(n * v.getWidth(), 0);  // a row list
        else if (v instanceof RecyclerView) ((RecyclerView) v).nestedScrollBy(0, n * v.getHeight()); // as a finger drags it: a collapsing header above it moves too
        else if (v != null) v.scrollBy(0, n * v.getHeight());
        else throw new IllegalArgumentException("nothing to scroll at " + key);
    }

    /**
     * Draws the activity's window at its size (at least 1x1 pixel), then each shown dialog centred
     * over it in shown order, and writes a PNG.
     */
    private void png(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        root.draw(c);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!shown(d)) continue;
            View dv = d.getWindow().getDecorView();
            c.save();
            c.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
            dv.draw(c);
            c.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
