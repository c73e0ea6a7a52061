/*
 * Wraps the WifiManager to switch Wi-Fi on, start scans and gather scan results over several
 * rounds. Callers clear first, then repeatedly start a scan and call dealWifiList, which appends
 * each round's named networks to roundList. combineList then copies that accumulation into
 * wifiList, which GetWifiSSIDList returns. Entries repeated across rounds stay until a caller
 * removes them.
 */
package com.test.dianming.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.test.dianming.model.MacInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开 Wifi，多轮扫描周围网络并汇总成 MacInfo 列表
 */
public class WifiUtils {

    private WifiManager wifiManager;
    private List<MacInfo> roundList = new ArrayList<>();
    private List<MacInfo> wifiList = new ArrayList<>();

    public WifiUtils(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Wifi 已打开返回 true；否则请求打开，返回 false
     */
    public boolean OpenWifi() {
        if (wifiManager.isWifiEnabled()) {
            return true;
        }
        // The enable request is asynchronous, so false means Wi-Fi was off when asked, not that
        // enabling failed.
        wifiManager.setWifiEnabled(true);
        return false;
    }

    public void ClearWifiList() {
        roundList.clear();
        // wifiList is replaced rather than cleared, so a list handed out earlier by
        // GetWifiSSIDList keeps its contents.
        wifiList = new ArrayList<>();
    }

    public void StartScan() {
        // Results arrive later; getScanResults in dealWifiList returns the last completed scan.
        wifiManager.startScan();
    }

    /**
     * 把本轮扫描结果中有名称的网络加入已收集的列表
     */
    public void dealWifiList() {
        for (ScanResult result : wifiManager.getScanResults()) {
            // Hidden networks with a null or empty SSID are skipped. The same BSSID seen in
            // several rounds is added again each time.
            if (result.SSID != null && result.SSID.length() > 0) {
                roundList.add(new MacInfo(result.SSID, result.BSSID, result.level));
            }
        }
    }

    public void combineList() {
        // Copies roundList, so later rounds do not change the returned list until combineList runs
        // again.
        wifiList = new ArrayList<>(roundList);
    }

    public List<MacInfo> GetWifiSSIDList() {
        return wifiList;
    }
}
