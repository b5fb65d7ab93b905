/*
 * Shows one card_layout card per DataInfo entry, filling four text views with the entry's date,
 * Wi-Fi, mobile and total values. Binding reads entries by position from dataList. updateData
 * swaps in a different list and asks for every row to be redrawn.
 */
package com.example.cleanerandroid.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.cleanerandroid.R;
import com.example.cleanerandroid.model.DataInfo;

import java.util.List;

/**
 * Each instance keeps its own list and activity. updateData replaces the list of this instance.
 */
public class DataAdapter extends RecyclerView.Adapter<DataAdapter.DataViewHolder> {
    /**
     * This field is public and is read on every bind. Assigning it directly, without a notify
     * call, leaves the shown rows out of step with the list. updateData does both steps.
     */
    public List<DataInfo> dataList;
    public Activity activity;

    public DataAdapter(List<DataInfo> dataList, Activity activity) {
        this.dataList = dataList;
        this.activity = activity;
    }


    @Override
    public DataAdapter.DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.card_layout, parent, false);

        return new DataViewHolder(view);
    }


    @Override
    public void onBindViewHolder(DataAdapter.DataViewHolder holder, final int position) {
        // The entry is fetched once, so all four setText calls below read the same object.
        final DataInfo dataInfo = dataList.get(position);


        holder.vDate.setText(dataInfo.getDate());
        holder.vWifi.setText(dataInfo.getWifi());
        holder.vMobile.setText(dataInfo.getMobile());
        holder.vTotal.setText(dataInfo.getTotal());

    }

    public void updateData(List<DataInfo> datas) {
        // The new list is held by reference, not copied. Later changes the caller makes to it show
        // after the next notify call.
        dataList = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list shows no cards.
        return dataList.size();
    }

    public class DataViewHolder extends RecyclerView.ViewHolder {
        protected TextView vDate;
        protected TextView vWifi;
        protected TextView vMobile;
        protected TextView vTotal;

        public DataViewHolder(View itemView) {
            super(itemView);
            vDate = itemView.findViewById(R.id.id_date);
            vWifi = itemView.findViewById(R.id.id_wifi);
            vMobile = itemView.findViewById(R.id.mobile);
            vTotal = itemView.findViewById(R.id.total);
        }
    }

}
