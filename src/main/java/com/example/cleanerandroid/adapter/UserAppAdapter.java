/*
 * Lists apps from CacheDataModel entries in app_manager_list_row, showing the name, package,
 * formatted size and icon. addData replaces the rows with a copy of the given list. Only the
 * uninstall button reports to the callback, passing the row position and package name, so the
 * callback must be set before that button is pressed.
 */
package com.example.cleanerandroid.adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.cleanerandroid.R;
import com.example.cleanerandroid.callback.OnClickCallback;
import com.example.cleanerandroid.model.CacheDataModel;
import com.example.cleanerandroid.utils.SizeFormater;

import java.util.ArrayList;
import java.util.List;

public class UserAppAdapter extends RecyclerView.Adapter<UserAppAdapter.MyViewHolder> {

    /**
     * Owned by the adapter and empty at first, so no rows show until addData is called.
     */
    List<CacheDataModel> cacheDataModels = new ArrayList<>();
    Activity activity;
    private OnClickCallback<ArrayList<String>, Integer, String, Activity> mSingleCallback;

    public UserAppAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * clear followed by addAll copies the given entries in. The adapter's list never shares
     * identity with the caller's list.
     */
    public void addData(List<CacheDataModel> data) {
        cacheDataModels.clear();
        cacheDataModels.addAll(data);
        notifyDataSetChanged();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_manager_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.txtAppName.setText(cacheDataModels.get(position).getAppName());
        // txtDataSize shows the package name here. The formatted size goes into txtSize on the
        // next line.
        holder.txtDataSize.setText(cacheDataModels.get(position).getPakage());
        holder.txtSize.setText(SizeFormater.formatFileSize(cacheDataModels.get(position).getDataSize()));
        // Only the button gets a listener. A tap anywhere else on the row does nothing in this
        // adapter, even though cardView is looked up.
        holder.btnUninstalled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is null. The package name identifies which app's button was
                // pressed.
                mSingleCallback.onClickCallBack(null, position, cacheDataModels.get(position).getPakage(), activity);
            }
        });


        // If the package is missing, NameNotFoundException is caught and its stack trace printed,
        // so name, package and size still bind.
        try {
            Drawable drawble = activity.getPackageManager().getApplicationIcon(cacheDataModels.get(position).getPakage());
            Glide.with(activity).load(drawble).into(holder.imgAppIcon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return cacheDataModels.size();
    }

    public void setItemClickCallback(OnClickCallback callback) {
        this.mSingleCallback = callback;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgAppIcon;
        private TextView txtAppName;
        private TextView txtDataSize;
        private LinearLayout cardView;
        private TextView txtSize;
        private Button btnUninstalled;

        public MyViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView);
            imgAppIcon = view.findViewById(R.id.imgAppIcon);
            txtAppName = view.findViewById(R.id.txtAppName);
            txtDataSize = view.findViewById(R.id.txtDataSize);
            txtSize = view.findViewById(R.id.txtSize);
            btnUninstalled = view.findViewById(R.id.btnUninstalled);
        }
    }


}
