/*
 * Feeds a RecyclerView from one flat list of handled trips in which entries marked isHeader become
 * date section rows and the rest become swipeable trip rows. One isBusiness flag, given at
 * construction, picks the trip-type icon for every trip row. Each trip row shows shortened start
 * and stop addresses, the local start and stop times, the vehicle and the distance. Only a
 * confirmed delete is reachable by swiping, because the private and business buttons are hidden.
 * Tapping a row stores the trip and the handled-trip type in the application singleton, then calls
 * the item click listener. The owner must set both listeners.
 */
package com.fenmenix.sveafordon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.api.response.HandledTripDetailResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.constant.Constant;
import com.fenmenix.sveafordon.listeners.RecyclerItemClickListener;
import com.fenmenix.sveafordon.listeners.SwipeBtnClickListener;
import com.fenmenix.sveafordon.listeners.TwoButtonAlertDialogListener;
import com.fenmenix.sveafordon.util.AppDialogHelper;
import com.fenmenix.sveafordon.util.Utils;

import java.util.ArrayList;

public class HandledTripAdapter extends RecyclerView.Adapter {
    private LayoutInflater mInflater;
    private final int VIEW_ITEM = 1;
    private final int VIEW_SECTION = 0;
    private Context mContext;
    /**
     * Replaced by the constructor's argument; the adapter uses that reference directly without
     * copying it.
     */
    private ArrayList<HandledTripDetailResponse> mDataSet = new ArrayList<>();
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    private RecyclerItemClickListener mItemClickListener;
    private SwipeBtnClickListener  mDeleteListener;
    /**
     * Fixed for the adapter's lifetime and applied to every trip row, not read from each trip.
     */
    private boolean isBusiness;

