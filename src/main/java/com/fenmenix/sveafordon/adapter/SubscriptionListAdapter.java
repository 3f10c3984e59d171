/*
 * Shows each subscription entry as a row with a device name, an expiry line and a method, and
 * turns taps on a row's detail area into position callbacks. onCreateViewHolder inflates a row,
 * and onBindViewHolder fills it from the list entry at that position. The row's click handler
 * passes its current adapter position to the listener stored by setOnItemClickListener.
 */
package com.fenmenix.sveafordon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.api.response.GetIccidInfoDetailResponse;
import com.fenmenix.sveafordon.listeners.SwipeBtnClickListener;
import com.fenmenix.sveafordon.util.Utils;

import java.util.ArrayList;

/**
 * Lists subscriptions, one row per entry. Only a tap on the detail area is reported, through the
 * listener set by setOnItemClickListener.
 */
public class SubscriptionListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * The constructor replaces this with its argument, which is kept by reference, not copied, so
     * later changes the caller makes to that list show up here once the RecyclerView is notified.
     * A null list shows no rows.
     */
    private ArrayList<GetIccidInfoDetailResponse> mDataSet = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Must be set before any detail area is tapped, because the click handler calls it without a
     * check.
     */
    private SwipeBtnClickListener mItemClickListener;

    public SubscriptionListAdapter(Context context, ArrayList<GetIccidInfoDetailResponse> dataSet) {
        this.mContext = context;
        this.mDataSet = dataSet;
        mInflater = LayoutInflater.from(mContext);
    }

    private class SubscriptionViewHolder extends RecyclerView.ViewHolder {

        private TextView txtDeviceName;
        private TextView txtExpireDate;
        private TextView txtMethod;
        private LinearLayout layoutSubscriptionDetail;

        SubscriptionViewHolder(View itemView) {
            super(itemView);
            layoutSubscriptionDetail = (LinearLayout) itemView.findViewById(R.id.layoutSubscriptionDetail);
            txtDeviceName = (TextView) itemView.findViewById(R.id.txtDeviceNameSubscription);
            txtExpireDate = (TextView) itemView.findViewById(R.id.txtSubscriptionExpireDate);
            txtMethod = (TextView) itemView.findViewById(R.id.txtSubscriptionMethod);
        }

        void bind(final GetIccidInfoDetailResponse data) {
            String deviceName = data.name;
            // Utils converts the entry's time to a date string, which is shown after the localized
            // expires label and a space.
            String date = Utils.getDateAccordingToTimeZone(data.time);
            String method = data.metod;

            txtDeviceName.setText(deviceName);
            txtExpireDate.setText(mContext.getResources().getString(R.string.expires) + " " + date);
            txtMethod.setText(method);
            // Each bind replaces the row's click listener. The listener reads getAdapterPosition
            // at tap time, so a recycled row reports the position it shows now, not the one it was
            // first bound to.
            layoutSubscriptionDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_subscriptions_list, parent, false);
        return new SubscriptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        final SubscriptionViewHolder holder = (SubscriptionViewHolder) h;
        // A null list or a position outside the list leaves the holder unbound.
        if (mDataSet != null && position >= 0 && position < mDataSet.size()) {
            final GetIccidInfoDetailResponse data = mDataSet.get(position);
            holder.bind(data);
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    public void setOnItemClickListener(SwipeBtnClickListener listener) {
        this.mItemClickListener = listener;
    }

}
