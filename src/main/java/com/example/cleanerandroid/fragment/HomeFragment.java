/*
 * Shows the home screen: six buttons that each pass a target activity class name to
 * Ads_Management.INSTANCE.showFullscreen, and two arc gauges for used RAM and used storage.
 * onViewCreated binds the views and listeners once; onResume then calls fillData, which computes
 * both percentages and starts one Timer per arc that raises it by one point every 20 ms until the
 * percentage is reached. The timer fields are shared by fillData, the self-cancelling tasks and
 * onDestroy.
 */
package com.example.cleanerandroid.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.cleanerandroid.R;
import com.example.cleanerandroid.activity.AppManager;
import com.example.cleanerandroid.activity.BatterySaver;
import com.example.cleanerandroid.activity.CPUCooler;
import com.example.cleanerandroid.activity.JunkFiles;
import com.example.cleanerandroid.activity.PhoneBooster;
import com.example.cleanerandroid.activity.Settings;
import com.example.cleanerandroid.model.SDCardInfo;
import com.example.cleanerandroid.network.Ads_Management;
import com.example.cleanerandroid.utils.AppUtil;
import com.example.cleanerandroid.utils.StorageUtil;
import com.example.cleanerandroid.view.VTextView;
import com.example.cleanerandroid.view.circleprogress.ArcProgress;

import java.util.Timer;
import java.util.TimerTask;


public class HomeFragment extends BaseFragment{

    private static final String TAG = "MainActivity";

    /**
     * Gauges animated by fillData; capacity shows the used/total storage text.
     */
    private ArcProgress arcProcess, arcStore;
    private RelativeLayout arcLeft;
    private LinearLayout btnPhoneBooster, btnJunkCleaner, btnBatterySaver, btnCpuCooler,
            btnAppManager, btnSettings;
    private VTextView capacity;

    /**
     * One timer per arc, always created together in fillData, so both are null or both are set.
     */
    private Timer processTimer, storeTimer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound here because onResume, which runs later, calls fillData, and
        // fillData reads arcProcess, arcStore and capacity.
        findViews(view);
    }

    /**
     * Binds views by id and attaches one click listener per button; getActivity() is read only
     * when a button is clicked.
     */
    private void findViews(View view) {
        arcLeft = view.findViewById(R.id.arc_left);
        arcStore = view.findViewById(R.id.arc_store);
        capacity = view.findViewById(R.id.capacity);
        arcProcess = view.findViewById(R.id.arc_process);
        btnPhoneBooster = view.findViewById(R.id.btnPhoneBooster);
        btnJunkCleaner = view.findViewById(R.id.btnJunkCleaner);
        btnBatterySaver = view.findViewById(R.id.btnBatterySaver);
        btnCpuCooler = view.findViewById(R.id.btnCpuCooler);
        btnAppManager = view.findViewById(R.id.btnAppManager);
        btnSettings = view.findViewById(R.id.btnSettings);

        // Each button hands the fully qualified activity class name, as a string, to
        // showFullscreen along with the hosting activity.
        btnPhoneBooster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ads_Management.INSTANCE.showFullscreen(getActivity(), PhoneBooster.class.getName());
            }
        });

        btnJunkCleaner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ads_Management.INSTANCE.showFullscreen(getActivity(), JunkFiles.class.getName());
            }
        });

        btnBatterySaver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ads_Management.INSTANCE.showFullscreen(getActivity(), BatterySaver.class.getName());
            }
        });

        btnCpuCooler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ads_Management.INSTANCE.showFullscreen(getActivity(), CPUCooler.class.getName());
            }
        });

        btnAppManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ads_Management.INSTANCE.showFullscreen(getActivity(), AppManager.class.getName());
            }
        });

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ads_Management.INSTANCE.showFullscreen(getActivity(), Settings.class.getName());
            }
        });
    }

    /**
     * This runs on every resume, so both arcs restart from 0; the previous timers are cancelled and
     * fresh ones created each time.
     */
    private void fillData() {
        // Cancels the timers from an earlier resume so that run's tasks stop stepping the arcs; a
        // cancelled Timer cannot be rescheduled, hence the new instances below.
        if (processTimer != null) {
            processTimer.cancel();
            storeTimer.cancel();
        }

        processTimer = new Timer();
        storeTimer = new Timer();

        // RAM
        long availRam = AppUtil.getAvailMemory(getActivity());
        long totalRam = AppUtil.getTotalMemory(getActivity());
        // Used RAM as a percentage, e.g. total 4000 and available 1000 give (3000 / 4000) * 100 =
        // 75.0.
        final double percentProcess = ((double) (totalRam - availRam) / totalRam) * 100;
        arcProcess.setProgress(0);
        // First tick after 50 ms, then every 20 ms, adding one point each, so 75% is reached after
        // about 50 + 75 * 20 = 1550 ms.
        processTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so view changes must be posted
                // to the UI thread, through the view, which needs no activity.
                arcProcess.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cast truncates, so 75.9 stops at 75; runnables already posted after
                        // the cancel only call cancel again, which has no further effect.
                        if (arcProcess.getProgress() >= (int) percentProcess) {
                            processTimer.cancel();
                        } else {
                            arcProcess.setProgress(arcProcess.getProgress() + 1);
                        }
                    }
                });
            }
        }, 50, 20);

        long free, total;
        // Combines SD card and system space when getSDCardInfo returns non-null, otherwise uses
        // system space alone; systemSpace is dereferenced in both cases.
        SDCardInfo sdCard = StorageUtil.getSDCardInfo();
        SDCardInfo systemSpace = StorageUtil.getSystemSpaceInfo(getActivity());
        if(sdCard!=null){
            free = sdCard.free + systemSpace.free;
            total = sdCard.total + systemSpace.total;
        } else {
            free = systemSpace.free;
            total = systemSpace.total;
        }
        // Example: SD 10 free of 32 and system 6 free of 16 give free 16, total 48, usage 32 and
        // percentStore 66.67, so the arc stops at 66.
        long usage = total - free;
        final double percentStore = ((double) (usage) / total) * 100;

        // The text is set at once, while the arc animates from 0 with the same timing as the RAM
        // gauge.
        capacity.setText(StorageUtil.convertStorage(usage) + "/" + StorageUtil.convertStorage(total));
        arcStore.setProgress(0);
        storeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                arcStore.post(new Runnable() {
                    @Override
                    public void run() {
                        if (arcStore.getProgress() >= (int) percentStore) {
                            storeTimer.cancel();
                        } else {
                            arcStore.setProgress(arcStore.getProgress() + 1);
                        }
                    }
                });
            }
        }, 50, 20);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both figures are recomputed each time the fragment resumes.
        fillData();
    }

    @Override
    public void onDestroy() {
        // Stops further ticks from posting to the destroyed views; if onResume never ran, the
        // fields are null and the resulting NullPointerException is caught and printed.
        try {
            processTimer.cancel();
            storeTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }
}
