package app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.lanrilor.browser.LanriLorBrowserApp;
import com.lanrilor.browser.MainActivity;

/**
 * Host for a person to start the program: Robolectric creates the program's Application, this
 * starts the launcher activity (with -Dstart.url=URL as the intent's data), follows every activity
 * the flow starts and prints each visible view's class, id and text.
 * Run: mvn -o -B test -Dtest=LaunchFlowDump [-Dstart.url=https://localhost/]
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LanriLorBrowserApp.class)
public class LaunchFlowDump {

    @Test
    public void dumpLaunchFlow() throws Exception {
        Class<?> launcher = MainActivity.class;
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        String url = System.getProperty("start.url");
        Intent intent = url == null || url.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setClassName(app, launcher.getName());
        Activity activity = start(launcher, intent);
        for (int step = 0; step < 10; step++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            activity = start(Class.forName(next.getComponent().getClassName()), next);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Class<?> cls, Intent intent) {
        System.out.println("== " + cls.getName());
        Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
        dump(activity.getWindow().getDecorView(), "  ");
        return activity;
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() == View.NO_ID ? "" : idName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ");
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return Integer.toString(view.getId());
        }
    }
}
