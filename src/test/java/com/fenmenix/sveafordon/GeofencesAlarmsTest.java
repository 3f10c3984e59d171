/*
 * Robolectric tests drive the alarm list, alarm detail and geofence screens end to end against the
 * test server from AppTestBase, checking what each screen shows and which JSON requests it sends.
 * Each test logs in through the base class, then moves between activities by capturing the intent
 * an activity started and building the next one from it. Screens that load data asynchronously are
 * polled with waitFor until a request count or a list size changes. The phone location is pinned
 * in placePhone before every test, so a fence tapped onto the map centre lands near that fixed
 * point.
 */
package com.fenmenix.sveafordon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenmenix.sveafordon.activity.AlarmDescriptionActivity;
import com.fenmenix.sveafordon.activity.AlarmListActivity;
import com.fenmenix.sveafordon.activity.sub.GeoFenceActivity;
import com.fenmenix.sveafordon.activity.tab.FragmentTab1;
import com.fenmenix.sveafordon.activity.tab.FragmentTab2;
import com.fenmenix.sveafordon.activity.tab.FragmentTab3;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class GeofencesAlarmsTest extends AppTestBase {

    /** The phone is in Stockholm, west of the depot fence. */
    @Before
    public void placePhone() {
        // The shadow location manager needs GPS enabled before simulateLocation, or the app's
        // location lookups would find no provider.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.33);
        here.setLongitude(18.0);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
    }

    /**
     * Opens the alarm list from the second tab and returns its controller, so callers can pause
     * and resume it later to force a reload.
     */
    private ActivityController<AlarmListActivity> openAlarms(MainActivity main) {
        fragment(main, FragmentTab2.class).getView().findViewById(R.id.btnAlarm).performClick();
        // Robolectric does not launch the started activity itself, so it is built from the intent
        // caught by waitForStarted and run through setup (create, start, resume).
        ActivityController<AlarmListActivity> alarms = Robolectric.buildActivity(AlarmListActivity.class,
                waitForStarted(main, AlarmListActivity.class)).setup();
        ListView list = alarms.get().findViewById(R.id.lstResult);
        // The list fills only after the server reply, so the helper waits for the three seeded
        // alarms before any row is read.
        waitFor(() -> list.getAdapter().getCount() == 3);
        return alarms;
    }

    @Test
    public void alarmListShowsTypeDeviceAndTimeAndRefreshes() throws Exception {
        AlarmListActivity alarms = openAlarms(logIn()).get();
        ListView list = alarms.findViewById(R.id.lstResult);
        // Rows are inflated straight from the adapter instead of the on-screen children, which a
        // Robolectric list view may not have laid out.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Overspeed", ((TextView) row.findViewById(R.id.lblDeviceName)).getText().toString());
        assertEquals("Truck 1", ((TextView) row.findViewById(R.id.lblSubHeading)).getText().toString());
        // The time label must read "Last active" followed by a yyyy-MM-dd HH:mm timestamp, so only
        // the format is checked, not the value.
        assertTrue(((TextView) row.findViewById(R.id.lblContent)).getText().toString().matches("Last active \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // The refresh counts as working once exactly one more /larm request has reached the
        // server.
        int before = server.requests("/larm").size();
        pullToRefresh(alarms.findViewById(R.id.RefreshViewDeviceList));
        waitFor(() -> server.requests("/larm").size() == before + 1);
    }

    @Test
    public void alarmDetailShowsItAndDeleteRemovesIt() {
        ActivityController<AlarmListActivity> alarms = openAlarms(logIn());
        ListView list = alarms.get().findViewById(R.id.lstResult);
        // Pressing edit on row 1 opens that alarm's detail screen.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btnEdit).performClick();
        AlarmDescriptionActivity detail = start(AlarmDescriptionActivity.class, waitForStarted(alarms.get(), AlarmDescriptionActivity.class));
        assertEquals("Van 2", ((TextView) detail.findViewById(R.id.lblDeviceName)).getText().toString());
        assertEquals("Geofence exit", ((TextView) detail.findViewById(R.id.lblAlarmType)).getText().toString());
        // The detail map draws the alarm's fence as a circle: centre 59.8586, 17.6389 and radius
        // 800.
        Circle circle = mapOf(detail.getSupportFragmentManager(), R.id.mapViewAddGeoFance).getCircles().get(0);
        assertEquals(new LatLng(59.8586, 17.6389), circle.getCenter());
        assertEquals(800, circle.getRadius(), 0);

        click(detail, R.id.btnDelete);
        waitFor(detail::isFinishing);
        // Pausing and resuming the list makes it fetch the alarms again, so the deleted alarm is
        // gone and row 1 now holds a different one.
        alarms.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Ignition on", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.lblDeviceName)).getText().toString());
    }

    /**
     * Switches to the geofence tab and waits until its map has drawn the one seeded circle, which
     * marks the fence load as finished.
     */
    private FragmentTab3 geofenceTab(MainActivity main) {
        click(main, R.id.btnTabGeofences);
        FragmentTab3 tab = fragment(main, FragmentTab3.class);
        waitFor(() -> mapOf(tab.getChildFragmentManager(), R.id.mapView).getCircles().size() == 1);
        return tab;
    }

    @Test
    public void geofenceTabListsDrawsAndNamesTappedFences() throws Exception {
        FragmentTab3 tab = geofenceTab(logIn());
        ListView list = tab.getView().findViewById(R.id.lstResult);
        // The seeded data holds two fences, one drawn as a circle and one as a polygon.
        assertEquals(2, list.getAdapter().getCount());
        GoogleMap map = mapOf(tab.getChildFragmentManager(), R.id.mapView);
        assertEquals(1, map.getPolygons().size());

        // Tapping at offset 0,0 hits the camera centre, so the camera is first moved onto a fence
        // to make that fence's info window open.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(59.3301, 18.0602), 14));
        tapMap(tab.getChildFragmentManager(), R.id.mapView, 0, 0);
        assertEquals("Depot", ((TextView) infoWindow(tab.getChildFragmentManager(), R.id.mapView).findViewById(R.id.lblDeviceName)).getText().toString());

        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(59.321, 18.098), 14));
        tapMap(tab.getChildFragmentManager(), R.id.mapView, 0, 0);
        assertEquals("Harbour", ((TextView) infoWindow(tab.getChildFragmentManager(), R.id.mapView).findViewById(R.id.lblDeviceName)).getText().toString());

        int before = server.requests("/getGeoFences").size();
        SwipeRefreshLayout refresh = tab.getView().findViewById(R.id.RefreshView);
        pullToRefresh(refresh);
        waitFor(() -> server.requests("/getGeoFences").size() == before + 1);
        // settle lets the refresh reply finish before the refused-refresh check begins.
        settle();

        // a refresh the server refuses stops the spinner too
        refusedRefreshStops(refresh);
    }

    @Test
    public void mapsWorkWithoutTheLocationPermission() {
        // logIn(false) is the case the test name describes as having no location permission;
        // devices, fences and drawing must still work.
        MainActivity main = logIn(false);
        FragmentTab1 devices = fragment(main, FragmentTab1.class);
        assertEquals(3, mapOf(devices.getChildFragmentManager(), R.id.mapView).getMarkers().size());
        devices.getView().findViewById(R.id.llDeviceList).performClick();
        // The device picker opened from the first tab lists the same three devices its map marks.
        assertEquals(3, ((ListView) latestDialog().findViewById(R.id.lv_device)).getAdapter().getCount());
        latestDialog().dismiss();

        FragmentTab3 tab = geofenceTab(main);
        mapOf(tab.getChildFragmentManager(), R.id.mapView).animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(59.3301, 18.0602), 14));
        tapMap(tab.getChildFragmentManager(), R.id.mapView, 0, 0);
        assertEquals("Depot", ((TextView) infoWindow(tab.getChildFragmentManager(), R.id.mapView).findViewById(R.id.lblDeviceName)).getText().toString());

        GeoFenceActivity add = openGeofence(main, tab, null);
        // Three taps around the map centre give a triangle, and the assertion checks the outline
        // holds all three points.
        tapMap(add.getSupportFragmentManager(), R.id.mapViewAddGeoFance, -40, -40);
        tapMap(add.getSupportFragmentManager(), R.id.mapViewAddGeoFance, 40, -40);
        tapMap(add.getSupportFragmentManager(), R.id.mapViewAddGeoFance, 0, 40);
        assertEquals(3, mapOf(add.getSupportFragmentManager(), R.id.mapViewAddGeoFance).getPolygons().get(0).getPoints().size());
    }

    /**
     * Opens the add screen when row is null, otherwise the edit screen for that list row. It
     * returns once the screen has fetched devices, which it does on every open.
     */
    private GeoFenceActivity openGeofence(MainActivity main, FragmentTab3 tab, Integer row) {
        // The count is taken before the click so the wait below sees this screen's own /getDevices
        // request.
        int fetched = server.requests("/getDevices").size();
        if (row == null)
            tab.getView().findViewById(R.id.btnAdd).performClick();
        else {
            ListView list = tab.getView().findViewById(R.id.lstResult);
            list.getAdapter().getView(row, null, list).findViewById(R.id.btnEdit).performClick();
        }
        GeoFenceActivity screen = start(GeoFenceActivity.class, waitForStarted(main, GeoFenceActivity.class));
        waitFor(() -> server.requests("/getDevices").size() > fetched);
        settle();
        return screen;
    }

    /**
     * Robolectric does not deliver activity results, so the result code the screen set is passed
     * back to the main activity by hand, with null data, to trigger the tab's reload.
     */
    private void backToTab(MainActivity main, GeoFenceActivity screen, FragmentTab3 tab) {
        waitFor(screen::isFinishing);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, shadowOf(screen).getResultCode(), null);
        settle();
    }

    private void assertSaveRefused(GeoFenceActivity screen, int message) {
        // Earlier toasts are cleared so the assertion reads the toast from this save and not a
        // stale one.
        ShadowToast.reset();
        click(screen, R.id.btnSave);
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addPolygonAndCircleFences() {
        MainActivity main = logIn();
        FragmentTab3 tab = geofenceTab(main);
        GeoFenceActivity add = openGeofence(main, tab, null);
        // Save is refused in a fixed order: name, then description, then devices, then a drawn
        // shape. Each missing field is filled only after its message has been checked.
        assertSaveRefused(add, R.string.s_msg_pls_angename);
        click(add, R.id.ivEditGeoFanceName);
        answerPrompt("Yard");
        assertSaveRefused(add, R.string.s_msg_pls_angedescription);
        click(add, R.id.ivEditDescription);
        answerPrompt("Night parking");
        assertSaveRefused(add, R.string.s_msg_select_device);
        click(add, R.id.lblSpecialDevice);
        ListView devices = latestDialog().findViewById(R.id.lv_device);
        ((SwitchButton) devices.getAdapter().getView(2, null, devices).findViewById(R.id.device_switchOnOff)).performClick();
        assertSaveRefused(add, R.string.s_no_paint_geofence);

        // an outline drawn, then the circle and back: the taps start a new outline
        GoogleMap addMap = mapOf(add.getSupportFragmentManager(), R.id.mapViewAddGeoFance);
        // Taps at (0,60), (60,60) and (120,60) build a three-point outline. Switching to circle
        // mode and back must throw it away, so the polygon list is empty again.
        for (int i = 0; i < 3; i++)
            tapMap(add.getSupportFragmentManager(), R.id.mapViewAddGeoFance, 60 * i, 60);
        click(add, R.id.btnMTabCircle);
        click(add, R.id.btnMTabPolygon);
        assertTrue(addMap.getPolygons().isEmpty());
        tapMap(add.getSupportFragmentManager(), R.id.mapViewAddGeoFance, -40, -40);
        tapMap(add.getSupportFragmentManager(), R.id.mapViewAddGeoFance, 40, -40);
        // With only two points the outline is not yet a shape, so save is still refused; the third
        // tap makes it valid.
        assertSaveRefused(add, R.string.s_no_paint_geofence);
        tapMap(add.getSupportFragmentManager(), R.id.mapViewAddGeoFance, 0, 40);
        assertEquals(3, addMap.getPolygons().get(0).getPoints().size());
        click(add, R.id.btnSave);
        backToTab(main, add, tab);
        JsonObject sent = server.requests("/addGeoFence").get(0);
        // The area is sent as text in the form POLYGON((x y, x y, x y)), with exactly the three
        // tapped vertices.
        assertTrue(sent.get("Area").getAsString().matches("POLYGON\\(\\([0-9.]+ [0-9.]+, [0-9.]+ [0-9.]+, [0-9.]+ [0-9.]+\\)\\)"));
        assertEquals("[[\"13\"]]", sent.get("Devices").toString());
        // After the add, the tab reloads and shows three fences, two of them polygons.
        assertEquals(3, ((ListView) tab.getView().findViewById(R.id.lstResult)).getAdapter().getCount());
        assertEquals(2, mapOf(tab.getChildFragmentManager(), R.id.mapView).getPolygons().size());

        // a circle for all devices, sized with the slider after the tap
        GeoFenceActivity circle = openGeofence(main, tab, null);
        click(circle, R.id.ivEditGeoFanceName);
        answerPrompt("Ring");
        click(circle, R.id.ivEditDescription);
        answerPrompt("Outer ring");
        ((SwitchButton) circle.findViewById(R.id.swiAlarm)).setChecked(true);
        click(circle, R.id.btnMTabCircle);
        tapMap(circle.getSupportFragmentManager(), R.id.mapViewAddGeoFance, 0, 0);
        ((SeekBar) circle.findViewById(R.id.SeekBarHorizontal)).setProgress(60);
        assertEquals(1200, mapOf(circle.getSupportFragmentManager(), R.id.mapViewAddGeoFance).getCircles().get(0).getRadius(), 0);
        click(circle, R.id.btnSave);
        backToTab(main, circle, tab);
        sent = server.requests("/addGeoFence").get(1);
        // The tapped centre is the phone position from placePhone (59.33, 18.0), so the sent text
        // is CIRCLE (59.33… 18.0…, 1200).
        assertTrue(sent.get("Area").getAsString(), sent.get("Area").getAsString().matches("CIRCLE \\(59\\.33\\d* 18\\.0\\d*, 1200\\)"));
        assertEquals(4, sent.getAsJsonArray("Devices").size());
        assertEquals(2, mapOf(tab.getChildFragmentManager(), R.id.mapView).getCircles().size());
    }

    @Test
    public void editCircleKeepsItsCentreAndAllDevicesShowOn() {
        MainActivity main = logIn();
        FragmentTab3 tab = geofenceTab(main);
        GeoFenceActivity harbour = openGeofence(main, tab, 1);
        // Harbour was saved for all four devices, so its edit screen opens with the all-devices
        // switch on.
        assertTrue(((SwitchButton) harbour.findViewById(R.id.swiAlarm)).isChecked()); // all four devices
        click(harbour, R.id.btnCancel);
        backToTab(main, harbour, tab);

        GeoFenceActivity depot = openGeofence(main, tab, 0);
        assertFalse(((SwitchButton) depot.findViewById(R.id.swiAlarm)).isChecked());
        // An edited circle keeps its radius slider visible so the size can still be changed.
        assertEquals(View.VISIBLE, depot.findViewById(R.id.SeekBarHorizontal).getVisibility()); // a circle's radius can change
        assertEquals("Depot", ((TextView) depot.findViewById(R.id.lblGeoFanceName)).getText().toString());
        click(depot, R.id.ivEditGeoFanceName);
        answerPrompt("Depot north");
        click(depot, R.id.btnSave);
        backToTab(main, depot, tab);
        JsonObject sent = server.requests("/updateGeoFence").get(0);
        // Only the name changed, so the update must carry the stored centre and radius unchanged
        // and the two devices the fence already had.
        assertEquals("CIRCLE (59.33 18.06, 800)", sent.get("newArea").getAsString());
        assertEquals("[[\"11\"],[\"13\"]]", sent.get("newDevices").toString());
        ListView list = tab.getView().findViewById(R.id.lstResult);
        assertEquals("Depot north", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.lblTitle)).getText().toString());
    }

    @Test
    public void deleteFencesUntilNoneIsLeft() {
        MainActivity main = logIn();
        FragmentTab3 tab = geofenceTab(main);
        ListView list = tab.getView().findViewById(R.id.lstResult);
        // Row 0 is deleted and confirmed on each pass; after every reload the list holds one fewer
        // fence (1, then 0) until the map has no shapes left.
        for (int left = 1; left >= 0; left--) {
            GeoFenceActivity screen = openGeofence(main, tab, 0);
            click(screen, R.id.btnDelete);
            pressDialogButton(DialogInterface.BUTTON_POSITIVE);
            backToTab(main, screen, tab);
            assertEquals(left, list.getAdapter().getCount());
        }
        GoogleMap map = mapOf(tab.getChildFragmentManager(), R.id.mapView);
        assertTrue(map.getCircles().isEmpty() && map.getPolygons().isEmpty());
    }
}
