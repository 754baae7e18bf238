package app.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.lanrilor.privacy.AWPrivacyConfig;
import com.lanrilor.privacy.PrivacyManager;
import com.lanrilor.privacy.PrivacyResult;
import com.lanrilor.privacy.PrivacyResultCallback;
import com.lanrilor.privacy.ui.AWPrivacyMainActivity;

/**
 * On a phone of 360 by 740 dp, every control of each screen within three touches of the first
 * screens that start here shows, lies on the screen, has its word or image and takes a touch at its
 * middle. The program's own start stops earlier (LaunchFlowDump), so the walk begins at the
 * first-run privacy consent and the privacy settings, started as PrivacyManager starts them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    private final List<String> faults = new ArrayList<>();
    private final Set<String> seen = new HashSet<>();

    @Test
    public void everyControlWithinThreeTouchesShowsAndTakesItsTouch() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyResultCallback ignored = new PrivacyResultCallback() {
            @Override
            public void onResult(PrivacyResult result) {
            }
        };
        PrivacyManager.instance.init(app.getSharedPreferences("walk", Context.MODE_PRIVATE));
        walk(() -> start(PrivacyManager.instance.createPrivacyIntent(app, new AWPrivacyConfig(), ignored)), new ArrayList<>());
        walk(() -> {
            PrivacyManager.instance.startPreview(app, new AWPrivacyConfig(), ignored);
            return start(shadowOf(app).getNextStartedActivity());
        }, new ArrayList<>());
        assertEquals("", String.join("\n", faults));
    }

    private static Activity start(Intent intent) {
        return Robolectric.buildActivity(AWPrivacyMainActivity.class, intent).setup().visible().get();
    }

    /** Starts the entry afresh, replays the touches of the path, checks the screen and goes one touch further. */
    private void walk(Supplier<Activity> entry, List<Integer> path) {
        Activity activity = entry.get();
        View screen = activity.getWindow().getDecorView();
        for (int step : path) {
            View control = controls(screen).get(step);
            Dialog before = ShadowDialog.getLatestDialog();
            touch(screen, control);
            Dialog dialog = ShadowDialog.getLatestDialog();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (dialog != null && dialog != before && dialog.isShowing()) {
                screen = dialog.getWindow().getDecorView();
            } else if (next != null && AWPrivacyMainActivity.class.getName().equals(next.getComponent().getClassName())) {
                activity = start(next);
                screen = activity.getWindow().getDecorView();
            } else if (activity.isFinishing() || next != null) {
                return;
            }
        }
        List<View> controls = controls(screen);
        StringBuilder signature = new StringBuilder(activity.getClass().getName());
        for (View control : controls) signature.append(' ').append(describe(control));
        if (!seen.add(signature.toString())) return;
        for (View control : controls) check(screen, control, activity.getClass().getSimpleName() + path);
        for (int i = 0; path.size() < 3 && i < controls.size(); i++) {
            if (!controls.get(i).isClickable()) continue;
            List<Integer> next = new ArrayList<>(path);
            next.add(i);
            walk(entry, next);
        }
    }

    /** Touches the control at its middle, as a finger does. */
    private static void touch(View screen, View control) {
        Rect place = place(control);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, place.exactCenterX(), place.exactCenterY(), 0);
            screen.dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    private void check(View screen, View control, String path) {
        String where = path + " " + describe(control);
        Rect place = place(control);
        boolean scrolled = inScrollingParent(control);
        if (control.getWidth() == 0 || control.getHeight() == 0) {
            faults.add(where + ": 0 px");
        } else if (place.left < 0 || place.right > screen.getWidth()
                || !scrolled && (place.top < 0 || place.bottom > screen.getHeight())) {
            faults.add(where + ": off the screen at " + place);
        } else if (control instanceof TextView && ((TextView) control).getText().length() == 0
                && allNull(((TextView) control).getCompoundDrawables()) && control.isClickable()) {
            faults.add(where + ": no word");
        } else if (control instanceof ImageView && ((ImageView) control).getDrawable() == null) {
            faults.add(where + ": no image");
        } else if (control.isClickable() && (!scrolled || place.bottom <= screen.getHeight())) {
            View hit = hit(screen, (int) place.exactCenterX(), (int) place.exactCenterY());
            if (hit == null || !isWithin(hit, control)) faults.add(where + ": a touch reaches " + (hit == null ? "nothing" : describe(hit)));
        }
    }

    /** The visible controls of the window: views that take a click, and texts that show a word. */
    private static List<View> controls(View view) {
        List<View> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return found;
        if (view.isClickable() && view.isEnabled() || view instanceof TextView && ((TextView) view).getText().length() > 0) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(controls(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** The view that a touch at x, y takes, as the platform hands it down: the topmost clickable view. */
    private static View hit(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE || !place(view).contains(x, y)) return null;
        if (view instanceof ViewGroup) {
            List<View> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) children.add(((ViewGroup) view).getChildAt(i));
            children.sort(Comparator.comparing(View::getZ));
            for (int i = children.size() - 1; i >= 0; i--) {
                View hit = hit(children.get(i), x, y);
                if (hit != null) return hit;
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static Rect place(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static boolean inScrollingParent(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (((View) parent).canScrollVertically(1) || ((View) parent).canScrollVertically(-1)) return true;
        }
        return false;
    }

    private static boolean isWithin(View view, View ancestor) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v == ancestor) return true;
        }
        return false;
    }

    private static boolean allNull(Object[] drawables) {
        for (Object drawable : drawables) if (drawable != null) return false;
        return true;
    }

    private static String describe(View view) {
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException generated) {
            id = "#" + view.getId();
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + id + text;
    }
}
