/*
 * Prints an outline of what the started app shows: the activity's decor view, then each dialog
 * still showing under a Dialog: line. print walks the tree depth-first, adding two spaces of
 * indent per level.
 */
package com.peldatro.best.benxenodrome;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app's start (mvn -q test -Dtest=Start): serves stubs/script/sheets.json on 127.0.0.1, starts MainActivity
 *  under Robolectric and prints the view tree of its screen and of each dialog showing over it. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        new MainActivityTest().serve();
        print(MainActivityTest.start().get().getWindow().getDecorView(), "");
        // The shown list keeps dismissed dialogs too, so each is checked.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
    }

    private static void print(View view, String indent) {
        // getResourceEntryName drops package and type, so a view with R.id.listView prints as
        // #listView.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        boolean shown = view.getVisibility() == View.VISIBLE;
        System.out.println(indent + view.getClass().getSimpleName() + id + text + (shown ? "" : " (hidden)"));
        // Children of a hidden view are skipped, so a hidden subtree prints as its root marked
        // (hidden).
        for (int i = 0; shown && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
