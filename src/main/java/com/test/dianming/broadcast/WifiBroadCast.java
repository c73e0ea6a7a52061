/*
 * Receiver for Wi-Fi on/off state broadcasts that forwards each one to a single WLANStateListener.
 * It calls onStateChanged first, then exactly one state-specific callback. register must run
 * before any broadcast arrives, because it sets the listener that onReceive dereferences.
 */
package com.test.dianming.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

/**
 * 监听 Wifi 状态广播，每次变化回调 onStateChanged 和对应状态
 */
public class WifiBroadCast extends BroadcastReceiver {

    private Context context;
    private WLANStateListener listener;

    public WifiBroadCast(Context context) {
        this.context = context;
    }

    /**
     * Registers against the context given to the constructor. Calling this again replaces the
     * listener.
     */
    public void register(WLANStateListener listener) {
        this.listener = listener;
        context.registerReceiver(this, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onStateChanged();
        // A broadcast lacking the state extra reads as WIFI_STATE_UNKNOWN and lands in the default
        // branch, onStateUnknow.
        switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
            case WifiManager.WIFI_STATE_ENABLING:
                listener.onStateEnabling();
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                listener.onStateEnabled();
                break;
            case WifiManager.WIFI_STATE_DISABLING:
                listener.onStateDisabling();
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                listener.onStateDisabled();
                break;
            default:
                listener.onStateUnknow();
        }
    }

    public interface WLANStateListener {
        void onStateUnknow();

        void onStateEnabling();

        void onStateEnabled();

        void onStateDisabling();

        void onStateDisabled();

        void onStateChanged();
    }
}
