package com.lanrilor.browser.widgets;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Bundle;

import app.state.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home-screen bookmarks widget: its bookmark list is drawn at the width the host reports. */
@RunWith(RobolectricTestRunner.class)
public class WebBookmarksWidgetTest {

    @Test
    public void theListIsDrawnBeforeTheHostReportsTheWidgetsSize() {
        Application app = RuntimeEnvironment.getApplication();
        AppState.getInstance().setContext(app);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = 1;
        shadowOf(manager).bindAppWidgetId(id, new ComponentName(app, WebBookmarksWidget.class));

        // The first update can come before the host reports sizes: the width options then read as zero.
        new WebBookmarksWidget().updateWidget(app, id, manager, new Bundle());
        assertNotNull(shadowOf(manager).getViewFor(id));
    }
}
