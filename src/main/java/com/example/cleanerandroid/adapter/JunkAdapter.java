/*
 * ListView adapter over JunkApp entries. Each row shows the name, package, junk size text and
 * icon, plus a checkbox tied to the entry's status flag. Tapping the row body opens the system
 * app-details screen for that package. Tapping the checkbox flips status on the entry itself and
 * then reports the position through the callback. That callback must be set before the first
 * checkbox tap.
 */
package com.example.cleanerandroid.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cleanerandroid.R;
import com.example.cleanerandroid.callback.OnClickCallback;
import com.example.cleanerandroid.model.JunkApp;

import java.util.ArrayList;

public class JunkAdapter extends ArrayAdapter<JunkApp> {


    Activity activity;
    private OnClickCallback<ArrayList<String>, Integer, String, Activity> mSingleCallback;


    /**
     * Resource id 0 is passed because getView inflates app_item itself and never uses
     * ArrayAdapter's own view inflation.
     */
    public JunkAdapter(@NonNull Activity activity, @NonNull ArrayList<JunkApp> junkApps) {
        super(activity, 0, junkApps);
        this.activity = activity;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A non-null convertView is a recycled row. Reusing it avoids inflating a view per item,
        // and every field below is reset, so nothing from the earlier item stays.
        View listItemView = convertView;
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(R.layout.app_item, parent, false);
        }

        // getItem returns the entry object from the list passed in, so flipping its status below
        // changes the caller's list as well.
        final JunkApp currentJunk = getItem(position);

        TextView nameTextView = listItemView.findViewById(R.id.txtAppName);
        nameTextView.setText(currentJunk.appName);

        TextView pakageTextView = listItemView.findViewById(R.id.txtPakageName);
        pakageTextView.setText(currentJunk.appPackage);

        TextView sizeView = listItemView.findViewById(R.id.txtDataSize);
        sizeView.setText(currentJunk.junkSize);

        ImageView image = listItemView.findViewById(R.id.imgAppIcon);
        image.setImageDrawable(currentJunk.appImageIcon);

        final CheckBox checkbox = listItemView.findViewById(R.id.checkbox);
        // The checkbox is set from the entry on each call, because a reused view may still show
        // another item's state.
        checkbox.setChecked(currentJunk.status);

        LinearLayout cardView = listItemView.findViewById(R.id.cardView);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings(currentJunk.appPackage);
            }
        });


        // A CheckBox toggles its own checked state when clicked. The handler flips the model flag
        // to match, keeping the view and the entry in step.
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currentJunk.status) {
                    currentJunk.status = false;
                } else {
                    currentJunk.status = true;
                }
                // The receiver gets only the position and the activity. The list and package
                // arguments are null.
                mSingleCallback.onClickCallBack(null, position, null, activity);
            }
        });
        return listItemView;

    }


    public void calculateCache() {
    }

    public void setItemClickCallback(OnClickCallback callback) {
        this.mSingleCallback = callback;


    }

    /**
     * ACTION_APPLICATION_DETAILS_SETTINGS with data such as "package:<name>" opens the system
     * details page for that app. Uri.fromParts builds that URI with no fragment.
     */
    private void openSettings(String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        activity.startActivity(intent);
    }
}
