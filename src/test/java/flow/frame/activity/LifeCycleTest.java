/*
 * Tests three lifecycle helpers: LifeCycleImpl forwarding calls to registered children,
 * AutoCleanProxy fanning one callback out until its owner is destroyed, and StateCtrl creating,
 * preparing and switching states. Child records the calls it receives in the shared mCalls list,
 * so each test asserts one ordered list.
 */
package flow.frame.activity;

import android.os.Bundle;

import flow.frame.async.AutoCleanProxy;
import flow.frame.util.StateCtrl;
import flow.frame.util.callback.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class LifeCycleTest {

    private final List<String> mCalls = new ArrayList<>();

    /**
     * onStart, onPause and onStop are not overridden, which is why they are missing from the
     * expected lists; onResume calls super first because isResumed is read later.
     */
    private class Child extends LifeCycleImpl {
        private final String mName;

        Child(String name) {
            mName = name;
        }

        @Override
        public void onAttach(ILifeCycle v) {
            mCalls.add(mName + " attach");
        }

        @Override
        public void onDetach(ILifeCycle v) {
            mCalls.add(mName + " detach");
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            mCalls.add(mName + " create");
        }

        @Override
        public void onResume() {
            super.onResume();
            mCalls.add(mName + " resume");
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            mCalls.add(mName + " save");
        }

        @Override
        public void onDestroy() {
            mCalls.add(mName + " destroy");
        }
    }

    @Test
    public void childrenGetEveryCallInOrder() {
        LifeCycleImpl parent = new LifeCycleImpl();
        Child a = new Child("a");
        // Registering attaches the child at once, before any lifecycle call.
        parent.register(a);
        parent.register(new Child("b"));
        parent.onCreate(null);
        parent.onStart();
        parent.onResume();
        parent.onPause();
        parent.onStop();
        parent.onSaveInstanceState(new Bundle());
        parent.onDestroy();
        assertEquals(Arrays.asList("a attach", "b attach", "a create", "b create", "a resume", "b resume",
                "a save", "b save", "a destroy", "b destroy"), mCalls);
        // After pause and stop, the child and the parent must not both report resumed.
        assertFalse(a.isResumed() && parent.isResumed());

        mCalls.clear();
        // unregister returns true the first time and false once the child is gone; it detaches the
        // child, so the later destroy reaches only b.
        assertTrue(parent.unregister(a));
        assertFalse(parent.unregister(a));
        parent.onDestroy();
        assertEquals(Arrays.asList("a detach", "b destroy"), mCalls);
        try {
            // A lifecycle may not be registered into itself.
            parent.register(parent);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void autoCleanCallbackCallsAllUntilOwnerIsDestroyed() {
        LifeCycleImpl owner = new LifeCycleImpl();
        // The callback returned by add calls every callback added so far, in order; after
        // owner.onDestroy it does nothing, so the log stays at two entries.
        AutoCleanProxy proxy = AutoCleanProxy.newCallback(owner);
        proxy.add(new Callback<String>() {
            @Override
            public void onCall(String data) {
                mCalls.add("a " + data);
            }
        });
        Callback<String> callback = proxy.add(new Callback<String>() {
            @Override
            public void onCall(String data) {
                mCalls.add("b " + data);
            }
        });
        callback.onCall("1");
        assertEquals(Arrays.asList("a 1", "b 1"), mCalls);

        owner.onDestroy();
        callback.onCall("2");
        assertEquals(2, mCalls.size());
    }

    public static class First extends StateCtrl.State {
        String tag;

        @Override
        public void onStart(Object params) {
            // tag begins as the value set by the creation callback, and null params are appended
            // as "null".
            tag += " start " + params;
            // Moving to Second from onStart stops this state and starts a new Second with "p".
            moveTo(Second.class, "p");
        }

        @Override
        public void onStop() {
            tag += " stop";
        }
    }

    public static class Second extends First {
        @Override
        public void onStart(Object params) {
            tag += " start " + params;
        }
    }

    @Test
    public void stateCtrlPreparesEachStateBeforeItStarts() {
        final List<First> created = new ArrayList<>();
        // The callback runs on each new state before its onStart, so tag is set before anything is
        // appended to it.
        StateCtrl<First> ctrl = new StateCtrl<>(new Callback<First>() {
            @Override
            public void onCall(First state) {
                state.tag = "created";
                created.add(state);
            }
        });
        ctrl.start(First.class);
        // created holds First and then Second; Second is current, and First ran start with null
        // and was then stopped.
        assertSame(created.get(1), ctrl.getCurrent());
        assertEquals("created start null stop", created.get(0).tag);
        assertEquals("created start p", created.get(1).tag);
    }
}
