/*
 * Robolectric tests for the history tab and its detail screen: choosing a device and a time range,
 * the request that results, and how the route is drawn. The JVM default time zone is moved to
 * GMT+03:00 around each test, so times picked on the phone's clock reach the server three hours
 * earlier in UTC. The date and time pickers are driven by calling their listeners directly instead
 * of tapping through their dialogs. Other tests check that choices are refused in order, that a
 * history pressed before devices load fetches them first, and that a destroyed main screen drops
 * its location updates and a late reply.
 */
package com.fenmenix.sveafordon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenmenix.sveafordon.activity.sub.HistoryDetailsActivity;
import com.fenmenix.sveafordon.activity.tab.FragmentTab2;
import com.fenmenix.sveafordon.activity.tab.FragmentTab4;
import com.fenmenix.sveafordon.library.HorizontalListView;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.TimeZone;

/** The phone is three hours east of UTC. */
public class HistoryTest extends AppTestBase {
    /**
     * The zone saved before each test, so restoreZone can put it back.
     */
    private TimeZone zone;

    @Before
    public void eastOfUtc() {
        zone = TimeZone.getDefault();
        // Setting the default zone changes it for the whole JVM, so restoreZone must run after
        // every test or later tests would inherit GMT+03:00.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private void pickDate(FragmentTab4 tab, int view, LocalDate date) throws Exception {
        tab.getView().findViewById(view).performClick();
        // The listener takes a zero-based month in the java.util.Calendar style, so LocalDate's
        // 1-based month is reduced by one.
        pickerListener(tab.getActivity().getFragmentManager(), "Datepiker", DatePickerDialog.OnDateSetListener.class).onDateSet(null, date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }

    private void pickTime(FragmentTab4 tab, int view, int hour, int minute) throws Exception {
        tab.getView().findViewById(view).performClick();
        // The seconds argument is always 0, so picked times land on whole minutes.
        pickerListener(tab.getActivity().getFragmentManager(), "Timepiker", TimePickerDialog.OnTimeSetListener.class).onTimeSet(null, hour, minute, 0);
    }

    /**
     * Opens the history tab, then presses the history button, which shows the option panel.
     */
    private FragmentTab4 historyTab(MainActivity main) {
        click(main, R.id.btnTabHistory);
        FragmentTab4 tab = fragment(main, FragmentTab4.class);
        click(main, R.id.btnHistory);
        return tab;
    }

    @Test
    public void pickDeviceAndRangeThenShowTheHistory() throws Exception {
        MainActivity main = logIn();
        FragmentTab4 tab = historyTab(main);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.viewHistoryOption).getVisibility());
        HorizontalListView devices = tab.getView().findViewById(R.id.lstUser);
        // Two steps forward and one back end on index 0. The chosen device is drawn at full
        // opacity and the others at 0.5.
        click(main, R.id.btnNextUser);
        click(main, R.id.btnNextUser);
        click(main, R.id.btnPrevUser);
        settle();
        assertEquals(0, devices.getSelectedItemPosition());
        assertEquals(1f, devices.getChildAt(0).findViewById(R.id.ivProfile).getAlpha(), 0);
        assertEquals(0.5f, devices.getChildAt(1).findViewById(R.id.ivProfile).getAlpha(), 0);

