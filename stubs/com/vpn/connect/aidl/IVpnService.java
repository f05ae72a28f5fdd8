// Stand-in for com.vpn.connect.aidl.IVpnService (the VPN core's AIDL interface, not published),
// written out as the aidl tool would generate it: what the app asks of the VPN service, with Stub
// and its Proxy.
package com.vpn.connect.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVpnService extends IInterface {

    int getState() throws RemoteException;

    String getProfileName() throws RemoteException;

    void onUseRewardTime(boolean isTunnel) throws RemoteException;

    void onStopClicked() throws RemoteException;

    void registerCallback(IVpnServiceCallback cb) throws RemoteException;

    void unregisterCallback(IVpnServiceCallback cb) throws RemoteException;

    abstract class Stub extends Binder implements IVpnService {
        private static final String DESCRIPTOR = "com.vpn.connect.aidl.IVpnService";
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getProfileName = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onUseRewardTime = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onStopClicked = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVpnService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVpnService) {
                return (IVpnService) local;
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
                case TRANSACTION_getState:
                    data.enforceInterface(DESCRIPTOR);
                    int state = getState();
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                case TRANSACTION_getProfileName:
                    data.enforceInterface(DESCRIPTOR);
                    String name = getProfileName();
                    reply.writeNoException();
                    reply.writeString(name);
                    return true;
                case TRANSACTION_onUseRewardTime:
                    data.enforceInterface(DESCRIPTOR);
                    onUseRewardTime(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onStopClicked:
                    data.enforceInterface(DESCRIPTOR);
                    onStopClicked();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(IVpnServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(IVpnServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVpnService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public int getState() throws RemoteException {
                Parcel reply = call(TRANSACTION_getState, start());
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getProfileName() throws RemoteException {
                Parcel reply = call(TRANSACTION_getProfileName, start());
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void onUseRewardTime(boolean isTunnel) throws RemoteException {
                Parcel data = start();
                data.writeInt(isTunnel ? 1 : 0);
                call(TRANSACTION_onUseRewardTime, data).recycle();
            }

            @Override
            public void onStopClicked() throws RemoteException {
                call(TRANSACTION_onStopClicked, start()).recycle();
            }

            @Override
            public void registerCallback(IVpnServiceCallback cb) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(cb == null ? null : cb.asBinder());
                call(TRANSACTION_registerCallback, data).recycle();
            }

            @Override
            public void unregisterCallback(IVpnServiceCallback cb) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(cb == null ? null : cb.asBinder());
                call(TRANSACTION_unregisterCallback, data).recycle();
            }
        }
    }
}
