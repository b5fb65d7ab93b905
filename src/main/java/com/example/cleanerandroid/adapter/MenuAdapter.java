/*
 * Builds the menu list from Constant.menuName, one row per name. Row 0 shows a toggle switch and
 * sub-text, row 1 shows a temperature-unit switch, and every other row shows only the name. A tap
 * stores the position in currentPos, redraws all rows and passes the position to the callback as
 * its first argument, with empty strings for the other three.
 */
package com.example.cleanerandroid.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.example.cleanerandroid.R;
import com.example.cleanerandroid.callback.OnClickCallback;
import com.example.cleanerandroid.utils.Constant;
import com.example.cleanerandroid.view.VTextView;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder>

{

    private static final String TAG = "MenuAdapter";
    /**
     * Stays -1 until the first tap, then holds the position of the last row tapped.
     */
    private int currentPos = -1;
    /**
     * The first type argument is the tapped position. The three String arguments are always passed
     * as "".
     */
    private OnClickCallback<Integer, String, String, String> mSingleCallback;
    private LayoutInflater inflater;
    private Activity activity;

    public MenuAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    @Override
    public MenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuAdapter.ViewHolder holder, final int position) {

        // Each branch leaves all three optional views in a set state, because a recycled row may
        // have been bound at another position. This line covers switchTempUnit for the final else
        // branch.
        holder.switchTempUnit.setVisibility(View.GONE);
        if (position == 0) {
            holder.switchToggle.setVisibility(View.VISIBLE);
            holder.switchTempUnit.setVisibility(View.GONE);
            holder.txtSubText.setVisibility(View.VISIBLE);

        } else if (position == 1) {
            holder.switchTempUnit.setVisibility(View.VISIBLE);
            holder.txtSubText.setVisibility(View.GONE);
            holder.switchToggle.setVisibility(View.GONE);
        } else {
            holder.switchToggle.setVisibility(View.GONE);
            holder.txtSubText.setVisibility(View.GONE);
        }

        // The row count comes from the same array, so the position here is always a valid index.
        // The "" + concatenation turns the entry into text, giving "null" for a null entry.
        holder.txtMenuName.setText("" + Constant.menuName[position]);
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is recorded before the refresh, so rows redraw after currentPos
                // already holds the new value.
                currentPos = position;
                notifyDataSetChanged();
                mSingleCallback.onClickCallBack(position, "", "", "");
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the array length, so adding a name to Constant.menuName adds a
        // row. Only positions 0 and 1 get special views.
        return Constant.menuName.length;
    }

    /**
     * Like the other adapters here, this stores a raw-typed callback unchecked. It must accept an
     * Integer first argument.
     */
    public void setItemClickCallback(OnClickCallback callback) {
        this.mSingleCallback = callback;
    }


    public class ViewHolder extends RecyclerView.ViewHolder

    {
        private Switch switchToggle;
        private Switch switchTempUnit;
        private VTextView txtSubText;
        private VTextView txtMenuName;
        private LinearLayout main;

        ViewHolder(View convertView) {
            super(convertView);

            main = convertView.findViewById(R.id.main);
            txtMenuName = convertView.findViewById(R.id.txtMenuName);
            txtSubText = convertView.findViewById(R.id.txtSubText);
            switchToggle = convertView.findViewById(R.id.switchToggle);
            switchTempUnit = convertView.findViewById(R.id.switchTempUnit);
        }

    }
}
