package app.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompositeEditorTest {

    @Test
    public void secondaryKeysGoToTheSecondaryStoreAndTheRestToThePrimary() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences primary = context.getSharedPreferences("primary", Context.MODE_PRIVATE);
        SharedPreferences secondary = context.getSharedPreferences("secondary", Context.MODE_PRIVATE);
        CompositeEditor editor = new CompositeEditor(primary.edit(), secondary.edit(),
                Collections.singleton("token"));

        editor.putString("token", "t1");
        editor.putString("home", "https://localhost/");
        assertTrue(editor.commit());

        assertEquals("t1", secondary.getString("token", null));
        assertFalse(primary.contains("token"));
        assertEquals("https://localhost/", primary.getString("home", null));
        assertFalse(secondary.contains("home"));
    }

    @Test
    public void chainedPutsReachBothStores() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences primary = context.getSharedPreferences("p2", Context.MODE_PRIVATE);
        SharedPreferences secondary = context.getSharedPreferences("s2", Context.MODE_PRIVATE);
        new CompositeEditor(primary.edit(), secondary.edit(), Collections.singleton("token"))
                .putString("token", "t1").putString("home", "h").commit();

        assertEquals("t1", secondary.getString("token", null));
        assertEquals("h", primary.getString("home", null));
    }
}
