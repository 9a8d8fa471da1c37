/*
 * Lazily created singleton that reports whether the active network is usable. As a broadcast
 * receiver, it recomputes that answer on each broadcast and pushes it into a BehaviorSubject. The
 * system managers come from the application context in the constructor, so DeliveryApplication
 * must already exist before the first getInstance call.
 */
package com.ellenia.direto.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.ellenia.direto.base.DeliveryApplication;

import rx.subjects.BehaviorSubject;

public class NetworkStatus extends BroadcastReceiver {

    private final ConnectivityManager connectivityManager;
    private final WifiManager wifiManager;

    /**
     * A BehaviorSubject keeps the most recent value and replays it to each new subscriber.
     */
    private final BehaviorSubject<Boolean> statusSubject = BehaviorSubject.create();

    private NetworkStatus() {
        Context context = DeliveryApplication.getInstance();
        this.connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static NetworkStatus instance;

    /**
     * The first call creates the instance; later calls return that same object.
     */
    public static NetworkStatus getInstance() {
        if(instance == null) {
            instance = new NetworkStatus();
        }

        return instance;
    }

    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // With no active network the result is false; the null check must come first because
        // isUsableConnection dereferences its argument.
        return activeNetworkInfo != null && isUsableConnection(activeNetworkInfo);
    }

    private boolean isUsableConnection(NetworkInfo networkInfo) {
        // A Wi-Fi network needs a signal; any other network must not be 1xRTT or EDGE.
        return networkInfo.isConnected() &&
                (networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? isWifiWithSignal(networkInfo) : isNotSlowMobileNetwork(networkInfo));
    }

    private static boolean isNotSlowMobileNetwork(NetworkInfo networkInfo) {
        // 1xRTT and EDGE are treated as too slow
        return networkInfo.getSubtype() != TelephonyManager.NETWORK_TYPE_1xRTT && networkInfo.getSubtype() != TelephonyManager.NETWORK_TYPE_EDGE;
    }

    private boolean isWifiWithSignal(NetworkInfo networkInfo) {
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            // The signal is read from the current Wi-Fi connection info, not from networkInfo.
            // With 4 buckets the level runs from 0 to 3, so only level 0 counts as no signal; a
            // level of 1 passes.
            int signalLevel = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 4);
            return signalLevel > 0;
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are ignored; each broadcast triggers a fresh check of the active
        // network.
        boolean networkAvailable = isNetworkAvailable();
        statusSubject.onNext(networkAvailable);
    }
}
