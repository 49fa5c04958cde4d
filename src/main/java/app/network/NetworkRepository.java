/*
 * Tracks device connectivity and sorts the active network into a number code, and exposes both
 * through LiveData on a singleton that is created on first use. The constructor links three
 * MediatorLiveData outputs to two raw sources, connectedState and networkLive. It fills those
 * sources once from ConnectivityManager and hands them to a monitor chosen by SDK level. A
 * connectivity change is stored in lastConnected and starts a NetworkStatusDelayCoroutine job. A
 * networkLive change works out a type code, stores it in networkType and starts a
 * NetworkTypeDelayCoroutine job after cancelling the previous one. All coroutines run in
 * GlobalScope on the main dispatcher.
 */
package app.network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import com.client.sdk.net.NetworkStatusDelayCoroutine;
import com.client.sdk.net.NetworkTypeDelayCoroutine;
import com.client.sdk.net.callback.NetworkMonitor;
import com.client.sdk.net.callback.LegacyNetworkCallback;
import com.client.sdk.net.callback.NetworkObserver;
import sdkcore.internal.repository.datasource.DeviceInfo;

import app.network.monitor.NetworkMonitorLegacy;

/**
 * Network connectivity observer with transport and type detection.
 * Uses singleton pattern with double-checked locking.
 */
public final class NetworkRepository {
    public static String TAG = NetworkRepository.class.getSimpleName();
    /**
     * Holds getInstance and hasAnyNetwork; it has no state of its own and works on the static
     * instance field.
     */
    public static final Companion Companion = new Companion();
    /**
     * Set once by Companion.getInstance under the class lock; callers should go through that
     * method, not new.
     */
    public static NetworkRepository instance;

    /**
     * Fed from connectedState by ConnectionStateObserver; a MediatorLiveData only forwards from
     * its sources while it has an active observer.
     */
    public final MediatorLiveData<Boolean> connectedLive;
    /**
     * Fed from networkLive by NetworkTypeObserver, which turns each Network change into a type
     * code.
     */
    public final MediatorLiveData<Integer> networkTypeLive;
    /**
     * Forwards networkLive unchanged through postValue.
     */
    public final MediatorLiveData<Network> activeNetwork;
    /**
     * Raw connectivity flag written by initial() and handed to the SDK-specific monitor; the three
     * mediators read from it and networkLive.
     */
    public final MutableLiveData<Boolean> connectedState;
    public final MutableLiveData<Network> networkLive;
    public Job connectedJob;
    /**
     * Most recent connectivity value seen by ConnectionStateObserver; null until the first change
     * arrives, which counts as a change.
     */
    public Boolean lastConnected;
    /**
     * Most recent nonzero type code; a disconnected reading (code 0) leaves the earlier value in
     * place.
     */
    public Integer networkType;
    /**
     * Pending type job; cancelled before each new nonzero code so that at most one of these jobs
     * stays referenced.
     */
    public Job networkTypeJob;

    public NetworkRepository() {
        connectedLive = new MediatorLiveData<>();
        networkTypeLive = new MediatorLiveData<>();
        activeNetwork = new MediatorLiveData<>();
        connectedState = new MutableLiveData<>();
        networkLive = new MutableLiveData<>();

        // Queued on the main dispatcher ahead of initial(), so the mediator sources are wired when
        // the first values are set.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ObserverSetup(this, null));

        initial();

        // Above 23 the monitor gets both sources, from 21 to 23 a callback variant gets both, and
        // below 21 only connectedState is passed.
        NetworkObserver networkMonitor;
        if (Build.VERSION.SDK_INT >= 24) {
            networkMonitor = new NetworkMonitor(connectedState, networkLive);
        } else if (Build.VERSION.SDK_INT >= 21) {
            networkMonitor = new LegacyNetworkCallback(connectedState, networkLive);
        } else {
            networkMonitor = new NetworkMonitorLegacy(connectedState);
        }

        // DeviceInfo.instance is created lazily with double-checked locking; the same pattern is
        // repeated before each ConnectivityManager lookup here.
        if (DeviceInfo.instance == null) {
            synchronized (DeviceInfo.class) {
                if (DeviceInfo.instance == null) {
                    DeviceInfo.instance = new DeviceInfo();
                }
            }
        }
        DeviceInfo deviceInfo = DeviceInfo.instance;
        // The monitor is started with the context from DeviceInfo, so DeviceInfo must be able to
        // supply one by the time the repository is built.
        networkMonitor.observe(deviceInfo.getContext());
    }

