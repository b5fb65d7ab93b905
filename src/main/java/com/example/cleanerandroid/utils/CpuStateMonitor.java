package com.example.cleanerandroid.utils;

import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Time the CPU spent at each frequency, read from cpufreq's time_in_state file (lines
 * "freq ticks", a tick being 10 ms), plus a deep sleep state (frequency 0) for the time the
 * device slept. Offsets let the times count from a chosen moment.
 */
public class CpuStateMonitor {

    private final String timeInStatePath;
    private final List<CpuState> _states = new ArrayList<CpuState>();
    private Map<Integer, Long> _offsets = new HashMap<Integer, Long>();

    public CpuStateMonitor(String timeInStatePath) {
        this.timeInStatePath = timeInStatePath;
    }

    public static class CpuStateMonitorException extends Exception {
        public CpuStateMonitorException(String message) {
            super(message);
        }
    }

    public static class CpuState {
        public int freq;
        public long duration;

        public CpuState(int freq, long duration) {
            this.freq = freq;
            this.duration = duration;
        }
    }

    /** The states with their offsets taken off. */
    public synchronized List<CpuState> getStates() {
        List<CpuState> states = new ArrayList<CpuState>();
        for (CpuState state : _states) {
            Long offset = _offsets.get(state.freq);
            states.add(new CpuState(state.freq, state.duration - (offset == null ? 0 : offset)));
        }
        return states;
    }

    public long getTotalStateTime() {
        long sum = 0;
        for (CpuState state : getStates()) {
            sum += state.duration;
        }
        return sum;
    }

    /** Raw durations by frequency from which the times count (empty: full times). */
    public synchronized Map<Integer, Long> getOffsets() {
        return new HashMap<Integer, Long>(_offsets);
    }

    public synchronized void setOffsets(Map<Integer, Long> offsets) {
        _offsets = new HashMap<Integer, Long>(offsets);
    }

    /** Makes the times count from now. */
    public synchronized void setOffsets() throws CpuStateMonitorException {
        if (_states.isEmpty()) {
            throw new CpuStateMonitorException("Failed to set offsets: no states");
        }
        _offsets.clear();
        for (CpuState state : _states) {
            _offsets.put(state.freq, state.duration);
        }
    }

    public synchronized void removeOffsets() {
        _offsets.clear();
    }

    /** Reads the file again; when it cannot be read the states are left empty. */
    public synchronized void updateStates() throws CpuStateMonitorException {
        _states.clear();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(timeInStatePath));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] nums = line.trim().split("\\s+");
                if (nums.length == 2) {
                    _states.add(new CpuState(Integer.parseInt(nums[0]), Long.parseLong(nums[1])));
                }
            }
        } catch (IOException | NumberFormatException e) {
            _states.clear();
            throw new CpuStateMonitorException("Problem reading " + timeInStatePath + ": " + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }

        // Deep sleep: time since boot that the CPU did not run, in ticks of 10 ms.
        long sleepTime = (SystemClock.elapsedRealtime() - SystemClock.uptimeMillis()) / 10;
        _states.add(new CpuState(0, sleepTime));
    }
}
