/*
 * Immutable record of one scanned network. Its equality and hash use only the MAC, so collections
 * treat two sightings of the same access point as one, whatever their name or level.
 */
package com.test.dianming.model;

/**
 * 一个扫描到的网络：名称、MAC（BSSID）和信号强度；MAC 相同即为同一网络。
 */
public class MacInfo {

    private String wifiName;
    private String mac;
    private int level;

    public MacInfo(String wifiName, String mac, int level) {
        this.wifiName = wifiName;
        this.mac = mac;
        this.level = level;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getMac() {
        return mac;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public boolean equals(Object o) {
        // mac must be non-null, since both equals and hashCode dereference it. Two readings with
        // different levels still compare equal.
        return o instanceof MacInfo && mac.equals(((MacInfo) o).mac);
    }

    @Override
    public int hashCode() {
        return mac.hashCode();
    }

    @Override
    public String toString() {
        return wifiName + " " + mac + " " + level;
    }
}