    /** The last connected state seen, published to {@link #connectedLive} after it has held for 3 s. */
    public Boolean getNetworkStatus() {
        return lastConnected;
    }

    public MediatorLiveData<Boolean> getNetworkStatusState() {
        return connectedLive;
    }

    public Job getStatusJob() {
        return connectedJob;
    }

    /**
     * Replaces the reference without cancelling the job it held.
     */
    public void setStatusJob(Job job) {
        connectedJob = job;
    }

    /** The last network type seen, published to {@link #networkTypeLive} after it has held for 3 s. */
    public MediatorLiveData<Integer> getNetworkTypeState() {
        return networkTypeLive;
    }

    public Job getTypeJob() {
        return networkTypeJob;
    }

    /**
     * Replaces the reference without cancelling the job it held.
     */
    public void setTypeJob(Job job) {
        networkTypeJob = job;
    }

    /** launch(scope, context, start, block) where a null start (bit 2 of mask) means CoroutineStart.DEFAULT. */
    static Job launchDefault(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object unused) {
        // Mirrors Kotlin's default-argument bridge: with mask 2, as every call here passes, start
        // is ignored and DEFAULT is used. For example, (mask 2, start LAZY) still launches
        // DEFAULT, and (mask 0, start null) also gives DEFAULT.
        return BuildersKt.launch(scope, context, (mask & 2) != 0 || start == null ? CoroutineStart.DEFAULT : start, block);
    }

    /**
     * True for a connected or still connecting active network; a missing ConnectivityManager or no
     * active network gives false.
     */
    public static final boolean isConnected(NetworkRepository repository) {
        if (DeviceInfo.instance == null) {
            synchronized (DeviceInfo.class) {
                if (DeviceInfo.instance == null) {
                    DeviceInfo.instance = new DeviceInfo();
                }
            }
        }
        DeviceInfo deviceInfo = DeviceInfo.instance;
        ConnectivityManager cm = deviceInfo.getConnectivityManager();
        NetworkInfo activeNetworkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Seeds the raw sources once, on the main dispatcher, so the mediators get a first value
     * without waiting for the monitor.
     */
    public final void initial() {
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new InitialLoader(null));
    }

    /**
     * One-shot coroutine with no suspension point; invokeSuspend runs straight through and returns
     * Unit.
     */
    private final class InitialLoader extends SuspendLambda implements Function2<Object, Object, Object> {

        public InitialLoader(Continuation continuation) {
            super(2, continuation);
        }

        @Override
        public final Continuation create(Object obj, Continuation continuation) {
            return new InitialLoader(continuation);
        }

        @Override
        public final Object invoke(Object obj, Object obj2) {
            // Standard SuspendLambda entry: builds a fresh instance bound to the continuation and
            // runs its body with Unit.
            return ((InitialLoader) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object obj) {
            IntrinsicsKt.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure(obj);
            // Reads the current state synchronously through the ConnectivityManager of DeviceInfo.
            boolean connected = isConnected(NetworkRepository.this);
            Companion companion = Companion;
            String tag = TAG;
            // The log message is built but never written
            new ConnectedLogger(connected);
            // setValue is used, not postValue, because this runs on the main dispatcher; observers
            // of connectedState fire at once.
            connectedState.setValue(Boxing.boxBoolean(connected));
            // A null Network makes NetworkTypeObserver look up the active network itself, so the
            // first type code is computed from the system state.
            networkLive.setValue(null);
            return Unit.INSTANCE;
        }
    }

