/*
 * Keeps the same networks set and LiveData outputs as LegacyNetworkCallback, but observe registers
 * it as the system default-network callback, and only on API 24 and up. onAvailable adds the
 * network, posts true, and picks a default, preferring non-VPN networks with a recognized
 * transport. onLost prunes the set and either posts false or picks a default again. Several
 * callbacks build local Function0 log objects that capture the network and the outer set and
 * format their text only when invoked. Capabilities are read through the DeviceInfo singleton's
 * ConnectivityManager at each check and are never cached.
 */
package com.client.sdk.net.callback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import androidx.lifecycle.MutableLiveData;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import sdkcore.internal.repository.datasource.DeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Android 版本大于等于7.o实现
 */
public final class NetworkMonitor extends ConnectivityManager.NetworkCallback implements NetworkObserver {
    /**
     * True after any onAvailable, false once onLost leaves the set empty; written with postValue
     * so callback threads can update it.
     */
    public final MutableLiveData<Boolean> available;
    public final MutableLiveData<Network> defaultNetwork;
    /**
     * Insertion ordered; entries leave only in onLost, so the set can hold earlier networks as
     * well as the current default.
     */
    public Set<Network> networks;

    public NetworkMonitor(MutableLiveData<Boolean> available, MutableLiveData<Network> networkType) {
        Intrinsics.checkNotNullParameter(available, "available");
        Intrinsics.checkNotNullParameter(networkType, "networkType");
        this.available = available;
        this.defaultNetwork = networkType;
        this.networks = new LinkedHashSet<>();
    }

    /**
     * Reads capabilities fresh and tests transport i; false when the ConnectivityManager is null
     * or the network has no readable capabilities.
     */
    public final boolean hasTransport(Network network, int i) {
        if (DeviceInfo.instance == null) {
            synchronized (DeviceInfo.class) {
                if (DeviceInfo.instance == null) {
                    DeviceInfo.instance = new DeviceInfo();
                }
            }
        }
        DeviceInfo deviceInfo = DeviceInfo.instance;
        Intrinsics.checkNotNull(deviceInfo);
        ConnectivityManager connectivityManager = deviceInfo.getConnectivityManager();
        NetworkCapabilities networkCapabilities;
        if (connectivityManager != null) {
            networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        } else {
            networkCapabilities = null;
        }
        return networkCapabilities != null && networkCapabilities.hasTransport(i);
    }

    @Override
    public void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        super.onAvailable(network);
        this.networks.add(network);
        // Local class capturing the network argument and the outer set; invoke lists the usable
        // networks as of the moment it runs, not as of construction.
        final class AvailableLog extends Lambda implements Function0 {
            AvailableLog() {
                super(0);
            }

            @Override
            public Object invoke() {
                StringBuilder builder = new StringBuilder().append("new available network=").append(network)
                        .append(", available network is=");
                ArrayList<Network> availableNetworks = new ArrayList<>();
                for (Network item : NetworkMonitor.this.networks) {
                    if (hasAnyTransport(item)) {
                        availableNetworks.add(item);
                    }
                }
                return builder.append(availableNetworks).toString();
            }
        }
        AvailableLog availableLog = new AvailableLog();
        // Posted before the default is chosen, so observers of available may see true before
        // defaultNetwork updates.
        this.available.postValue(true);

        Object obj2;

