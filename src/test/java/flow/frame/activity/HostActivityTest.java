/*
 * Tests HostActivity hosting a FunProxy: start() builds a launch intent for the Screen class
 * through ActivityProxy, takes the intent the application started and runs HostActivity with it
 * through Robolectric. Screen returns the funs held in the static sFuns and stores itself in
 * sScreen, and each Rec appends its lifecycle, event and result calls to the static sLog, so every
 * test compares one ordered log. start() resets sLog and sFuns before each launch.
 */
package flow.frame.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {

    /**
     * Static so that the Screen the host creates and the funs the test creates write to one log
     * the test can read.
     */
    static final List<String> sLog = new ArrayList<>();
    static List<Fun> sFuns;
    static Screen sScreen;

    public interface Ping {
        void ping(String word);
    }

    /**
     * The library's caller: a screen made of the funs the test hands it.
     */
    public static class Screen extends FunProxy {
        /**
         * Keeps the instance the host creates, so tests can call the screen directly.
         */
        public Screen() {
            sScreen = this;
        }

        @Override
        protected List<Fun> onCreateFun(Activity hostActivity, Context resContext) {
            return sFuns;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Logs request code, result code and action in one string, so a single log entry
            // checks all three.
            sLog.add("result " + requestCode + " " + resultCode + " " + data.getAction());
        }
    }

    static class Rec extends Fun implements Ping {
        final String mName;

        Rec(String name) {
            mName = name;
        }

        public void ping(String word) {
            sLog.add(mName + " ping " + word);
        }

        public void onCreate(Bundle b) {
            sLog.add(mName + " create");
        }

        public void onStart() {
            sLog.add(mName + " start");
        }

        public void onResume() {
            sLog.add(mName + " resume");
        }

        public void onPause() {
            sLog.add(mName + " pause");
        }

        public void onStop() {
            sLog.add(mName + " stop");
        }

        public void onDestroy() {
            sLog.add(mName + " destroy");
        }

        public void onSaveInstanceState(Bundle b) {
            sLog.add(mName + " save");
        }
    }

    private static ActivityController<HostActivity> start(Fun... funs) {
        sLog.clear();
        sFuns = Arrays.asList(funs);
        Application app = RuntimeEnvironment.getApplication();
        // FLAG_ACTIVITY_NEW_TASK is added because the start comes from the application context,
        // not from an activity.
        ActivityProxy.startActivity(app, ActivityProxy.newIntent(app, Screen.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The shadow only records the start; the recorded intent is then used to build the host
        // and run it through setup().
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(HostActivity.class, started).setup();
    }

    @Test
    public void hostsAScreen() {
        Rec rec = new Rec("a");
        // The plain Fun logs nothing; it only has to be hosted alongside rec.
        ActivityController<HostActivity> controller = start(rec, new Fun());
        HostActivity activity = controller.get();
        // The fun's host is the Screen, while its activity and resource context are both the
        // HostActivity.
        assertSame(sScreen, rec.getHost());
        assertSame(activity, rec.getActivity());
        assertSame(activity, rec.getResContext());

        rec.getEvent(Ping.class).ping("hi");
        // The request goes through the screen's activity, and the result fed back reaches
        // Screen.onActivityResult with code 7.
        sScreen.getActivity().startActivityForResult(new Intent("pick"), 7);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent("picked"));
        controller.saveInstanceState(new Bundle());
        sScreen.finish();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        // save comes before pause in the log because saveInstanceState is called before pause on
        // the controller.
        assertEquals(Arrays.asList("a create", "a start", "a resume", "a ping hi",
                "result 7 " + Activity.RESULT_OK + " picked", "a save", "a pause", "a stop", "a destroy"), sLog);
    }

    @Test
    public void funsGetCallsInListOrderAndEventsReachEveryImplementer() {
        // Each lifecycle step reaches all funs in list order before the next step begins, and the
        // event reaches both Recs, the Ping implementers, while the plain Fun is passed over.
        start(new Rec("a"), new Fun(), new Rec("b"));
        sScreen.getEvent(Ping.class).ping("hi");
        assertEquals(Arrays.asList("a create", "b create", "a start", "b start", "a resume", "b resume",
                "a ping hi", "b ping hi"), sLog);
    }

    @Test
    public void aProxyNamedInNoIntentIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // An intent naming no proxy class makes the host finish at once.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class,
                new Intent(app, HostActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