    /**
     * Registers the three mediator sources; runs once per repository, from the constructor.
     */
    public final class ObserverSetup extends SuspendLambda implements Function2<Object, Object, Object> {
        public final NetworkRepository repository;

        @Override
        public final Continuation create(Object obj, Continuation continuation) {
            return new ObserverSetup(repository, continuation);
        }

        @Override
        public final Object invoke(Object obj, Object obj2) {
            return ((ObserverSetup) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object obj) {
            IntrinsicsKt.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure(obj);

            // addSource throws if the same source is added again with a different observer, so
            // this body must not run twice on one repository.
            connectedLive.addSource(connectedState, new ConnectionStateObserver(this));
            networkTypeLive.addSource(networkLive, new NetworkTypeObserver(this));
            activeNetwork.addSource(networkLive, new ActiveNetworkObserver(this));
            return Unit.INSTANCE;
        }

        public ObserverSetup(NetworkRepository repository, Continuation continuation) {
            super(2, continuation);
            this.repository = repository;
        }

        /**
         * Receives every connectedState value; an equal repeat does not cancel the pending job but
         * still starts a new one.
         */
        public final class ConnectionStateObserver implements Observer {
            public final ObserverSetup setup;

            public ConnectionStateObserver(ObserverSetup setup) {
                this.setup = setup;
            }

            public ObserverSetup getParent() {
                return setup;
            }

            @Override
            public void onChanged(Object obj) {
                Boolean state = (Boolean) obj;
                Boolean last = setup.repository.lastConnected;
                // A null last value counts as a change, so the first reading always cancels any
                // pending job and is recorded.
                if (last == null || !Intrinsics.areEqual(last, state)) {
                    if (setup.repository.connectedJob != null) {
                        setup.repository.connectedJob.cancel(null);
                    }
                    setup.repository.lastConnected = state;
                }

                // Starts the status job on every call; the job receives this observer, and the
                // returned Job replaces connectedJob.
                setup.repository.connectedJob = launchDefault(
                        GlobalScope.INSTANCE,
                        Dispatchers.getMain(),
                        null,
                        new NetworkStatusDelayCoroutine(this, null),
                        2, null);
            }
        }

        /**
         * Turns each Network from networkLive into a type code and stores it for the delay job.
         */
        public final class NetworkTypeObserver implements Observer {
            public final ObserverSetup setup;

            public NetworkTypeObserver(ObserverSetup setup) {
                this.setup = setup;
            }

            public ObserverSetup getParent() {
                return setup;
            }

            @Override
            public void onChanged(Object obj) {
                Network network = (Network) obj;
                NetworkRepository repo = setup.repository;

                if (DeviceInfo.instance == null) {
                    synchronized (DeviceInfo.class) {
                        if (DeviceInfo.instance == null) {
                            DeviceInfo.instance = new DeviceInfo();
                        }
                    }
                }
                DeviceInfo deviceInfo = DeviceInfo.instance;
                ConnectivityManager cm = deviceInfo.getConnectivityManager();

                // On SDK 23+ a null Network from the source is replaced by the system's active
                // network; below 23 it stays null and the legacy path below is used.
                Network activeNetwork = network;
                if (network == null && Build.VERSION.SDK_INT >= 23) {
                    activeNetwork = cm != null ? cm.getActiveNetwork() : null;
                }

                boolean hasCellular;
                boolean hasWifi;
                boolean hasEthernet;

                // Check transport types from network capabilities
                if (activeNetwork != null) {
                    if (DeviceInfo.instance == null) {
                        synchronized (DeviceInfo.class) {
                            if (DeviceInfo.instance == null) {
                                DeviceInfo.instance = new DeviceInfo();
                            }
                        }
                    }
                    DeviceInfo deviceInfoInner = DeviceInfo.instance;
                    ConnectivityManager cmInner = deviceInfoInner.getConnectivityManager();
                    // The capability flags are all false when either the manager or the
                    // capabilities are null, which leads to code 100 if still connected.
                    NetworkCapabilities caps = cmInner != null ? cmInner.getNetworkCapabilities(activeNetwork) : null;

                    hasCellular = caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                    hasWifi = caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    hasEthernet = caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                } else {
                    // With no Network object, the transport comes from the legacy NetworkInfo
                    // type; no active info gives -1, which matches no transport.
                    NetworkInfo typeInfo = cm != null ? cm.getActiveNetworkInfo() : null;
                    int types = typeInfo != null ? typeInfo.getType() : -1;
                    hasWifi = (types == ConnectivityManager.TYPE_WIFI);
                    hasCellular = (types == ConnectivityManager.TYPE_MOBILE);
                    hasEthernet = (types == ConnectivityManager.TYPE_ETHERNET);
                }

                // Type codes: 0 no internet, 1 Wi-Fi, 2 to 5 cellular 2G to 5G,
                // 6 other cellular, 10 Ethernet, 100 anything else
                int typeResult = 1;
                // Order of checks: not connected gives 0, then Wi-Fi gives 1 even if cellular is
                // also present, then cellular, then Ethernet 10, then 100. For example, connected
                // with cellular on LTE gives 4.
                if (!Intrinsics.areEqual(repo.connectedState.getValue(), Boolean.TRUE)) {
                    typeResult = 0;
                } else if (!hasWifi) {
                    if (hasCellular) {
                        // The subtype always comes from the legacy active NetworkInfo, even when
                        // the transport came from capabilities.
                        NetworkInfo subtypeInfo = cm != null ? cm.getActiveNetworkInfo() : null;
                        int subtype = subtypeInfo != null ? subtypeInfo.getSubtype() : -1;

                        // A subtype outside every list falls through to 6; for example, no active
                        // NetworkInfo gives -1, which becomes 6.
                        if (subtype != TelephonyManager.NETWORK_TYPE_GPRS
                                && subtype != TelephonyManager.NETWORK_TYPE_EDGE
                                && subtype != TelephonyManager.NETWORK_TYPE_CDMA
                                && subtype != TelephonyManager.NETWORK_TYPE_1xRTT
                                && subtype != TelephonyManager.NETWORK_TYPE_IDEN
                                && subtype != TelephonyManager.NETWORK_TYPE_GSM) {

                            if (subtype == TelephonyManager.NETWORK_TYPE_UMTS
                                    || subtype == TelephonyManager.NETWORK_TYPE_EVDO_0
                                    || subtype == TelephonyManager.NETWORK_TYPE_EVDO_A
                                    || subtype == TelephonyManager.NETWORK_TYPE_HSDPA
                                    || subtype == TelephonyManager.NETWORK_TYPE_HSUPA
                                    || subtype == TelephonyManager.NETWORK_TYPE_HSPA
                                    || subtype == TelephonyManager.NETWORK_TYPE_EVDO_B
                                    || subtype == TelephonyManager.NETWORK_TYPE_EHRPD
                                    || subtype == TelephonyManager.NETWORK_TYPE_HSPAP
                                    || subtype == TelephonyManager.NETWORK_TYPE_TD_SCDMA) {
                                typeResult = 3;
                            } else if (subtype == TelephonyManager.NETWORK_TYPE_LTE
                                    || subtype == TelephonyManager.NETWORK_TYPE_IWLAN
                                    // 19 is LTE carrier aggregation
                                    || subtype == 19) {
                                typeResult = 4;
                            } else if (subtype == TelephonyManager.NETWORK_TYPE_NR) {
                                typeResult = 5;
                            } else {
                                typeResult = 6;
                            }
                        } else {
                            // GPRS, EDGE, CDMA, 1xRTT, iDEN and GSM are grouped as 2G.
                            typeResult = 2;
                        }
                    } else if (hasEthernet) {
                        typeResult = 10;
                    } else {
                        typeResult = 100;
                    }
                }

                // Code 0 starts no job and keeps the previous networkType, so a disconnect does
                // not overwrite the last known type.
                if (typeResult != 0) {
                    if (setup.repository.networkTypeJob != null) {
                        setup.repository.networkTypeJob.cancel(null);
                    }
                    setup.repository.networkType = typeResult;
                    // The job receives this observer, and its Job is kept so the next nonzero code
                    // can cancel it.
                    setup.repository.networkTypeJob = launchDefault(
                            GlobalScope.INSTANCE,
                            Dispatchers.getMain(),
                            null,
                            new NetworkTypeDelayCoroutine(this, null),
                            2, null);
                }
            }
        }

        public final class ActiveNetworkObserver implements Observer {
            public final ObserverSetup setup;

            public ActiveNetworkObserver(ObserverSetup setup) {
                this.setup = setup;
            }

            @Override
            public void onChanged(Object obj) {
                Network network = (Network) obj;
                // postValue can be called from any thread; values posted quickly one after another
                // may merge so only the last reaches observers.
                setup.repository.activeNetwork.postValue(network);
            }
        }
    }

