/*
 * Home menu screen that shows live RAM, storage, CPU and network figures and opens the tool
 * screens. When the view is created, it binds the widgets and attaches one click listener per tool
 * button. It then fills the RAM, storage and CPU readings once, starts DataService if that
 * service's static flag reads false, and launches a polling thread. That thread posts setSpeed
 * through vHandler about once a second, so the speed labels follow the values in StoredData.
 * onDestroyView ends the loop by renaming the thread. Each button hands
 * Ads_Management.showFullscreen the name of the activity class to open.
 */
package com.example.cleanerandroid.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.example.cleanerandroid.R;
import com.example.cleanerandroid.activity.CPUCooler;
import com.example.cleanerandroid.activity.NetworkSpeed;
import com.example.cleanerandroid.activity.RamInformation;
import com.example.cleanerandroid.activity.Storageinformation;
import com.example.cleanerandroid.imagefinder.DuplicateImage;
import com.example.cleanerandroid.model.StoredData;
import com.example.cleanerandroid.network.Ads_Management;
import com.example.cleanerandroid.notifblock.NotificationActivity;
import com.example.cleanerandroid.service.DataService;
import com.example.cleanerandroid.utils.Constant;
import com.example.cleanerandroid.utils.SystemUtils;
import com.example.cleanerandroid.view.VTextView;

import java.text.DecimalFormat;

public class MenuFragment extends BaseFragment {

    private RelativeLayout screenView;
    private LinearLayout btnNotificationCleaner;

    private LinearLayout btnCleanPhoto;
    private VTextView txtDownloadNetworkSpeed;
    private VTextView txtUploadNetworkSpeed;
    private LinearLayout btnNetworkDetails;
    private SeekBar ramProgressBar;
    private VTextView txtRamInfo;
    private LinearLayout btnBoostRam;
    private SeekBar storageProgressBar;
    private VTextView txtStorageInfo;
    private LinearLayout txtCleanStorage;
    private VTextView txtTemperatureInfo;
    private LinearLayout btnCooldownTemprature;


    /**
     * Formats speeds with at most two fraction digits and no trailing zeros, so 1.5 stays "1.5"
     * and 3.3378 becomes "3.34".
     */
    DecimalFormat df = new DecimalFormat("#.##");
    /**
     * Polling thread started in onViewCreated; its name is its run flag, "started" while running
     * and "stopped" once onDestroyView renames it, and the loop checks it before each pass.
     */
    private Thread dataUpdate;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; setSpeed goes through it so the labels are changed there and not on the
     * polling thread.
     */
    private Handler vHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.menu_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        screenView = view.findViewById(R.id.screenView);
        btnNotificationCleaner = view.findViewById(R.id.btnNotificationCleaner);


        btnCleanPhoto = view.findViewById(R.id.btnCleanPhoto);
        txtDownloadNetworkSpeed = view.findViewById(R.id.txtDownloadNetworkSpeed);
        txtUploadNetworkSpeed = view.findViewById(R.id.txtUploadNetworkSpeed);
        btnNetworkDetails = view.findViewById(R.id.btnNetworkDetails);

        ramProgressBar = view.findViewById(R.id.ramProgressBar);
        txtRamInfo = view.findViewById(R.id.txtRamInfo);
        btnBoostRam = view.findViewById(R.id.btnBoostRam);

        storageProgressBar = view.findViewById(R.id.storageProgressBar);
        txtStorageInfo = view.findViewById(R.id.txtStorageInfo);
        txtCleanStorage = view.findViewById(R.id.txtCleanStorage);

        txtTemperatureInfo = view.findViewById(R.id.txtTemperatureInfo);
        btnCooldownTemprature = view.findViewById(R.id.btnCooldownTemprature);


        screenView.setVisibility(View.VISIBLE);

        btnCleanPhoto.setOnClickListener(btnCleanPhotoClick);
        btnNetworkDetails.setOnClickListener(btnNetworkDetailsClick);
        btnBoostRam.setOnClickListener(btnBoostRamClick);
        txtCleanStorage.setOnClickListener(txtCleanStorageClick);
        btnCooldownTemprature.setOnClickListener(btnCooldownTempratureClick);
        btnNotificationCleaner.setOnClickListener(notificationClick);

        // The RAM bar's range is the total RAM value and its fill is the free RAM value, both cast
        // to int; the label shows free over total, each passed through Constant.mbToGB.
        ramProgressBar.setMax((int)Constant.totalRamMemorySize(getActivity()));
        ramProgressBar.setProgress((int)Constant.freeRamMemorySize(getActivity()));
        txtRamInfo.setText(Constant.mbToGB(Constant.freeRamMemorySize(getActivity())) + "/" + Constant.mbToGB(Constant.totalRamMemorySize(getActivity())));

