/*
 * A non-cancelable dialog that shows one string resource, passed in through arguments under
 * "MessageResourceId" and read in onCreate. onCreateDialog gets the activity's theme through a
 * reflected no-argument call and picks a dialog style depending on whether the theme defines
 * R.attr.a. onSaveInstanceState writes the id back under the same key.
 */
package app.enrollment;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lanrilor.core.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.LazyRandom;
import app.loader.MultiDecoder;
import app.loader.RandomSeed;
import app.loader.RotatingDecoder;

public class ResourceMessageDialog extends DialogFragment {

    /**
     * Shown when the dialog is created without arguments.
     */
    private int messageResId = R.string.E0;

    public ResourceMessageDialog() {
        // Set in the constructor so back presses cannot dismiss the dialog.
        setCancelable(false);
    }

    public static ResourceMessageDialog newInstance(int messageResourceId) {
        ResourceMessageDialog resourceMessageDialog = new ResourceMessageDialog();

        Bundle arguments = new Bundle();
        arguments.putInt("MessageResourceId", messageResourceId);
        resourceMessageDialog.setArguments(arguments);

        return resourceMessageDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 when arguments exist but lack the key.
            messageResId = arguments.getInt("MessageResourceId");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            TypedValue typedValue = new TypedValue();
            FragmentActivity activity = getActivity();
            // Obtains the activity's theme through a reflected call
            Class<?> targetClass = Class.forName(MultiDecoder.decodeAlternate("", (short) (LazyRandom.seed() ^ 0xe5f)));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            Method method = targetClass.getMethod(RotatingDecoder.decode("", (short) (RandomSeed.seed() ^ 0xffffe768),
                    (short) (RandomSeed.seed() ^ 0xffffb614)), parameterTypes);
            Object theme;
            try {
                method.setAccessible(true);
                theme = method.invoke(activity, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            AlertDialog.Builder alertDialogBuilder;

            // When the theme resolves R.attr.a, the builder uses R.style.d; otherwise it uses the
            // activity's default dialog theme.
            if (((Resources.Theme) theme).resolveAttribute(R.attr.a, typedValue, true)) {
                alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.d);
            } else {
                alertDialogBuilder = new AlertDialog.Builder(getActivity());
            }

            LayoutInflater inflater = LayoutInflater.from(getActivity());

            // Inflated with a null parent because the dialog provides the container when setView
            // attaches it.
            View rootView = inflater.inflate(R.layout.y, null);
            TextView messageView = rootView.findViewById(R.id.y);

            messageView.setText(messageResId);

            alertDialogBuilder
                       .setView(rootView);

            Dialog alertDialog = alertDialogBuilder.create();

            return alertDialog;
        } catch (Throwable throwable) {
            // Passes any throwable from the reflected call on unchanged.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("MessageResourceId", messageResId);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast rethrows the original throwable without declaring it.
        throw (T) thrown;
    }
}