    public static final class Companion {

        /**
         * Double-checked lazy creation on the NetworkRepository class lock; the first call runs
         * the constructor, which starts the coroutines and the monitor.
         */
        public NetworkRepository getInstance() {
            if (instance == null) {
                synchronized (NetworkRepository.class) {
                    if (instance == null) {
                        instance = new NetworkRepository();
                    }
                }
            }
            NetworkRepository repo = instance;
            return repo;
        }

        /** Returns true if any known network uses one of the common transports. */
        public final boolean hasAnyNetwork() {
            if (DeviceInfo.instance == null) {
                synchronized (DeviceInfo.class) {
                    if (DeviceInfo.instance == null) {
                        DeviceInfo.instance = new DeviceInfo();
                    }
                }
            }
            DeviceInfo deviceInfo = DeviceInfo.instance;
            ConnectivityManager cm = deviceInfo.getConnectivityManager();
            // No ConnectivityManager, or an empty network list, gives false.
            if (cm != null) {
                Network[] allNetworks = cm.getAllNetworks();
                for (Network network : allNetworks) {
                    Companion companion = Companion;
                    if (DeviceInfo.instance == null) {
                        synchronized (DeviceInfo.class) {
                            if (DeviceInfo.instance == null) {
                                DeviceInfo.instance = new DeviceInfo();
                            }
                        }
                    }
                    DeviceInfo deviceInfoInner = DeviceInfo.instance;
                    ConnectivityManager cmInner = deviceInfoInner.getConnectivityManager();
                    NetworkCapabilities caps = cmInner != null ? cmInner.getNetworkCapabilities(network) : null;

                    boolean hasCellular = caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                    boolean hasWifi = caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    boolean hasEthernet = caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                    // Wi-Fi Aware is only checked from SDK 26 and LoWPAN from SDK 27; on older
                    // levels those flags stay false.
                    int sdk = Build.VERSION.SDK_INT;
                    boolean hasWifiAware = sdk >= 26 && caps != null
                            && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE);
                    boolean hasBluetooth = caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
                    boolean hasLowpan = sdk >= 27 && caps != null
                            && caps.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN);
                    // Returns as soon as one network matches, so later networks are not checked.
                    if (hasCellular || hasWifi || hasEthernet || hasWifiAware || hasBluetooth || hasLowpan) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Lazy log-message supplier; invoke gives for example "network=true" when built with true.
     */
    private static final class ConnectedLogger extends Lambda implements Function0 {
        private final boolean connected;

        ConnectedLogger(boolean connected) {
            super(0);
            this.connected = connected;
        }

        @Override
        public Object invoke() {
            return "network=" + connected;
        }
    }
}