        // Filters through hasAnyTransport, so networks without a recognized transport or with
        // unreadable capabilities stay out of the preference scan.
        ArrayList<Network> arrayList = new ArrayList<>();
        for (Network next : this.networks) {
            if (hasAnyTransport(next)) {
                arrayList.add(next);
            }
        }
        // Prefer the first usable network that is not a VPN
        Iterator it = arrayList.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj2 = null;
                break;
            }
            obj2 = it.next();
            if (!hasTransport((Network) obj2, NetworkCapabilities.TRANSPORT_VPN)) {
                break;
            }
        }

        // Example: set [V, C] with V a VPN and C cellular gives list [V, C]; the scan skips V and
        // picks C.
        Network network3 = (Network) obj2;
        // There is no usable non-VPN entry, so take the first VPN from the unfiltered set instead.
        if (network3 == null) {
            Iterator<Network> it2 = this.networks.iterator();
            while (it2.hasNext()) {
                Network next2 = it2.next();
                if (hasTransport(next2, NetworkCapabilities.TRANSPORT_VPN)) {
                    network3 = next2;
                    break;
                }
            }
        }
        // Neither search found anything, so the argument itself becomes the default, even if it
        // has no recognized transport.
        if (network3 == null) {
            network3 = network;
        }
        this.defaultNetwork.postValue(network3);
    }

    /**
     * Does not run selection again; capability changes leave both LiveData values as they were.
     */
    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(networkCapabilities, "networkCapabilities");
        super.onCapabilitiesChanged(network, networkCapabilities);
        CapabilitiesChangedLog capabilitiesChangedLog = new CapabilitiesChangedLog(network);
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(linkProperties, "linkProperties");
        super.onLinkPropertiesChanged(network, linkProperties);
        LinkPropertiesLog linkPropertiesLog = new LinkPropertiesLog(network);
    }

    /**
     * onLosing changes neither the set nor the LiveData values.
     */
    @Override
    public void onLosing(Network network, int i) {
        Intrinsics.checkNotNullParameter(network, "network");
        super.onLosing(network, i);
        // Same pattern as AvailableLog: the message names the losing network and the usable set,
        // and it is built only on invoke.
        final class LosingLog extends Lambda implements Function0 {
            LosingLog() {
                super(0);
            }

            @Override
            public Object invoke() {
                StringBuilder builder = new StringBuilder().append("network=").append(network)
                        .append(" is losing, available network is=");
                ArrayList<Network> availableNetworks = new ArrayList<>();
                for (Network item : NetworkMonitor.this.networks) {
                    if (hasAnyTransport(item)) {
                        availableNetworks.add(item);
                    }
                }
                return builder.append(availableNetworks).toString();
            }
        }
        LosingLog losingLog = new LosingLog();
    }

    @Override
    public void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        super.onLost(network);
        // Removes the lost network by equality through NetworkMatchPredicate.
        CollectionsKt.removeAll(this.networks, new NetworkMatchPredicate(network));
        final class UnavailablePredicate extends Lambda implements Function1 {
            UnavailablePredicate() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                Network item = (Network) obj;
                Intrinsics.checkNotNullParameter(item, "it");
                return !hasAnyTransport(item);
            }
        }
        // Then prunes each network that no longer reports a recognized transport, so what remains
        // was usable at this check.
        CollectionsKt.removeAll(this.networks, new UnavailablePredicate());
        // Reads the set when invoked, so it shows the state after both removals.
        final class LostLog extends Lambda implements Function0 {
            LostLog() {
                super(0);
            }

            @Override
            public Object invoke() {
                return "network=" + network + " has lost, available network is=" + NetworkMonitor.this.networks;
            }
        }
        LostLog lostLog = new LostLog();
        // An empty set clears available but leaves defaultNetwork at its previous value.
        if (this.networks.size() == 0) {
            this.available.postValue(false);
        } else {
            // Prefer the first remaining network that is not a VPN
            Network remaining = null;
            // Example: [V1, W, C] with V1 a VPN picks V1, replaces it with W because W is not a
            // VPN, then keeps W over C; an all-VPN set keeps its first entry.
            for (Network candidate : this.networks) {
                if (remaining == null || (hasTransport(remaining, NetworkCapabilities.TRANSPORT_VPN) && !hasTransport(candidate, NetworkCapabilities.TRANSPORT_VPN))) {
                    remaining = candidate;
                }
            }
            this.defaultNetwork.postValue(remaining);
        }
    }

    /**
     * True for cellular, Wi-Fi, ethernet or Bluetooth, plus Wi-Fi Aware from API 26 and LoWPAN
     * from API 27; a VPN alone or unreadable capabilities give false.
     */
    public final boolean hasAnyTransport(Network network) {
        if (DeviceInfo.instance == null) {
            synchronized (DeviceInfo.class) {
                if (DeviceInfo.instance == null) {
                    DeviceInfo.instance = new DeviceInfo();
                }
            }
        }
        DeviceInfo deviceInfo = DeviceInfo.instance;
        Intrinsics.checkNotNull(deviceInfo);
        ConnectivityManager connectivityManager = deviceInfo.getConnectivityManager();
        NetworkCapabilities networkCapabilities;
        if (connectivityManager != null) {
            networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        } else {
            networkCapabilities = null;
        }
        boolean cellular = networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        boolean wifi = networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        boolean ethernet = networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
        int sdkInt = Build.VERSION.SDK_INT;
        boolean wifiAware = sdkInt >= 26 && networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE);
        boolean bluetooth = networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
        boolean lowPan = sdkInt >= 27 && networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN);
        return cellular || wifi || ethernet || wifiAware || bluetooth || lowPan;
    }

    @Override
    public void observe(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // registerDefaultNetworkCallback is available from API 24; on older platforms nothing is
        // registered and neither LiveData value changes.
        if (Build.VERSION.SDK_INT >= 24) {
            if (DeviceInfo.instance == null) {
                synchronized (DeviceInfo.class) {
                    if (DeviceInfo.instance == null) {
                        DeviceInfo.instance = new DeviceInfo();
                    }
                }
            }
            DeviceInfo deviceInfo = DeviceInfo.instance;
            Intrinsics.checkNotNull(deviceInfo);
            ConnectivityManager connectivityManager = deviceInfo.getConnectivityManager();
            if (connectivityManager != null) {
                // Registers for the system default network, so onAvailable fires for each new
                // default rather than for every matching network.
                connectivityManager.registerDefaultNetworkCallback(this);
            }
        }
    }
}
