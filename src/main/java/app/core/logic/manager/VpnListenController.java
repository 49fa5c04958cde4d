/*
 * Ties the VPN notification and the network-listen service to the app's foreground and background
 * switches. setup registers an AppStatusListener and reads the desktop badger setting into
 * listenMode. On a switch to background, the controller aborts a pending connect, shows the
 * notification when listenMode matches the connect state, and asks the service to start listening.
 * On a switch to foreground, it dismisses the notification and asks the service to stop. enabled
 * and appForeground are volatile statics read and written through Companion, so writes from the
 * listener are seen by other threads.
 */
package app.core.logic.manager;

import android.content.Intent;

import app.logic.feature.config.remote.AppBaseConfig;
import vpn.app.notification.helper.AppPref;
import vpn.app.notification.helper.NotificationHelper;

import com.lorririx.logic.VpnApplication;
import com.lorririx.logic.main.model.ConnectModel;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VpnListenController {
    public static final Companion Companion = new Companion(null);
    public static volatile boolean appForeground = false;
    public static final VpnListenController INSTANCE = new VpnListenController();
    /**
     * True after setup and after each foreground switch, false after each background switch.
     */
    public static volatile boolean enabled = true;
    /**
     * Stays 1 until setup replaces it from the config. Mode 0 shows no notification, 1 shows it
     * when connected, 2 when connecting, and 3 on every background switch.
     */
    public int listenMode = 1;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final VpnListenController getInstance() {
            return VpnListenController.access$getINSTANCE$cp();
        }

        public final void onSyncPending(boolean z) {
            VpnListenController.handleSyncPending(z);
        }

        public final void onSyncDone(boolean z) {
            VpnListenController.handleSyncDone(z);
        }

        public final boolean isForeground() {
            return VpnListenController.access$getAppForeground$cp();
        }

        public final boolean isEnabled() {
            return VpnListenController.access$getEnabled$cp();
        }

        public final void setEnabled(boolean z) {
            VpnListenController.access$setEnabled$cp(z);
        }

        public final void setAppForeground(boolean z) {
            VpnListenController.access$setAppForeground$cp(z);
        }
    }

    public static final void access$dismissNotification(VpnListenController controller) {
        controller.dismissNotification();
    }

    public static final void access$sendStartListen(VpnListenController controller) {
        controller.sendStartListen();
    }

    public static final void access$checkConnectState(VpnListenController controller) {
        controller.checkConnectState();
    }

    public static final void access$sendStopListen(VpnListenController controller) {
        controller.sendStopListen();
    }

    public static final void access$setEnabled$cp(boolean z) {
        enabled = z;
    }

    public static final VpnListenController access$getINSTANCE$cp() {
        return INSTANCE;
    }

    public static final boolean access$getAppForeground$cp() {
        return appForeground;
    }

    public static final boolean access$getEnabled$cp() {
        return enabled;
    }

    public static final void access$setAppForeground$cp(boolean z) {
        appForeground = z;
    }

    public static final void handleSyncPending(boolean z) {
    }

    public static final void handleSyncDone(boolean z) {
    }

    public final void sendStopListen() {
        // Broadcast to the VPN service receiver action with key_cmd set to stop_listen, sent from
        // the application instance that VpnApplication returns.
        Intent intent = new Intent("com.fast.vpn.icescream.proxy.VPN_SERVICE_RECEIVER");
        intent.putExtra("key_cmd", "stop_listen");
        VpnApplication.Companion.getInstance().sendBroadcast(intent);
    }

    public final void sendStartListen() {
        // With AppPref's network alert switch off, no start command is sent at all.
        if (!AppPref.INSTANCE.getNetworkAlertSwitch()) {
            return;
        }
        Intent intent = new Intent("com.fast.vpn.icescream.proxy.VPN_SERVICE_RECEIVER");
        intent.putExtra("key_cmd", "start_listen");
        VpnApplication.Companion.getInstance().sendBroadcast(intent);
    }

    public final void checkConnectState() {
        // Mode 3 ignores the connect state, and modes 1 and 2 check it. Mode 0 matches no branch
        // and shows nothing.
        if (listenMode == 3) {
            NotificationHelper.INSTANCE.showNotification(VpnApplication.Companion.getInstance(), 1);
        } else if (listenMode == 1 && ConnectModel.Companion.getINSTANCE().getState().isConnected()) {
            NotificationHelper.INSTANCE.showNotification(VpnApplication.Companion.getInstance(), 1);
        } else if (listenMode == 2 && ConnectModel.Companion.getINSTANCE().getState().isConnecting()) {
            NotificationHelper.INSTANCE.showNotification(VpnApplication.Companion.getInstance(), 1);
        }
    }

    public final void dismissNotification() {
        NotificationHelper.INSTANCE.dismissNotification(VpnApplication.Companion.getInstance());
    }

    public final void setup() {
        // enabled is reset before the listener is set, so it starts out true.
        enabled = true;
        VpnApplication.Companion.getInstance().setAppStatusListener(new VpnApplication.AppStatusListener() {
            @Override
            public void onBecameForeground() {
                VpnListenController.Companion.setEnabled(true);
                // Counts each return to the foreground in the stored vpn connect times.
                AppPref.INSTANCE.setVpnConnectTimes(AppPref.INSTANCE.getVpnConnectTimes() + 1);
                VpnListenController.access$dismissNotification(VpnListenController.this);
                VpnListenController.Companion.setAppForeground(false);
                VpnListenController.Companion.onSyncPending(false);
                // Asks the service to stop its network listening while the app is visible.
                VpnListenController.access$sendStopListen(VpnListenController.this);
            }

            @Override
            public void onBecameBackground() {
                VpnListenController.Companion.setEnabled(false);
                VpnListenController.Companion.onSyncPending(VpnListenController.Companion.isForeground());
                // The pending connect is aborted first, so the connecting checks below and in
                // checkConnectState see the state after the abort.
                ConnectModel.Companion.getINSTANCE().abortConnectIfNeed();
                VpnListenController.access$checkConnectState(VpnListenController.this);
                // Start listening is skipped when the state is still connecting after the abort.
                if (!ConnectModel.Companion.getINSTANCE().getState().isConnecting()) {
                    VpnListenController.access$sendStartListen(VpnListenController.this);
                }
            }
        });
        // "yes" -> 1, "no" -> 2, "both" -> 3, anything else -> 0
        int i = 1;
        // The switch compares hash codes first and confirms each with equals. A matching hash with
        // a different string falls to 0, and "none" also ends at 0.
        String desktopBadgerType2 = AppBaseConfig.instance.getDesktopBadgerType2();
        if (desktopBadgerType2 != null) {
            int hashCode = desktopBadgerType2.hashCode();
            if (hashCode != 3521) {
                if (hashCode != 119527) {
                    if (hashCode != 3029889) {
                        if (hashCode == 3387192) {
                            desktopBadgerType2.equals("none");
                        }
                        i = 0;
                    } else if (desktopBadgerType2.equals("both")) {
                        i = 3;
                    } else {
                        i = 0;
                    }
                } else if (!desktopBadgerType2.equals("yes")) {
                    i = 0;
                }
            } else if (!desktopBadgerType2.equals("no")) {
                i = 0;
            } else {
                i = 2;
            }
        } else {
            // A null setting also gives mode 0, so no notification is shown on background.
            i = 0;
        }

        // Written after the listener is registered, so a background switch before this line still
        // sees the previous mode.
        this.listenMode = i;
    }
}
