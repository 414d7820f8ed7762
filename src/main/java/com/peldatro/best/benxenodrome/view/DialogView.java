package com.peldatro.best.benxenodrome.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogView extends Dialog {

    private int layout;

    public DialogView(Context context) {
        super(context);
    }

    public DialogView(Context context, int layout) {
        super(context, layout);
    }
    protected DialogView(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DialogView(Context context, int layout, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, layout);
        this.setCancelable(cancelable);
        this.setOnCancelListener(cancelListener);
    }

    public void show() {
        this.getWindow().setLayout(-1, -1);
        this.getWindow().setGravity(17);
        super.show();
    }
}
