/*
 * Shows a dashboard tab with the current user's name and email, and sends taps on six menu rows to
 * settings screens, a support web page or an email composer. createView inflates the layout, then
 * copies the account info from the application singleton. It then calls initUI to find the views
 * and register this fragment as their click listener, and setData to fill in the text. That order
 * matters because setData writes into views that initUI finds. onClick chooses the action from the
 * id of the tapped view.
 */
package com.fenmenix.sveafordon.activity.tab;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.activity.dashboard.AccountSettingActivity;
import com.fenmenix.sveafordon.activity.dashboard.DrivingLogsActivity;
import com.fenmenix.sveafordon.activity.dashboard.NotificationSettingActivity;
import com.fenmenix.sveafordon.activity.dashboard.SubscriptionsActivity;
import com.fenmenix.sveafordon.api.response.GetAccountResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;

import in.srain.cube.mints.base.TitleBaseFragment;

public class FragDashboardTab extends TitleBaseFragment implements View.OnClickListener{

    private View rootView;
    private boolean mAlreadyLoaded;
    /**
     * Holds the clone made in createView, so the name and email shown come from that copy rather
     * than from the application's account object.
     */
    private GetAccountResponse userinfo;

    private LinearLayout layoutAccountSetting;
    private LinearLayout layoutNotificationSettings;
    private LinearLayout layoutDrivingLogs;
    private LinearLayout layoutSubscription;
    private LinearLayout layoutHelp;
    private LinearLayout layoutContactUs;
    private TextView txtUserName;
    private TextView txtUserEmail;
    private ImageView imgUserProfilePic;
    /**
     * The hosting activity, used as the source context for every Intent and to read the chooser
     * title string.
     */
    private Context mContext;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_dashboard, container, false);
        mContext = getActivity();
        // The application's accountInfo must already be set when the view is built, since clone is
        // called on it directly.
        userinfo = SweTruckApplication.getInstance().accountInfo.clone();
        // Must run before setData, which writes into the TextViews found here.
        initUI();
        setData();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Takes no arguments and puts no Bundle on the fragment; all data is read later in createView.
     */
    public static FragDashboardTab newInstance() {
        FragDashboardTab fragment = new FragDashboardTab();
        return fragment;
    }

    /**
     * Each id must exist in frag_dashboard, or the cast field is null and registering its listener
     * below fails.
     */
    private void initUI() {

        imgUserProfilePic = (ImageView) rootView.findViewById(R.id.ivProfile);
        txtUserName = (TextView) rootView.findViewById(R.id.txtUserNameDashboard);
        txtUserEmail = (TextView) rootView.findViewById(R.id.txtUserEmailDashboard);
        layoutAccountSetting = (LinearLayout) rootView.findViewById(R.id.layoutAccountSetting);
        layoutNotificationSettings = (LinearLayout) rootView.findViewById(R.id.layoutNotificationSettings);
        layoutDrivingLogs = (LinearLayout) rootView.findViewById(R.id.layoutDrivingLogs);
        layoutSubscription = (LinearLayout) rootView.findViewById(R.id.layoutSubscription);
        layoutHelp = (LinearLayout) rootView.findViewById(R.id.layoutHelp);
        layoutContactUs = (LinearLayout) rootView.findViewById(R.id.layoutContactUs);

        // All six rows share this fragment as their single listener, so onClick tells them apart
        // by view id.
        layoutAccountSetting.setOnClickListener(this);
        layoutNotificationSettings.setOnClickListener(this);
        layoutDrivingLogs.setOnClickListener(this);
        layoutSubscription.setOnClickListener(this);
        layoutHelp.setOnClickListener(this);
        layoutContactUs .setOnClickListener(this);
    }

    private void setData(){

        txtUserName.setText(userinfo.strName);
        txtUserEmail.setText(userinfo.strEmail);
    }

    @Override
    public void onClick(View v) {
        // A click from a view whose id matches none of the cases does nothing.
        switch (v.getId()){
            case R.id.layoutAccountSetting:
                startActivity(new Intent(mContext,AccountSettingActivity.class));
                break;
            case R.id.layoutNotificationSettings:
                startActivity(new Intent(mContext,NotificationSettingActivity.class));
                break;
            case R.id.layoutDrivingLogs:
                startActivity(new Intent(mContext,DrivingLogsActivity.class));
                break;
            case R.id.layoutSubscription:
                startActivity(new Intent(mContext,SubscriptionsActivity.class));
                break;
            case R.id.layoutHelp:
                onHelpOptionClick();
                break;
            case R.id.layoutContactUs:
                onContactUsClick();
                break;
        }
    }

    private void onHelpOptionClick(){
        String url = "https://vendor.example/support/";
        final Uri uriSupport = Uri.parse(url);
        // ACTION_VIEW on an https URI lets any installed browser open the page; startActivity
        // throws ActivityNotFoundException if no app can handle it.
        final Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriSupport);
        startActivity(launchBrowser);
    }

    private void onContactUsClick(){
        // ACTION_SENDTO with a mailto URI limits the handlers to apps that send email, with the
        // address already filled in.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto","support@vendor.example", null));
        // Subject and body are set to empty strings, so the user types both.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        // The chooser asks the user to pick an email app each time, with a title taken from the
        // send_email string resource.
        startActivity(Intent.createChooser(emailIntent, mContext.getResources().getString(R.string.send_email)));
    }
}
