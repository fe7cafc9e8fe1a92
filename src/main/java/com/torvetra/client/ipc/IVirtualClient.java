/*
 * Defines a Binder interface for asking a virtual-environment service about its version, status,
 * running processes, installed packages, package uid and flags, and permission checks.
 * VirtualClientStub serves both ends: asInterface gives a caller either the object living in its
 * own process or a VirtualClientProxy that marshals each call into a Parcel, and onTransact on the
 * service side decodes each transaction code, calls the matching abstract method and writes the
 * reply. Each proxy method and its onTransact case must agree on the transaction code, the
 * descriptor token and the order and types of every value written and read.
 */
package com.torvetra.client.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.torvetra.client.data.model.ProcessInfo;

import java.util.List;

public interface IVirtualClient extends IInterface {

    public abstract int getVersion() throws RemoteException;

    public abstract int getRunningCount() throws RemoteException;

    public abstract int getStatus() throws RemoteException;

    public abstract long getStartTime() throws RemoteException;

    /**
     * A null result is allowed and crosses the binder as a presence flag of 0 with no object after
     * it.
     */
    public abstract ProcessInfo getProcessInfo(int processId) throws RemoteException;

    /**
     * The three ints travel in this order, uid then permission then pid, so proxy and stub must
     * never swap them.
     */
    public abstract boolean isPermissionGranted(int uid, int permission,
            int pid) throws RemoteException;

    public abstract boolean isInstalled(String packageName)
            throws RemoteException;

    public abstract boolean isRunning(String processName, int userId)
            throws RemoteException;

    public abstract List<String> getInstalledPackages() throws RemoteException;

    public abstract List<String> getAllPackages() throws RemoteException;

    public abstract boolean setEnabled(String packageName, boolean enabled)
            throws RemoteException;

    public abstract int getPackageUid(String packageName)
            throws RemoteException;

    public abstract int getPackageFlags(String packageName, int userId)
            throws RemoteException;

