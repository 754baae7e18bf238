/*
 * Hosts the open source license screen: onCreate reads optional Intent extras to pick a title,
 * inflates the layout and adds an OpenSourceFragment that receives those same extras as its
 * arguments. In simplified enrollment, setActionBarTitle first invokes a method found by
 * reflection with a style id, then puts the title and up arrow on the support action bar. The up
 * arrow is routed to the back dispatcher in onOptionsItemSelected.
 */
package com.lanrilor.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanrilor.core.CaptureMessages;
import com.lanrilor.core.DeviceInfo;
import com.lanrilor.core.LayoutIds;
import com.lanrilor.core.StyleIds;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.util.Logger2;

import codec.CharCursor;
import codec.CharDecoder;
import codec.CipherKeyC;
import codec.CipherKeyE;
import codec.KeyTable;

import app.certinfo.OpenSourceFragment;

/**
 * This Activity displays opensource license attribution contents.
 */

public class OpenSourceLicenseActivity extends AppCompatActivity {

    private static final String logTag = OpenSourceLicenseActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        //Update title only if the Intent carries extras. Otherwise its
        // up to the SDK user to set title for this activity

        super.onCreate(savedInstanceState);
        // Extras may be null, in which case the title is left alone and the fragment gets null
        // arguments.
        Bundle fragmentArgs = getIntent().getExtras();
        if (fragmentArgs != null) {
            // If the key is absent, the default license title resource is used.
            int titleId = fragmentArgs.getInt(
                    "activity_title_name",
                    DeviceInfo.awsdk_open_source_licence_activity_title);
            final boolean isSimplifiedEnrollment = fragmentArgs.getBoolean(
                    "is_activity_simplified_enrollment", false);
            if (isSimplifiedEnrollment) {
                setActionBarTitle(titleId);
            } else {
                setTitle(titleId);
            }

        }

        // This must run before the transaction, because the fragment container id belongs to this
        // layout.
        setContentView(LayoutIds.awsdk_activity_open_source_license);

        final FragmentManager fragmentManager = getSupportFragmentManager();

        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final OpenSourceFragment fragment = new OpenSourceFragment();
        fragment.setArguments(fragmentArgs);
        fragmentTransaction.add(
                CaptureMessages.awsdk_open_source_fragment,
                fragment).commit();

    }

    private void setActionBarTitle(int titleId) {
        // Passes the simplified enrollment style to a reflectively resolved method, then sets the title.
        try {
            int styleId = StyleIds.SimplifiedEnrollmentLoginTheme_EULA;
            // Each decoded character is reduced by the key XOR its index and then re-encoded; the
            // array holds at most 23 characters.
            short classKey = (short) (CipherKeyE.key() ^ 0xffffbe25);
            int[] classChars = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int encoded = classCursor.next();
                CharDecoder decoder = CharDecoder.of(encoded);
                classChars[classLength] = decoder.encode(decoder.decode(encoded) - (classKey ^ classLength));
                classLength++;
            }
            Class<?> targetClass = Class.forName(new String(classChars, 0, classLength));
            // getMethod finds only public methods, inherited ones included, so the target must be
            // public and take a single int.
            Class[] parameterTypes = {int.class};
            Object[] arguments = {styleId};
            short methodKey = (short) (CipherKeyC.key() ^ 0x1c28);
            short methodStep = (short) (CipherKeyC.key() ^ 0x2622);
            int[] methodChars = new int[8];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int encoded = methodCursor.next();
                CharDecoder decoder = CharDecoder.of(encoded);
                // Multiplication binds tighter than XOR, so at index 2 the offset added is (2 *
                // methodStep) ^ methodKey.
                methodChars[methodLength] = decoder.encode((methodLength * methodStep ^ methodKey) + decoder.decode(encoded));
                methodLength++;
            }
            Method method = targetClass.getMethod(new String(methodChars, 0, methodLength), parameterTypes);
            try {
                method.setAccessible(true);
                method.invoke(this, arguments);
            } catch (InvocationTargetException e) {
                // Unwrapping makes the invoked method's own exception propagate instead of the
                // reflection wrapper.
                throw e.getCause();
            }
            ActionBar actionBar = getSupportActionBar();
            // With no action bar, it logs a decoded message and falls back to the window title.
            if (actionBar != null) {
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(titleId);
            } else {
                Logger2.i(logTag, KeyTable.decode("", (short) (CipherKeyE.key() ^ 0xffffb5af)));
                setTitle(titleId);
            }
        } catch (Throwable throwable) {
            // Checked reflection exceptions such as ClassNotFoundException leave this method
            // unchecked.
            throw rethrow(throwable);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The up arrow behaves exactly like the back button.
        if (id == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, and T is inferred as RuntimeException at the call site, so no
        // throws clause is needed; the method never returns, and the return type only lets callers
        // write throw rethrow(x).
        throw (T) thrown;
    }

}
