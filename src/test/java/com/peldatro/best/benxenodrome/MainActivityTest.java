/*
 * Tests MainActivity and its VideoFragment under Robolectric, with data served by a local script
 * server from stubs/script/sheets.json and with stub ad and player classes. serve() starts the
 * server unless already started and points the script.base property at it; a test may then
 * redirect it to UNREACHABLE so that fetches fail. start() builds the activity and waits through
 * await(). The static helpers read the resulting screen and are reused by the other test classes.
 */
package com.peldatro.best.benxenodrome;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubePlayer;
import com.peldatro.best.benxenodrome.fragment.VideoFragment;
import com.peldatro.best.benxenodrome.model.DataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import script.ScriptServer;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A loopback port expected to refuse connections, so fetches fail quickly and log under GET
     * DATA.
     */
    static final String UNREACHABLE = "http://127.0.0.1:1/";
    /**
     * Static, so later serve() calls in the same loaded class reuse the running server.
     */
    static String served;

    @Before
    public void serve() throws Exception {
        if (served == null) {
            served = ScriptServer.start(0, new File("stubs/script/sheets.json"));
        }
        System.setProperty("script.base", served);
    }

    static SharedPreferences pref() {
        // Opens the preferences file by the app's package name in private mode, as MainActivity
        // does, so tests can seed and inspect the stored config and videos.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.peldatro.best.benxenodrome", 0);
    }

    /**
     * Alternates poll(50) with idle(), which runs whatever is due, until done holds or 10 s pass.
     * poll(50) waits up to 50 ms for messages posted from other threads, such as network
     * callbacks. The body runs before the first check, so await(() -> true) makes exactly one
     * pass.
     */
    static void await(BooleanSupplier done) {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10000;
        do {
            looper.poll(50);
            looper.idle();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < deadline);
    }

    /** Starts MainActivity and waits until the videos are fetched, or both fetches have failed. */
    static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // && binds before ||. When videos are already cached, the first half can hold as soon as
        // the fragment is added, before any fetch answers. If neither half ever holds, the wait
        // ends after 10 s and the fragment may be missing.
        await(() -> pref().contains("videos") && video(controller.get()) != null || ShadowLog.getLogsForTag("GET DATA").size() > 1);
        return controller;
    }

    static VideoFragment video(MainActivity activity) {
        // Null while no fragment sits in the container: when start() stopped for want of a config,
        // or after closeFragment.
        return (VideoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static <T extends View> T view(MainActivity activity, int id) {
        return video(activity).getView().findViewById(id);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** What the player's placeholder shows: the cued video's id. */
    static String cued(MainActivity activity) {
        return ((TextView) ((ViewGroup) view(activity, R.id.playerHolder)).getChildAt(0)).getText().toString();
    }

    /** The shown dialog that holds the view with that id. */
    static Dialog dialog(int id) {
        // getShownDialogs also keeps dismissed dialogs, hence the isShowing check; the first match
        // wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void freshStartStoresConfigAndListsFetchedVideos() {
        MainActivity activity = start().get();
        // The key, the three rows, the title and the cued id all come from sheets.json. Before any
        // tap, the title and cued id belong to the Sunrise row.
        assertEquals("local-youtube-key-1", DataSet.getConfig(pref()).you_keys.get(0));
        assertEquals(3, ((ListView) view(activity, R.id.listView)).getCount());
        assertEquals(View.GONE, view(activity, R.id.loadView).getVisibility());
        assertEquals("Sunrise over the bay", text(activity, R.id.txtTitle));
        assertEquals("vid-sunrise", cued(activity));
        assertTrue(((ViewGroup) activity.getAdmobBannerView()).getChildAt(0) instanceof AdView);
    }

    @Test
    public void failedFetchOpensWithCachedConfigAndVideos() {
        // The cached config has keys but no active flag, and the base is then unreachable. Both
        // fetches fail, so the list is built from this single cached video.
        pref().edit().putString("config", "{\"you_keys\":[\"k\"]}")
                .putString("videos", "{\"videos\":[{\"id\":\"cached\",\"title\":\"Cached video\"}]}").commit();
        System.setProperty("script.base", UNREACHABLE);
        MainActivity activity = start().get();
        assertEquals(1, ((ListView) view(activity, R.id.listView)).getCount());
        assertEquals("Cached video", text(activity, R.id.txtTitle));
        assertEquals("cached", cued(activity));
    }

    @Test
    public void noConfigOpensNothing() {
        System.setProperty("script.base", UNREACHABLE);
        // Builds the activity directly because, with no config, start() returns before adding the
        // fragment. Only the config fetch then runs and logs one GET DATA entry, so start()'s wait
        // for two entries would run its full 10 s.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> !ShadowLog.getLogsForTag("GET DATA").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("GET DATA").isEmpty());
        assertNull(video(activity));
    }

    @Test
    public void tappedRowIsCuedAndTimeShowsRemainingOfTotal() {
        MainActivity activity = start().get();
        ((ListView) view(activity, R.id.listView)).performItemClick(null, 2, 2);
        assertEquals("Storm at sea", text(activity, R.id.txtTitle));
        assertEquals("vid-storm", cued(activity));

        // The proxy reports 3,723,000 ms total and 1,000 ms played: the remaining 3,722 s show as
        // 1:02:02 against 1:02:03. Under an hour, hours are dropped and minutes padded, so 65,000
        // and 5,000 give 01:00 / 01:05.
        video(activity).onInitializationSuccess(null, player(3723000, 1000), true);
        assertEquals("1:02:02 / 1:02:03", text(activity, R.id.txtTime));
        video(activity).onInitializationSuccess(null, player(65000, 5000), true);
        assertEquals("01:00 / 01:05", text(activity, R.id.txtTime));
    }

    private static YouTubePlayer player(int duration, int current) {
        // Only the two time getters answer; every other call returns null, so listener setters and
        // cue calls do nothing.
        return (YouTubePlayer) Proxy.newProxyInstance(YouTubePlayer.class.getClassLoader(), new Class<?>[]{YouTubePlayer.class},
                (proxy, method, args) -> method.getName().equals("getDurationMillis") ? (Object) duration
                        : method.getName().equals("getCurrentTimeMillis") ? current : null);
    }

    @Test
    public void closeRemovesVideoScreenAndFinishes() {
        MainActivity activity = start().get();
        // Taken before closing, to check that the fragment's banner is detached afterwards.
        View banner = ((ViewGroup) view(activity, R.id.bannerHolder)).getChildAt(0);
        view(activity, R.id.btnClose).performClick();
        assertNull(video(activity));
        assertTrue(activity.isFinishing());
        assertNull(banner.getParent());
    }

    @Test
    public void fullScreenInLandscapeAndBackInPortrait() {
        ActivityController<MainActivity> controller = start();
        ((ListView) view(controller.get(), R.id.listView)).performItemClick(null, 2, 2);
        view(controller.get(), R.id.btnFull).performClick();
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        await(() -> true);
        MainActivity activity = controller.get();
        // Landscape hides the player controls, shows the activity's own banner holder and sets
        // full screen, while the list and the cued video carry over.
        assertEquals(View.GONE, view(activity, R.id.playerControl).getVisibility());
        assertEquals(View.VISIBLE, activity.getAdmobBannerView().getVisibility());
        assertNotEquals(0, activity.getWindow().getAttributes().flags & FLAG_FULLSCREEN);
        assertEquals(3, ((ListView) view(activity, R.id.listView)).getCount());
        assertEquals("vid-storm", cued(activity));

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        activity = controller.get();
        assertEquals(View.VISIBLE, view(activity, R.id.playerControl).getVisibility());
        assertEquals(View.GONE, activity.getAdmobBannerView().getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & FLAG_FULLSCREEN);
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void noteShowsUntilOkThenNeverAgain() {
        ActivityController<MainActivity> controller = start();
        Dialog first = dialog(R.id.btnOk);
        ViewGroup firstBanner = first.findViewById(R.id.bannerHolder);
        // Recreating must close the first note and empty its banner. The new activity shows
        // another note because noted is still unset.
        controller.recreate();
        await(() -> true);
        assertFalse(first.isShowing());
        assertEquals(0, firstBanner.getChildCount());

        Dialog note = dialog(R.id.btnOk);
        assertFalse(((ShadowDialog) Shadow.extract(note)).isCancelable());
        ViewGroup banner = note.findViewById(R.id.bannerHolder);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // OK stores noted = true and removes the note's banner, so the later start() must show no
        // note.
        note.findViewById(R.id.btnOk).performClick();
        await(() -> true);
        assertFalse(note.isShowing());
        assertTrue(pref().getBoolean("noted", false));
        assertEquals(0, banner.getChildCount());
        start();
        assertNull(dialog(R.id.btnOk));
    }
}
