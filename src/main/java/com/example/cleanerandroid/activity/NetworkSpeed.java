/*
 * Hosts two tabs that each swap a newly created fragment into mainContainer, a graph view and a
 * history view, and toggles the pressed and unpressed tab icons to match. findViews selects the
 * first tab on start. Taps go through onClick, which checks the static isTabChange flag. When that
 * flag is false, a tap shows "Please wait.." and keeps the current fragment.
 */
package com.example.cleanerandroid.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.cleanerandroid.R;
import com.example.cleanerandroid.fragment.GraphFragment;
import com.example.cleanerandroid.fragment.MonthFragment;
import com.example.cleanerandroid.network.Ads_Management;

public class NetworkSpeed extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "HomeActivity";
    private ImageView tabMeter, tabHistory,btnBack;
    private LinearLayout linearLayout;
    /**
     * Static, so it is shared by every instance and readable and writable from any class in the
     * process; it starts as true.
     */
    public static boolean isTabChange = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_details);
        btnBack=findViewById(R.id.btnBack);
        Ads_Management.INSTANCE.loadFacebookNativeBanner(this);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        findViews();
    }

    private void findViews() {
        linearLayout = findViewById(R.id.linearLayout);
        tabMeter = findViewById(R.id.tabMeter);
        tabHistory = findViewById(R.id.tabHistory);

        tabMeter.setOnClickListener(this);
        tabHistory.setOnClickListener(this);

        tab1Selected();
        // tab1Selected has already committed a GraphFragment, and this call replaces it with
        // another new instance.
        changeFragment(new GraphFragment());
    }

    public void tab1Selected() {
        tabMeter.setImageDrawable(getResources().getDrawable(R.drawable.ic_graph_press));
        tabHistory.setImageDrawable(getResources().getDrawable(R.drawable.ic_info_unpress));
        changeFragment(new GraphFragment());
    }

    public void tab2Selected() {
        tabMeter.setImageDrawable(getResources().getDrawable(R.drawable.ic_graph_unpress));
        tabHistory.setImageDrawable(getResources().getDrawable(R.drawable.ic_info_press));
        changeFragment(new MonthFragment());
    }

    /**
     * replace removes whatever fragment sits in mainContainer before adding frag.
     * commitAllowingStateLoss does not throw when called after the state has been saved, but the
     * change can then be lost when the activity is restored.
     */
    public void changeFragment(Fragment frag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.replace(R.id.mainContainer, frag);
        trans.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Only the two tab ids are handled; any other view id falls through to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.tabMeter:
                if (isTabChange) {
                    tab1Selected();
                } else {
                    Toast.makeText(this, "Please wait..", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tabHistory:
                if (isTabChange) {
                    tab2Selected();
                } else {
                    Toast.makeText(this, "Please wait..", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

}
