/*
 * Drives the driving-log screens reached from the dashboard tab of MainActivity: trip lists, trip
 * detail, broken trips, odometer, export and subscriptions. Each check covers both the views and
 * the JSON bodies the test server records for each path. Every test runs with the default time
 * zone set to UTC and has it restored afterwards, because row times and the sent stop time depend
 * on it. The row helpers measure and lay out a RecyclerView 320 pixels wide so that its view
 * holders exist, then send synthetic touch events to swipe a row open and reach its hidden
 * buttons. Several tests call expireSession() and later put the returned token back on the
 * application's user info, which splits a flow into a refused request and a successful one.
 */
package com.fenmenix.sveafordon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmenix.sveafordon.activity.dashboard.BrokenTripsActivity;
import com.fenmenix.sveafordon.activity.dashboard.DrivingLogsActivity;
import com.fenmenix.sveafordon.activity.dashboard.ExportDrivingLogsActivity;
import com.fenmenix.sveafordon.activity.dashboard.OdometerActivity;
import com.fenmenix.sveafordon.activity.dashboard.SubscriptionsActivity;
import com.fenmenix.sveafordon.activity.dashboard.TripDetailActivity;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

public class DrivingLogsTest extends AppTestBase {
    /**
     * The zone in force before the test, kept so restoreZone can put it back.
     */
    private TimeZone zone;