    public HandledTripAdapter(Context context,
                              ArrayList<HandledTripDetailResponse> dataSet, boolean isBusiness) {
        mContext = context;
        mDataSet = dataSet;
        mInflater = LayoutInflater.from(mContext);
        this.isBusiness = isBusiness;
        // Only one row's swipe can be open at a time.
        binderHelper.setOpenOnlyOne(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder vh;
        View v;
        // The view type comes from getItemViewType; any value other than VIEW_ITEM inflates a
        // header.
        if (viewType == VIEW_ITEM) {
            v = mInflater.inflate(R.layout.row_driving_logs_list,
                    parent, false);
            vh = new DrivingLogsViewHolder(v);
        } else {
            v = mInflater.inflate(R.layout.layout_list_section,
                    parent, false);
            vh = new SectionViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        HandledTripDetailResponse data = mDataSet.get(position);
        if (mDataSet != null && position >= 0 && position < mDataSet.size()) {

            if (h instanceof DrivingLogsViewHolder) {
                DrivingLogsViewHolder holder = (DrivingLogsViewHolder) h;
                // The swipe state is keyed by the trip's id, so it stays with the trip when rows
                // move.
                binderHelper.bind(holder.swipeLayout, String.valueOf(data.id));
                holder.bind(data);
            } else {
                SectionViewHolder holder = (SectionViewHolder) h;
                // A header equal to today's or yesterday's date gets the matching word; other
                // headers show their text unchanged.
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
        // The layout for each position is chosen by the entry's isHeader flag.
        return (mDataSet.get(position).isHeader) ? VIEW_SECTION : VIEW_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return (mDataSet == null) ? 0 : mDataSet.size();
    }


    /**
     * Trip row: a front layout with the trip summary and a swipe layer of buttons, of which only
     * delete stays visible.
     */
    private class DrivingLogsViewHolder extends RecyclerView.ViewHolder {
        private View frontLayout;

        private TextView txtDeviceAddress;
        private TextView txtDeviceName;
        private TextView txtTripDistance;
        private TextView txtSwipePrivate;
        private TextView txtSwipeBusiness;
        private TextView txtSwipeDelete;

        private LinearLayout layoutSwipeBtn;
        private ImageView imgTripType;

        private SwipeRevealLayout swipeLayout;

        DrivingLogsViewHolder(View itemView) {
            super(itemView);


            swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipe_layout);
            frontLayout = itemView.findViewById(R.id.front_layout);
            layoutSwipeBtn = (LinearLayout) itemView.findViewById(R.id.layoutSwipeBtn);
            txtDeviceAddress = (TextView) itemView.findViewById(R.id.txtDeviceAddress);
            txtDeviceName = (TextView) itemView.findViewById(R.id.txtDeviceName);
            txtTripDistance = (TextView) itemView.findViewById(R.id.txtTripDistance);

            txtSwipePrivate = (TextView) itemView.findViewById(R.id.txtSwipePrivate);
            txtSwipeBusiness = (TextView) itemView.findViewById(R.id.txtSwipeBusiness);
            txtSwipeDelete = (TextView) itemView.findViewById(R.id.txtSwipeDelete);
            imgTripType = (ImageView) itemView.findViewById(R.id.imgTripType);

            //hide private & business buttons
            txtSwipePrivate.setVisibility(View.GONE);
            // Done once in the constructor; bind never shows these buttons again, so they stay
            // hidden on recycled rows.
            txtSwipeBusiness.setVisibility(View.GONE);

        }

        /**
         * Listeners and texts are reset on each bind because the holder is reused for other trips.
         */
        void bind(final HandledTripDetailResponse data) {
            txtSwipeDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete waits for the user to confirm in a dialog; cancel does nothing.
                    AppDialogHelper.showAlertDialog(mContext, mContext.getResources().getString(R.string.are_u_sure), mContext.getResources().getString(R.string.deleted_trips_can_not_recovered), mContext.getResources().getString(R.string.s_cancel), mContext.getResources().getString(R.string.delete), R.color.app_red_color, false, new TwoButtonAlertDialogListener() {
                        @Override
                        public void onOkBtnClick() {
                            // The position is read when the user confirms, so it reflects any
                            // changes made since binding. A row that is gone (NO_POSITION) is
                            // left alone. mDeleteListener must be set first.
                            if (getAdapterPosition() != RecyclerView.NO_POSITION)
                                mDeleteListener.onItemClick(getAdapterPosition());
                        }

                        @Override
                        public void onCancelBtnClick() {

                        }
                    });
                }
            });



            String strAddress;
            String startAddress;
            String stopAddress;

            String strDeviceName;
            String starttime;

            String stoptime;
            String strDistance;


            // The start and stop values go through Utils.checkStringForNull before they are
            // shortened and formatted.
            startAddress = Utils.checkStringForNull(data.startaddress);
            stopAddress = Utils.checkStringForNull(data.stopaddress);

            starttime = Utils.checkStringForNull(data.starttime);
            stoptime = Utils.checkStringForNull(data.stoptime);
            // Each address is cut by Utils.ellipsize with 16, and both times are converted to the
            // local time zone. The text reads start address, " - ", stop address, ", ", then start
            // time, " - ", stop time.
            strAddress = Utils.ellipsize(startAddress, 16) + " - " + Utils.ellipsize(stopAddress, 16) + ", " + Utils.getTimeAccordingToTimeZone(starttime) + " - " + Utils.getTimeAccordingToTimeZone(stoptime) ;
            strDeviceName = Utils.getStringFromResource(mContext, R.string.vehicle) + ": " + data.deviceName;
            // The distance value is printed as stored and followed by the km label, with no
            // conversion.
            strDistance = Utils.getStringFromResource(mContext, R.string.distance) + ": " + data.distance
                    + " " +  Utils.getStringFromResource(mContext, R.string.km);

            txtDeviceAddress.setText(strAddress);
            txtDeviceName.setText(strDeviceName);
            txtTripDistance.setText(strDistance);
            // The icon comes from the adapter-wide flag, so all trip rows in one adapter show the
            // same icon.
            if(isBusiness){
                imgTripType.setImageResource(R.drawable.business_icon);
            }else{
                imgTripType.setImageResource(R.drawable.private_icon);
            }
            frontLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The global trip type and the selected trip are set before the listener runs,
                    // so whatever it opens can read them. The trip is looked up at tap time, not
                    // taken from the bound data; a row on its way out (NO_POSITION) opens nothing.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    SweTruckApplication.getInstance().tripType = Constant.HANDLED_TRIP;
                    SweTruckApplication.getInstance().currentHandledTripInfo  = mDataSet.get(getAdapterPosition());
                    // mItemClickListener must be set before rows can be tapped, because it is
                    // called directly.
                    mItemClickListener.onClick(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Header row that shows one date title.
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
     * Must be set before a delete is confirmed, because the confirm handler calls this listener
     * directly.
     */
    public void setOnSwipeToDeleteClickListener(SwipeBtnClickListener swipeItemClickListener) {
        mDeleteListener = swipeItemClickListener;
    }

    /**
     * Must be set before a row is tapped, because the front-layout tap handler calls this listener
     * directly.
     */
    public void setOnRecyclerItemClickListener(RecyclerItemClickListener recyclerItemClickListener) {
        this.mItemClickListener = recyclerItemClickListener;
    }
}
