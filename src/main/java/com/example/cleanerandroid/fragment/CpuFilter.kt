package com.example.cleanerandroid.fragment

import java.io.File
import java.io.FileFilter
import java.util.regex.Pattern

/**
 * Accepts "cpu" followed by digits, such as cpu0 or cpu7, and rejects cpufreq or cpuidle.
 */
class CpuFilter : FileFilter {
        override fun accept(pathname: File): Boolean {
            //Check if filename is "cpu", followed by one or more digits

            if (Pattern.matches("cpu[0-9]+", pathname.getName())) {

                return true

            }

            return false

        }

    }
