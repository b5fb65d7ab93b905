/*
 * Binds a list of CacheDataModel entries to boost_app_list_row rows, each showing the app name, a
 * formatted data size, a checkbox that mirrors the entry's selected flag, and the app's icon. The
 * adapter keeps the list it was given rather than a copy, so changes the caller makes to it appear
 * after the caller sends a notify call. A tap on a row goes to the callback set through
 * setItemClickCallback, with the row's position and package name. That callback must be set before
 * any row is tapped, because the click handler calls it without a check.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.cleanerandroid.R;
import com.example.cleanerandroid.callback.OnClickCallback;
import com.example.cleanerandroid.model.CacheDataModel;
import com.example.cleanerandroid.utils.SizeFormater;

import java.util.ArrayList;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.MyViewHolder> {

    private static final String TAG = "AppAdapter";
    Activity activity;
    /**
     * Every bind reads its entry from this list by position, and getItemCount reads its size, so
     * both always agree on the same list.
     */
    ArrayList<CacheDataModel> phonebooster;
    /**
     * In this adapter the first argument is always null and the fourth is always the activity.
     * Only the position and the package name carry row data.
     */
    private OnClickCallback<ArrayList<String>, Integer, String, Activity> mSingleCallback;

    public AppAdapter(Activity activity, ArrayList<CacheDataModel> phonebooster) {
        this.activity = activity;
        this.phonebooster = phonebooster;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.boost_app_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.txtAppName.setText(phonebooster.get(position).getAppName());
        holder.txtDataSize.setText(SizeFormater.formatFileSize(phonebooster.get(position).getDataSize()));

        // Both branches set the checkbox because rows are recycled. If only the selected case were
        // set, an unselected entry could keep the check left by an earlier row.
        if (phonebooster.get(position).isSelected()) {
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
        }
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name tells the receiver which app the tapped row stands for. The
                // position is the value captured when this row was last bound.
                mSingleCallback.onClickCallBack(null, position, phonebooster.get(position).getPakage(), activity);
            }
        });
        // getApplicationIcon throws NameNotFoundException when the package is not installed. The
        // catch lets the text still bind and shows the default icon, not a recycled row's icon.
        try {
            Drawable drawble = activity.getPackageManager().getApplicationIcon(phonebooster.get(position).getPakage());
            Glide.with(activity).load(drawble).into(holder.imgAppIcon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Glide.with(activity).load(activity.getPackageManager().getDefaultActivityIcon()).into(holder.imgAppIcon);
        }

    }

    @Override
    public int getItemCount() {
        return phonebooster.size();
    }

    /**
     * The parameter has the raw OnClickCallback type and is stored in the typed field unchecked.
     * The caller must pass a callback that accepts (ArrayList<String>, Integer, String, Activity)
     * arguments.
     */
    public void setItemClickCallback(OnClickCallback callback) {
        this.mSingleCallback = callback;
    }

    /**
     * Looks up each child view once per inflated row, so binding does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgAppIcon;
        private TextView txtAppName;
        private TextView txtDataSize;
        private LinearLayout cardView;
        private CheckBox checkbox;
        private Button btnUninstalled;

        public MyViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView);
            imgAppIcon = view.findViewById(R.id.imgAppIcon);
            txtAppName = view.findViewById(R.id.txtAppName);
            txtDataSize = view.findViewById(R.id.txtDataSize);
            btnUninstalled = view.findViewById(R.id.btnUninstalled);
            checkbox = view.findViewById(R.id.checkbox);
        }
    }


}
