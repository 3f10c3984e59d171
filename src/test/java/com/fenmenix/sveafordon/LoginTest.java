/*
 * Drives sign-in, sign-up, password reset and push notifications under Robolectric, checking both
 * what the screens show and which JSON bodies the app posted. Each test uses helpers inherited
 * from AppTestBase (logIn, launch, click, type, assertToast, waitForStarted, start) and reads the
 * recorded requests back from server by path. The app-wide state lives in SweTruckApplication and
 * its accinfo preferences. storedTokenGoesStraightToMain logs in first, then expects a fresh
 * LoginActivity to hand over to MainActivity at once.
 */
package com.fenmenix.sveafordon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fenmenix.sveafordon.activity.ForgotPassword;
import com.fenmenix.sveafordon.activity.LoginActivity;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.push.MyFirebaseMessagingService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestBase {

    @Test
    public void logInOpensMainAndRegistersThePhone() {
        // logIn comes from AppTestBase and returns the MainActivity reached after signing in; the
        // next checks expect the demo account's name and e-mail on the dashboard.
        MainActivity main = logIn();
        SweTruckApplication app = SweTruckApplication.getInstance();
        assertTrue(app.userinfo.isLogined());
        // the dashboard and settings show the fetched account
        assertEquals("Demo Transport AB", ((TextView) main.findViewById(R.id.txtUserNameDashboard)).getText().toString());
        assertEquals(DEMO_EMAIL, ((TextView) main.findViewById(R.id.txtUserEmailDashboard)).getText().toString());
        // Reads the push token the app saved under fcm_token so the device-key request can be
        // checked against that very value.
        String pushToken = app.getSharedPreferences("accinfo", Context.MODE_PRIVATE).getString("fcm_token", "");
        // The first body recorded for /NotificationDeviceKey carries the token and the account id,
        // which must be 1 for the demo account.
        JsonObject sent = server.requests("/NotificationDeviceKey").get(0);
        assertEquals(pushToken, sent.get("PhoneToken").getAsString());
        assertEquals(1, sent.get("UserID").getAsInt());
        // Counting the requests, instead of only checking that one exists, also catches a login
        // that sends the language update twice.
        assertEquals(1, server.requests("/languagesUpdate").size());
        // the device list came with the stored token
        assertFalse(main.arrResult.isEmpty());
    }

    @Test
    public void storedTokenGoesStraightToMain() {
        logIn();
        // setup() runs the activity through create, start and resume; after the earlier login it
        // must start MainActivity and finish, never staying on the form.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void launcherFormRefusesEmptyFieldsAndWrongPassword() throws Exception {
        // The e-mail is checked before the password: with both fields empty only the e-mail
        // message shows, and the password message follows once the e-mail is filled.
        Activity login = launch();
        click(login, R.id.btnLogin);
        assertToast(login.getString(R.string.s_msg_pls_angeepostadress));
        type(login, R.id.edtEmail, DEMO_EMAIL);
        click(login, R.id.btnLogin);
        assertToast(login.getString(R.string.s_msg_pls_angepassword));
        // Neither refused attempt may reach the server, so /login has no recorded request yet.
        assertTrue(server.requests("/login").isEmpty());

        // With both fields filled the request goes out, and the wrong password must leave the form
        // open and the user logged out.
        type(login, R.id.edtPassword, "wrong");
        click(login, R.id.btnLogin);
        assertToast(login.getString(R.string.s_msg_login_failed));
        assertFalse(login.isFinishing());
        assertFalse(SweTruckApplication.getInstance().userinfo.isLogined());
    }

    @Test
    public void signUpThenLogInWithTheNewAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtEmail, "new@fleet.example");
        type(login, R.id.edtPassword, "secret");
        type(login, R.id.edtName, "New Haulage");
        // The first sign-up succeeds; pressing again with the same address must hit the duplicate
        // check, so the server keeps accounts created during the test.
        click(login, R.id.btnSignup);
        assertToast("Register successfully!");
        click(login, R.id.btnSignup);
        assertToast("An account with this e-mail already exists");

        // Logging in with the same fields then works, and the name typed at sign-up must come back
        // as the account name.
        click(login, R.id.btnLogin);
        waitForStarted(login, MainActivity.class);
        assertEquals("New Haulage", SweTruckApplication.getInstance().accountInfo.strName);
    }

    @Test
    public void forgotPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.txtForgotPassword);
        // start builds ForgotPassword from what waitForStarted caught leaving the login screen, so
        // the test can drive the new screen directly.
        ForgotPassword forgot = start(ForgotPassword.class, waitForStarted(login, ForgotPassword.class));
        // Three attempts in order: empty field, unknown address, then the demo address; only the
        // last shows the sent message and returns to LoginActivity.
        click(forgot, R.id.btn_forgot_pass);
        assertToast(forgot.getString(R.string.s_msg_pls_angeepostadress));
        type(forgot, R.id.edt_forgot_email, "nobody@fleet.example");
        click(forgot, R.id.btn_forgot_pass);
        assertToast(forgot.getString(R.string.s_msg_resetpass_emailnotfind));
        type(forgot, R.id.edt_forgot_email, DEMO_EMAIL);
        click(forgot, R.id.btn_forgot_pass);
        assertToast(forgot.getString(R.string.s_msg_resetpass_link_sended));
        waitForStarted(forgot, LoginActivity.class);
    }

    @Test
    public void pushMessageShowsNotificationThatOpensLogin() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle data = new Bundle();
        data.putString("alarm", "overspeed"); // a data-only message has nothing to show
        // The message reaches MyFirebaseMessagingService as intent extras through startCommand;
        // with only a data entry, no notification may appear.
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class).putExtras(data)).create().startCommand(0, 1);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        Bundle message = new Bundle();
        // A message carrying gcm.notification.body has a notification part, which must become a
        // notification titled with the app name.
        message.putString("gcm.notification.body", "Truck 1 left the depot");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class).putExtras(message);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Sveafordon", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Truck 1 left the depot", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's tap target is read from its PendingIntent's saved intent and must
        // open LoginActivity.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertNotNull(opened);
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
    }
}
