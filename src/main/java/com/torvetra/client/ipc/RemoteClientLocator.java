package com.torvetra.client.ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.torvetra.client.ipc.service.IServiceFetcher;

public class RemoteClientLocator {

    private static IServiceFetcher clientInstance;

    /**
     * Synchronized so concurrent first callers make a single provider call. Once a fetcher is
     * stored it is returned until its binder dies.
     */
    public synchronized static IServiceFetcher getClient(
            Context context) {
        if (clientInstance == null) {
            // The provider hands back the fetcher binder inside the result bundle.
            Bundle bundle = new ProviderCall.ProviderCallBuilder(context,
                    "torvetra.virtual.service.BinderProvider").setMethod("@").execute();
            // A null bundle leaves the cache empty, so the next call asks the provider again.
            if (bundle != null) {
                IBinder binder = bundle.getBinder("_GOD_|_binder_");
                registerDeathRecipient(binder);
                clientInstance = IServiceFetcher.Stub.asInterface(binder);
            }
        }
        return clientInstance;
    }

    private static void registerDeathRecipient(final IBinder binder) {
        // When the binder dies, the recipient unlinks itself and clears the cache, so the next
        // call asks the provider again.
        IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {

            @Override
            public void binderDied() {
                binder.unlinkToDeath(this, 0);
                synchronized (RemoteClientLocator.class) {
                    clientInstance = null;
                }
            }

        };
        try {
            binder.linkToDeath(deathRecipient, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
