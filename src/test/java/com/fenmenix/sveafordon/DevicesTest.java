/*
 * Drives the device screens end to end under Robolectric. Each test logs in to get a MainActivity,
 * then works the map tab (FragmentTab1) and the device list tab (FragmentTab2) through clicks,
 * dialogs and map taps. It checks both the views and the request bodies the test server records
 * for each path. The private helpers chain the steps a user takes to reach a screen, and each
 * returns the activity it opened through start(..., waitForStarted(...)), so a test calls them in
 * the order the screens appear. The assertions expect four devices from the server, three of them
 * with a position, so counts such as 4 rows and 3 markers follow from that data.
 */
package com.fenmenix.sveafordon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmenix.sveafordon.activity.AlarmListActivity;
import com.fenmenix.sveafordon.activity.ChoosePageActivity;
import com.fenmenix.sveafordon.activity.RegisterViaImeiActivity;
import com.fenmenix.sveafordon.activity.sub.DeviceInfoActivity;
import com.fenmenix.sveafordon.activity.sub.DeviceSettingActivity;
import com.fenmenix.sveafordon.activity.tab.FragmentTab1;
import com.fenmenix.sveafordon.activity.tab.FragmentTab2;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.DeviceDetailResponse;
import com.fenmenix.sveafordon.api.response.SuccessResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DevicesTest extends AppTestBase {

    /**
     * Grants the phone-state and storage permissions to the Robolectric application before every
     * test, so each test starts with them already granted.
     */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Shortcut to the map tab fragment inside MainActivity; its child fragment manager is where
     * the map view and its GoogleMap are found.
     */
    private FragmentTab1 mapTab(MainActivity main) {
        return fragment(main, FragmentTab1.class);
    }

    /** Picks a device in the map tab's device list, taps its marker and then its info window. */
    private DeviceInfoActivity openDeviceInfo(MainActivity main, int position) {
        FragmentTab1 tab = mapTab(main);
        // Opening the device list shows a dialog that latestDialog() then returns, so this click
        // must come before the list lookup.
        tab.getView().findViewById(R.id.llDeviceList).performClick();
        ListView devices = latestDialog().findViewById(R.id.lv_device);
        // Picking a row centres the camera on that device (see the first test for row 1), so the
        // tap at offset (0, 0) below lands on its marker in the middle of the map.
        devices.performItemClick(null, position, position);
        tapMap(tab.getChildFragmentManager(), R.id.mapView, 0, 0);
        // Clicking the info window is what starts DeviceInfoActivity; waitForStarted picks up that
        // start and start(...) creates the screen.
        infoWindow(tab.getChildFragmentManager(), R.id.mapView).performClick();
        return start(DeviceInfoActivity.class, waitForStarted(main, DeviceInfoActivity.class));
    }

    @Test
    public void mapTabShowsDevicesAndOpensTheTappedOne() throws Exception {
        MainActivity main = logIn();
        FragmentTab1 tab = mapTab(main);
        GoogleMap map = mapOf(tab.getChildFragmentManager(), R.id.mapView);
        assertEquals(3, map.getMarkers().size()); // the container has no position

        // a category the app has no marker for still gets one, and so do the devices after it
        boolean[] changed = new boolean[1];
        // The one-element array lets the anonymous callback report success, because an inner class
        // may only capture effectively final locals; failure rethrows the RetrofitError so a
        // refused update fails the test.
        new ApiHelper(main).updateIcon(11, "forklift", new Callback<SuccessResponse>() {
            @Override
            public void success(SuccessResponse reply, Response response) {
                changed[0] = true;
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        // Waits for the update reply before refreshing, otherwise the list could be fetched with
        // the old category.
        waitFor(() -> changed[0]);
        // Pulling the list tab's refresh reloads main.arrResult; the marker count is checked only
        // after the new category shows up there.
        pullToRefresh(fragment(main, FragmentTab2.class).getView().findViewById(R.id.RefreshViewDeviceList));
        waitFor(() -> "forklift".equals(main.arrResult.get(0).strCategory));
        // Still 3: the device with a category the app has no marker for keeps its marker, and no
        // device after it loses one.
        assertEquals(3, map.getMarkers().size());

        tab.getView().findViewById(R.id.tab1MapType).performClick();
        // Item index 2 of the map-type dialog is expected to switch the map to satellite.
        pickDialogItem(2);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        tab.getView().findViewById(R.id.llDeviceList).performClick();
        ((ListView) latestDialog().findViewById(R.id.lv_device)).performItemClick(null, 1, 1);
        // Row 1 is Van 2, and choosing it moves the camera target to that device's position.
        assertEquals(new LatLng(59.8586, 17.6389), map.getCameraPosition().target);
        // its window stays on its marker, which the camera has moved to the middle
        View panel = tab.getChildFragmentManager().findFragmentById(R.id.mapView).getView();
        View window = infoWindow(tab.getChildFragmentManager(), R.id.mapView);
        assertEquals("Van 2", ((TextView) window.findViewById(R.id.lblDeviceName)).getText().toString());
        // The window must straddle the panel's horizontal midpoint, where the centred marker now
        // is.
        assertTrue(window.getLeft() < panel.getWidth() / 2 && window.getRight() > panel.getWidth() / 2);
        // Its bottom sits at most 80 pixels above the vertical midpoint, just over the marker; for
        // a panel 800 pixels high the bottom must fall in (320, 400].
        assertTrue(window.getBottom() <= panel.getHeight() / 2 && window.getBottom() > panel.getHeight() / 2 - 80);

        // tapping the marker in the middle opens that device's window, whatever was drawn last
        tapMap(tab.getChildFragmentManager(), R.id.mapView, 0, 0);
        window = infoWindow(tab.getChildFragmentManager(), R.id.mapView);
        assertEquals("Van 2", ((TextView) window.findViewById(R.id.lblDeviceName)).getText().toString());
        // Clicking the window opens DeviceInfoActivity, and its name label shows that the chosen
        // device was passed on.
        window.performClick();
        DeviceInfoActivity info = start(DeviceInfoActivity.class, waitForStarted(main, DeviceInfoActivity.class));
        assertEquals("Van 2", ((TextView) info.findViewById(R.id.lblDeviceName)).getText().toString());
    }

    @Test
    public void deviceInfoChangesTheMapIcon() throws Exception {
        MainActivity main = logIn();
        DeviceInfoActivity info = openDeviceInfo(main, 0);
        // The info screen loads its device with one /getDevice request; settle() runs before the
        // IMEI label is read.
        waitFor(() -> server.requests("/getDevice").size() == 1);
        settle();
        assertEquals("IMEI: 356938035643809", ((TextView) info.findViewById(R.id.lblIMEI)).getText().toString());

        info.findViewById(R.id.btnChangeIcon).performClick();
        pickDialogItem(9); // ship
        // Changing the icon makes the screen fetch the device again, hence the second /getDevice,
        // after which the application-wide currentDeviceInfo holds the new category.
        waitFor(() -> server.requests("/getDevice").size() == 2);
        settle();
        assertEquals("ship", SweTruckApplication.getInstance().currentDeviceInfo.strCategory);
        // The icon view must be built from the online ship marker drawable; the id is looked up by
        // name and compared with the resource the shadow drawable was created from.
        assertEquals(info.getResources().getIdentifier("device_marker_ship_online", "drawable", info.getPackageName()),
                shadowOf(((android.widget.ImageView) info.findViewById(R.id.ivDeviceIcon)).getDrawable()).getCreatedFromResId());

        // The map keeps the old data until the list is refreshed; after that, marker 0 is checked
        // to still stand at the first device's position.
        pullToRefresh(fragment(main, FragmentTab2.class).getView().findViewById(R.id.RefreshViewDeviceList));
        waitFor(() -> "ship".equals(main.arrResult.get(0).strCategory));
        Marker marker = mapOf(mapTab(main).getChildFragmentManager(), R.id.mapView).getMarkers().get(0);
        assertEquals(new LatLng(59.3293, 18.0686), marker.getPosition());
    }

    @Test
    public void deviceListTabListsRefreshesAndOpensAlarms() throws Exception {
        MainActivity main = logIn();
        FragmentTab2 tab = fragment(main, FragmentTab2.class);
        ListView list = tab.getView().findViewById(R.id.lstResult);
        // Four rows, one per device, including the one without a position that the map has no
        // marker for.
        assertEquals(4, list.getAdapter().getCount());
        // getView with no convertView inflates and binds a row directly, so it can be read without
        // laying out the ListView.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Truck 1", ((TextView) row.findViewById(R.id.lblDeviceName)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.lblContent)).getText().toString().startsWith("Last active "));

        // The count is taken before the pull so the wait below needs exactly one more /getDevices
        // request.
        int before = server.requests("/getDevices").size();
        pullToRefresh(tab.getView().findViewById(R.id.RefreshViewDeviceList));
        waitFor(() -> server.requests("/getDevices").size() == before + 1);

        // The alarm button is only checked to start AlarmListActivity.
        tab.getView().findViewById(R.id.btnAlarm).performClick();
        waitForStarted(main, AlarmListActivity.class);
    }

    /** Opens the add screen as the device tab's add button does. */
    private DeviceSettingActivity openAddScreen(MainActivity main) {
        fragment(main, FragmentTab2.class).getView().findViewById(R.id.btnAdd).performClick();
        ChoosePageActivity choose = start(ChoosePageActivity.class, waitForStarted(main, ChoosePageActivity.class));
        // The txt_avancerad choice leads to the full settings form; registerByImei takes txt_snabb
        // to the IMEI screen instead.
        click(choose, R.id.txt_avancerad);
        return start(DeviceSettingActivity.class, waitForStarted(choose, DeviceSettingActivity.class));
    }

    private void edit(Activity screen, int editButton, String value) {
        // Each field's edit button opens a text prompt, which answerPrompt fills in and confirms.
        click(screen, editButton);
        answerPrompt(value);
    }

    private void assertSaveRefused(Activity screen, int message) {
        // Resetting first makes getTextOfLatestToast reflect this save only, not an earlier toast
        // with the same text.
        ShadowToast.reset();
        click(screen, R.id.btnSave);
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addDeviceRefusesEachMissingFieldThenSavesWithPhoto() throws Exception {
        MainActivity main = logIn();
        DeviceSettingActivity add = openAddScreen(main);
        // Each refusal names the first empty field, so filling one field per step walks the checks
        // in order: name, IMEI, description, phone number, speed limit, then icon.
        assertSaveRefused(add, R.string.s_msg_pls_angename);
        edit(add, R.id.ivEditDeviceName, "Trailer 5");
        assertSaveRefused(add, R.string.s_msg_pls_angeimei);
        edit(add, R.id.ivEditIMEI, "356938035643899");
        assertSaveRefused(add, R.string.s_msg_pls_angedescription);
        edit(add, R.id.ivEditDescription, "Flatbed");
        assertSaveRefused(add, R.string.s_msg_pls_angephonenumber);
        edit(add, R.id.ivEditPhoneNumber, "0705555555");
        assertSaveRefused(add, R.string.s_msg_pls_angespeedlimit);
        edit(add, R.id.ivEditSpeedLimit, "80");
        assertSaveRefused(add, R.string.s_no_select_an_icon);
        // None of the refused saves may reach the server.
        assertTrue(server.requests("/addDevice").isEmpty());

        click(add, R.id.ivEditDeviceIcon);
        GridView icons = latestDialog().findViewById(R.id.lv_device);
        icons.performItemClick(null, 7, 7); // truck online

        // photo: action sheet, gallery, crop
        click(add, R.id.ivEditDeviceImage);
        // Action sheet item 1 leads to the gallery; its result is fed back with a picked content
        // uri, which makes the screen start the crop.
        pickDialogItem(1);
        Intent gallery = shadowOf(add).getNextStartedActivity();
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picked/1")));
        Intent crop = shadowOf(add).getNextStartedActivity();
        // The crop screen never runs here, so the test writes a 20x20 JPEG to the output path the
        // screen asked for and returns that uri as the crop result.
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));

        // With every field filled, saving finishes the screen; /addDevice carries the marker name
        // and the IMEI as a number, and the photo goes in one separate /uploadPhotos call.
        click(add, R.id.btnSave);
        waitFor(add::isFinishing);
        JsonObject sent = server.requests("/addDevice").get(0);
        assertEquals("truck", sent.get("DeviceMarker").getAsString());
        assertEquals(356938035643899L, sent.get("DeviceIMEINumber").getAsLong());
        assertEquals(1, server.requests("/uploadPhotos").size());

        // A fresh MainActivity loads the list again; the new device comes fifth, after the four
        // existing ones, with a non-empty photo link.
        MainActivity reopened = start(MainActivity.class, null);
        waitFor(() -> reopened.arrResult.size() == 5);
        DeviceDetailResponse added = reopened.arrResult.get(4);
        assertEquals("Trailer 5", added.strDeviceName);
        assertFalse(added.strPhotoLink.isEmpty());
    }

    @Test
    public void registerByImei() {
        MainActivity main = logIn();
        fragment(main, FragmentTab2.class).getView().findViewById(R.id.btnAdd).performClick();
        ChoosePageActivity choose = start(ChoosePageActivity.class, waitForStarted(main, ChoosePageActivity.class));
        click(choose, R.id.txt_snabb);
        RegisterViaImeiActivity register = start(RegisterViaImeiActivity.class, waitForStarted(choose, RegisterViaImeiActivity.class));
        // softInputMode also holds adjust flags, so only the bits under SOFT_INPUT_MASK_STATE are
        // compared with the hidden state.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN,
                register.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);

        click(register, R.id.lbl_scanner_inner); // no camera here: the stand-in says so
        // Without a name, and then without an IMEI, the register button is refused with the
        // matching toast.
        click(register, R.id.btnRegisterViaImei);
        assertToast(register.getString(R.string.s_msg_pls_angename_device));
        type(register, R.id.txtUsername, "Tracker 6");
        click(register, R.id.btnRegisterViaImei);
        assertToast(register.getString(R.string.s_msg_pls_angeimei));

        // The text-field choice shows the manual code entry, where the IMEI is typed.
        click(register, R.id.lbl_textfield);
        assertEquals(View.VISIBLE, register.findViewById(R.id.linear_enter_code).getVisibility());
        type(register, R.id.edt_scanner_number, "356938035643777");
        click(register, R.id.btnRegisterViaImei);
        waitFor(register::isFinishing);

        // Registering finishes the screen, but the list shows the fifth device only after a
        // refresh.
        pullToRefreshDevices(main);
        waitFor(() -> main.arrResult.size() == 5 && "Tracker 6".equals(main.arrResult.get(4).strDeviceName));
    }

    /**
     * Wraps the checked exception pullToRefresh may throw in an AssertionError, so tests without a
     * throws clause can call it.
     */
    private void pullToRefreshDevices(MainActivity main) {
        try {
            pullToRefresh((SwipeRefreshLayout) fragment(main, FragmentTab2.class).getView().findViewById(R.id.RefreshViewDeviceList));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the edit screen from the device list row's edit button. */
    private DeviceSettingActivity openEditScreen(MainActivity main, int row) {
        ListView list = fragment(main, FragmentTab2.class).getView().findViewById(R.id.lstResult);
        // The row is bound off-screen with getView so its edit button can be clicked without a
        // layout pass.
        list.getAdapter().getView(row, null, list).findViewById(R.id.btnEdit).performClick();
        DeviceSettingActivity edit = start(DeviceSettingActivity.class, waitForStarted(main, DeviceSettingActivity.class));
        // Waits until the name label is filled before any field is read or edited.
        waitFor(() -> edit.findViewById(R.id.lblDeviceName) != null && ((TextView) edit.findViewById(R.id.lblDeviceName)).length() > 0);
        return edit;
    }

    /** Hands the edit screen's result back to the device list, as the system does. */
    private void finishInto(MainActivity main, DeviceSettingActivity edit) {
        waitFor(edit::isFinishing);
        // The request MainActivity started for a result is taken and answered with the edit
        // screen's result code and no data; settle() then lets the list react.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, shadowOf(edit).getResultCode(), null);
        settle();
    }

    @Test
    public void editDevice() {
        MainActivity main = logIn();
        // Row 1 is Van 2, whose saved icon is sedan.
        DeviceSettingActivity edit = openEditScreen(main, 1);
        assertEquals("Van 2", ((TextView) edit.findViewById(R.id.lblDeviceName)).getText().toString());
        assertNotNull(((android.widget.ImageView) edit.findViewById(R.id.ivDeviceIcon)).getDrawable());
        edit(edit, R.id.ivEditDeviceName, "Van 2b");
        edit(edit, R.id.ivEditSpeedLimit, "100");
        // a photo picked and then not cropped is not sent
        click(edit, R.id.ivEditDeviceImage);
        pickDialogItem(1);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/picked/2")));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Only the name and speed limit changed; the icon and photo were not touched.
        click(edit, R.id.btnSave);
        finishInto(main, edit);
        assertTrue(server.requests("/uploadPhotos").isEmpty());
        JsonObject sent = server.requests("/updateDevice").get(0);
        assertEquals("sedan", sent.get("icon").getAsString()); // unchanged fields keep their values
        // The list row shows the saved values once the result is handed back, with the speed limit
        // as the string "100".
        assertEquals("Van 2b", main.arrResult.get(1).strDeviceName);
        assertEquals("100", main.arrResult.get(1).speedLimit);
    }

    @Test
    public void removeDevice() {
        MainActivity main = logIn();
        // Row 2 is Bike 3; it is deleted after the confirm dialog's positive button.
        DeviceSettingActivity edit = openEditScreen(main, 2);
        click(edit, R.id.btnDelete);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        finishInto(main, edit);
        // Three devices remain, and none of them is named Bike 3.
        assertEquals(3, main.arrResult.size());
        for (DeviceDetailResponse device : main.arrResult)
            assertFalse(device.strDeviceName.equals("Bike 3"));
    }
}
