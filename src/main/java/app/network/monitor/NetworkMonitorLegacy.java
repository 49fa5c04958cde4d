package app.network.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.MutableLiveData;

import com.client.sdk.net.callback.NetworkObserver;

/** Connectivity watcher for systems without network callbacks: follows the CONNECTIVITY_ACTION broadcast. */
public final class NetworkMonitorLegacy extends BroadcastReceiver implements NetworkObserver {
    public final MutableLiveData<Boolean> available;

    public NetworkMonitorLegacy(MutableLiveData<Boolean> available) {
        this.available = available;
    }

    @Override
    public void observe(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        available.postValue(info != null && info.isConnected());
    }
}
