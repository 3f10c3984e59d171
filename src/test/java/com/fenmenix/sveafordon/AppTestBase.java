package com.fenmenix.sveafordon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.constant.ErrorMessage;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.FleetServer;

/** Starts the server stand-in on 127.0.0.1 for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String DEMO_EMAIL = "demo@fleet.example";
    protected static final String DEMO_PASSWORD = "demo1234";
    protected FleetServer server;

    @Before
    public void startServer() throws Exception {
        server = FleetServer.start(0, new File("stubs/server/seed.json"));
        System.setProperty("sveafordon.api.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while replies arrive from the network. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Waits until no request is on its way: the server has answered and the reply is handled. */
    protected void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    protected static void assertToast(String expected) {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Intent waitForStarted(Activity from, Class<?> target) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            started[0] = shadowOf(from).peekNextStartedActivity();
            return started[0] != null;
        });
        started[0] = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return (T) fragment;
        throw new AssertionError(type.getName());
    }

    /** The map that the SDK hands to the app through getMapAsync. */
    protected static GoogleMap mapOf(FragmentManager fragments, int id) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragments.findFragmentById(id)).getMapAsync(ready -> map[0] = ready);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** A tap on the map's panel, which the map hands to the app's listeners. */
    protected static void tapMap(FragmentManager fragments, int id, float dx, float dy) {
        View panel = fragments.findFragmentById(id).getView();
        float x = panel.getWidth() / 2f + dx, y = panel.getHeight() / 2f + dy;
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The info window that the map shows, as the last view on its panel. */
    protected static ViewGroup infoWindow(FragmentManager fragments, int id) {
        ViewGroup panel = (ViewGroup) fragments.findFragmentById(id).getView();
        return (ViewGroup) panel.getChildAt(panel.getChildCount() - 1);
    }

    /** What a pull on the list does: the spinner turns and the layout's refresh listener runs. */
    protected static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        layout.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest alert dialog. */
    protected static void pressDialogButton(int which) {
        Dialog dialog = latestDialog();
        if (dialog instanceof android.app.AlertDialog)
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        else
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an entry of the latest dialog's list. */
    protected static void pickDialogItem(int position) {
        Dialog dialog = latestDialog();
        ListView list = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView()
                : ((android.support.v7.app.AlertDialog) dialog).getListView();
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the latest prompt dialog with the text and saves it. */
    protected static void answerPrompt(String text) {
        ((EditText) latestDialog().findViewById(R.id.txtInput)).setText(text);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** The listener that the app gave the picker it shows: what a pick on the dialog reaches. */
    protected static <T> T pickerListener(android.app.FragmentManager fragments, String tag, Class<T> type) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Fragment picker = fragments.findFragmentByTag(tag);
        for (Field field : picker.getClass().getDeclaredFields()) {
            if (field.getType() == type) {
                field.setAccessible(true);
                return type.cast(field.get(picker));
            }
        }
        throw new AssertionError(type.getName());
    }

    /** Starts the activity that the manifest names as the launcher. */
    protected static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        try {
            return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The text the app shows when the server refuses its session. */
    protected static final String REFUSED = ErrorMessage.getErrorMessage(803);

    /** From here on the server refuses the app's token, as once a session has expired; gives the token. */
    protected static String expireSession() {
        String token = SweTruckApplication.getInstance().userinfo.strAuthToken;
        SweTruckApplication.getInstance().userinfo.strAuthToken = "expired";
        return token;
    }

    /** A pull that the server refuses: the error shows and the spinner stops. */
    protected static void refusedRefreshStops(SwipeRefreshLayout refresh) throws Exception {
        expireSession();
        pullToRefresh(refresh);
        assertToast(REFUSED);
        assertFalse(refresh.isRefreshing());
    }

    /** The phone loses its network; gives back what it had. */
    protected static NetworkInfo goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        return network;
    }

    protected MainActivity logIn() {
        return logIn(true);
    }

    /**
     * Logs in as the demo account from the launcher, opens MainActivity and grants or refuses the
     * location permission that it asks for.
     */
    protected MainActivity logIn(boolean grantLocation) {
        Activity login = launch();
        type(login, R.id.edtEmail, DEMO_EMAIL);
        type(login, R.id.edtPassword, DEMO_PASSWORD);
        click(login, R.id.btnLogin);
        MainActivity main = start(MainActivity.class, waitForStarted(login, MainActivity.class));
        waitFor(() -> !main.arrResult.isEmpty());
        settle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(request.requestedPermissions));
        int answer = grantLocation ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (grantLocation)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer, answer});
        shadowOf(main).clearNextStartedActivities(); // the system's request screen
        settle();
        return main;
    }
}
