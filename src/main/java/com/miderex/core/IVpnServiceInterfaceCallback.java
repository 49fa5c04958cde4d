/*
 * The Java form aidl generates for IVpnServiceInterfaceCallback.aidl (the callbacks the VPN service pushes to its bound client).
 */
package com.miderex.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.miderex.core.analyse.Traffic;
import com.miderex.core.model.Proxy;
import com.miderex.core.model.ProxyQos;
import com.miderex.core.model.RealTimeTrafficLog;

import java.util.List;

public interface IVpnServiceInterfaceCallback extends IInterface {
    void onRunningStateChange(int state) throws RemoteException;

    void onTrafficUpdate(Traffic traffic, Proxy proxy, long time) throws RemoteException;

    void onRealtimeTrafficUpdate(Traffic traffic, RealTimeTrafficLog log, long frameTime, int keepTime) throws RemoteException;

    void onQosResult(String key, List<ProxyQos> qos) throws RemoteException;

    void host(String host) throws RemoteException;

    void logCount(String source) throws RemoteException;

    void onConnectionClosed(Traffic traffic, Proxy proxy, int status, long consumedTime) throws RemoteException;

    abstract class Stub extends Binder implements IVpnServiceInterfaceCallback {
        private static final String DESCRIPTOR = "com.miderex.core.IVpnServiceInterfaceCallback";
        static final int TRANSACTION_onRunningStateChange = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onTrafficUpdate = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onRealtimeTrafficUpdate = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onQosResult = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_host = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_logCount = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onConnectionClosed = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVpnServiceInterfaceCallback asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IVpnServiceInterfaceCallback) return (IVpnServiceInterfaceCallback) iin;
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_onRunningStateChange || code > TRANSACTION_onConnectionClosed) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onRunningStateChange:
                    onRunningStateChange(data.readInt());
                    break;
                case TRANSACTION_onTrafficUpdate:
                    onTrafficUpdate(data.readInt() != 0 ? Traffic.CREATOR.createFromParcel(data) : null,
                            data.readInt() != 0 ? com.miderex.core.model.Proxy.CREATOR.createFromParcel(data) : null, data.readLong());
                    break;
                case TRANSACTION_onRealtimeTrafficUpdate:
                    onRealtimeTrafficUpdate(data.readInt() != 0 ? Traffic.CREATOR.createFromParcel(data) : null,
                            data.readInt() != 0 ? RealTimeTrafficLog.CREATOR.createFromParcel(data) : null, data.readLong(), data.readInt());
                    break;
                case TRANSACTION_onQosResult:
                    onQosResult(data.readString(), data.createTypedArrayList(ProxyQos.CREATOR));
                    break;
                case TRANSACTION_host:
                    host(data.readString());
                    break;
                case TRANSACTION_logCount:
                    logCount(data.readString());
                    break;
                default:
                    onConnectionClosed(data.readInt() != 0 ? Traffic.CREATOR.createFromParcel(data) : null,
                            data.readInt() != 0 ? com.miderex.core.model.Proxy.CREATOR.createFromParcel(data) : null, data.readInt(), data.readLong());
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IVpnServiceInterfaceCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private static void writeParcelable(Parcel data, android.os.Parcelable value) {
                if (value != null) {
                    data.writeInt(1);
                    value.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onRunningStateChange(int state) throws RemoteException {
                Parcel data = start();
                data.writeInt(state);
                call(TRANSACTION_onRunningStateChange, data);
            }

            @Override
            public void onTrafficUpdate(Traffic traffic, com.miderex.core.model.Proxy proxy, long time) throws RemoteException {
                Parcel data = start();
                writeParcelable(data, traffic);
                writeParcelable(data, proxy);
                data.writeLong(time);
                call(TRANSACTION_onTrafficUpdate, data);
            }

            @Override
            public void onRealtimeTrafficUpdate(Traffic traffic, RealTimeTrafficLog log, long frameTime, int keepTime) throws RemoteException {
                Parcel data = start();
                writeParcelable(data, traffic);
                writeParcelable(data, log);
                data.writeLong(frameTime);
                data.writeInt(keepTime);
                call(TRANSACTION_onRealtimeTrafficUpdate, data);
            }

            @Override
            public void onQosResult(String key, List<ProxyQos> qos) throws RemoteException {
                Parcel data = start();
                data.writeString(key);
                data.writeTypedList(qos);
                call(TRANSACTION_onQosResult, data);
            }

            @Override
            public void host(String host) throws RemoteException {
                Parcel data = start();
                data.writeString(host);
                call(TRANSACTION_host, data);
            }

            @Override
            public void logCount(String source) throws RemoteException {
                Parcel data = start();
                data.writeString(source);
                call(TRANSACTION_logCount, data);
            }

            @Override
            public void onConnectionClosed(Traffic traffic, com.miderex.core.model.Proxy proxy, int status, long consumedTime) throws RemoteException {
                Parcel data = start();
                writeParcelable(data, traffic);
                writeParcelable(data, proxy);
                data.writeInt(status);
                data.writeLong(consumedTime);
                call(TRANSACTION_onConnectionClosed, data);
            }
        }
    }
}
