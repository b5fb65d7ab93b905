/*
 * Builds the history list once, when the view is created. For each day from the 1st of the current
 * month through today, it asks DataService.getUsage for that day's two counters. The counters and
 * their sum are formatted as short file sizes and handed to DataAdapter. All the rows are computed
 * on the main thread inside onCreateView, with one getUsage call per day.
 */
package com.example.cleanerandroid.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.cleanerandroid.R;
import com.example.cleanerandroid.adapter.DataAdapter;
import com.example.cleanerandroid.model.DataInfo;
import com.example.cleanerandroid.service.DataService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * History tab: one row per day of this month up to today, with DataService's Wi-Fi and mobile usage.
 */
public class MonthFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.month_fragment, container, false);
        RecyclerView dataList = view.findViewById(R.id.dataList);
        dataList.setLayoutManager(new LinearLayoutManager(getActivity()));
        dataList.setAdapter(new DataAdapter(monthData(), getActivity()));
        return view;
    }

    private List<DataInfo> monthData() {
        List<DataInfo> rows = new ArrayList<>();
        // The date text shows the day, the short month name and a four-digit year, in the device
        // locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        // One Calendar is reused for every day. Only the day of the month changes, so the month,
        // year and time of day stay those of the moment the view was built.
        Calendar day = Calendar.getInstance();
        // On the 1st of the month the loop runs once and gives a single row.
        int today = day.get(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= today; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            // usage[0] fills the Wi-Fi column and usage[1] the mobile column, matching the
            // DataInfo constructor order. The total is their sum, so 3 MB and 1 MB show a total of
            // 4 MB.
            long[] usage = DataService.getUsage(getActivity(), day);
            rows.add(new DataInfo(dateFormat.format(day.getTime()),
                    Formatter.formatShortFileSize(getActivity(), usage[0]),
                    Formatter.formatShortFileSize(getActivity(), usage[1]),
                    Formatter.formatShortFileSize(getActivity(), usage[0] + usage[1])));
        }
        return rows;
    }
}
