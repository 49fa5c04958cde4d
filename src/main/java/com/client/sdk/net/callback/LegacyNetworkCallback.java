/*
 * Tracks the networks reported to a ConnectivityManager callback and publishes two LiveData
 * values: whether any network is known, and which network to treat as the default. observe
 * registers this instance with a default-built NetworkRequest, after which the system drives
 * onAvailable and onLost. onAvailable adds to the networks set and picks a default, preferring a
 * non-VPN network with a recognized transport. onLost prunes the set and either posts false or
 * picks a default again. Capabilities are read fresh on every check through the lazily created
 * DeviceInfo singleton, and the other callbacks only check arguments and delegate to the
 * superclass.
 */
package com.client.sdk.net.callback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.lifecycle.MutableLiveData;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import sdkcore.internal.repository.datasource.DeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class LegacyNetworkCallback extends ConnectivityManager.NetworkCallback implements NetworkObserver {
    /**
     * Posted true on every onAvailable and false only when onLost empties the set; postValue
     * allows these updates from a thread other than the main one.
     */
    public final MutableLiveData<Boolean> available;
    /**
     * Receives the chosen default network; it keeps its last value when onLost empties the set.
     */
    public final MutableLiveData<Network> defaultNetwork;
    /**
     * Insertion ordered, so "first" in the selection loops means the earliest-added network still
     * present; adding a known network again keeps its position.
     */
    public Set<Network> networks;

    public LegacyNetworkCallback(MutableLiveData<Boolean> liveData, MutableLiveData<Network> networkType) {
        Intrinsics.checkNotNullParameter(liveData, "liveData");
        Intrinsics.checkNotNullParameter(networkType, "networkType");
        this.available = liveData;
        this.defaultNetwork = networkType;
        this.networks = new LinkedHashSet<>();
    }

    /**
     * True only when capabilities for the network can be read and include transport i; a null
     * ConnectivityManager or unreadable capabilities give false. DeviceInfo is created lazily with
     * double-checked locking before use.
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
        Object obj;
        Intrinsics.checkNotNullParameter(network, "network");
        super.onAvailable(network);
        LegacyAvailableLog legacyAvailableLog = new LegacyAvailableLog(network);
        this.networks.add(network);
        this.available.postValue(true);
        // Keeps only networks that report a recognized transport per hasAnyTransport; the
        // preference loop below scans this list.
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
                obj = null;
                break;
            }
            obj = it.next();
            if (!hasTransport((Network) obj, NetworkCapabilities.TRANSPORT_VPN)) {
                break;
            }
        }

        // Example: networks [V, W] where V has VPN and W has only Wi-Fi give list [V, W]; V is
        // skipped for its VPN transport and W is chosen.
        Network network3 = (Network) obj;
        // Every usable entry was a VPN or none was usable, so fall back to the first VPN in the
        // whole set, without the transport filter.
        if (network3 == null) {
            for (Network network4 : this.networks) {
                if (hasTransport(network4, NetworkCapabilities.TRANSPORT_VPN)) {
                    network3 = network4;
                    break;
                }
            }
        }
        // Last resort: post the network that just arrived, even if it has no recognized transport,
        // no VPN, or unreadable capabilities.
        if (network3 == null) {
            network3 = network;
        }
        this.defaultNetwork.postValue(network3);
    }

    /**
     * Capability changes do not run default selection again; only onAvailable and onLost update
     * the LiveData values.
     */
    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(networkCapabilities, "networkCapabilities");
        super.onCapabilitiesChanged(network, networkCapabilities);
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(linkProperties, "linkProperties");
        super.onLinkPropertiesChanged(network, linkProperties);
    }

    @Override
    public void onLosing(Network network, int i) {
        Intrinsics.checkNotNullParameter(network, "network");
        super.onLosing(network, i);
    }

    @Override
    public void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        super.onLost(network);
        // Removes the lost network by equality through LegacyNetworkMatchPredicate.
        CollectionsKt.removeAll(this.networks, new LegacyNetworkMatchPredicate(network));
        final class LegacyUnavailablePredicate extends Lambda implements Function1 {
            LegacyUnavailablePredicate() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                Network item = (Network) obj;
                Intrinsics.checkNotNullParameter(item, "it");
                return !hasAnyTransport(item);
            }
        }
        // Also drops networks that no longer report a recognized transport, including ones whose
        // capabilities can no longer be read.
        CollectionsKt.removeAll(this.networks, new LegacyUnavailablePredicate());
        // With nothing left, only available is cleared.
        if (this.networks.size() == 0) {
            this.available.postValue(false);
        } else {
            // Prefer the first remaining network that is not a VPN
            Network remaining = null;
            // Example: [V1, V2, W] with V1 and V2 VPNs picks V1 first, keeps it over V2 since both
            // are VPN, then switches to W; once a non-VPN is held it never changes, and an all-VPN
            // set keeps its first entry.
            for (Network candidate : this.networks) {
                if (remaining == null || (hasTransport(remaining, NetworkCapabilities.TRANSPORT_VPN) && !hasTransport(candidate, NetworkCapabilities.TRANSPORT_VPN))) {
                    remaining = candidate;
                }
            }
            this.defaultNetwork.postValue(remaining);
        }
    }

    /**
     * True if readable capabilities report cellular, Wi-Fi, ethernet, Bluetooth, Wi-Fi Aware (API
     * 26 and up) or LoWPAN (API 27 and up); a VPN-only or unreadable network gives false.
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

    /**
     * The context is only null-checked; the ConnectivityManager comes from DeviceInfo, and nothing
     * is registered when it is null, so the LiveData values never change.
     */
    @Override
    public void observe(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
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
            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), this);
        }
    }
}
