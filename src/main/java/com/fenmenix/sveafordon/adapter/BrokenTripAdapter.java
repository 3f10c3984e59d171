/*
 * Feeds a RecyclerView from one flat list of broken trips in which some entries are date headers,
 * marked isHeader, and the rest are trips. getItemViewType picks each row's layout from its entry.
 * Headers get a section row titled today, yesterday or the raw header text, and trips get a
 * swipeable row. All swipe rows share one ViewBinderHelper, so only one can be open at a time. The
 * manage and delete actions behind the swipe call listeners that the owner must register with the
 * two setters. The constructor keeps a reference to the caller's list, so the caller's later edits
 * show once it notifies the adapter.
 */
package com.fenmenix.sveafordon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.api.response.BrokenTripDetailResponse;
import com.fenmenix.sveafordon.listeners.SwipeBtnClickListener;
import com.fenmenix.sveafordon.listeners.TwoButtonAlertDialogListener;
import com.fenmenix.sveafordon.util.AppDialogHelper;
import com.fenmenix.sveafordon.util.Utils;

import java.util.ArrayList;

public class BrokenTripAdapter extends RecyclerView.Adapter {
    private LayoutInflater mInflater;
    /**
     * View type codes returned by getItemViewType: 0 for headers and 1 for trips.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_SECTION = 0;
    private Context mContext;
    /**
     * The empty list is replaced by the constructor's argument; getItemCount allows that argument
     * to be null.
     */
    private ArrayList<BrokenTripDetailResponse> mDataSet = new ArrayList<>();
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    private SwipeBtnClickListener mManageListener;
    private SwipeBtnClickListener mDeleteListener;

    public BrokenTripAdapter(Context context,
                             ArrayList<BrokenTripDetailResponse> dataSet) {
        mContext = context;
        mDataSet = dataSet;
        mInflater = LayoutInflater.from(mContext);
        // Opening one row's swipe closes any other that is open.
        binderHelper.setOpenOnlyOne(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder vh;
        View v;
        // Any type other than VIEW_ITEM is inflated as a section header.
        if (viewType == VIEW_ITEM) {
            v = mInflater.inflate(R.layout.row_broken_trips_list,
                    parent, false);
            vh = new BrokenTripAdapter.DrivingLogsViewHolder(v);
        } else {
            v = mInflater.inflate(R.layout.layout_list_section,
                    parent, false);
            vh = new BrokenTripAdapter.SectionViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // Positions outside the list are skipped, leaving the row as it was.
        if (mDataSet != null && position >= 0 && position < mDataSet.size()) {
            BrokenTripDetailResponse data = mDataSet.get(position);
            if (h instanceof BrokenTripAdapter.DrivingLogsViewHolder) {
                BrokenTripAdapter.DrivingLogsViewHolder holder = (BrokenTripAdapter.DrivingLogsViewHolder) h;
                // The swipe open/closed state is keyed by the trip's id, so it stays with the
                // trip when rows move.
                binderHelper.bind(holder.swipeLayout, String.valueOf(data.id));
                holder.bind(data);
            } else {
                BrokenTripAdapter.SectionViewHolder holder = (BrokenTripAdapter.SectionViewHolder) h;
                // The header text is tested as today's date, then yesterday's date; any other
                // value is shown as it stands.
                if (Utils.isTodaysDate(data.headerTitle)) {
                    holder.setTitle(mContext.getResources().getString(R.string.today));
                } else if (Utils.isYesterdayDate(data.headerTitle)) {
                    holder.setTitle(mContext.getResources().getString(R.string.yesterday));
                } else {
                    holder.setTitle(data.headerTitle);
                }

            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header flag alone decides the layout; onBindViewHolder then tells the two apart by
        // holder class.
        return (mDataSet.get(position).isHeader) ? VIEW_SECTION : VIEW_ITEM;
    }

    @Override
    public int getItemCount() {
        return (mDataSet == null) ? 0 : mDataSet.size();
    }


    /**
     * Row for one trip: a front layout showing the trip, plus manage and delete buttons revealed
     * by swiping.
     */
    private class DrivingLogsViewHolder extends RecyclerView.ViewHolder {
        private View frontLayout;

        private TextView txtTripDetail;
        private TextView txtDeviceName;
        private TextView txtSwipeManage;
        private TextView txtSwipeDelete;

        private SwipeRevealLayout swipeLayout;


        DrivingLogsViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder; bind only fills them in.
            swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipe_layout_broken_trips);
            frontLayout = itemView.findViewById(R.id.front_layout_broken_trip);
            txtTripDetail = (TextView) itemView.findViewById(R.id.txtBrokenTripDetail);
            txtDeviceName = (TextView) itemView.findViewById(R.id.txtDeviceNameBrokenTrip);
            txtSwipeManage = (TextView) itemView.findViewById(R.id.txtSwipeManage);
            txtSwipeDelete = (TextView) itemView.findViewById(R.id.txtSwipeDeleteTrip);


        }

        /**
         * Listeners are set again on every bind because a recycled holder may now show a different
         * trip.
         */
        void bind(final BrokenTripDetailResponse data) {
            txtSwipeDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete first asks for confirmation, with cancel and delete buttons and the
                    // delete button in red. Only the confirm button calls the listener.
                    AppDialogHelper.showAlertDialog(mContext, mContext.getResources().getString(R.string.are_u_sure), mContext.getResources().getString(R.string.deleted_trips_can_not_recovered), mContext.getResources().getString(R.string.s_cancel), mContext.getResources().getString(R.string.delete), R.color.app_red_color, false, new TwoButtonAlertDialogListener() {
                        @Override
                        public void onOkBtnClick() {
                            // The position is read when the user confirms, not at bind time, so
                            // rows inserted or removed above are taken into account. A row that
                            // has left the adapter (NO_POSITION) is left alone. The listener must
                            // be set before any row can be deleted.
                            if (getAdapterPosition() != RecyclerView.NO_POSITION)
                                mDeleteListener.onItemClick(getAdapterPosition());
                        }

                        @Override
                        public void onCancelBtnClick() {

                        }
                    });
                }
            });

            txtSwipeManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Manage calls its listener at once with the current position, with no
                    // confirmation. A row that is gone does nothing, and mManageListener must be
                    // set first.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        mManageListener.onItemClick(getAdapterPosition());
                }
            });


            String strDeviceName;

            String starttime;

            // Built from the "trip started at" label, the start time converted to the local time
            // zone, a comma, and the start address.
            starttime = mContext.getResources().getString(R.string.trip_started_at) + " "+ Utils.getTimeAccordingToTimeZone(data.starttime) + ", " + data.startaddress;
            // The vehicle label is followed by ": " and the device name.
            strDeviceName = Utils.getStringFromResource(mContext, R.string.vehicle) + ": " + data.deviceName;


            txtTripDetail.setText(starttime);
            txtDeviceName.setText(strDeviceName);

            frontLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    /**
     * Header row showing one date title.
     */
    private class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        SectionViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.text_view_title);
        }

        public void setTitle(String title) {
            tvTitle.setText(title);
        }


    }

    /**
     * Must be called before any delete is confirmed, because the confirm handler calls this
     * listener directly.
     */
    public void setOnSwipeToDeleteClickListener(SwipeBtnClickListener swipeItemClickListener) {
        mDeleteListener = swipeItemClickListener;
    }

    /**
     * Must be set before a manage button is tapped.
     */
    public void setOnSwipeToManageClickListener(SwipeBtnClickListener swipeItemClickListener) {
        this.mManageListener = swipeItemClickListener;
    }
}