    @Before
    public void inUtc() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        // Restoring matters because TimeZone.setDefault changes the whole JVM, and
        // brokenTripsAreFixedOrDeleted changes the zone again partway through.
        TimeZone.setDefault(zone);
    }

    /**
     * Opens the dashboard tab, taps the given row and returns the screen it starts; settle() runs
     * before the caller reads that screen's list.
     */
    private <T extends Activity> T fromDashboard(MainActivity main, int row, Class<T> screen) {
        click(main, R.id.btnTabDashboard);
        click(main, row);
        T activity = start(screen, waitForStarted(main, screen));
        settle();
        return activity;
    }

    private DrivingLogsActivity drivingLogs() {
        return fromDashboard(logIn(), R.id.layoutDrivingLogs, DrivingLogsActivity.class);
    }

    /** Every row of the list, laid out. */
    private static View row(RecyclerView list, int position) {
        // An exact 320x4000 measure and layout gives the list room to bind every row, so
        // findViewHolderForAdapterPosition finds even a far position; the layout is redone on each
        // call so rows added or removed since then are current.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** On a screen too small for the list it scrolls to its end and back, so its rows are bound again. */
    private static void scrollToEndAndBack(RecyclerView list) {
        // At only 60 pixels tall the list holds few rows at once, so scrolling 10000 down and back
        // recycles the rows and binds them again.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 60);
        list.scrollBy(0, 10000);
        list.scrollBy(0, -10000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A swipe to the left on the row reveals its buttons; then one is pressed. */
    private static void swipeAndPress(RecyclerView list, int position, int button) {
        // The swipe runs from x 300 to x 100 at y 10, a 200-pixel move to the left, with the up
        // event 10 ms after the down.
        View row = row(list, position);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 10, 0));
        // The button's x on screen is the sum of its own x, its parent's and the row's; under 320
        // means it has moved inside the 320-pixel-wide list.
        assertTrue(row.findViewById(button).getX() + ((View) row.findViewById(button).getParent()).getX() + row.getX() < 320);
        row.findViewById(button).performClick();
    }

    private static void pressDialogOk() {
        pressDialogOk(latestDialog());
    }

    private static void pressDialogOk(Dialog dialog) {
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
    }

    private static void refusedWith(Activity screen, Dialog dialog, int message) {
        // Resetting first means the check sees only the toast raised by this OK press.
        ShadowToast.reset();
        pressDialogOk(dialog);
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void threeTabsListTripsUnderDateHeadersAndRefresh() throws Exception {
        DrivingLogsActivity logs = drivingLogs();
        RecyclerView list = logs.findViewById(R.id.recyclerViewLogs);
        assertEquals(7, list.getAdapter().getItemCount()); // 4 trips under 3 dates
        assertEquals("Today", text(row(list, 0), R.id.text_view_title));
        // Both addresses are cut short with an ellipsis before the start and stop times, which are
        // shown in UTC.
        assertTrue(text(row(list, 1), R.id.txtDeviceAddress).startsWith("Sveavägen 1, Sto… - Arlanda Cargo, S…, 06:00 - 06:45"));
        assertEquals("Vehicle: Truck 1", text(row(list, 1), R.id.txtDeviceName));
        assertEquals("Yesterday", text(row(list, 3), R.id.text_view_title));

        click(logs, R.id.lblTabBusinessTrips);
        // Each tab reloads the list: the business tab has 4 items and the private tab 2, one
        // header and its trip.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        click(logs, R.id.lblTabPrivateTrips);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Distance: 3 km", text(row(list, 1), R.id.txtTripDistance));
        // The count taken before the pull lets the wait require exactly one new /getPrivateTrips
        // request.
        int before = server.requests("/getPrivateTrips").size();
        SwipeRefreshLayout refresh = logs.findViewById(R.id.swipeRefreshDriving);
        pullToRefresh(refresh);
        waitFor(() -> server.requests("/getPrivateTrips").size() == before + 1);
        settle();

        // offline, no request goes out: the spinner stops at once
        goOffline();
        pullToRefresh(refresh);
        assertFalse(refresh.isRefreshing());
        assertEquals(before + 1, server.requests("/getPrivateTrips").size());
    }

    @Test
    public void categoriseAndDeleteFromTheList() {
        DrivingLogsActivity logs = drivingLogs();
        RecyclerView list = logs.findViewById(R.id.recyclerViewLogs);
        // The row view is kept before the swipe so it can still be tapped after its trip is gone.
        View leaving = row(list, 1);
        // Row 1 is the first trip under the Today header; the wait below makes sure the confirm
        // dialog is showing with its OK button before it is pressed.
        swipeAndPress(list, 1, R.id.txtSwipePrivate);
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.dialog_btn_ok) != null && latestDialog().isShowing());
        pressDialogOk();
        // OK removes that trip from the list, 7 items to 6, and sends TripType private.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("private", server.requests("/updateTypePurpose").get(0).get("TripType").getAsString());
        // a tap on the row on its way out opens nothing
        leaving.findViewById(R.id.front_layout).performClick();
        assertNull(shadowOf(logs).getNextStartedActivity());
        // the swiped-open row went with its trip: the trip in its place shows closed, also when bound again
        scrollToEndAndBack(list);
        // A translation x of 0 means the front layout is back in place, not shifted by the earlier
        // swipe.
        assertEquals(0, row(list, 1).findViewById(R.id.front_layout).getTranslationX(), 0);

        // business: purpose and driver are required
        swipeAndPress(list, 1, R.id.txtSwipeBusiness);
        // The driver field is cleared so that, with the purpose still empty, the purpose error
        // comes first, and once the purpose is filled the driver error follows.
        EditText driver = latestDialog().findViewById(R.id.edtDriver);
        driver.setText("");
        refusedWith(logs, latestDialog(), R.string.val_error_purpose);
        ((EditText) latestDialog().findViewById(R.id.edtPurpose)).setText("Customer visit");
        refusedWith(logs, latestDialog(), R.string.val_error_driver);
        driver.setText("Anna Berg");
        // The first OK sends the request; after the reply a second dialog appears and is closed
        // with OK.
        pressDialogOk();
        waitFor(() -> server.requests("/updateTypePurpose").size() == 2);
        settle();
        pressDialogOk();
        assertEquals(4, list.getAdapter().getItemCount()); // today's header went with its last trip
        JsonObject sent = server.requests("/updateTypePurpose").get(1);
        // The second /updateTypePurpose body carries trip 402 and the typed purpose.
        assertEquals("402", sent.get("TripID").getAsString());
        assertEquals("Customer visit", sent.get("Purpose").getAsString());

        click(logs, R.id.lblTabBusinessTrips);
        waitFor(() -> list.getAdapter().getItemCount() == 6); // 402 joined today's business trips

        // delete: confirmed, then gone
        swipeAndPress(list, 1, R.id.txtSwipeDelete);
        // OK confirms the delete; after the reply the dialog that follows is closed with OK and
        // the row has left the list.
        pressDialogOk();
        waitFor(() -> server.requests("/removeDrivinglog").size() == 1);
        settle();
        pressDialogOk();
        assertEquals(4, list.getAdapter().getItemCount()); // today's header went with its trip
        // Opening the tab again makes a second /getBusinessTrips request, and the reloaded list
        // still has 4 items, agreeing with the local removal.
        click(logs, R.id.lblTabBusinessTrips);
        waitFor(() -> server.requests("/getBusinessTrips").size() == 2);
        settle();
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void refusedAndUndoneRequestsAreTold() {
        DrivingLogsActivity logs = drivingLogs();
        RecyclerView list = logs.findViewById(R.id.recyclerViewLogs);
        // expireSession returns the current token; while it is out, requests are expected to bring
        // the REFUSED toast and leave the list unchanged.
        String token = expireSession();
        swipeAndPress(list, 1, R.id.txtSwipePrivate);
        assertToast(REFUSED);
        assertEquals(7, list.getAdapter().getItemCount());

        // a trip that does not load says why, and its buttons wait for it
        ShadowToast.reset();
        // Position 4 is a trip under the second date header; loads is false because the refused
        // /getTrip leaves the vehicle label empty, so only the request count is waited for.
        TripDetailActivity refused = openTrip(logs, 4, false);
        assertToast(REFUSED);
        click(refused, R.id.btnReCategorizeTrip);
        // Putting the saved token back ends the refused phase.
        SweTruckApplication.getInstance().userinfo.strAuthToken = token;

        // trip 401, deleted from its detail screen, is still listed here: deleting it again is not done
        TripDetailActivity trip = openTrip(logs, 1, true);
        click(trip, R.id.btnDeleteTrip);
        pressDialogOk();
        waitFor(() -> server.requests("/removeDrivinglog").size() == 1);
        settle();
        // The list still shows trip 401, so deleting it from here is expected to give the
        // request-failed toast and keep all 7 items.
        swipeAndPress(list, 1, R.id.txtSwipeDelete);
        pressDialogOk();
        assertToast(logs.getString(R.string.s_msg_request_failed));
        assertEquals(7, list.getAdapter().getItemCount());
    }

    private TripDetailActivity openTrip(DrivingLogsActivity logs, int position) {
        // Overload for trips that are expected to load in full.
        return openTrip(logs, position, true);
    }

    private TripDetailActivity openTrip(DrivingLogsActivity logs, int position, boolean loads) {
        RecyclerView list = logs.findViewById(R.id.recyclerViewLogs);
        // The /getTrip count taken before the tap makes the wait require a new request and, when
        // loads is true, a filled vehicle label read through the detail window's decor view.
        int asked = server.requests("/getTrip").size();
        row(list, position).findViewById(R.id.front_layout).performClick();
        TripDetailActivity trip = start(TripDetailActivity.class, waitForStarted(logs, TripDetailActivity.class));
        waitFor(() -> server.requests("/getTrip").size() > asked && (!loads || text(trip.getWindow().getDecorView(), R.id.lblVehicleName).length() > 0));
        return trip;
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp") // room for the map beside the trip's details
    public void tripDetailShowsRouteRecategorisesAndDeletes() {
        DrivingLogsActivity logs = drivingLogs();
        TripDetailActivity trip = openTrip(logs, 4); // yesterday's unmanaged trip 403
        View screen = trip.getWindow().getDecorView();
        assertTrue(text(screen, R.id.lblStartAddress).contains("Dragarbrunnsgatan 5, Uppsala"));
        assertTrue(text(screen, R.id.lblTripDurationDistance).contains("71"));
        GoogleMap map = mapOf(trip.getSupportFragmentManager(), R.id.mapViewTripDetail);
        // The route is drawn as four polylines; the last one holds the 4 route points, and the two
        // markers belong to the trip.
        waitFor(() -> map.getPolylines().size() == 4);
        assertEquals(4, map.getPolylines().get(3).getPoints().size());
        assertEquals(2, map.getMarkers().size());
        // the camera fits the whole route, its start and stop included
        float shown = map.getCameraPosition().zoom;
        LatLngBounds.Builder route = new LatLngBounds.Builder();
        for (LatLng point : map.getPolylines().get(3).getPoints())
            route.include(point);
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(route.build(), 100));
        assertEquals(map.getCameraPosition().zoom, shown, 0.001);

        // an unmanaged trip asks for the kind
        click(trip, R.id.btnReCategorizeTrip);
        // Item 0 of the kind dialog is expected to mean private, as the TripType that is sent
        // shows.
        pickDialogItem(0);
        waitFor(() -> server.requests("/updateTypePurpose").size() == 1);
        settle();
        pressDialogOk();
        // After the reply's dialog is closed the detail screen finishes, having sent trip 403.
        assertTrue(trip.isFinishing());
        assertEquals("403", server.requests("/updateTypePurpose").get(0).get("TripID").getAsString());
        assertEquals("private", server.requests("/updateTypePurpose").get(0).get("TripType").getAsString());

        // a business trip becomes private, and is deleted with its own id
        click(logs, R.id.lblTabBusinessTrips);
        // The business tab lists 4 items, and row 1 is its first trip.
        waitFor(() -> ((RecyclerView) logs.findViewById(R.id.recyclerViewLogs)).getAdapter().getItemCount() == 4);
        TripDetailActivity business = openTrip(logs, 1);
        click(business, R.id.btnReCategorizeTrip);
        // No choice dialog is answered here: the business trip is sent as private straight away.
        waitFor(() -> server.requests("/updateTypePurpose").size() == 2);
        assertEquals("private", server.requests("/updateTypePurpose").get(1).get("TripType").getAsString());
        settle();
        pressDialogOk();

        TripDetailActivity again = openTrip(logs, 1);
        // Deleting from the detail screen sends TripID 405 in the first /removeDrivinglog body.
        click(again, R.id.btnDeleteTrip);
        pressDialogOk();
        waitFor(() -> server.requests("/removeDrivinglog").size() == 1);
        assertEquals("405", server.requests("/removeDrivinglog").get(0).get("TripID").getAsString());
        settle();
        pressDialogOk();
        assertTrue(again.isFinishing());
        // The screen finishes with -1, which is Activity.RESULT_OK.
        assertEquals(-1, shadowOf(again).getResultCode());
    }

    @Test
    public void brokenTripsAreFixedOrDeleted() throws Exception {
        DrivingLogsActivity logs = drivingLogs();
        click(logs, R.id.imgBrokenTrips);
        BrokenTripsActivity broken = start(BrokenTripsActivity.class, waitForStarted(logs, BrokenTripsActivity.class));
        settle();
        RecyclerView list = broken.findViewById(R.id.recyclerViewBrokenTrip);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(1, list.getItemDecorationCount()); // one divider between rows

        // The Manage button opens the fix dialog, which refuses the stop address, the stop time
        // and the distance in turn until each is filled.
        swipeAndPress(list, 1, R.id.txtSwipeManage);
        Dialog fix = latestDialog();
        refusedWith(broken, fix, R.string.val_error_stop_address);
        ((EditText) fix.findViewById(R.id.edtStopAddress)).setText("Sveavägen 1, Stockholm");
        refusedWith(broken, fix, R.string.val_error_stop_time);
        fix.findViewById(R.id.imgStopTimePicker).performClick();
        // The zone moves to GMT+02:00 before the time is set, so 01:30 local time is sent as
        // 23:30:00, two hours earlier in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        // The picker is never shown; its OnTimeSetListener, found under the fragment tag
        // "Timepiker", is called directly with hour 1, minute 30 and second 0.
        pickerListener(broken.getFragmentManager(), "Timepiker", TimePickerDialog.OnTimeSetListener.class).onTimeSet(null, 1, 30, 0);
        refusedWith(broken, fix, R.string.val_error_distance);
        ((EditText) fix.findViewById(R.id.edtDistanceTrip)).setText("42");
        pressDialogOk(fix);
        waitFor(() -> list.getAdapter().getItemCount() == 2); // today's header went with its only trip
        JsonObject sent = server.requests("/fixbrokentrip").get(0);
        assertEquals("23:30:00", sent.get("Stoptime").getAsString());
        assertEquals("408", sent.get("TripID").getAsString());

        // With the session expired, the delete is refused and both items stay.
        String token = expireSession();
        swipeAndPress(list, 1, R.id.txtSwipeDeleteTrip);
        pressDialogOk();
        assertToast(REFUSED);
        assertEquals(2, list.getAdapter().getItemCount());
        SweTruckApplication.getInstance().userinfo.strAuthToken = token;
        swipeAndPress(list, 1, R.id.txtSwipeDeleteTrip);
        pressDialogOk();
        waitFor(() -> server.requests("/removeDrivinglog").size() == 2);
        settle();
        pressDialogOk();
        // The last trip goes and its header with it, leaving an empty list; the second delete sent
        // trip 409.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("409", server.requests("/removeDrivinglog").get(1).get("TripID").getAsString());
    }

    @Test
    public void odometerSavesTheFirstDevicesMileage() {
        DrivingLogsActivity logs = drivingLogs();
        click(logs, R.id.imgOdometer);
        OdometerActivity odometer = start(OdometerActivity.class, waitForStarted(logs, OdometerActivity.class));
        LinearLayout rows = odometer.findViewById(R.id.layoutContainer);
        // One row per device, four in all, once the load is done.
        waitFor(() -> rows.getChildCount() == 4);
        click(odometer, R.id.imgOk);
        // An empty mileage is refused.
        assertToast(odometer.getString(R.string.val_error_mileage_km));
        ShadowToast.reset();
        ((EditText) rows.getChildAt(0).findViewById(R.id.edtDistance)).setText("99999999999"); // past an int
        click(odometer, R.id.imgOk);
        assertToast(odometer.getString(R.string.val_error_mileage_km));
        ((EditText) rows.getChildAt(0).findViewById(R.id.edtDistance)).setText("12345");
        // A valid mileage with an expired session is refused and the screen stays open; with the
        // token back it saves and finishes.
        String token = expireSession();
        click(odometer, R.id.imgOk);
        assertToast(REFUSED);
        assertFalse(odometer.isFinishing());
        SweTruckApplication.getInstance().userinfo.strAuthToken = token;
        click(odometer, R.id.imgOk);
        waitFor(odometer::isFinishing);
        // get(1) is the second /updateMile body, the one sent after the refused attempt; it
        // carries the first row's device id and the distance as an int.
        JsonObject sent = server.requests("/updateMile").get(1);
        assertEquals("11", sent.get("DeviceID").getAsString());
        assertEquals(12345, sent.get("Distance").getAsInt());
    }

    @Test
    public void exportRefusesThenSends() throws Exception {
        DrivingLogsActivity logs = drivingLogs();
        click(logs, R.id.imgExport);
        ExportDrivingLogsActivity export = start(ExportDrivingLogsActivity.class, waitForStarted(logs, ExportDrivingLogsActivity.class));
        settle();
        click(export, R.id.btnExportDrivingLogs);
        // The export checks, in order, that an e-mail is present, that it is well formed, and that
        // a device is chosen.
        assertToast(export.getString(R.string.s_msg_pls_angeepostadress));
        type(export, R.id.edtExportEmail, "fleet@");
        click(export, R.id.btnExportDrivingLogs);
        assertToast(export.getString(R.string.s_msg_Email_not_valid));
        type(export, R.id.edtExportEmail, "fleet@fleet.example");
        click(export, R.id.btnExportDrivingLogs);
        assertToast(export.getString(R.string.s_msg_select_device));

        click(export, R.id.lblTabBusinessTrips);
        click(export, R.id.imgStartDatePicker);
        // The date picker's listener is called directly; its month argument 10 is zero-based and
        // appears as 11 in startdate, the day is not zero-padded, and the end date stays empty.
        pickerListener(export.getFragmentManager(), "Datepiker", DatePickerDialog.OnDateSetListener.class).onDateSet(null, 2026, 10, 1);
        // Switching on all vehicles makes deviceID list all four devices.
        click(export, R.id.switchAllVehicles);
        // goOffline returns the network it replaced, which is made active again below to go back
        // online.
        NetworkInfo network = goOffline();
        click(export, R.id.btnExportDrivingLogs);
        assertToast(export.getString(R.string.s_no_internetaccess));
        assertFalse(latestDialog().isShowing()); // no progress left on screen
        shadowOf((ConnectivityManager) export.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        click(export, R.id.btnExportDrivingLogs);
        assertToast(export.getString(R.string.driving_logs_exported_successfully));
        // A successful export shows its toast and finishes the screen.
        assertTrue(export.isFinishing());
        JsonObject sent = server.requests("/dlExport").get(0);
        assertEquals("business", sent.get("type").getAsString());
        assertEquals("2026-11-1", sent.get("startdate").getAsString());
        assertEquals("", sent.get("enddate").getAsString());
        assertEquals(4, sent.getAsJsonArray("deviceID").size());
    }

    @Test
    public void subscriptionsListAndOpenTheReceipt() {
        MainActivity main = logIn();
        // The first open is refused and only the toast is checked; the second, with the token
        // restored, lists four subscriptions.
        String token = expireSession();
        fromDashboard(main, R.id.layoutSubscription, SubscriptionsActivity.class);
        assertToast(REFUSED);
        SweTruckApplication.getInstance().userinfo.strAuthToken = token;
        SubscriptionsActivity subscriptions = fromDashboard(main, R.id.layoutSubscription, SubscriptionsActivity.class);
        RecyclerView list = subscriptions.findViewById(R.id.recyclerViewSubscription);
        // The adapter may only be set once the reply arrives, hence the null check before the
        // count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        View first = row(list, 0);
        assertEquals("Truck 1", text(first, R.id.txtDeviceNameSubscription));
        assertTrue(text(first, R.id.txtSubscriptionExpireDate).startsWith("Expires "));
        assertEquals("Invoice", text(first, R.id.txtSubscriptionMethod));
        first.findViewById(R.id.layoutSubscriptionDetail).performClick();
        Intent[] opened = new Intent[1];
        // The assignment inside the wait keeps the first non-null intent, since
        // getNextStartedActivity removes each intent it returns.
        waitFor(() -> (opened[0] = shadowOf(subscriptions).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("https://receipts.fleet.example/receipt-2026-11.pdf", opened[0].getDataString());
    }
}
