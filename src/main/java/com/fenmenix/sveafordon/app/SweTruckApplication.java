package com.fenmenix.sveafordon.app;

import android.app.Application;

import com.fenmenix.sveafordon.api.response.AlarmDetailResponse;
import com.fenmenix.sveafordon.api.response.DeviceDetailResponse;
import com.fenmenix.sveafordon.api.response.GetAccountResponse;
import com.fenmenix.sveafordon.api.response.HandledTripDetailResponse;
import com.fenmenix.sveafordon.api.response.KvittoDetailResponse;
import com.fenmenix.sveafordon.api.response.UnhandledTripDetailResponse;
import com.fenmenix.sveafordon.struct.GeoFenceInfoStruct;
import com.fenmenix.sveafordon.struct.HistoryInfoStruct;
import com.fenmenix.sveafordon.struct.UserAuthInfoStruct;

import java.util.ArrayList;

/**
 * The application instance. Screens hand data to each other through its public fields rather than
 * through intent extras. The stored log-in and the cached account are loaded when it starts, so
 * userinfo and accountInfo are never null.
 */
public class SweTruckApplication extends Application {

    private static SweTruckApplication instance;

    public UserAuthInfoStruct userinfo = new UserAuthInfoStruct();
    public GetAccountResponse accountInfo;

    public DeviceDetailResponse currentDeviceInfo;
    public GeoFenceInfoStruct currentGeoInfo;
    public AlarmDetailResponse currentAlarmInfo;
    public HandledTripDetailResponse currentHandledTripInfo;
    public UnhandledTripDetailResponse currentUnhandledTripInfo;
    public KvittoDetailResponse currentKvittoInfo;
    public ArrayList<HistoryInfoStruct> historyInfoStructArrayList;
    public int iSelectedDeviceID;
    public String tripType;
    public int logItemPosition;

    public static SweTruckApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        userinfo.loadUserInfo(this);
        accountInfo = new GetAccountResponse();
        accountInfo.loadLocalInfo();
    }
}
