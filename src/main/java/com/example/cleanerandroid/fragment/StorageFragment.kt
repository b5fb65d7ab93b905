/*
 * Shows device, CPU and battery details in one screen. onViewCreated binds the views and registers
 * a receiver for battery broadcasts. findViews fills the hardware fields once, after a 100 ms
 * delay, from the camera, CPU and uptime helpers. Each battery broadcast copies its extras into
 * the shared fields below, and getBatteryInfo then renders them. The receiver is registered on the
 * activity in onViewCreated and unregistered in onDestroyView, so those two calls must stay
 * paired.
 */
package com.example.cleanerandroid.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.example.cleanerandroid.R
import com.example.cleanerandroid.utils.Validation
import com.example.cleanerandroid.view.VTextView

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit

/**
 * The nullability warning is suppressed for the Java-annotated receivers used throughout this
 * class.
 */
@Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class StorageFragment : BaseFragment() {
    var txtDeviceName: VTextView? = null
    var txtModelName: VTextView? = null
    var txtBrandName: VTextView? = null
    var txtProductCode: VTextView? = null
    var txtImeiNo: VTextView? = null
    var txtScreenResolution: VTextView? = null
    var txtAndroidVersion: VTextView? = null
    var txtFrontCamera: VTextView? = null
    var txtBackCamera: VTextView? = null

    var txtCpuCore: VTextView? = null
    var txtMaxFrequncy: VTextView? = null
    var txtIntrectionSet: VTextView? = null
    var txtGPUModel: VTextView? = null
    var txtGpuManufacture: VTextView? = null

    var txtLavel: VTextView? = null
    var txtStatus: VTextView? = null
    var txtHelth: VTextView? = null
    var txtTemp: VTextView? = null
    var txtTechnology: VTextView? = null
    var txtVoltage: VTextView? = null
    var txtSystemUpTime: VTextView? = null
    /**
     * Battery state shared between the receiver and getBatteryInfo. The receiver writes every
     * field first and only then calls getBatteryInfo, so the views always show one consistent
     * broadcast.
     */
    internal var deviceStatus: Int = 0
    internal var level: Int = 0
    internal var health: Int = 0
    internal var icon_small: Int = 0
    internal var plugged: Int = 0
    internal var present: Boolean = false
    internal var scale: Int = 0
    internal var status: Int = 0
    internal var technology: String? = null
    internal var temperature: Int = 0
    internal var voltage: Int = 0

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // Passing false for attachToRoot leaves attaching the view to the fragment framework.
        return layoutInflater.inflate(R.layout.storage_fragment, viewGroup, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViews(view)
        // findViews runs first because getBatteryInfo dereferences the text views with !!.
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state soon after registering, not only on the next change.
        activity!!.registerReceiver(
            mBatInfoReceiver,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )

    }

    private fun findViews(view: View) {
        txtDeviceName = view.findViewById<VTextView>(R.id.txtDeviceName)
        txtModelName = view.findViewById<VTextView>(R.id.txtModelName)
        txtBrandName = view.findViewById<VTextView>(R.id.txtBrandName)
        txtProductCode = view.findViewById<VTextView>(R.id.txtProductCode)

        txtImeiNo = view.findViewById<VTextView>(R.id.txtImeiNo)
        txtScreenResolution = view.findViewById<VTextView>(R.id.txtScreenResolution)
        txtAndroidVersion = view.findViewById<VTextView>(R.id.txtAndroidVersion)
        txtFrontCamera = view.findViewById<VTextView>(R.id.txtFrontCamera)
        txtBackCamera = view.findViewById<VTextView>(R.id.txtBackCamera)

        txtCpuCore = view.findViewById<VTextView>(R.id.txtCpuCore)
        txtMaxFrequncy = view.findViewById<VTextView>(R.id.txtMaxFrequncy)
        txtIntrectionSet = view.findViewById<VTextView>(R.id.txtIntrectionSet)

        txtLavel = view.findViewById<VTextView>(R.id.txtLavel)
        txtStatus = view.findViewById<VTextView>(R.id.txtStatus)
        txtHelth = view.findViewById<VTextView>(R.id.txtHelth)
        txtTemp = view.findViewById<VTextView>(R.id.txtTemp)
        txtTechnology = view.findViewById<VTextView>(R.id.txtTechnology)
        txtVoltage = view.findViewById<VTextView>(R.id.txtVoltage)
        txtSystemUpTime = view.findViewById<VTextView>(R.id.txtSystemUpTime)
        txtGpuManufacture = view.findViewById<VTextView>(R.id.txtGpuManufacture)
        txtGPUModel = view.findViewById<VTextView>(R.id.txtGPUModel)
        // Runs 100 ms later on this thread's looper. One try covers every field, so an exception
        // in any lookup leaves all later fields unset; getImei gives "" where the IMEI is refused.
        Handler().postDelayed({
            try {
                txtDeviceName!!.setText(
                    Settings.Global.getString(
                        activity!!.contentResolver,
                        Settings.Global.DEVICE_NAME
                    )
                )
                txtModelName!!.setText(Build.MODEL)
                txtBrandName!!.setText(Build.BRAND)
                txtProductCode!!.setText(Build.PRODUCT)
                txtImeiNo!!.setText(getImei())
                // Gives a string such as "1080x2160".
                txtScreenResolution!!.setText(getScreenResolution(activity!!))

                txtAndroidVersion!!.setText(Build.VERSION.RELEASE)
                // The rounded Int is converted to Float, so a 12 MP sensor shows as "12.0 MP", and
                // a missing or non-matching camera shows as "0.0 MP".
                txtFrontCamera!!.setText("" + getFrontCameraResolutionInMp() + " MP")
                txtBackCamera!!.setText("" + getBackCameraResolutionInMp() + " MP")

                txtCpuCore!!.setText("" + getNumberOfCores())
                // Both ABI strings are joined with one space and shown as the instruction set.
                txtIntrectionSet!!.setText(Build.CPU_ABI + " " + Build.CPU_ABI2)
                txtMaxFrequncy!!.setText("" + getMaxCPUFreqMHz() + " MHz")

                // Uptime is computed once here and does not refresh while the screen is open.
                txtSystemUpTime!!.setText("" + formatUpTime())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 100)
    }


    /**
     * On Android O and later, a missing READ_PHONE_STATE grant or a SecurityException both give
     * "". Earlier releases read deviceId without checking the permission.
     */
    fun getImei(): String {
        val tm = (activity!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ActivityCompat.checkSelfPermission(
                    context!!,
                    Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // TODO: Consider calling
                //    Activity#requestPermissions
                // here to request the missing permissions, and then overriding
                //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                //                                          int[] grantResults)
                // to handle the case where the user grants the permission. See the documentation
                // for Activity#requestPermissions for more details.
                ""
            } else try {
                tm.imei
            } catch (e: SecurityException) {
                // From Android 10 the IMEI needs a privileged permission that apps can't hold.
                ""
            }
        } else {
            tm.deviceId
        }
    }

    /**
     * Reads the default display's metrics and formats them as width "x" height in pixels.
     */
    private fun getScreenResolution(context: Context): String {

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val display: Display = wm.defaultDisplay
        val outMetrics = DisplayMetrics()

        display.getMetrics(outMetrics)
        val widthPixels = outMetrics.widthPixels
        val heightPixels = outMetrics.heightPixels
        return "" + widthPixels.toString() + "x" + heightPixels
    }

    fun getFrontCameraResolutionInMp(): Float {

        // Camera id 1 is only treated as front if it reports CAMERA_FACING_FRONT. Otherwise
        // maxResolution stays -1 and roundResolution turns it into 0.
        if (Camera.getNumberOfCameras() > 1) {
            // There is a front facing camera
            var maxResolution = -1f
            // Starting at -1 means the first supported size always replaces the initial value.
            var pixelCount: Long = -1
            val cameraInfo = Camera.CameraInfo()
            Camera.getCameraInfo(1, cameraInfo)
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Camera.open throws if the camera can't be opened. Nothing here catches that, so
                // the exception reaches the try in findViews and stops the remaining fields from
                // being filled.
                val cam = Camera.open(1)
                val cameraParams = cam.parameters
                // find the resolution
                for (i in 0..cameraParams.supportedPictureSizes.size - 1) {
                    val resolution = cameraParams.supportedPictureSizes[i]
                    val resCount = (resolution.width * resolution.height).toLong()
                    if (resCount > pixelCount) {
                        pixelCount = resCount
                        // Dividing by 1,024,000 turns pixels into megapixels. For example,
                        // 4000x3000 = 12,000,000 pixels gives 11.71875, which roundResolution
                        // makes 12.
                        maxResolution = pixelCount / 1024000.0f
                    }
                }
                cam.release()
            }
            return roundResolution(maxResolution).toFloat()
        }

        return 0.0f
    }

    /**
     * Mirrors the front-camera lookup for camera id 0, which counts only if it reports
     * CAMERA_FACING_BACK; otherwise -1 rounds to 0.
     */
    fun getBackCameraResolutionInMp(): Float {
        if (Camera.getNumberOfCameras() > 0) {
            // There is a back facing camera
            var maxResolution = -1f
            var pixelCount: Long = -1
            val cameraInfo = Camera.CameraInfo()
            Camera.getCameraInfo(0, cameraInfo)
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                val cam = Camera.open(0)
                val cameraParams = cam.parameters
                // find the resolution
                for (i in 0..cameraParams.supportedPictureSizes.size - 1) {
                    val resolution = cameraParams.supportedPictureSizes[i]
                    val resCount = (resolution.width * resolution.height).toLong()
                    if (resCount > pixelCount) {
                        pixelCount = resCount
                        maxResolution = pixelCount / 1024000.0f
                    }
                }
                cam.release()
            }
            return roundResolution(maxResolution).toFloat()
        }

        return 0.0f
    }

    /**
     * Rounds to the nearest whole number, except that exact halves round down. The fraction k lies
     * in [0, 1) for non-negative input, so k % 2 is 0 only when the input ends in .5. Examples:
     * 11.71875 gives shifted 12.21875, n 12, returns 12; 11.5 gives shifted 12.0, k 0, returns 11;
     * -1 gives shifted -0.5, n 0, k -0.5, returns 0.
     */
    fun roundResolution(maxResolution: Float): Int {
        val shifted = maxResolution + 0.5f
        val n = shifted.toInt()
        val k = shifted - n
        if (k % 2 == 0f) {
            return maxResolution.toInt()
        }
        return n
    }

    fun getNumberOfCores(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On JELLY_BEAN_MR1 and later, the count comes from the processors the runtime reports
            // as available.
            Runtime.getRuntime().availableProcessors()
        } else {
            // Older devices: count the CPU entries in sysfs
            getNumCoresOldPhones()
        }
    }

    /**
     * Counts entries such as cpu0 to cpu7 in the sysfs CPU directory, giving 8. Entries like
     * cpufreq and cpuidle fail CpuFilter's pattern. If listFiles returns null, reading size
     * throws, and the catch reports 1 core.
     */
    private fun getNumCoresOldPhones(): Int {

        try {
            //Get directory containing CPU info
            val dir = File("/sys/devices/system/cpu/")
            //Filter to only list the devices we care about
            val files = dir.listFiles(CpuFilter())

            //Return the number of cores (virtual CPU devices)
            return files.size
        } catch (e: Exception) {
            // One core is the fallback for any failure.
            return 1
        }

    }


    /**
     * Reads only cpu0's cpuinfo_max_freq, which holds kHz, and divides by 1000 for MHz. For
     * example, "1958400" gives 1958. It keeps the largest positive value over all lines and
     * returns -1 when the file can't be read.
     */
    fun getMaxCPUFreqMHz(): Int {
        var maxFreq = -1
        try {

            val reader = RandomAccessFile(
                "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq",
                "r"
            )
            var line = reader.readLine()
            while (line != null) {
                // Splits on whitespace and uses only the first token of each line.
                val timeInState = line.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                assert(timeInState.size == 2)
                // A non-numeric token throws NumberFormatException, which is not an IOException,
                // so it passes to the caller's try.
                if (timeInState[0].toInt() > 0) {
                    val freq = timeInState[0].toInt() / 1000
                    if (freq > maxFreq) maxFreq = freq
                }
                line = reader.readLine()
            }
            reader.close()


        } catch (e: IOException) {
            e.printStackTrace()
        }

        return maxFreq
    }


    @SuppressLint("RestrictedApi")
    private fun getBatteryInfo() {

        // Charging forces plugged to AC and not charging forces it to USB.
        // Other statuses keep the broadcast's plugged value. Only AC shows as charging below.
        if (deviceStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
            plugged = BatteryManager.BATTERY_PLUGGED_AC    // Charging
        }
        if (deviceStatus == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
            plugged = BatteryManager.BATTERY_PLUGGED_USB   // Not Charging
        }


        // Handler() binds to the looper of the calling thread, here the main thread that delivers
        // the broadcast.
        val handler = Handler()
        val delay = 20 //milliseconds
        // Reposts itself every 20 ms until counter passes level, so it runs level + 2 times. For
        // example, level 50 lets counter reach 51 on the 51st run and stops on the 52nd, about 1 s
        // later.
        handler.postDelayed(object : Runnable {
            internal var counter = 0

            override fun run() {
                try {
                    if (counter <= level) {
                        counter += 1
                        handler.postDelayed(this, delay.toLong())
                    } else {
                        handler.removeCallbacks(this)
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }

            }
        }, delay.toLong())

        // temperature was already divided by 10 in onReceive, because the broadcast gives tenths
        // of a degree Celsius. Integer division truncates, so 287 shows as 28.
        txtTemp!!.setText("" + temperature.toString() + activity!!.resources.getString(R.string.c_symbol))
        // When this check rejects technology, the view keeps whatever text it had before.
        if (Validation.isRequiredField(technology)) {
            txtTechnology!!.setText("" + technology)
        }

        // The broadcast reports voltage in millivolts, which is shown unchanged.
        txtVoltage!!.setText("" + voltage.toString() + "mV")

        // level is shown directly as a percentage; scale is not used here.
        txtLavel!!.setText(level.toString() + "%")

        // Any health value that matches none of the six constants below falls through to the cold
        // text. That includes BATTERY_HEALTH_COLD and the default 0 used when the extra is
        // missing.
        if (health == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
            txtHelth!!.setText(resources.getString(R.string.unknown))

        } else if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
            txtHelth!!.setText(resources.getString(R.string.good))

        } else if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
            txtHelth!!.setText(resources.getString(R.string.over_heated))

        } else if (health == BatteryManager.BATTERY_HEALTH_DEAD) {
            txtHelth!!.setText(resources.getString(R.string.dead))

        } else if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
            txtHelth!!.setText(resources.getString(R.string.over_voltage))

        } else if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
            txtHelth!!.setText(resources.getString(R.string.failed))

        } else {
            txtHelth!!.setText(resources.getString(R.string.cold))
        }

        // Only AC counts as charging, so USB, wireless or unplugged all show as not charging.
        if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
            txtStatus!!.setText(resources.getString(R.string.charging))
        } else {
            txtStatus!!.setText(resources.getString(R.string.not_charging))
        }


    }

    /**
     * Registered without a handler, so onReceive runs on the main thread, the same thread that the
     * views and the Handler in getBatteryInfo need.
     */
    private val mBatInfoReceiver = object : BroadcastReceiver() {

        override fun onReceive(c: Context, intent: Intent) {
            // deviceStatus and status read the same extra, with defaults of -1 and 0. Only
            // deviceStatus feeds the plugged override in getBatteryInfo.
            deviceStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
            health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)
            icon_small = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0)
            plugged = intent.getIntExtra(
                BatteryManager.EXTRA_PLUGGED, 0
            )
            // These two lookups go through intent.extras!!, which sits outside the try below, so a
            // broadcast without extras throws here.
            present = intent.extras!!.getBoolean(BatteryManager.EXTRA_PRESENT)
            scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0)
            status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0)
            technology = intent.extras!!.getString(BatteryManager.EXTRA_TECHNOLOGY)
            // Converts tenths of a degree to whole degrees before storing.
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10
            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
            try {
                // The catch keeps a null view or a detached activity in getBatteryInfo from
                // escaping onReceive.
                getBatteryInfo()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Balances the registerReceiver call in onViewCreated. Every view creation registers
        // again, so each one needs this matching unregister.
        activity!!.unregisterReceiver(mBatInfoReceiver);
    }

    /**
     * Splits the time since boot, deep sleep included, into days, hours, minutes and seconds,
     * leaving out any unit whose comparison fails. Each comparison is a strict >, so an exact unit
     * drops to the next one. For example, exactly one day gives "24 hours ", and 90,061,000 ms
     * gives "1 days 1 hours 1 min. " because the remaining 1000 ms is not above one second. Under
     * one second the result is empty.
     */
    private fun formatUpTime(): String {
        var upTime: Long = SystemClock.elapsedRealtime()
        val sb = StringBuffer("")
        val dayMillis = TimeUnit.DAYS.toMillis(1)
        if (upTime > dayMillis) {
            sb.append(upTime / dayMillis)
            sb.append(" days ")
            upTime %= dayMillis
        }

        val hourMillis = TimeUnit.HOURS.toMillis(1)
        if (upTime > hourMillis) {
            sb.append(upTime / hourMillis)
            sb.append(" hours ")
            upTime %= hourMillis
        }

        val minuteMillis = TimeUnit.MINUTES.toMillis(1)

        if (upTime > minuteMillis) {
            sb.append(upTime / minuteMillis)
            sb.append(" min. ")
            upTime %= minuteMillis
        }

        val secondMillis = TimeUnit.SECONDS.toMillis(1)

        if (upTime > secondMillis) {
            sb.append(upTime / secondMillis)
            sb.append(" sec.")
            upTime %= secondMillis
        }

        return sb.toString()
    }
}
