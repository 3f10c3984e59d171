/*
 * Shows a titled single-choice list with Save and Cancel buttons and one item preselected. Save
 * hands the dialog to the caller's listener, and Cancel only closes it. A dialog the system
 * re-creates without its list closes in onCreate instead of showing.
 */
package com.fenmenix.sveafordon.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.fenmenix.sveafordon.R;

import java.util.ArrayList;

public class SingleChoiceListDialogFragment extends DialogFragment {
    private final ArrayList<String> arrayList;
    private final String strTitle;
    private final DialogInterface.OnClickListener listener;
    private int iSelectedIndex;


    public SingleChoiceListDialogFragment(String title, int selindex, ArrayList<String> arrayList,
                                          DialogInterface.OnClickListener listener) {
        this.arrayList = arrayList;
        this.listener = listener;
        strTitle = title;
        iSelectedIndex = 0;
        // Any index of 0 or below selects the first item, so -3 becomes 0; an index past the end
        // is kept as given.
        if (selindex > 0) {
            iSelectedIndex = selindex;
        }
    }

    /** The system re-creates a shown dialog with this constructor; its list and listener are gone. */
    public SingleChoiceListDialogFragment() {
        this(null, 0, null, null);
    }

    /** A re-created dialog has nothing to list, so it closes at once. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (arrayList == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The items are shown in the list's order, so a checked position indexes straight into
        // arrayList.
        String[] strings = arrayList.toArray(new String[arrayList.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Taps on items pass a null listener, so they only move the check mark. The Save listener
        // gets the dialog and BUTTON_POSITIVE as which, and must read the checked position from
        // the dialog's list view.
        builder.setTitle(strTitle)
                .setSingleChoiceItems(strings, iSelectedIndex, null)
                .setPositiveButton(getString(R.string.s_save), listener)
                .setNegativeButton(getString(R.string.s_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }
}
