/*
 * A Dialog subclass that stretches its window to fill the screen and centres it each time it is
 * shown; the constructors only forward their arguments to Dialog.
 */
package com.peldatro.best.benxenodrome.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

public class DialogView extends Dialog {

    private int layout;

    public DialogView(Context context) {
        super(context);
    }

    public DialogView(Context context, int themeResId) {
        super(context, themeResId);
    }
    protected DialogView(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Dialog has no constructor that takes both a theme and cancel settings, so these are applied
     * after the themed super call.
     */
    public DialogView(Context context, int themeResId, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, themeResId);
        this.setCancelable(cancelable);
        this.setOnCancelListener(cancelListener);
    }

    public void show() {
        // The window is sized before super.show, so the full-screen layout applies from the first
        // display.
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.getWindow().setGravity(Gravity.CENTER);
        super.show();
    }
}
