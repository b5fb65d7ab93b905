/*
 * Shows a CPU screen. First a searching layout with a spinning fan and a ripple runs for 5
 * seconds, then the main view lists how long the CPU spent at each frequency, read from the
 * app-wide CpuStateMonitor. onResume and the refresh menu item start RefreshStateDataTask, which
 * updates the monitor on a worker thread and calls updateView when it finishes. The _updatingData
 * flag stops a second task from starting while one is running. The reset and restore menu items
 * change the monitor's offsets, save them through the app object and redraw at once. updateView
 * rebuilds every row each time, using generateStateRow and sToString for percentages and h:mm:ss
 * text.
 */
package com.example.cleanerandroid.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.cleanerandroid.MyApp;
import com.example.cleanerandroid.R;
import com.example.cleanerandroid.network.Ads_Management;
import com.example.cleanerandroid.utils.CpuStateMonitor;
import com.example.cleanerandroid.utils.SystemUtils;
import com.example.cleanerandroid.view.RippleBackground;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CPUCooler extends BaseActivity {
    /////////////////////////
    // Section: Constants  //
    /////////////////////////

    private static final String TAG = "CPUCooler";



    /////////////////////////////
    // Section: Private Fields //
    /////////////////////////////

    private MyApp _app = null;
    /**
     * Container that updateView empties and refills with one inflated row for each state whose
     * duration is above zero.
     */
    private LinearLayout _uiStatesView = null;
    private TextView _uiAdditionalStates = null;
    private TextView _uiTotalStateTime = null;
    private TextView _uiHeaderAdditionalStates = null;
    private TextView _uiHeaderTotalStateTime = null;
    private TextView _uiStatesWarning = null;
    private TextView _uiKernelString = null;
    private TextView txtTemperature = null;
    /**
     * Set in onPreExecute and cleared in onPostExecute. AsyncTask runs both on the main thread, so
     * refreshData reads the flag on the same thread that writes it.
     */
    private boolean _updatingData = false;
    /**
     * Created while the activity is being constructed on the main thread, so the runnables posted
     * to it run there and can touch views.
     */
    private final Handler handler = new Handler();

    private ImageView btnBack;
    private LinearLayout layoutFindApp, mainViewLayuout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_details);

        // The cast needs the application object to be a MyApp; the state monitor, the offset
        // saving and the kernel version all come from it.
        _app = (MyApp) getApplicationContext();

        // Must run before the visibility calls below, because they use fields that findViews
        // assigns.
        findViews();

        mainViewLayuout.setVisibility(View.GONE);
        layoutFindApp.setVisibility(View.VISIBLE);

        // The search layout shows for 5000 ms, then the main view replaces it and the native
        // banner starts loading. onDestroy removes it if the screen closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutFindApp.setVisibility(View.GONE);
                mainViewLayuout.setVisibility(View.VISIBLE);
                Ads_Management.INSTANCE.loadFacebookNativeBanner(CPUCooler.this);
            }
        }, 5000);

        final ImageView fan= findViewById(R.id.centerImage);
        // The runnable passes itself as the end action, so each 1500 ms full turn starts the next
        // one. The linear interpolator keeps the speed even across turns, with no easing at the
        // joins.
        Runnable r=new Runnable(){

            @Override
            public void run() {
                fan.animate().rotationBy(360f).withEndAction(this).setDuration(1500).setInterpolator(new LinearInterpolator()).start();
            }};
        fan.animate().rotationBy(360f).withEndAction(r).setDuration(1500).setInterpolator(new LinearInterpolator()).start();

        RippleBackground rippleBackground=findViewById(R.id.content);
        rippleBackground.startRippleAnimation();

        // If reading the frequency throws, the exception is only printed, the label keeps its
        // layout text, and onCreate goes on.
        try {
            txtTemperature.setText( SystemUtils.getCPUFrequencyCurrent()+ " \u00b0F");

        } catch (Exception e) {
            e.printStackTrace();
        }


        System.getProperty("os.version");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first updateView happens through this refresh, not in onCreate, and every return to
        // the screen reloads the states.
        refreshData();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every callback and message this handler holds, not just the 5000 ms
        // runnable.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Runs cat on the thermal zone file, waits for it to exit, reads one line and divides it by
     * 1000, so "45000" gives 45.0. A null line returns 51; any exception, including text that
     * parseFloat rejects, returns 0.0.
     */
    public  static float cpuTemperature()
    {
        Process process;
        try
        {
            process = Runtime.getRuntime().exec("cat sys/class/thermal/thermal_zone0/temp");
            process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            reader.close();
            process.destroy();
            if (line!=null)
            {
                return Float.parseFloat(line) / 1000.0f;
            }else
            {
                return 51;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0.0f;
        }
    }
    /**
     * Find all the views within the activity
     */
    private void findViews() {
        _uiStatesView = findViewById(R.id.ui_states_view);
        _uiKernelString = findViewById(R.id.ui_kernel_string);
        txtTemperature = findViewById(R.id.txtTemperature);
        _uiAdditionalStates = findViewById(R.id.ui_additional_states);
        _uiHeaderAdditionalStates = findViewById(R.id.ui_header_additional_states);
        _uiHeaderTotalStateTime = findViewById(R.id.ui_header_total_state_time);
        _uiStatesWarning = findViewById(R.id.ui_states_warning);
        _uiTotalStateTime = findViewById(R.id.ui_total_state_time);
        btnBack = findViewById(R.id.btnBack);
        layoutFindApp = findViewById(R.id.layoutFindApp);
        mainViewLayuout = findViewById(R.id.mainViewLayuout);


        // Sends the on-screen back button through onBackPressed, so it acts like the system back
        // key.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cpu_menu, menu);

        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids outside these three cases fall through and still return true.
        switch(item.getItemId()) {
            case R.id.menu_refresh:
                refreshData();
                break;
            case R.id.menu_reset:
                try {
                    // If setOffsets throws, the error is only logged; saveOffsets and updateView
                    // still run on whatever offsets the monitor holds.
                    _app.getCpuStateMonitor().setOffsets();
                } catch (CpuStateMonitor.CpuStateMonitorException e) {
                    Log.e(TAG, "onOptionsItemSelected: ");
                }
                _app.saveOffsets();
                updateView();
                break;
            case R.id.menu_restore:
                // Restore saves and redraws straight away without fetching new state data; only
                // refreshData does that.
                _app.getCpuStateMonitor().removeOffsets();
                _app.saveOffsets();
                updateView();
                break;
        }
        return true;
    }

    /**
     * Update the fields on the activity
     */
    public void updateView() {
        CpuStateMonitor csm = _app.getCpuStateMonitor();
        // Clearing first stops repeated calls from stacking duplicate rows.
        _uiStatesView.removeAllViews();

        /////////////////
        // STATES VIEW //
        /////////////////

        // Add a string for each CPU frequency with no time
        List<String> additionalStates = new ArrayList<String>();
        // States with zero duration are not given rows but are named in the additional list.
        // Frequency 0 becomes "Deep Sleep"; any other frequency is divided by 1000 with integer
        // division, so 1200000 becomes "1200 MHz".
        for (CpuStateMonitor.CpuState cs : csm.getStates()) {
            // If it has time add it to the view
            if (cs.duration > 0) generateStateRow(cs, _uiStatesView);
            else {
                if (cs.freq == 0)
                    additionalStates.add("Deep Sleep");
                else
                    additionalStates.add((cs.freq / 1000) + " MHz");
            }
        }

        // With no states at all, the warning is shown and the total time and row list are hidden;
        // a later refresh that finds states shows them again.
        if (csm.getStates().size() == 0) {
            _uiStatesWarning.setVisibility(View.VISIBLE);
            _uiHeaderTotalStateTime.setVisibility(View.GONE);
            _uiTotalStateTime.setVisibility(View.GONE);
            _uiStatesView.setVisibility(View.GONE);
        } else {
            _uiStatesWarning.setVisibility(View.GONE);
            _uiHeaderTotalStateTime.setVisibility(View.VISIBLE);
            _uiTotalStateTime.setVisibility(View.VISIBLE);
            _uiStatesView.setVisibility(View.VISIBLE);
        }

        ///////////////////
        // TOTAL UPTIME  //
        ///////////////////

        long uptime = csm.getTotalStateTime()/100;
        _uiTotalStateTime.setText(sToString(uptime));

        ////////////////////
        // ADDITION STATE //
        ////////////////////

        if (additionalStates.size() > 0) {
            String output = "";

            // counter++ > 0 is false only for the first value, so no separator comes before it:
            // ["Deep Sleep", "300 MHz"] becomes "Deep Sleep, 300 MHz".
            int counter = 0;
            for (String val : additionalStates) {
                if (counter++ > 0) {
                    output += ", ";
                }

                output += val;
            }

            _uiAdditionalStates.setVisibility(View.VISIBLE);
            _uiHeaderAdditionalStates.setVisibility(View.VISIBLE);

            _uiAdditionalStates.setText(output);
        }
        else {
            _uiAdditionalStates.setVisibility(View.GONE);
            _uiHeaderAdditionalStates.setVisibility(View.GONE);
        }
        // The kernel text is set again on every update, whether or not any states were found.
        _uiKernelString.setText(_app.getKernelVersion());
    }


    public void refreshData() {
        // A refresh requested while a task is running is dropped, not queued; the running task's
        // updateView shows the newest data.
        if (_updatingData == false) {
            new RefreshStateDataTask().execute();
        }
    }

    /**
     * Helper method to convert a long to time format
     */
    private static String sToString(long totalSeconds){
        long hours=0;
        long min=0;
        long seconds=0;

        //seconds
        seconds=totalSeconds%60;
        hours=(long) Math.floor(totalSeconds/3600);
        min=(long) Math.floor((totalSeconds-(hours*60*60))/60);

        String sHours = hours +":";
        String sMin = min +":";
        String sSec = seconds+"";

        if(min < 10)
            sMin = "0"+sMin;
        if(seconds < 10)
            sSec = "0"+sSec;

        return sHours+sMin+sSec;
    }


    /**
     * A background task that refreshes the data for the states
     *
     */
    protected class RefreshStateDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on a worker thread. If updateStates throws, the error is only logged and
         * onPostExecute still redraws with whatever states the monitor holds.
         */
        @Override
        protected Void doInBackground(Void... params) {
            CpuStateMonitor csm = _app.getCpuStateMonitor();
            try {
                csm.updateStates();
            } catch (CpuStateMonitor.CpuStateMonitorException e) {
                Log.e(TAG, "Problem getting CPU states");
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            log("starting data update");
            _updatingData = true;
        }

        @Override
        protected void onPostExecute(Void result) {
            log("finished data update");
            // The flag is cleared before updateView, so a refresh can be started again as soon as
            // the view is redrawn.
            _updatingData = false;
            updateView();
        }
    }

    /**
     * Inflates one row with attachToRoot set to false, fills it in, then adds it to parent
     * explicitly and returns it.
     */
    private View generateStateRow(CpuStateMonitor.CpuState cs, ViewGroup parent) {

        LinearLayout stateRow =
                (LinearLayout) LayoutInflater.from(_app).inflate(R.layout.cpu_state_row, parent, false);

        CpuStateMonitor csm = _app.getCpuStateMonitor();

        // Determine the percentage of the time this state was in
        int percent = (int) (100.0f * (float)cs.duration/(float)csm.getTotalStateTime());

        String textPercent = percent + "%";
        String textFreq = (cs.freq == 0) ? "Deep Sleep" : (cs.freq / 1000 + " MHz");
        // Divided by 100 the same way as the total uptime, so a row's time and the total use the
        // same scale.
        String textDuration = sToString(cs.duration/100);

        // get references to the interface elements
        TextView textFreqView = stateRow.findViewById(R.id.ui_freq_text);
        TextView textDurationView = stateRow.findViewById(R.id.ui_duration_text);
        TextView textPercentView = stateRow.findViewById(R.id.ui_percentage_text);
        ProgressBar progressBar = stateRow.findViewById(R.id.ui_bar);

        // set the text on the text views
        textFreqView.setText(textFreq);
        textPercentView.setText(textPercent);
        textDurationView.setText(textDuration);
        progressBar.setProgress(percent);

        // add the view to its parent
        parent.addView(stateRow);

        return stateRow;
    }

    private void log(String message) {
        Log.d(TAG, message);
    }
}
