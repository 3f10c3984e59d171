/*
 * Lists the user's subscriptions fetched from the server and opens a receipt link outside the app
 * when a row is tapped. onCreate binds the views, sets the title and starts the iccid info
 * request, and a successful response becomes the adapter's data. A row tap records its position on
 * the SweTruckApplication singleton and then either requests the receipt through the kvitto call
 * or, once a receipt has been stored, reopens its link. The receipt is shared through the
 * singleton's currentKvittoInfo together with the isApiCalled flag. Each network call first checks
 * connectivity and shows a progress dialog that both callbacks dismiss.
 */
package com.fenmenix.sveafordon.activity.dashboard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.adapter.SubscriptionListAdapter;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.GetIccidInfoDetailResponse;
import com.fenmenix.sveafordon.api.response.GetIccidInfoResponse;
import com.fenmenix.sveafordon.api.response.KvittoResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.listeners.SwipeBtnClickListener;
import com.fenmenix.sveafordon.util.MessageDialog;
import com.fenmenix.sveafordon.util.NetworkState;
import com.fenmenix.sveafordon.util.Utils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SubscriptionsActivity extends AppCompatActivity  implements View.OnClickListener{

    private TextView lblTitle,lblInfoBubble;
    private ImageView imgBack;
    private RecyclerView recyclerView;
    private  SubscriptionListAdapter mAdapter;
    private final ApiHelper apiHelper = new ApiHelper(this);
    private Context mContext;
    /**
     * Becomes true only after a kvitto response with at least one entry, and nothing here resets
     * it, so from then on every row tap opens the stored currentKvittoInfo link without calling
     * the server.
     */
    private boolean isApiCalled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        // Assigned before initUI because initUI reads a string and builds the divider decoration
        // through mContext.
        mContext = this;

        initUI();
        setToolBarTitle();
        // Runs after initUI because the success callback hands the list to recyclerView, which
        // must already be bound.
        geticcidinfoApiCall();
    }

    private void initUI() {
        recyclerView = (RecyclerView)findViewById(R.id.recyclerViewSubscription);
        lblTitle = (TextView)findViewById(R.id.lblTitle);
        lblInfoBubble = (TextView)findViewById(R.id.lblInfoBubble);
        imgBack = (ImageView)findViewById(R.id.imgBack);

        lblInfoBubble.setText(mContext.getString(R.string.tap_to_download_receipt));
        //setup recycler view
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));

        imgBack.setOnClickListener(this);
    }

    private void setToolBarTitle() {
        lblTitle.setText(getResources().getString(R.string.subscriptions));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Replaces the layout manager set in initUI with a vertical, non-reversed one and builds a new
     * adapter each time it runs, so a repeated response rebuilds the whole list.
     */
    private void setupRecyclerView(ArrayList<GetIccidInfoDetailResponse> iccidInfoArrayList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mAdapter = new SubscriptionListAdapter(this, iccidInfoArrayList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new SwipeBtnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Stored before either branch, so the singleton always holds the most recently
                // tapped row.
                SweTruckApplication.getInstance().logItemPosition = position;

                if(isApiCalled){
                    openPdfLinkInBrowser(SweTruckApplication.getInstance().currentKvittoInfo.link);
                }else {
                    getKvittoApiCall();
                }
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    private void geticcidinfoApiCall() {
        if (NetworkState.networkAvailable(mContext)) {
            Utils.showProgressDialog(mContext, null);
            new ApiHelper(mContext).geticcidinfo(new Callback<GetIccidInfoResponse>() {

                @Override
                public void success(GetIccidInfoResponse getIccidInfoResponse, Response response) {
                    Log.e(SubscriptionsActivity.class.getSimpleName(), "url :: " + new Gson().toJson(response.getUrl()));
                    Utils.dismissDialog();

                   // The response's list goes straight to the adapter.
                   setupRecyclerView(getIccidInfoResponse.getIccidInfoDetailResponseArrayList);
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the list is left unset and the user is told what went wrong.
                    Utils.dismissDialog();
                    Log.e(SubscriptionsActivity.class.getSimpleName(), "RetrofitError :: " + error.getMessage());
                    Utils.showError(mContext, error);
                }
            });
        } else {
            MessageDialog.showAlarmAlert(mContext, getString(R.string.s_no_internetaccess));
        }
    }

    private void getKvittoApiCall(){
        if(NetworkState.networkAvailable(mContext)) {
            Utils.showProgressDialog(mContext,null);
             new ApiHelper(mContext).kvitto(new Callback<KvittoResponse>() {

                 @Override
                 public void success(KvittoResponse kvittoResponse, Response response) {
                     Log.e(SubscriptionsActivity.class.getSimpleName(), "url :: " + new Gson().toJson(response.getUrl()));
                     Utils.dismissDialog();
                     // With an empty list the progress dialog closes, nothing opens and
                     // isApiCalled stays false, so the next tap asks the server again.
                     if(kvittoResponse.kvittoDetailResponseArrayList.size() > 0) {
                         isApiCalled = true;
                         // Only the first entry is used, and it is kept on the singleton so later
                         // taps can reopen its link.
                         SweTruckApplication.getInstance().currentKvittoInfo =  kvittoResponse.kvittoDetailResponseArrayList.get(0);
                         String pdfDownloadLink = kvittoResponse.kvittoDetailResponseArrayList.get(0).link;
                         openPdfLinkInBrowser(pdfDownloadLink);
                     }
                 }
                 @Override
                 public void failure(RetrofitError error) {
                     Utils.dismissDialog();
                     Log.e(SubscriptionsActivity.class.getSimpleName(), "RetrofitError :: " + error.getMessage());
                     Utils.showError(mContext, error);
                 }
             });
        } else {
            MessageDialog.showAlarmAlert(mContext, getString(R.string.s_no_internetaccess));
        }
    }

    private void openPdfLinkInBrowser(String url) {
        // ACTION_VIEW with the parsed URI lets the system pick an app that handles the link.
        Uri uriSupport = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriSupport);
        startActivity(launchBrowser);
    }

}
