package com.fenmenix.sveafordon;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fenmenix.sveafordon.activity.LoginActivity;
import com.fenmenix.sveafordon.activity.tab.FragDashboardTab;
import com.fenmenix.sveafordon.activity.tab.FragmentTab1;
import com.fenmenix.sveafordon.activity.tab.FragmentTab2;
import com.fenmenix.sveafordon.activity.tab.FragmentTab3;
import com.fenmenix.sveafordon.activity.tab.FragmentTab4;
import com.fenmenix.sveafordon.activity.tab.FragmentTab5;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.DeviceDetailResponse;
import com.fenmenix.sveafordon.api.response.GetAccountResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.util.Utils;

import java.util.ArrayList;

import in.srain.cube.app.XActivity;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The main screen after log-in: the map, device, geofence, history, settings and dashboard tabs
 * behind a row of tab buttons. Every tab is added at start and switched by show/hide, so each
 * keeps its state. The device list is held here and shared with the tabs.
 */
public class MainActivity extends XActivity implements View.OnClickListener {

    public ArrayList<DeviceDetailResponse> arrResult = new ArrayList<>();

    private static final int REQUEST_LOCATION = 1;
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private static final int[] TAB_BUTTONS = {R.id.btnTabMap, R.id.btnTabDevices, R.id.btnTabGeofences,
            R.id.btnTabHistory, R.id.btnTabSettings, R.id.btnTabDashboard};

    private FragmentTab1 tab1;
    private FragmentTab2 tab2;
    private FragmentTab3 tab3;
    private FragmentTab4 tab4;
    private FragmentTab5 tab5;
    private Fragment[] tabs;
    private int selectedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tab1 = FragmentTab1.newInstance();
        tab2 = FragmentTab2.newInstance();
        tab3 = FragmentTab3.newInstance();
        tab4 = FragmentTab4.newInstance();
        tab5 = FragmentTab5.newInstance();
        tabs = new Fragment[]{tab1, tab2, tab3, tab4, tab5, FragDashboardTab.newInstance()};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            addTab(transaction, i);
            findViewById(TAB_BUTTONS[i]).setOnClickListener(this);
        }
        transaction.commit();
        findViewById(TAB_BUTTONS[0]).setSelected(true);
        // The map, geofence and history tabs set up their maps only with a location permission.
        if (!locationGranted())
            ActivityCompat.requestPermissions(this, LOCATION, REQUEST_LOCATION);
    }

    /** Either location permission will do, as the map tabs check. */
    private boolean locationGranted() {
        return ActivityCompat.checkSelfPermission(this, LOCATION[0]) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, LOCATION[1]) == PackageManager.PERMISSION_GRANTED;
    }

    /** Adds the tab, hidden unless it is the selected one. */
    private void addTab(FragmentTransaction transaction, int index) {
        transaction.add(R.id.tabContent, tabs[index]);
        if (index != selectedTab)
            transaction.hide(tabs[index]);
    }

    /** After a grant the map tabs start again, now set up with the permission. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_LOCATION || !locationGranted())
            return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .remove(tab1).remove(tab3).remove(tab4);
        tabs[0] = tab1 = FragmentTab1.newInstance();
        tabs[2] = tab3 = FragmentTab3.newInstance();
        tabs[3] = tab4 = FragmentTab4.newInstance();
        for (int tab : new int[]{0, 2, 3})
            addTab(transaction, tab);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            if (v.getId() == TAB_BUTTONS[i])
                selectTab(i);
        }
    }

    private void selectTab(int index) {
        getSupportFragmentManager().beginTransaction().hide(tabs[selectedTab]).show(tabs[index]).commit();
        findViewById(TAB_BUTTONS[selectedTab]).setSelected(false);
        findViewById(TAB_BUTTONS[index]).setSelected(true);
        selectedTab = index;
    }

    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.tabContent;
    }

    public boolean isSelectedTab3() {
        return selectedTab == 2;
    }

    public boolean isSelectedTab5() {
        return selectedTab == 4;
    }

    /** A list tab has loaded the devices into arrResult: the map and history tabs take them. */
    public void refreshDeviceList() {
        tab1.notifyUpdatedDeviceList(0);
        tab4.notifyUpdatedDeviceList();
    }

    /** The map tab has loaded the devices into arrResult: the list and history tabs take them. */
    public void refreshDeviceListTab2Tab4() {
        tab2.notifyUpdatedDeviceList();
        tab4.notifyUpdatedDeviceList();
    }

    /** Loads the devices through the map tab, which stores them here and tells the other tabs. */
    public void updateDeviceList() {
        tab1.updateDeviceList(null);
    }

    public void refeshUserInfo() {
        new ApiHelper(this).getAccountSettings(new Callback<GetAccountResponse>() {
            @Override
            public void success(GetAccountResponse getAccountResponse, Response response) {
                Utils.dismissDialog();
                tab5.notifyUpdatedUserInfo();
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.showError(MainActivity.this, error);
            }
        });
    }

    /** Forgets the log-in and opens the log-in screen as the only screen left. */
    public void processLogout() {
        SweTruckApplication.getInstance().userinfo.saveLogout();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
