/*
 * Drives the bind lifecycle of one service through the states NO_CONNECTION, CONNECTING and
 * CONNECTED. connect starts a bind with BIND_AUTO_CREATE and queues listeners; onServiceConnected
 * stores the binder, marks CONNECTED and runs the queue once. disconnect unbinds and resets to
 * NO_CONNECTION, while onServiceDisconnected only clears the binder and state. connect, disconnect
 * and both service callbacks hold the instance lock while they touch the state, binder and queue.
 */
package cn.zenrevik.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.log.AppLog;

/**
 * Binds one service of the app and keeps its binder. Listeners handed to connect hear
 * onConnected once the service is bound (at once if it already is).
 */
public abstract class BaseServiceConnection implements ServiceConnection {
    public enum State {
        NO_CONNECTION,
        CONNECTING,
        CONNECTED
    }

    public interface ServiceConnectionListener {
        void onConnected();
    }

    /** What to do again once a lost connection is back. */
    public interface ConnectCallback extends ServiceConnectionListener {
    }

    private State state = State.NO_CONNECTION;
    private IBinder remoteService;
    /**
     * Listeners waiting for the bind in progress; emptied when the bind completes or fails to
     * start.
     */
    private final List<ServiceConnectionListener> listeners = new ArrayList<>();

    /** The service this connection binds. */
    protected abstract Class<?> getServiceClass();

    /**
     * A second connect during CONNECTING only adds its listener, so one bind serves every caller
     * that asked in the meantime.
     */
    public synchronized void connect(Context context, ServiceConnectionListener listener) {
        if (state == State.CONNECTED) {
            if (listener != null) {
                listener.onConnected();
            }
            return;
        }
        if (listener != null) {
            listeners.add(listener);
        }
        if (state == State.CONNECTING) {
            return;
        }
        state = State.CONNECTING;
        Intent intent = new Intent(context, getServiceClass());
        // A false result drops the queue without calling any listener, so those callers never hear
        // onConnected.
        if (!context.getApplicationContext().bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            AppLog.logError("BaseServiceConnection", "bind " + getServiceClass().getSimpleName() + " failed");
            state = State.NO_CONNECTION;
            listeners.clear();
        }
    }

    /**
     * disconnect does not clear the queue, so listeners from a pending connect stay queued and
     * hear the new connection.
     */
    public void reconnect(Context context, ServiceConnectionListener listener) {
        disconnect(context);
        connect(context, listener);
    }

    public synchronized void disconnect(Context context) {
        // Unbinds only if a bind was started; the catch absorbs the IllegalArgumentException
        // Android throws when unbinding a connection it does not know.
        if (state != State.NO_CONNECTION) {
            try {
                context.getApplicationContext().unbindService(this);
            } catch (Exception e) {
                AppLog.logError("BaseServiceConnection", "unbind: " + e.getMessage());
            }
        }
        state = State.NO_CONNECTION;
        remoteService = null;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public IBinder getRemoteService() {
        return remoteService;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        List<ServiceConnectionListener> waiting;
        // The queue is copied and cleared under the lock and run outside it, so a listener calling
        // connect sees CONNECTED and is answered at once.
        synchronized (this) {
            remoteService = service;
            state = State.CONNECTED;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (ServiceConnectionListener listener : waiting) {
            listener.onConnected();
        }
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        remoteService = null;
        state = State.NO_CONNECTION;
    }
}