        // The server's seeded positions fall on yesterday in UTC, so both dates are taken from the
        // UTC calendar, not the phone's.
        LocalDate day = LocalDate.now(ZoneOffset.UTC).minusDays(1); // the seeded day of positions
        pickDate(tab, R.id.viewStartDate, day);
        pickDate(tab, R.id.viewEndDate, day);
        // the start time is picked on the phone's clock, as the end time is
        tab.getView().findViewById(R.id.viewStartTime).performClick();
        // The main looper must run so the picker dialog fragment is added before it is looked up
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The picker's starting time is read through its private field mInitialTime, so the test
        // can check it opens on the current hour in the GMT+03:00 zone.
        Field initial = TimePickerDialog.class.getDeclaredField("mInitialTime");
        initial.setAccessible(true);
        TimePickerDialog picker = (TimePickerDialog) main.getFragmentManager().findFragmentByTag("Timepiker");
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), ((Timepoint) initial.get(picker)).getHour());
        picker.dismiss();
        // One o'clock local time at GMT+03:00 is 22:00 UTC on the day before, and 23:30 local is
        // 20:30 UTC on the same day; the two assertions below expect exactly these.
        pickTime(tab, R.id.viewStartTime, 1, 0);  // 22:00 UTC the day before
        pickTime(tab, R.id.viewEndTime, 23, 30);
        click(main, R.id.btnStart);
        HistoryDetailsActivity details = start(HistoryDetailsActivity.class, waitForStarted(main, HistoryDetailsActivity.class));

        JsonObject sent = server.requests("/getPositionHistory").get(0);
        LocalDate before = day.minusDays(1);
        // Date parts are joined without zero padding, so a month such as 3 appears as "3",
        // matching the request format.
        assertEquals(before.getYear() + "-" + before.getMonthValue() + "-" + before.getDayOfMonth() + " 22:00:00", sent.get("FROM").getAsString());
        assertEquals(day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth() + " 20:30:00", sent.get("TO").getAsString());
        assertEquals(11, sent.get("DeviceID").getAsInt());
        // The tab's own map keeps two markers after the request, one for the route's start and one
        // for its stop.
        assertEquals(2, mapOf(tab.getChildFragmentManager(), R.id.mapView).getMarkers().size());

        // the detail screen: title, route with start and stop, dots, a point's window
        GoogleMap map = mapOf(details.getSupportFragmentManager(), R.id.mapView);
        waitFor(() -> map.getPolylines().size() == 1);
        assertEquals("Historik för Truck 1", ((TextView) details.findViewById(R.id.lblTitle)).getText().toString());
        // The seeded day gives a 29-point route line; the history button then adds one marker per
        // point, so the count rises from 2 to 29 and the button's icon changes.
        assertEquals(29, map.getPolylines().get(0).getPoints().size());
        assertEquals(2, map.getMarkers().size());
        ImageButton history = details.findViewById(R.id.btnHistory);
        int iconBefore = shadowOf(history.getDrawable()).getCreatedFromResId();
        history.performClick();
        waitFor(() -> map.getMarkers().size() == 29);
        assertNotEquals(iconBefore, shadowOf(history.getDrawable()).getCreatedFromResId());

        // The route's last point sits at the map centre, so a tap at offset 0,0 opens its window,
        // which shows the device, speed in km/h, time and "Stopped".
        tapMap(details.getSupportFragmentManager(), R.id.mapView, 0, 0); // the last point, in the middle
        View window = infoWindow(details.getSupportFragmentManager(), R.id.mapView);
        assertEquals("Truck 1", ((TextView) window.findViewById(R.id.txtDeviceName)).getText().toString());
        assertTrue(((TextView) window.findViewById(R.id.txtSpeed)).getText().toString().matches("84\\.26\\d* km/h"));
        assertTrue(((TextView) window.findViewById(R.id.txtDate)).getText().toString().startsWith("Time "));
        assertEquals("Stopped", ((TextView) window.findViewById(R.id.txtDesc)).getText().toString());
    }

    @Test
    public void historyButtonBeforeDevicesLoadFetchesThemFirst() throws Exception {
        logIn();
        // shown but not yet resumed: the device list has not been asked for
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity main = controller.get();
        FragmentTab4 tab = fragment(main, FragmentTab4.class);
        int before = server.requests("/getDevices").size();
        click(main, R.id.btnHistory);
        // Resuming triggers the device fetch, and the pending history request opens the panel once
        // the four devices arrive.
        controller.resume();
        waitFor(() -> tab.getView().findViewById(R.id.viewHistoryOption).getVisibility() == View.VISIBLE);
        assertTrue(server.requests("/getDevices").size() > before);
        assertEquals(4, main.arrResult.size());

        // closed, the panel stays closed when the device list comes again
        settle();
        tab.getView().findViewById(R.id.btnCancel).performClick();
        int fetched = server.requests("/getDevices").size();
        // Refreshing the device list from the second tab fetches the devices again. The closed
        // panel must stay GONE, which shows the earlier history press was not replayed.
        pullToRefresh(fragment(main, FragmentTab2.class).getView().findViewById(R.id.RefreshViewDeviceList));
        waitFor(() -> server.requests("/getDevices").size() > fetched);
        settle();
        assertEquals(View.GONE, tab.getView().findViewById(R.id.viewHistoryOption).getVisibility());
    }

    @Test
    public void leavingTheMainScreenEndsItsLocationUpdatesAndALateHistoryIsDropped() throws Exception {
        logIn();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With the network provider enabled, the main screen's location requests can be counted:
        // setup adds one, and destroy must remove it again.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        int listening = shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).size();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> !main.arrResult.isEmpty());
        settle();
        assertEquals(listening + 1, shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());

        FragmentTab4 tab = historyTab(main);
        click(main, R.id.btnNextUser);
        LocalDate day = LocalDate.now(ZoneOffset.UTC).minusDays(1);
        pickDate(tab, R.id.viewStartDate, day);
        pickDate(tab, R.id.viewEndDate, day);
        pickTime(tab, R.id.viewStartTime, 1, 0);
        pickTime(tab, R.id.viewEndTime, 23, 30);
        click(main, R.id.btnStart);
        // The history request is sent before the activity is torn down, so its reply arrives for a
        // destroyed screen and must be ignored.
        controller.pause().stop().destroy();
        waitFor(() -> server.requests("/getPositionHistory").size() == 1);
        settle(); // the reply comes to a screen that is gone
        assertEquals(listening, shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
    }

    @Test
    public void missingChoicesAreRefusedAndAnEmptyRangeClearsTheMap() throws Exception {
        MainActivity main = logIn();
        FragmentTab4 tab = historyTab(main);
        // Each step's message names the first choice still missing when start is pressed; the loop
        // fills that choice only after its toast has been checked.
        int[][] steps = {{R.string.s_msg_select_device}, {R.string.s_msg_select_start_date}, {R.string.s_msg_select_end_date},
                {R.string.s_msg_select_start_time}, {R.string.s_msg_select_end_time}};
        LocalDate today = LocalDate.now();
        for (int step = 0; step < steps.length; step++) {
            click(main, R.id.btnStart);
            assertToast(main.getString(steps[step][0]));
            if (step == 0) click(main, R.id.btnNextUser);
            // The range is 20 to 19 days ago, from 08:00 to 09:00 local time.
            if (step == 1) pickDate(tab, R.id.viewStartDate, today.minusDays(20));
            if (step == 2) pickDate(tab, R.id.viewEndDate, today.minusDays(19));
            if (step == 3) pickTime(tab, R.id.viewStartTime, 8, 0);
            if (step == 4) pickTime(tab, R.id.viewEndTime, 9, 0);
        }
        // No history request may leave while any choice is missing.
        assertTrue(server.requests("/getPositionHistory").isEmpty());
        click(main, R.id.btnStart);
        // With every choice made, start shows the s_no_internetaccess toast, and the tab map stays
        // without markers.
        assertToast(main.getString(R.string.s_no_internetaccess));
        assertTrue(mapOf(tab.getChildFragmentManager(), R.id.mapView).getMarkers().isEmpty());
    }
}
