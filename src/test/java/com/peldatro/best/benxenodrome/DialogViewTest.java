/*
 * Checks one DialogView shown over a plain activity. Its window fills the screen, is centred and
 * full-screen, the false flag leaves it not cancelable, and cancel() reaches the given listener.
 */
package com.peldatro.best.benxenodrome;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;

import com.peldatro.best.benxenodrome.view.DialogView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogViewTest {
    @Test
    public void shownItFillsTheScreenCentredWithItsThemeAndCancelSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean cancelled = new AtomicBoolean();
        // Arguments: the activity, a dialog theme, false for cancelable, and a cancel listener
        // that records the call.
        DialogView dialog = new DialogView(activity, R.style.AppTheme_Dialog, false, d -> cancelled.set(true));
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, attributes.width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, attributes.height);
        assertEquals(Gravity.CENTER, attributes.gravity);
        assertNotEquals(0, attributes.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(false, shadowOf(dialog).isCancelable());
        dialog.cancel();
        // Dialog hands cancel to its listener through a handler message, so the main looper must
        // idle before the flag is set.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.get());
    }
}
