package com.example.cleanerandroid.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Readings from the kernel's sysfs files.
 */
public class SystemUtils {

    /**
     * The CPU thermal zone; the kernel reports it in thousandths of a degree Celsius.
     */
    public static String cpuThermalFile = "/sys/class/thermal/thermal_zone0/temp";

    /**
     * Despite its name, both callers show this as the CPU temperature in degrees Fahrenheit:
     * 45000 (45 °C) in the thermal file gives 113. Throws when the file is missing or unreadable,
     * or does not hold a number.
     */
    public static int getCPUFrequencyCurrent() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(cpuThermalFile));
        try {
            String line = reader.readLine();
            if (line == null) {
                throw new IOException("empty " + cpuThermalFile);
            }
            double celsius = Long.parseLong(line.trim()) / 1000.0;
            return (int) Math.round(celsius * 9 / 5 + 32);
        } finally {
            reader.close();
        }
    }
}
