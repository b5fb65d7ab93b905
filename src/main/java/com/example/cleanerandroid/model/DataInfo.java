/*
 * Immutable row: all four values are set once in the constructor and are already formatted, so the
 * adapter only places text.
 */
package com.example.cleanerandroid.model;

/**
 * One day's data usage as display strings, shown by DataAdapter.
 */
public class DataInfo {
    /**
     * total is whatever the caller formatted. MonthFragment passes the formatted sum of the Wi-Fi
     * and mobile bytes.
     */
    private final String date, wifi, mobile, total;

    public DataInfo(String date, String wifi, String mobile, String total) {
        this.date = date;
        this.wifi = wifi;
        this.mobile = mobile;
        this.total = total;
    }

    public String getDate() {
        return date;
    }

    public String getWifi() {
        return wifi;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTotal() {
        return total;
    }
}
