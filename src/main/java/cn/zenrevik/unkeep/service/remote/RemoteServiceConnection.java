package cn.zenrevik.unkeep.service.remote;

import cn.zenrevik.service.BaseServiceConnection;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import cn.zenrevik.service.remote.PlayContentService;

/**
 * The app's one connection to the play service.
 */
public final class RemoteServiceConnection extends BaseServiceConnection {
    private static final RemoteServiceConnection instance = new RemoteServiceConnection();

    private RemoteServiceConnection() {
    }

    public static RemoteServiceConnection getInstance() {
        return instance;
    }

    @Override
    protected Class<?> getServiceClass() {
        return PlayContentService.class;
    }

    /** The play service's interface, or null while it is not bound. */
    public AIDLPlayContentInterface getRemoteInterface() {
        return getRemoteService() == null ? null : AIDLPlayContentInterface.Stub.asInterface(getRemoteService());
    }
}
