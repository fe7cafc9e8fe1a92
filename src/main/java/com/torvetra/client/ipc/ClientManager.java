package com.torvetra.client.ipc;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.torvetra.client.data.model.ProcessInfo;
import com.torvetra.client.ipc.service.IServiceFetcher;

/**
 * Process-wide singleton. The first context attached is kept, and later ones are ignored while it
 * is set.
 */
public class ClientManager {

    private static final ClientManager INSTANCE = new ClientManager();
    private IVirtualClient service;
    private Context context;

    private ClientManager() {
    }

    /**
     * Looks up the binder named "vclient_interface" and caches the wrapped interface. After a
     * RemoteException the field stays null, so the next call tries again; once the cached binder
     * has died, the next call looks it up again.
     */
    private IVirtualClient getService() {
        if (service == null || !service.asBinder().isBinderAlive()) {
            synchronized (this) {
                IServiceFetcher remoteInterface = RemoteClientLocator
                        .getClient(context);
                IBinder binder = null;
                try {
                    binder = remoteInterface.getService("vclient_interface");
                    service = IVirtualClient.VirtualClientStub
                            .asInterface(binder);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return service;
    }

    public static ClientManager getInstance(Context context) {
        INSTANCE.attachContext(context);
        return INSTANCE;
    }

    /**
     * A RemoteException or a failed lookup yields null, the same result as a missing process.
     */
    public ProcessInfo getProcessInfo(int processId) {
        IVirtualClient client = getService();
        try {
            return client == null ? null : client.getProcessInfo(processId);
        } catch (RemoteException e) {
        }
        return null;
    }


    protected void attachContext(Context context) {
        if (this.context == null) {
            this.context = context;
        }
    }

    /**
     * A failed call or lookup reports false, which looks the same as a denied permission.
     */
    public boolean isPermissionGranted(int uid, int permission, int pid) {
        IVirtualClient client = getService();
        try {
            return client != null && client.isPermissionGranted(uid, permission, pid);
        } catch (RemoteException e) {
        }
        return false;
    }

}
