/*
 * Shows battery-related settings as rows, one label string per row, each with an icon from
 * Constant.batteryboostimage. The first four rows also get a status text read from the device when
 * they are bound. Each row's meaning is tied to its position: 0 is mobile data, 1 brightness, 2
 * Wi-Fi and 3 location, so the label list must follow that order. removeData works from the end of
 * the list: it applies the setting for the last row and then drops that row. With four labels,
 * repeated calls disable GPS, turn Wi-Fi off, set brightness to 30 and then turn mobile data off,
 * in that order.
 */
package com.example.cleanerandroid.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.cleanerandroid.R;
import com.example.cleanerandroid.callback.OnClickCallback;
import com.example.cleanerandroid.utils.Constant;

import java.util.ArrayList;

public class BatteryCleanerAdapter extends RecyclerView.Adapter<BatteryCleanerAdapter.MyViewHolder> {


    Activity activity;
    /**
     * Duration in milliseconds for both the scale and the fade animation.
     */
    public int FADE_DURATION = 1000;
    /**
     * This is the caller's list, held by reference. removeData shrinks it in place, so the caller
     * sees the removals too.
     */
    ArrayList<String> batteryboost;
    private OnClickCallback<ArrayList<String>, Integer, String, Activity> mSingleCallback;

    public BatteryCleanerAdapter(Activity activity, ArrayList<String> batteryboost) {
        this.activity = activity;
        this.batteryboost = batteryboost;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.battery_app_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.txtType.setText(batteryboost.get(position));
        // Any exception from this lookup is caught, including an index past the end of
        // batteryboostimage. The label and the status still bind.
        try {
            Glide.with(activity).load(Constant.batteryboostimage[position]).into(holder.imgAppIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //status of mobile data, brightness, WIFI, location

        if (position == 0) {
            // Only a connection type of 0 counts as a mobile network. Any other type, including
            // Wi-Fi, shows "Not connected." on this row.
            if (Constant.getDataConnectionType(activity.getApplicationContext()) == 0) {
                holder.txtStatus.setText("Mobile Network.");
            } else {
                holder.txtStatus.setText("Not connected.");
            }

        } else if (position == 1) {
            int bright = Constant.getBrithness(activity.getApplicationContext());
            // Values below 46 show "Normal" and the others "High".
            if (bright < 46) {
                holder.txtStatus.setText("Normal");
            } else {
                holder.txtStatus.setText("High");
            }


        } else if (position == 2) {
            // Only type 1 counts as Wi-Fi. On a mobile connection this row reads "Not connected."
            // while row 0 reads "Mobile Network.".
            if (Constant.getDataConnectionType(activity.getApplicationContext()) == 1) {
                holder.txtStatus.setText("WIFI.");
            } else {
                holder.txtStatus.setText("Not connected.");
            }

        } else if (position == 3) {
            if (Constant.isLocationEnabled(activity.getApplicationContext())) {
                holder.txtStatus.setText("Location On.");
            } else {
                holder.txtStatus.setText("Location Off.");
            }
        }

        holder.btnUninstalled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


    }

    /**
     * The list size before removal picks the setting, and it always matches the row about to go,
     * which sits at index size-1. With 4 rows it disables GPS, with 3 it turns Wi-Fi off, with 2
     * it sets brightness to 30, and with 1 it turns mobile data off. A list longer than four loses
     * its last row with no setting changed. An empty list is left untouched.
     */
    public void removeData() {
        if (batteryboost.size() > 0) {

            if (batteryboost.size() == 1) {
                Constant.setMobileDataState(false, this.activity.getApplicationContext());
            } else if (batteryboost.size() == 2) {
                Constant.setBrithness(this.activity, 30);
            } else if (batteryboost.size() == 3) {
                Constant.setWiFiOff(this.activity.getApplicationContext());
            } else if (batteryboost.size() == 4) {
                Constant.disableGPS(this.activity);
            }

            // Takes the label at the last index and removes it by value from the list.
            batteryboost.remove(batteryboost.get(batteryboost.size() - 1));
            // Rebinds every remaining row, so each row's status is read from the device again
            // after the change above.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return batteryboost.size();
    }

    public void setItemClickCallback(OnClickCallback callback) {
        this.mSingleCallback = callback;
    }

    /**
     * Grows the view from zero to full size around its centre point (0.5, 0.5 of its own size)
     * over FADE_DURATION.
     */
    private void setScaleAnimation(View view) {
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    /**
     * Fades the view from fully transparent to opaque over FADE_DURATION.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgAppIcon;
        private TextView txtStatus;
        private TextView txtType;
        private LinearLayout cardView;
        private Button btnUninstalled;

        public MyViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView);
            imgAppIcon = view.findViewById(R.id.imgAppIcon);
            txtType = view.findViewById(R.id.txtType);
            txtStatus = view.findViewById(R.id.txtStatus);
            btnUninstalled = view.findViewById(R.id.btnUninstalled);
        }
    }


}
