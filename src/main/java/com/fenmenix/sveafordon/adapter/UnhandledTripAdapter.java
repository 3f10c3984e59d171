/*
 * Turns a flat list of trip entries into a RecyclerView in which some entries are section headers
 * and the rest are unhandled trips shown in swipe-to-reveal rows. getItemViewType reads each
 * entry's isHeader flag to choose a header or trip layout, and onBindViewHolder fills the matching
 * holder from the same list. A tap on a trip row's front area writes the chosen trip into
 * SweTruckApplication and then calls the item listener. The swipe buttons report positions to the
 * delete, private and business listeners, and delete goes through a confirmation dialog first.
 */
package com.fenmenix.sveafordon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.api.response.UnhandledTripDetailResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.constant.Constant;
import com.fenmenix.sveafordon.listeners.RecyclerItemClickListener;
import com.fenmenix.sveafordon.listeners.SwipeBtnClickListener;
import com.fenmenix.sveafordon.listeners.TwoButtonAlertDialogListener;
import com.fenmenix.sveafordon.util.AppDialogHelper;
import com.fenmenix.sveafordon.util.Utils;

import java.util.ArrayList;

public class UnhandledTripAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * The constructor overwrites this with its argument, which is kept by reference. Headers and
     * trips share this one list, so a single position indexes both kinds. A null list gives zero
     * rows.
     */
    private ArrayList<UnhandledTripDetailResponse> mDataSet = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Called only from a trip row's front area, after the application-wide trip state has been
     * written.
     */
    private RecyclerItemClickListener mItemClickListener;
    private SwipeBtnClickListener mDeleteListener;
    private SwipeBtnClickListener mPrivateListener;
    private SwipeBtnClickListener mBusinessListener;
    /**
     * Keeps each row's swipe state by key for the life of the adapter. Because the constructor
     * turns on open-only-one, revealing one row's buttons closes any other open row.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    /**
     * Header entries map to VIEW_SECTION and every other entry to VIEW_ITEM. onCreateViewHolder
     * inflates the trip layout for VIEW_ITEM and the section layout for any other value.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_SECTION = 0;


    public UnhandledTripAdapter(Context context, ArrayList<UnhandledTripDetailResponse> dataSet) {
        this.mContext = context;
        this.mDataSet = dataSet;
        mInflater = LayoutInflater.from(mContext);

        binderHelper.setOpenOnlyOne(true);
    }

    private class DrivingLogsViewHolder extends RecyclerView.ViewHolder {

        private TextView txtDeviceAddress;
        private TextView txtDeviceName;
        private TextView txtSwipePrivate;
        private TextView txtTripDistance;
        private TextView txtSwipeBusiness;
        private TextView txtSwipeDelete;
        private SwipeRevealLayout swipeLayout;
        private View frontLayout;
        private LinearLayout layoutSwipeBtn;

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
        }

        /**
         * Each bind replaces every click listener on the row, and each listener looks up
         * getAdapterPosition when tapped, so a recycled row acts on the entry it currently shows.
         */
        void bind(final UnhandledTripDetailResponse data) {
            txtSwipeDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting asks first. The title, message, cancel label and delete label come
                    // from resources, and only the dialog's OK callback reaches the delete
                    // listener.
                    AppDialogHelper.showAlertDialog(mContext, mContext.getResources()
                            .getString(R.string.are_u_sure), mContext
                            .getResources().getString(R.string.deleted_trips_can_not_recovered), mContext
                            .getResources().getString(R.string.s_cancel), mContext
                            .getResources().getString(R.string.delete), R.color.app_red_color,
                            false, new TwoButtonAlertDialogListener() {
                                @Override
                                public void onOkBtnClick() {
                                    // The position is taken when the dialog is confirmed, not when
                                    // the swipe button was pressed; a row that is gone is left alone.
                                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                                        mDeleteListener.onItemClick(getAdapterPosition());
                                }

                                // Cancelling leaves the trip and the listeners untouched.
                                @Override
                                public void onCancelBtnClick() {

                                }
                            });
                }
            });

            txtSwipePrivate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Private and business actions call their listeners directly, with no
                    // confirmation. Each listener must be set before its button is tapped. A row
                    // on its way out (NO_POSITION) is left alone.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        mPrivateListener.onItemClick(getAdapterPosition());
                }
            });

            txtSwipeBusiness.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        mBusinessListener.onItemClick(getAdapterPosition());
                }
            });

            // The start and stop fields pass through Utils.checkStringForNull before they are
            // shortened or converted below.
            String startAddress = Utils.checkStringForNull(data.startaddress);
            String stopAddress = Utils.checkStringForNull(data.stopaddress);
            String startTime = Utils.checkStringForNull(data.starttime);
            String stopTime = Utils.checkStringForNull(data.stoptime);

            // Each address is shortened by Utils.ellipsize with a limit of 16, and both times are
            // converted for the time zone. The result has the shape "start - stop, startTime -
            // stopTime".
            String tripAddress =
                    Utils.ellipsize(startAddress, 16) + " - " + Utils.ellipsize(stopAddress, 16) + ", " +
                            Utils.getTimeAccordingToTimeZone(startTime) + " - " + Utils.getTimeAccordingToTimeZone(stopTime);
            // The vehicle and distance lines each put a localized label, a colon and a space
            // before the value. The distance also gets a space and the localized km string, so a
            // distance of 12.5 reads as the label, ": 12.5 ", then the unit.
            String deviceName = Utils.getStringFromResource(mContext, R.string.vehicle) + ": " + data.deviceName;
            String distance = Utils.getStringFromResource(mContext, R.string.distance) + ": " +
                    data.distance +
                    " " + Utils.getStringFromResource(mContext, R.string.km);
            txtDeviceAddress.setText(tripAddress);
            txtDeviceName.setText(deviceName);
            txtTripDistance.setText(distance);

            frontLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The application-wide trip state is set before the listener runs, so whatever
                    // the listener opens can read this trip from SweTruckApplication. A row on its
                    // way out (NO_POSITION) opens nothing.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    SweTruckApplication.getInstance().tripType = Constant.UNHANDLED_TRIP;
                    SweTruckApplication.getInstance().currentUnhandledTripInfo = mDataSet.get(getAdapterPosition());
                    mItemClickListener.onClick(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Header row whose single text view shows the day label chosen in onBindViewHolder.
     */
    private class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        SectionViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.text_view_title);
        }

        public void setTitle(String title) {
            this.tvTitle.setText(title);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        if (viewType == VIEW_ITEM) {
            View v = mInflater.inflate(R.layout.row_driving_logs_list, parent, false);
            vh = new DrivingLogsViewHolder(v);
        } else {
            View v = mInflater.inflate(R.layout.layout_list_section, parent, false);
            vh = new SectionViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // A null list or an out-of-range position binds nothing and leaves the holder showing its
        // previous content.
        if (mDataSet != null && position >= 0 && position < mDataSet.size()) {
            final UnhandledTripDetailResponse data = mDataSet.get(position);

            // The holder's type, not the isHeader flag, picks the branch. The two agree because
            // onCreateViewHolder builds each holder from the view type that getItemViewType
            // returns.
            if (h instanceof UnhandledTripAdapter.DrivingLogsViewHolder) {
                final UnhandledTripAdapter.DrivingLogsViewHolder holder = (UnhandledTripAdapter.DrivingLogsViewHolder) h;
                // Swipe open or closed state is remembered per key. The key is the trip's id, so
                // after inserts or removals a remembered state stays with its trip.
                binderHelper.bind(holder.swipeLayout, String.valueOf(data.id));
                holder.bind(data);
            } else {
                final UnhandledTripAdapter.SectionViewHolder holder = (UnhandledTripAdapter.SectionViewHolder) h;
                // A header whose headerTitle Utils reads as today's or yesterday's date gets the
                // localized word instead, and any other title is shown as stored.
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
        // Unlike getItemCount, this reads mDataSet with no null check. The RecyclerView asks only
        // for positions below getItemCount, so a null list never leads to a call here.
        return mDataSet.get(position).isHeader ? VIEW_SECTION : VIEW_ITEM;
    }


    @Override
    public int getItemCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    /**
     * The setters only store their listener. Each listener is read later, when its button or area
     * is tapped.
     */
    public void setOnRecyclerItemClickListener(RecyclerItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnSwipeToDeleteClickListener(SwipeBtnClickListener listener) {
        this.mDeleteListener = listener;
    }

    public void setOnSwipeToPrivateClickListener(SwipeBtnClickListener listener) {
        this.mPrivateListener = listener;
    }

    public void setOnSwipeToBusinessClickListener(SwipeBtnClickListener listener) {
        this.mBusinessListener = listener;
    }
}
