package com.lanrilor.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InactivityActivityTest {

    public static class IdleActivity extends InactivityActivity {
        @Override public void onInactivity() {}
    }

    public static class IdleFragmentActivity extends InactivityFragmentActivity {
        @Override public void onInactivity() {}
    }

    @Test
    public void touchesBeforeATimeoutIsSetScheduleNothing() {
        Robolectric.buildActivity(IdleActivity.class).setup().get().onUserInteraction();
        Robolectric.buildActivity(IdleFragmentActivity.class).setup().get().onUserInteraction();
    }
}
