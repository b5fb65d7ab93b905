/*
 * Draws a rolling line chart of the download and upload speeds read from StoredData, in KB/s.
 * While the fragment is resumed, a runnable on the main looper takes one sample, redraws the chart
 * and reposts itself one second later. onPause removes the runnable so sampling stops, and
 * onResume starts it again at once. Both series share the x counter and keep only the last
 * MAX_SAMPLES points, so the x axis moves forward instead of starting over.
 */
package com.example.cleanerandroid.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.cleanerandroid.R;
import com.example.cleanerandroid.model.StoredData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Meter tab: a line chart of the last download and upload speeds (KB/s), one sample a second.
 */
public class GraphFragment extends BaseFragment {
    /**
     * Once a 31st point is added, the oldest point of each series is dropped. For example, after
     * the sample at x = 30 the lists hold x = 1 to 30.
     */
    private static final int MAX_SAMPLES = 30;

    private LineChartView speedChart;
    private final List<PointValue> downloadValues = new ArrayList<>();
    private final List<PointValue> uploadValues = new ArrayList<>();
    /**
     * The counter is never reset, not even across a pause, so x keeps rising after the fragment
     * resumes.
     */
    private int sample = 0;
    /**
     * The main looper is used because addSample changes the chart view, which has to happen on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable addSample = new Runnable() {
        @Override
        public void run() {
            addSample();
            // Reposting from inside run keeps exactly one pending callback, and onPause's
            // removeCallbacks cancels it.
            handler.postDelayed(this, 1000);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.graph_fragment, container, false);
        speedChart = view.findViewById(R.id.speedChart);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(addSample);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(addSample);
        super.onPause();
    }

    private void addSample() {
        // Bytes per second divided by 1024 gives KB/s, so 51200 becomes 50.0.
        downloadValues.add(new PointValue(sample, StoredData.downloadSpeed / 1024f));
        uploadValues.add(new PointValue(sample, StoredData.uploadSpeed / 1024f));
        sample++;
        // Both lists grow and shrink together, so checking one size covers both.
        if (downloadValues.size() > MAX_SAMPLES) {
            downloadValues.remove(0);
            uploadValues.remove(0);
        }
        // Each Line gets its own copy of the points, so later adds and removes do not change the
        // data the chart already holds.
        Line download = new Line(new ArrayList<>(downloadValues)).setColor(Color.parseColor("#2E7D32")).setHasPoints(false);
        Line upload = new Line(new ArrayList<>(uploadValues)).setColor(Color.parseColor("#1565C0")).setHasPoints(false);
        LineChartData data = new LineChartData(Arrays.asList(download, upload));
        data.setAxisXBottom(new Axis().setName("Seconds").setTextColor(Color.DKGRAY));
        data.setAxisYLeft(new Axis().setName("KB/s").setHasLines(true).setTextColor(Color.DKGRAY));
        // The whole chart data is replaced on every sample.
        speedChart.setLineChartData(data);
    }
}
