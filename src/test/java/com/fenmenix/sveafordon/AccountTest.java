package com.fenmenix.sveafordon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenmenix.sveafordon.activity.LoginActivity;
import com.fenmenix.sveafordon.activity.dashboard.AccountSettingActivity;
import com.fenmenix.sveafordon.activity.dashboard.DrivingLogsActivity;
import com.fenmenix.sveafordon.activity.dashboard.NotificationSettingActivity;
import com.fenmenix.sveafordon.activity.dashboard.SubscriptionsActivity;
import com.fenmenix.sveafordon.activity.tab.FragmentTab5;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.LoginResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.google.gson.JsonObject;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AccountTest extends AppTestBase {

    /**
     * Builds the row's view from the adapter rather than reading the on-screen child, so it works
     * even for rows the grid has not laid out.
     */
    private static String row(View screen, int position) {
        GridViewWithHeaderAndFooter grid = screen.findViewById(R.id.gridView);
        ListAdapter adapter = grid.getAdapter();
        return ((TextView) adapter.getView(position, null, grid).findViewById(R.id.lblContent)).getText().toString();
    }

    /**
     * Clicking a row's btnEdit opens the prompt or password dialog that the following answer*
     * helpers fill in.
     */
    private static void editRow(View screen, int position) {
        GridViewWithHeaderAndFooter grid = screen.findViewById(R.id.gridView);
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.btnEdit).performClick();
    }

    /** The grid's footer: the save, cancel and log-out buttons and the notification switches. */
    private static View footer(View screen) {
        // The footer is taken as the adapter's last position, after all content rows.
        GridViewWithHeaderAndFooter grid = screen.findViewById(R.id.gridView);
        return grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
    }

    private static void answerPassword(String old, String password, String confirmation) {
        // Idling first lets the dialog opened by editRow come up, so latestDialog returns it and
        // not an older one.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) latestDialog().findViewById(R.id.txtOldPass)).setText(old);
        ((EditText) latestDialog().findViewById(R.id.txtNewPass)).setText(password);
        ((EditText) latestDialog().findViewById(R.id.txtConfirmPass)).setText(confirmation);
        // The positive button runs the app's checks; a rejected entry leaves the same dialog open,
        // which is why answerPassword can be called again without another editRow.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** Views, refusals, save and cancel: the same on the settings tab and the settings screen. */
    private void editSaveAndCancel(View screen, Context context) throws Exception {
        // Values come from the seeded demo account; row 1 shows asterisks instead of the password,
        // and row 5 has the "yyyy-MM-dd HH:mm" shape that Utils.getDateAccordingToTimeZone
        // produces.
        assertEquals(DEMO_EMAIL, row(screen, 0));
        assertEquals("******************", row(screen, 1));
        assertEquals("Demo Transport AB", row(screen, 2));
        assertEquals("+46701234567", row(screen, 3));
        assertEquals("Premium", row(screen, 4));
        assertTrue(row(screen, 5).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // Three refusals in one dialog: wrong old password, empty new password, then a
        // confirmation that does not match; the negative button closes it.
        editRow(screen, 1);
        answerPassword("guess", "new-secret", "new-secret");
        assertToast(context.getString(R.string.s_msg_wrong_old_password));
        answerPassword(DEMO_PASSWORD, "", "");
        assertToast(context.getString(R.string.s_msg_require_new_password));
        answerPassword(DEMO_PASSWORD, "new-secret", "other");
        assertToast(context.getString(R.string.s_msg_does_not_match_password));
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        editRow(screen, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The e-mail row's prompt asks for an e-mail keyboard, and an address that fails the check
        // is refused with a toast while the row keeps its old value.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ((EditText) latestDialog().findViewById(R.id.txtInput)).getInputType());
        answerPrompt("not an e-mail");
        assertToast(context.getString(R.string.s_msg_Email_not_valid));
        assertEquals(DEMO_EMAIL, row(screen, 0));

        // cancel restores the stored values, and a later save still sends the password
        editRow(screen, 2);
        answerPrompt("Renamed AB");
        assertEquals("Renamed AB", row(screen, 2));
        // Cancel asks for confirmation first; only the positive answer puts the stored name back.
        footer(screen).findViewById(R.id.btnCancel).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Demo Transport AB", row(screen, 2));

        editRow(screen, 3);
        answerPrompt("+46709999999");
        // A save is followed by a new getAccountSettings fetch, so the count taken before the
        // click shows when that fetch happened; settle then lets its reply reach the grid.
        int fetched = server.requests("/getAccountSettings").size();
        footer(screen).findViewById(R.id.btnSave).performClick();
        waitFor(() -> server.requests("/getAccountSettings").size() > fetched);
        settle();
        assertEquals("+46709999999", row(screen, 3)); // fetched again
        // The password goes along although it was not edited, and the name is the restored one, so
        // the cancelled "Renamed AB" was never sent.
        JsonObject sent = server.requests("/updateAccountSettings").get(0);
        assertEquals(DEMO_PASSWORD, sent.get("Password").getAsString());
        assertEquals("Demo Transport AB", sent.get("Name").getAsString());
        assertEquals("+46709999999", sent.get("PhoneNumber").getAsString());

        // A pull on the refresh view must cause exactly one more fetch.
        int before = server.requests("/getAccountSettings").size();
        pullToRefresh(screen.findViewById(R.id.RefreshView));
        waitFor(() -> server.requests("/getAccountSettings").size() == before + 1);

        // a changed password stays changed: the next save sends it, and only it logs in
        editRow(screen, 1);
        answerPassword(DEMO_PASSWORD, "new-secret", "new-secret");
        footer(screen).findViewById(R.id.btnSave).performClick();
        // Counts 2 and 3 follow from the one earlier save in this routine; the third save changes
        // only the name yet still sends the new password.
        waitFor(() -> server.requests("/updateAccountSettings").size() == 2);
        settle();
        editRow(screen, 2);
        answerPrompt("Renamed AB");
        footer(screen).findViewById(R.id.btnSave).performClick();
        waitFor(() -> server.requests("/updateAccountSettings").size() == 3);
        settle();
        assertEquals("new-secret", server.requests("/updateAccountSettings").get(2).get("Password").getAsString());
        assertTrue(logsIn("new-secret"));
        assertFalse(logsIn(DEMO_PASSWORD));

        // a refresh the server refuses stops the spinner too
        refusedRefreshStops(screen.findViewById(R.id.RefreshView));
    }

    private static boolean logsIn(String password) {
        Boolean[] accepted = new Boolean[1];
        new ApiHelper(RuntimeEnvironment.getApplication()).login(DEMO_EMAIL, password, new Callback<LoginResponse>() {
            @Override
            public void success(LoginResponse reply, Response response) {
                accepted[0] = true;
            }

            @Override
            public void failure(RetrofitError error) {
                accepted[0] = false;
            }
        });
        waitFor(() -> accepted[0] != null);
        return accepted[0];
    }

    @Test
    public void settingsTabEditsSavesAndCancels() throws Exception {
        MainActivity main = logIn();
        click(main, R.id.btnTabSettings);
        // On the tab, main serves as the Context for looking up the expected toast texts.
        editSaveAndCancel(fragment(main, FragmentTab5.class).getView(), main);
        JsonObject sent = server.requests("/updateAccountSettings").get(0);
        assertEquals(1, sent.getAsJsonObject("Notifications").get("alarm").getAsInt()); // the flags go along
    }

    @Test
    public void accountSettingsScreenEditsSavesAndCancels() throws Exception {
        logIn();
        AccountSettingActivity screen = start(AccountSettingActivity.class, null);
        settle();
        editSaveAndCancel(screen.getWindow().getDecorView(), screen);
        // The screen's save leaves out the Notifications object that the tab's save includes.
        assertFalse(server.requests("/updateAccountSettings").get(0).has("Notifications"));
    }

    private static boolean checked(View screen, int id) {
        return ((SwitchButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void notificationSwitchesSaveAndTheMasterFollowsThem() throws Exception {
        logIn();
        NotificationSettingActivity screen = start(NotificationSettingActivity.class, null);
        settle();
        View view = screen.getWindow().getDecorView();
        assertTrue(checked(view, R.id.switchAlarm));
        assertFalse(checked(view, R.id.switchDeviceOffline));
        assertFalse(checked(view, R.id.switchAllAlarm));
        click(screen, R.id.switchDeviceOffline);
        click(screen, R.id.switchignitionOff);
        assertTrue(checked(view, R.id.switchAllAlarm)); // all eight on
        // The master works both ways: switching it off clears every single switch.
        click(screen, R.id.switchAllAlarm);
        assertFalse(checked(view, R.id.switchGeoFenceEnter)); // all off
        click(screen, R.id.switchGeoFenceEnter);
        // After the master cleared all, only geofenceEnter is turned back on, so the saved flags
        // are geofenceEnter 1 and alarm 0.
        int fetched = server.requests("/getAccountSettings").size();
        click(screen, R.id.btnSave);
        waitFor(() -> server.requests("/getAccountSettings").size() > fetched);
        settle();
        JsonObject flags = server.requests("/updateAccountSettings").get(0).getAsJsonObject("Notifications");
        assertEquals(1, flags.get("geofenceEnter").getAsInt());
        assertEquals(0, flags.get("alarm").getAsInt());

        // fetched again, on the settings tab too
        MainActivity main = start(MainActivity.class, null);
        settle();
        View tab = footer(fragment(main, FragmentTab5.class).getView());
        assertTrue(checked(tab, R.id.switchGeoFenceEnter));
        assertFalse(checked(tab, R.id.switchAlarm));
        tab.findViewById(R.id.switchAlarm).performClick();
        tab.findViewById(R.id.btnSave).performClick();
        waitFor(() -> server.requests("/updateAccountSettings").size() == 2);
        assertEquals(1, server.requests("/updateAccountSettings").get(1).getAsJsonObject("Notifications").get("alarm").getAsInt());

        // a refresh the server refuses stops the spinner too
        settle();
        refusedRefreshStops(screen.findViewById(R.id.swipeRefreshNotification));
    }

    @Test
    public void dashboardShowsUserAndOpensItsRows() {
        MainActivity main = logIn();
        click(main, R.id.btnTabDashboard);
        assertEquals("Demo Transport AB", ((TextView) main.findViewById(R.id.txtUserNameDashboard)).getText().toString());
        // Each dashboard row opens its own screen; waitForStarted takes the intents off in the
        // same order as the two arrays.
        int[] rows = {R.id.layoutAccountSetting, R.id.layoutNotificationSettings, R.id.layoutDrivingLogs, R.id.layoutSubscription};
        Class<?>[] screens = {AccountSettingActivity.class, NotificationSettingActivity.class, DrivingLogsActivity.class, SubscriptionsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            waitForStarted(main, screens[i]);
        }
        // Help opens an https page in a browser, and contact-us opens a chooser wrapping a mailto
        // intent.
        click(main, R.id.layoutHelp);
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertTrue(help.getDataString().startsWith("https://"));
        click(main, R.id.layoutContactUs);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("mailto", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getScheme());
    }

    /** Confirms the log-out and checks that only the log-in screen is left. */
    private void confirmLogout(Activity from) {
        // The device-key removal reaches the server before the dialog is confirmed, and it sends
        // the same PhoneToken that was registered at login.
        waitFor(() -> server.requests("/NotificationDeviceKeyRemove").size() == 1);
        settle();
        JsonObject sent = server.requests("/NotificationDeviceKeyRemove").get(0);
        assertEquals(server.requests("/NotificationDeviceKey").get(0).get("PhoneToken"), sent.get("PhoneToken"));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming starts LoginActivity with FLAG_ACTIVITY_CLEAR_TASK, finishes the current
        // screen and clears the logged-in state.
        Intent login = waitForStarted(from, LoginActivity.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(from.isFinishing());
        assertFalse(SweTruckApplication.getInstance().userinfo.isLogined());
        // A new LoginActivity stays open and shows the e-mail field rather than moving on, since
        // no user is logged in any more.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(next.isFinishing());
        assertTrue(next.findViewById(R.id.edtEmail) != null);
    }

    @Test
    public void logOutFromTheSettingsTab() {
        MainActivity main = logIn();
        click(main, R.id.btnTabSettings);
        footer(fragment(main, FragmentTab5.class).getView()).findViewById(R.id.btnLogout).performClick();
        confirmLogout(main);
    }

    @Test
    public void logOutFromTheAccountSettingsScreen() {
        logIn();
        AccountSettingActivity screen = start(AccountSettingActivity.class, null);
        settle();
        footer(screen.getWindow().getDecorView()).findViewById(R.id.btnLogout).performClick();
        confirmLogout(screen);
    }
}
