/*
 * Reads the device memory figures from ActivityManager and this process's heap figures from
 * Runtime, then shows them as five text values and as a five-slice pie chart. Everything is done
 * inside findViews, which onCreate calls right after setting the layout and the banner ad.
 */
package com.example.cleanerandroid.activity;

import android.app.ActivityManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.cleanerandroid.R;
import com.example.cleanerandroid.network.Ads_Management;
import com.example.cleanerandroid.utils.Constant;
import com.example.cleanerandroid.view.VTextView;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

public class RamInformation extends BaseActivity {
    private static final String TAG = "Storageinformation";
    private ImageView btnBack;
    private PieChartView chart;

    /**
     * Each text view shows one byte count formatted by Constant.getStringSizeLengthFile. Its text
     * is reused as the label of the matching slice.
     */
    private VTextView txtTotalMemory;
    private VTextView txtAvailableMemory;
    private VTextView txtRuntimeMaxMemory;
    private VTextView txtRuntimeTotalMemory;
    private VTextView txtRuntimeFreeMemory;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.raminfo_activity);
        Ads_Management.INSTANCE.showGoogleBannerAds(RamInformation.this);
        findViews();
        getAllAudioFiles();

    }

    private void findViews() {
        btnBack = findViewById(R.id.btnBack);

        chart = findViewById(R.id.chart);


        txtTotalMemory = findViewById(R.id.txtTotalMemory);
        txtAvailableMemory = findViewById(R.id.txtAvailableMemory);

        txtRuntimeMaxMemory = findViewById(R.id.txtRuntimeMaxMemory);
        txtRuntimeTotalMemory = findViewById(R.id.txtRuntimeTotalMemory);
        txtRuntimeFreeMemory = findViewById(R.id.txtRuntimeFreeMemory);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // MemoryInfo is filled in place by getMemoryInfo. totalMem and availMem cover the whole
        // device.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        // Runtime figures describe this app's own heap, not the device.
        Runtime runtime = Runtime.getRuntime();


        // The texts must be set before the slices are built, because each slice label copies the
        // text from its view.
        txtTotalMemory.setText(Constant.getStringSizeLengthFile(mi.totalMem));
        txtAvailableMemory.setText(Constant.getStringSizeLengthFile(mi.availMem));
        txtRuntimeMaxMemory.setText(Constant.getStringSizeLengthFile(runtime.maxMemory()));
        txtRuntimeTotalMemory.setText(Constant.getStringSizeLengthFile(runtime.totalMemory()));
        txtRuntimeFreeMemory.setText(Constant.getStringSizeLengthFile(runtime.freeMemory()));

        // The sum is a float, so the products below are float values rather than long values that
        // could overflow.
        float total = mi.totalMem + mi.availMem + runtime.maxMemory() + runtime.totalMemory() + runtime.freeMemory();


        List<SliceValue> values = new ArrayList<SliceValue>();
        // Every slice is scaled by the same factor of total/100, so the pie keeps the ratios of
        // the raw byte counts. For example, 4e9 total and 1e9 available bytes, with total near
        // 5.6e9, give about 2.24e17 and 5.6e16, still 4:1, and far below the float limit of about
        // 3.4e38.
        SliceValue sliceValueTotal = new SliceValue(mi.totalMem * total / 100, Color.parseColor("#52cb63")).setLabel(txtTotalMemory.getText().toString());
        values.add(sliceValueTotal);

        SliceValue sliceValueAvail = new SliceValue(mi.availMem * total / 100, Color.parseColor("#f06eaa")).setLabel(txtAvailableMemory.getText().toString());
        values.add(sliceValueAvail);

        SliceValue sliceValueRuntimeMax = new SliceValue(runtime.maxMemory() * total / 100, Color.parseColor("#fc6442")).setLabel(txtRuntimeMaxMemory.getText().toString());
        values.add(sliceValueRuntimeMax);

        SliceValue sliceValueRuntimeTotal = new SliceValue(runtime.totalMemory() * total / 100, Color.parseColor("#38477c")).setLabel(txtRuntimeTotalMemory.getText().toString());
        values.add(sliceValueRuntimeTotal);

        SliceValue sliceValueFreeTotal = new SliceValue(runtime.freeMemory() * total / 100, Color.parseColor("#ffba16")).setLabel(txtRuntimeFreeMemory.getText().toString());
        values.add(sliceValueFreeTotal);


        PieChartData pieChartData = new PieChartData(values);
        pieChartData.setHasLabels(true).setValueLabelTextSize(12);
        // The centre text comes from Constant.showTotalAvaliable and is drawn in white at size 20.
        pieChartData.setHasCenterCircle(true)
                .setCenterText1(Constant.showTotalAvaliable(RamInformation.this))
                .setCenterText1FontSize(20)
                .setCenterText1Color(Color.parseColor("#FFFFFF"));

        chart.setPieChartData(pieChartData);
        chart.setVisibility(View.VISIBLE);
    }


}