        // The storage bar shows the available internal memory cast to int, and the label text
        // comes whole from Constant.showTotalAvaliable.
        storageProgressBar.setProgress((int)Constant.getAvailableInternalMemorySize(getActivity()));
        txtStorageInfo.setText(Constant.showTotalAvaliable(getActivity()));


        ramProgressBar.setOnTouchListener(null);
        storageProgressBar.setOnTouchListener(null);
        // The CPU reading is shown with a " °F" suffix; if SystemUtils.getCPUFrequencyCurrent
        // throws, the stack trace is printed, the label keeps its layout text and the rest of
        // setup still runs.
        try {
            txtTemperatureInfo.setText(SystemUtils.getCPUFrequencyCurrent() + " °F");
        } catch (Exception e){
            e.printStackTrace();
        }


        // The service is started only when the static DataService.service_status flag is false, so
        // reopening the menu issues no second start while the flag reports it running.
        if (!DataService.service_status) {
            //Start service
            getActivity().startService(new Intent(getActivity(), DataService.class));
        }
        // Each pass posts one setSpeed call and then sleeps one second, so the labels refresh
        // about once a second; the loop itself never touches a view.
        dataUpdate = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!dataUpdate.getName().equals("stopped")) {
                    vHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setSpeed();
                        }
                    });
                    try {
                        // An interrupt is only logged and the loop goes on, so renaming the thread
                        // is the one way it ends.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        dataUpdate.setName("started");
        dataUpdate.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loop sees the new name at its next check, within about a second; the thread is
        // neither interrupted nor joined, so a setSpeed already queued on vHandler can still run.
        dataUpdate.setName("stopped");
    }


    /**
     * Every tool button follows this pattern: the host activity and the target activity's class
     * name go to Ads_Management.showFullscreen, and the fragment starts no activity directly.
     */
    View.OnClickListener btnCleanPhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Ads_Management.INSTANCE.showFullscreen(getActivity(), DuplicateImage.class.getName());
        }
    };

    View.OnClickListener btnNetworkDetailsClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Ads_Management.INSTANCE.showFullscreen(getActivity(), NetworkSpeed.class.getName());

        }
    };

    View.OnClickListener btnBoostRamClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Ads_Management.INSTANCE.showFullscreen(getActivity(), RamInformation.class.getName());

        }
    };
    View.OnClickListener txtCleanStorageClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Ads_Management.INSTANCE.showFullscreen(getActivity(), Storageinformation.class.getName());

        }
    };


    View.OnClickListener btnCooldownTempratureClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Ads_Management.INSTANCE.showFullscreen(getActivity(), CPUCooler.class.getName());

        }
    };

    View.OnClickListener notificationClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Ads_Management.INSTANCE.showFullscreen(getActivity(), NotificationActivity.class.getName());

        }
    };

    /**
     * Turns the values in StoredData into labels: below 1024 they show as whole B/s, below
     * 1024*1024 they are divided by 1024 as KB/s, and otherwise they are divided by 1048576 as
     * MB/s. For example, 1536 gives "1.5 KB/s" and 3500000 gives "3.34 MB/s". It changes views, so
     * it runs on vHandler's thread and not on the polling thread.
     */
    public void setSpeed() {
        String speed_string_download = " ";
        String speed_string_upload = " ";
        // Both values are read once at the start, so each label is built from a single snapshot
        // even if StoredData changes during the call.
        Long download_speed = StoredData.downloadSpeed;
        Long upload_speed = StoredData.uploadSpeed;

        // Process download speed results
        if (download_speed < 1024) {
            //Set unit to B/s
            speed_string_download = download_speed + " B/s";
        } else if (download_speed < 1024 * 1024 && download_speed >= 1024) {
            //Set unit to KB/s
            speed_string_download = df.format(download_speed / 1024.0) + " KB/s";
        } else if (download_speed >= 1024 * 1024) {
            //Set unit to MB/s
            speed_string_download = df.format(download_speed / (1024.0 * 1024)) + " MB/s";
        }

         // Process upload speed results
        if (upload_speed < 1024) {
            // Set unit to B/s
            speed_string_upload = upload_speed + " B/s";
        } else if (upload_speed  < 1024 * 1024 && upload_speed  >= 1024) {
            // Set unit to KB/s
            speed_string_upload = df.format(upload_speed / 1024.0) + " KB/s";
        } else if (upload_speed  >= 1024 * 1024) {
            // Set unit to MB/s
            speed_string_upload = df.format(upload_speed  / (1024.0 * 1024)) + " MB/s";
        }

        // Show speed information on screen
        txtDownloadNetworkSpeed.setText(speed_string_download);
        txtUploadNetworkSpeed.setText(speed_string_upload);
    }
}
