/*
 * Owns one CpuStateMonitor for the process, built on cpu0's frequency time-in-state file, and
 * keeps that monitor's offsets in preferences. onCreate loads the saved offsets into the monitor.
 * saveOffsets writes the current offsets back and runs only when other code calls it. The offsets
 * are stored as text such as "300000 1200,600000 45": one "freq duration" pair per entry, with
 * commas between pairs. getKernelVersion is separate from the monitor and reads /proc/version.
 */
package com.example.cleanerandroid;

import android.app.Application;

import com.example.cleanerandroid.utils.CpuStateMonitor;
import com.example.cleanerandroid.utils.PrefUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The application: holds the CPU state monitor, whose offsets are kept across restarts.
 */
public class MyApp extends Application {

    private static final String TIME_IN_STATE_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state";
    private static final String PREF_OFFSETS = "CPU_STATE_OFFSETS";

    /**
     * The monitor is built at field initialisation, so it exists before onCreate runs and
     * loadOffsets only has to give it offsets.
     */
    private CpuStateMonitor _monitor = new CpuStateMonitor(TIME_IN_STATE_PATH);

    @Override
    public void onCreate() {
        super.onCreate();
        loadOffsets();
    }

    public CpuStateMonitor getCpuStateMonitor() {
        return _monitor;
    }

    /** Stores the offsets as "freq duration" pairs separated by commas. */
    public void saveOffsets() {
        StringBuilder str = new StringBuilder();
        for (Map.Entry<Integer, Long> entry : getCpuStateMonitor().getOffsets().entrySet()) {
            // A comma goes before every pair except the first, so an empty map saves "", which
            // loadOffsets reads back as no offsets.
            if (str.length() > 0) {
                str.append(",");
            }
            str.append(entry.getKey()).append(" ").append(entry.getValue());
        }
        new PrefUtils(this).putString(PREF_OFFSETS, str.toString());
    }

    private void loadOffsets() {
        String prefs = new PrefUtils(this).getString(PREF_OFFSETS);
        Map<Integer, Long> offsets = new HashMap<Integer, Long>();
        // With nothing saved the map stays empty. Otherwise each pair is split on its space, so
        // "600000 45" becomes key 600000 with value 45. A pair that does not parse throws out of
        // onCreate.
        if (prefs.length() > 0) {
            for (String pair : prefs.split(",")) {
                String[] parts = pair.split(" ");
                offsets.put(Integer.parseInt(parts[0]), Long.parseLong(parts[1]));
            }
        }
        // The monitor's offsets are replaced even when the map is empty.
        getCpuStateMonitor().setOffsets(offsets);
    }

    /** The first line of /proc/version, or "Unavailable" when it cannot be read. */
    public String getKernelVersion() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/version"));
            String line = reader.readLine();
            // readLine gives null for an empty file, and that case also reports "Unavailable".
            return line != null ? line : "Unavailable";
        } catch (IOException e) {
            return "Unavailable";
        } finally {
            // reader is still null when opening the file threw, so there is nothing to close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
