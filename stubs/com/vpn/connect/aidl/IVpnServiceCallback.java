// Stand-in for com.vpn.connect.aidl.IVpnServiceCallback (the VPN core's AIDL interface, not
// published), written out as the aidl tool would generate it: the callbacks the VPN service makes
// to the app, with Stub and its Proxy.
package com.vpn.connect.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Carries three callbacks over Binder: Proxy writes the interface token and arguments into a
 * parcel and sends a one-way transaction that waits for no reply, and Stub.onTransact checks the
 * token, reads the arguments back in the same order and calls the matching method. asInterface
 * gives the local object for a binder in the same process, a Proxy otherwise, and null for a null
 * binder.
 */
public interface IVpnServiceCallback extends IInterface {

    void stateChanged(int state, String msg) throws RemoteException;

    void rewardTimeTick(long remainingMs, long totalMs) throws RemoteException;

    void rewardTimeElapses() throws RemoteException;

    abstract class Stub extends Binder implements IVpnServiceCallback {
        private static final String DESCRIPTOR = "com.vpn.connect.aidl.IVpnServiceCallback";
        static final int TRANSACTION_stateChanged = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_rewardTimeTick = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_rewardTimeElapses = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVpnServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVpnServiceCallback) {
                return (IVpnServiceCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_stateChanged:
                    data.enforceInterface(DESCRIPTOR);
                    stateChanged(data.readInt(), data.readString());
                    return true;
                case TRANSACTION_rewardTimeTick:
                    data.enforceInterface(DESCRIPTOR);
                    rewardTimeTick(data.readLong(), data.readLong());
                    return true;
                case TRANSACTION_rewardTimeElapses:
                    data.enforceInterface(DESCRIPTOR);
                    rewardTimeElapses();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVpnServiceCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void stateChanged(int state, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    data.writeString(msg);
                    remote.transact(TRANSACTION_stateChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void rewardTimeTick(long remainingMs, long totalMs) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(remainingMs);
                    data.writeLong(totalMs);
                    remote.transact(TRANSACTION_rewardTimeTick, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void rewardTimeElapses() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_rewardTimeElapses, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
