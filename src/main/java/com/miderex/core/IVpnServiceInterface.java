/*
 * The Java form aidl generates for IVpnServiceInterface.aidl (the binder the VPN service hands to its client on
 * VPN_SERVICE_ACTION_BIND).
 */
package com.miderex.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IVpnServiceInterface extends IInterface {
    void addDnsForHost(String host, List<String> ips) throws RemoteException;

    void addHostToLocalResolve(String host) throws RemoteException;

    boolean bypassHost(String ip) throws RemoteException;

    boolean bypassHosts(List<String> ips) throws RemoteException;

    boolean canShowComingBackAds() throws RemoteException;

    String getLocalDnsServerHost() throws RemoteException;

    int getLocalDnsServerPort() throws RemoteException;

    String getLocalSocks5ServerHost() throws RemoteException;

    int getLocalSocks5ServerPort() throws RemoteException;

    int getPing(com.miderex.core.model.Proxy proxy) throws RemoteException;

    void getQos(String key, List<com.miderex.core.model.Proxy> proxies) throws RemoteException;

    int getRunningState() throws RemoteException;

    long getUseVpnTime() throws RemoteException;

    boolean isOneShot() throws RemoteException;

    void register(IVpnServiceInterfaceCallback callback) throws RemoteException;

    boolean removeAllBypassHosts() throws RemoteException;

    boolean removeBypassHost(String ip) throws RemoteException;

    boolean removeBypassHosts(List<String> ips) throws RemoteException;

    void unregister(IVpnServiceInterfaceCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IVpnServiceInterface {
        private static final String DESCRIPTOR = "com.miderex.core.IVpnServiceInterface";
        static final int TRANSACTION_addDnsForHost = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_addHostToLocalResolve = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_bypassHost = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_bypassHosts = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_canShowComingBackAds = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getLocalDnsServerHost = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getLocalDnsServerPort = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getLocalSocks5ServerHost = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getLocalSocks5ServerPort = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getPing = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getQos = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getRunningState = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getUseVpnTime = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_isOneShot = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_removeAllBypassHosts = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_removeBypassHost = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_removeBypassHosts = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_unregister = IBinder.FIRST_CALL_TRANSACTION + 18;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVpnServiceInterface asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IVpnServiceInterface) return (IVpnServiceInterface) iin;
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
            if (code < TRANSACTION_addDnsForHost || code > TRANSACTION_unregister) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Object result = null;
            switch (code) {
                case TRANSACTION_addDnsForHost:
                    addDnsForHost(data.readString(), data.createStringArrayList());
                    break;
                case TRANSACTION_addHostToLocalResolve:
                    addHostToLocalResolve(data.readString());
                    break;
                case TRANSACTION_bypassHost:
                    result = bypassHost(data.readString());
                    break;
                case TRANSACTION_bypassHosts:
                    result = bypassHosts(data.createStringArrayList());
                    break;
                case TRANSACTION_canShowComingBackAds:
                    result = canShowComingBackAds();
                    break;
                case TRANSACTION_getLocalDnsServerHost:
                    result = getLocalDnsServerHost();
                    break;
                case TRANSACTION_getLocalDnsServerPort:
                    result = getLocalDnsServerPort();
                    break;
                case TRANSACTION_getLocalSocks5ServerHost:
                    result = getLocalSocks5ServerHost();
                    break;
                case TRANSACTION_getLocalSocks5ServerPort:
                    result = getLocalSocks5ServerPort();
                    break;
                case TRANSACTION_getPing:
                    result = getPing(data.readInt() != 0 ? com.miderex.core.model.Proxy.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_getQos:
                    getQos(data.readString(), data.createTypedArrayList(com.miderex.core.model.Proxy.CREATOR));
                    break;
                case TRANSACTION_getRunningState:
                    result = getRunningState();
                    break;
                case TRANSACTION_getUseVpnTime:
                    result = getUseVpnTime();
                    break;
                case TRANSACTION_isOneShot:
                    result = isOneShot();
                    break;
                case TRANSACTION_register:
                    register(IVpnServiceInterfaceCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_removeAllBypassHosts:
                    result = removeAllBypassHosts();
                    break;
                case TRANSACTION_removeBypassHost:
                    result = removeBypassHost(data.readString());
                    break;
                case TRANSACTION_removeBypassHosts:
                    result = removeBypassHosts(data.createStringArrayList());
                    break;
                default:
                    unregister(IVpnServiceInterfaceCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
            }
            reply.writeNoException();
            if (result instanceof Boolean) reply.writeInt((Boolean) result ? 1 : 0);
            else if (result instanceof Integer) reply.writeInt((Integer) result);
            else if (result instanceof Long) reply.writeLong((Long) result);
            else if (result instanceof String) reply.writeString((String) result);
            return true;
        }

        private static class Proxy implements IVpnServiceInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** Sends the call; the reply is returned unrecycled (positioned at the result), the caller recycles it. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }

            private void callVoid(int code, Parcel data) throws RemoteException {
                call(code, data).recycle();
            }

            private boolean callBoolean(int code, Parcel data) throws RemoteException {
                Parcel reply = call(code, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            private int callInt(int code, Parcel data) throws RemoteException {
                Parcel reply = call(code, data);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            private String callString(int code, Parcel data) throws RemoteException {
                Parcel reply = call(code, data);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public void addDnsForHost(String host, List<String> ips) throws RemoteException {
                Parcel data = start();
                data.writeString(host);
                data.writeStringList(ips);
                callVoid(TRANSACTION_addDnsForHost, data);
            }

            @Override
            public void addHostToLocalResolve(String host) throws RemoteException {
                Parcel data = start();
                data.writeString(host);
                callVoid(TRANSACTION_addHostToLocalResolve, data);
            }

            @Override
            public boolean bypassHost(String ip) throws RemoteException {
                Parcel data = start();
                data.writeString(ip);
                return callBoolean(TRANSACTION_bypassHost, data);
            }

            @Override
            public boolean bypassHosts(List<String> ips) throws RemoteException {
                Parcel data = start();
                data.writeStringList(ips);
                return callBoolean(TRANSACTION_bypassHosts, data);
            }

            @Override
            public boolean canShowComingBackAds() throws RemoteException {
                return callBoolean(TRANSACTION_canShowComingBackAds, start());
            }

            @Override
            public String getLocalDnsServerHost() throws RemoteException {
                return callString(TRANSACTION_getLocalDnsServerHost, start());
            }

            @Override
            public int getLocalDnsServerPort() throws RemoteException {
                return callInt(TRANSACTION_getLocalDnsServerPort, start());
            }

            @Override
            public String getLocalSocks5ServerHost() throws RemoteException {
                return callString(TRANSACTION_getLocalSocks5ServerHost, start());
            }

            @Override
            public int getLocalSocks5ServerPort() throws RemoteException {
                return callInt(TRANSACTION_getLocalSocks5ServerPort, start());
            }

            @Override
            public int getPing(com.miderex.core.model.Proxy proxy) throws RemoteException {
                Parcel data = start();
                if (proxy != null) {
                    data.writeInt(1);
                    proxy.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                return callInt(TRANSACTION_getPing, data);
            }

            @Override
            public void getQos(String key, List<com.miderex.core.model.Proxy> proxies) throws RemoteException {
                Parcel data = start();
                data.writeString(key);
                data.writeTypedList(proxies);
                callVoid(TRANSACTION_getQos, data);
            }

            @Override
            public int getRunningState() throws RemoteException {
                return callInt(TRANSACTION_getRunningState, start());
            }

            @Override
            public long getUseVpnTime() throws RemoteException {
                Parcel reply = call(TRANSACTION_getUseVpnTime, start());
                long result = reply.readLong();
                reply.recycle();
                return result;
            }

            @Override
            public boolean isOneShot() throws RemoteException {
                return callBoolean(TRANSACTION_isOneShot, start());
            }

            @Override
            public void register(IVpnServiceInterfaceCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                callVoid(TRANSACTION_register, data);
            }

            @Override
            public boolean removeAllBypassHosts() throws RemoteException {
                return callBoolean(TRANSACTION_removeAllBypassHosts, start());
            }

            @Override
            public boolean removeBypassHost(String ip) throws RemoteException {
                Parcel data = start();
                data.writeString(ip);
                return callBoolean(TRANSACTION_removeBypassHost, data);
            }

            @Override
            public boolean removeBypassHosts(List<String> ips) throws RemoteException {
                Parcel data = start();
                data.writeStringList(ips);
                return callBoolean(TRANSACTION_removeBypassHosts, data);
            }

            @Override
            public void unregister(IVpnServiceInterfaceCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                callVoid(TRANSACTION_unregister, data);
            }
        }
    }
}