    /**
     * A service extends this class and implements the abstract methods. Because it is a Binder,
     * the same object can be handed across processes and receives the calls through onTransact.
     */
    public static abstract class VirtualClientStub extends Binder implements
            IVirtualClient {

        /**
         * A null binder yields null, which callers treat as no service.
         */
        public static IVirtualClient asInterface(IBinder binder) {
            if (binder == null)
                return null;
            // When the binder reports a local interface under the descriptor, calls go straight to
            // that object with no parceling. Otherwise every call is marshalled through a proxy.
            IInterface iInterface = binder
                    .queryLocalInterface("com.torvetra.virtual.service.VClientInterface");
            // A local object that is not an IVirtualClient is not cast; it falls through to the
            // proxy.
            if (iInterface != null && iInterface instanceof IVirtualClient)
                return (IVirtualClient) iInterface;
            else
                return new VirtualClientProxy(binder);
        }

        /**
         * Runs on the service side for every incoming call. Each case reads the arguments in the
         * proxy's order, calls the implementation and writes the reply.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            switch (code) {
            // The standard descriptor query is answered without enforceInterface because the
            // caller sends no token with it.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.torvetra.virtual.service.VClientInterface");
                return true;
            case TRANSACTION_getVersion:
                // Reads the token the proxy wrote with writeInterfaceToken and rejects the call if
                // it names a different descriptor, so a transaction meant for another interface
                // with the same code is never run here.
                data.enforceInterface("com.torvetra.virtual.service.VClientInterface");
                int version = getVersion();
                // The no-exception header must come before the value, because the proxy calls
                // readException before reading anything. An exception thrown by getVersion skips
                // this line, and the Binder layer can then write that exception into the reply
                // instead.
                reply.writeNoException();
                reply.writeInt(version);
                return true;
            case TRANSACTION_getPackageFlags:
                data.enforceInterface("com.torvetra.virtual.service.VClientInterface");
                // Arguments are read in the proxy's order, string then int. Reading them the other
                // way round would misread the parcel.
                int result = getPackageFlags(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            case TRANSACTION_getPackageUid:
                data.enforceInterface("com.torvetra.virtual.service.VClientInterface");
                int uid = getPackageUid(data.readString());
                reply.writeNoException();
                reply.writeInt(uid);
                return true;
            case TRANSACTION_isRunning:
                data.enforceInterface("com.torvetra.virtual.service.VClientInterface");
                boolean isRunning = isRunning(data.readString(), data.readInt());
                reply.writeNoException();
                // Booleans cross as ints, 1 for true and 0 for false. The proxy treats any nonzero
                // value as true.
                reply.writeInt(isRunning ? 1 : 0);
                return true;
            case TRANSACTION_getInstalledPackages:
                data.enforceInterface("com.torvetra.virtual.service.VClientInterface");
                List<String> installedPackages = getInstalledPackages();
                reply.writeNoException();
                reply.writeStringList(installedPackages);
                return true;
            case TRANSACTION_getAllPackages:
                data.enforceInterface("com.torvetra.virtual.service.VClientInterface");
                List<String> allPackages = getAllPackages();
                reply.writeNoException();
                reply.writeStringList(allPackages);
                return true;
            case TRANSACTION_setEnabled:
                data.enforceInterface("com.torvetra.virtual.service.VClientInterface");
                String packageName = data.readString();
                // Any nonzero int is taken as true, which matches the 1 or 0 the proxy writes.
                boolean enabled = data.readInt() != 0;
                // The boolean result of setEnabled goes back to the caller as a separate 1 or 0,
                // independent of the flag that was passed in.
                boolean enableds = setEnabled(packageName, enabled);
                reply.writeNoException();
                reply.writeInt(enableds ? 1 : 0);
                return true;
            case TRANSACTION_getRunningCount:
                data.enforceInterface("com.torvetra.virtual.service.VClientInterface");
                int runningCount = getRunningCount();
                reply.writeNoException();
                reply.writeInt(runningCount);
                return true;
            case TRANSACTION_getStatus:
                data.enforceInterface("com.torvetra.virtual.service.VClientInterface");
                int status = getStatus();
                reply.writeNoException();
                reply.writeInt(status);
                return true;
            case TRANSACTION_getStartTime:
                data.enforceInterface("com.torvetra.virtual.service.VClientInterface");
                long time = getStartTime();
                reply.writeNoException();
                reply.writeLong(time);
                return true;
            case TRANSACTION_getProcessInfo:
                data.enforceInterface("com.torvetra.virtual.service.VClientInterface");
                // The process id is the only argument; it is read as the single int the proxy
                // wrote.
                ProcessInfo info = getProcessInfo(data.readInt());
                reply.writeNoException();
                // A presence flag comes first: 1 followed by the object's fields, or 0 alone for
                // null. The proxy checks this flag before it tries to build a ProcessInfo.
                if (info != null) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as a
                    // method's return value.
                    info.writeToParcel(reply,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            case TRANSACTION_isPermissionGranted:
                data.enforceInterface("com.torvetra.virtual.service.VClientInterface");
                // Java evaluates arguments from left to right, so the three readInt calls take
                // uid, permission and pid in the order the proxy wrote them.
                boolean isPermissionGranted = isPermissionGranted(data.readInt(), data.readInt(), data.readInt());
                reply.writeNoException();
                reply.writeInt(isPermissionGranted ? 1 : 0);
                return true;
            case TRANSACTION_isInstalled:
                data.enforceInterface("com.torvetra.virtual.service.VClientInterface");
                boolean isInstalled = isInstalled(data.readString());
                reply.writeNoException();
                reply.writeInt(isInstalled ? 1 : 0);
                return true;
            }
            // Codes not handled above go to Binder's default handling, which deals with the
            // framework's standard codes and reports false for an unknown one.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side marshaller. Each method obtains two parcels, writes the descriptor token and
         * its arguments, makes a blocking transact, rethrows any remote exception, reads the
         * result and recycles both parcels.
         */
        private static class VirtualClientProxy implements IVirtualClient {
            /**
             * The binder received from asInterface; asBinder exposes it so callers can check
             * whether it is still alive.
             */
            private IBinder remote;

            VirtualClientProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int getVersion() throws RemoteException {
                // Parcels come from a shared pool and are returned by recycle in the finally
                // block. A parcel must not be touched after it has been recycled.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be the first thing written, because the stub's
                    // enforceInterface reads it before any argument.
                    data.writeInterfaceToken("com.torvetra.virtual.service.VClientInterface");
                    // Flag 0 makes this a two-way call that blocks until the service replies. A
                    // dead service process surfaces here as a RemoteException.
                    remote.transact(TRANSACTION_getVersion, data, reply, 0);
                    // Rethrows any exception the service wrote, and also steps past the
                    // no-exception header, so it must come before the value is read.
                    reply.readException();
                    int version = reply.readInt();
                    return version;
                } finally {
                    // Runs when transact or readException throws as well as on success, so neither
                    // parcel leaks on a failed call.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getInstalledPackages() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torvetra.virtual.service.VClientInterface");
                    remote.transact(TRANSACTION_getInstalledPackages, data,
                            reply, 0);
                    reply.readException();
                    // createStringArrayList gives null when the service wrote a null list, so
                    // callers have to handle null as well as an empty list.
                    List<String> result = reply.createStringArrayList();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isRunning(String processName, int userId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // The initial false is never returned on failure: an exception from transact or
                // readException leaves the method before the return.
                boolean isRunning = false;
                try {
                    data.writeInterfaceToken("com.torvetra.virtual.service.VClientInterface");
                    data.writeString(processName);
                    data.writeInt(userId);
                    remote.transact(TRANSACTION_isRunning, data, reply, 0);
                    reply.readException();
                    // Only the first int of the reply is read; any nonzero value counts as true.
                    isRunning = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return isRunning;
            }

            @Override
            public List<String> getAllPackages() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<String> result;
                try {
                    data.writeInterfaceToken("com.torvetra.virtual.service.VClientInterface");
                    remote.transact(TRANSACTION_getAllPackages, data, reply, 0);
                    reply.readException();
                    // The list is built before the finally block recycles the reply, so it no
                    // longer depends on the parcel when it is returned.
                    result = reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean setEnabled(String packageName, boolean enabled)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("com.torvetra.virtual.service.VClientInterface");
                    data.writeString(packageName);
                    // Encoded as 1 or 0 to match the stub, which decodes it with a nonzero test.
                    data.writeInt(enabled ? 1 : 0);
                    remote.transact(TRANSACTION_setEnabled, data, reply, 0);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int getPackageUid(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // The -1 is never returned on failure because exceptions leave the method first.
                // On success the caller gets exactly the int the service wrote, which may itself
                // be -1.
                int result = -1;
                try {
                    data.writeInterfaceToken("com.torvetra.virtual.service.VClientInterface");
                    data.writeString(packageName);
                    remote.transact(TRANSACTION_getPackageUid, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int getPackageFlags(String packageName, int userId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // As in getPackageUid, the -1 only holds until the reply is read.
                int result = -1;
                try {
                    data.writeInterfaceToken("com.torvetra.virtual.service.VClientInterface");
                    data.writeString(packageName);
                    // userId goes after the package name, the same order in which the stub reads
                    // them.
                    data.writeInt(userId);
                    remote.transact(TRANSACTION_getPackageFlags, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int getRunningCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torvetra.virtual.service.VClientInterface");
                    remote.transact(TRANSACTION_getRunningCount, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torvetra.virtual.service.VClientInterface");
                    remote.transact(TRANSACTION_getStatus, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getStartTime() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torvetra.virtual.service.VClientInterface");
                    remote.transact(TRANSACTION_getStartTime, data, reply, 0);
                    reply.readException();
                    // The start time is read with readLong to match the stub's writeLong. Reading
                    // it as an int would leave half of the value in the parcel.
                    long result = reply.readLong();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ProcessInfo getProcessInfo(int processId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ProcessInfo info;
                try {
                    data.writeInterfaceToken("com.torvetra.virtual.service.VClientInterface");
                    data.writeInt(processId);
                    remote.transact(TRANSACTION_getProcessInfo, data, reply, 0);
                    reply.readException();
                    // Mirrors the stub's presence flag: for example, a reply holding 0 gives null,
                    // and a reply holding 1 followed by the fields gives a new ProcessInfo.
                    if (reply.readInt() != 0) {
                        // CREATOR must read the fields in the same order that writeToParcel wrote
                        // them on the service side.
                        info = ProcessInfo.CREATOR.createFromParcel(reply);
                    } else {
                        info = null;
                    }
                    return info;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPermissionGranted(int uid, int permission, int pid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean isPermissionGranted = false;
                try {
                    data.writeInterfaceToken("com.torvetra.virtual.service.VClientInterface");
                    // Written as uid, permission, pid, the order in which the stub's three readInt
                    // calls consume them.
                    data.writeInt(uid);
                    data.writeInt(permission);
                    data.writeInt(pid);
                    remote.transact(TRANSACTION_isPermissionGranted, data, reply, 0);
                    reply.readException();
                    isPermissionGranted = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return isPermissionGranted;
            }

            @Override
            public boolean isInstalled(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean isInstalled = false;
                try {
                    data.writeInterfaceToken("com.torvetra.virtual.service.VClientInterface");
                    data.writeString(packageName);
                    remote.transact(TRANSACTION_isInstalled, data, reply, 0);
                    reply.readException();
                    isInstalled = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return isInstalled;
            }
        }

        /**
         * Proxy and stub share these codes, so changing any offset breaks calls with a peer built
         * from a different numbering. For example, FIRST_CALL_TRANSACTION is 1, so isInstalled
         * travels as code 13.
         */
        static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION+0;
        static final int TRANSACTION_getPackageFlags = IBinder.FIRST_CALL_TRANSACTION+1;
        static final int TRANSACTION_getPackageUid = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isRunning = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getInstalledPackages = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getAllPackages = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setEnabled = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getRunningCount = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getStartTime = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getProcessInfo = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_isPermissionGranted = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_isInstalled =  IBinder.FIRST_CALL_TRANSACTION + 12;
    }
}
