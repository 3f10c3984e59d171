/*
 * Checks two picker dialogs and the ordering of MyDateObject. The first test shows a
 * TimePickerFragment and a SingleChoiceListDialogFragment on a bare FragmentActivity, idles the
 * main looper so both dialogs exist, then recreates the activity and expects neither fragment to
 * survive. The second sorts dated and undated objects and expects the undated ones first, then the
 * rest in time order.
 */
package com.fenmenix.sveafordon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.fenmenix.sveafordon.util.MyDateObject;
import com.fenmenix.sveafordon.util.SingleChoiceListDialogFragment;
import com.fenmenix.sveafordon.util.TimePickerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The time and choice pickers, and the dates they sort. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    @Test
    public void pickersShowTheirTitleAndCloseWhenTheScreenIsMadeAgain() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // null goes in as the first argument and a do-nothing listener as the second; the test
        // only reads the title.
        TimePickerFragment time = new TimePickerFragment(null, (view, hour, minute) -> { });
        time.setTitle("Stop time");
        time.show(host.get().getSupportFragmentManager(), "time");
        new SingleChoiceListDialogFragment("Kind", 1, new ArrayList<>(Arrays.asList("Private", "Business")), null)
                .show(host.get().getSupportFragmentManager(), "kind");
        // show() only commits a fragment transaction; idling the main looper runs it, so
        // getDialog() returns the built AlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Stop time", shadowOf((AlertDialog) time.getDialog()).getTitle().toString());

        // turned: the system makes both again, without the listener and list they were given
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fragments = host.get().getSupportFragmentManager();
        // Both lookups give null only if the recreated pickers removed themselves instead of
        // coming back without their listener and list.
        assertNull(fragments.findFragmentByTag("time"));
        assertNull(fragments.findFragmentByTag("kind"));
    }

    /**
     * Builds a MyDateObject through setDateTime, so a null date passes straight in for the undated
     * case.
     */
    private static MyDateObject dated(Date date) {
        MyDateObject object = new MyDateObject();
        object.setDateTime(date);
        return object;
    }

    @Test
    public void datesSortWithTheUndatedFirst() {
        // Collections.sort is stable, so the two undated entries keep their input order, none
        // before alsoNone, as long as they compare equal; the expected list relies on that.
        MyDateObject early = dated(new Date(1000)), late = dated(new Date(2000)), none = dated(null), alsoNone = dated(null);
        List<MyDateObject> list = new ArrayList<>(Arrays.asList(none, late, alsoNone, early));
        Collections.sort(list);
        assertEquals(Arrays.asList(none, alsoNone, early, late), list);
    }
}
