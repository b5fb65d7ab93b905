/*
 * Lists SystemApp entries in user_app_list_row, showing each app's label, package name and icon.
 * Data arrives through addData, which copies the given entries into a list the adapter owns and
 * refreshes all rows. A row tap hands the position and package name to the callback, which must be
 * set before that tap.
 */
package com.example.cleanerandroid.adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.cleanerandroid.R;
import com.example.cleanerandroid.callback.OnClickCallback;
import com.example.cleanerandroid.model.SystemApp;

import java.util.ArrayList;
import java.util.List;

public class SystemAppAdapter extends RecyclerView.Adapter<SystemAppAdapter.MyViewHolder> {

    /**
     * Owned by the adapter and empty at first, so the list shows no rows until addData runs.
     */
    List<SystemApp> systemApps = new ArrayList<>();
    Activity activity;
    private OnClickCallback<ArrayList<String>, Integer, String, Activity> mSingleCallback;

    public SystemAppAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Clears, then adds all, so the rows match the given list exactly. Later changes to the
     * caller's list do not show here until addData is called again.
     */
    public void addData(List<SystemApp> data) {
        systemApps.clear();
        systemApps.addAll(data);
        notifyDataSetChanged();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_app_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.txtAppName.setText(systemApps.get(position).getLableName());
        // The view named txtDataSize holds the package name in this adapter, not a size.
        holder.txtDataSize.setText(systemApps.get(position).getPakageName());

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is null. The package name tells the receiver which system app
                // was tapped.
                mSingleCallback.onClickCallBack(null, position, systemApps.get(position).getPakageName(), activity);

            }
        });


        // For a package that is not installed, NameNotFoundException is caught and its stack trace
        // printed. The label and package text bound above still show.
        try {
            Drawable drawble = this.activity.getPackageManager().getApplicationIcon(systemApps.get(position).getPakageName());
            Glide.with(this.activity).load(drawble).into(holder.imgAppIcon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }


    @Override
    public int getItemCount() {
        return systemApps.size();
    }

    public void setItemClickCallback(OnClickCallback callback) {
        this.mSingleCallback = callback;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgAppIcon;
        private TextView txtAppName;
        private LinearLayout cardView;
        private TextView txtDataSize;

        public MyViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView);
            imgAppIcon = view.findViewById(R.id.imgAppIcon);
            txtAppName = view.findViewById(R.id.txtAppName);
            txtDataSize = view.findViewById(R.id.txtDataSize);
        }
    }


}
