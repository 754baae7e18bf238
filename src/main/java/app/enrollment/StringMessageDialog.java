/*
 * A non-cancelable dialog that shows a caller-supplied string. newInstance stores the string in
 * arguments under "MessageResourceId", and onCreateDialog reads it from the saved state, or from
 * the arguments when there is none, under a key built at run time. The activity's theme, obtained
 * through a reflected call, chooses the dialog style. show does nothing when a fragment with the
 * same tag is already present.
 */
package app.enrollment;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lanrilor.core.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyState;
import app.loader.PairKeyDecoder;
import app.loader.SecureSeed;
import app.loader.Transform;

public class StringMessageDialog extends DialogFragment {

    private TextView messageView;
    /**
     * Read in onCreateDialog and written back in onSaveInstanceState only when non-empty.
     */
    private String message;

    public StringMessageDialog() {
    }

    public static StringMessageDialog newInstance(String message) {
        StringMessageDialog stringMessageDialog = new StringMessageDialog();
        Bundle arguments = new Bundle();
        arguments.putString("MessageResourceId", message);
        stringMessageDialog.setArguments(arguments);
        return stringMessageDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            // Decodes the key under which the message is stored
            short key = (short) (KeyState.seed() ^ 0xffffa05b);
            // The key buffer holds 17 code points; each is shifted by key XOR index.
            int[] codePoints = new int[17];
            CharCursor cursor = new CharCursor("");
            int index = 0;
            while (cursor.hasNext()) {
                int codePoint = cursor.next();
                Transform transform = Transform.of(codePoint);
                codePoints[index] = transform.fromOffset(transform.toOffset(codePoint) - (key ^ index));
                index++;
            }
            String messageKey = new String(codePoints, 0, index);
            // newInstance always sets arguments, so a dialog created through it has a bundle to
            // read here.
            if (savedInstanceState == null) {
                savedInstanceState = getArguments();
            }
            // getString returns null when the key is absent; the empty check below then leaves the
            // layout's own text.
            message = savedInstanceState.getString(messageKey);
            TypedValue typedValue = new TypedValue();
            FragmentActivity activity = getActivity();
            // Obtains the activity's theme through a reflected call
            Class<?> targetClass = Class.forName(PairKeyDecoder.decode("", (short) (SecureSeed.seed() ^ 0xffffd60e),
                    (short) (SecureSeed.seed() ^ 0xffffbb40)));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            short methodKey = (short) (EntropyGenerator.seed() ^ 0xffffb5c5);
            int[] methodCodePoints = new int[8];
            CharCursor methodCursor = new CharCursor("");
            int methodIndex = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.next();
                Transform transform = Transform.of(codePoint);
                // The method name's shift grows by one at each position: methodKey, methodKey + 1,
                // and so on.
                methodCodePoints[methodIndex] = transform.fromOffset(transform.toOffset(codePoint) - (methodKey + methodIndex));
                methodIndex++;
            }
            Method method = targetClass.getMethod(new String(methodCodePoints, 0, methodIndex), parameterTypes);
            Object theme;
            try {
                method.setAccessible(true);
                theme = method.invoke(activity, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            AlertDialog.Builder alertDialogBuilder;
            // Same style choice as ResourceMessageDialog: R.style.d when the theme resolves
            // R.attr.a.
            if (((Resources.Theme) theme).resolveAttribute(R.attr.a, typedValue, true)) {
                alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.d);
            } else {
                alertDialogBuilder = new AlertDialog.Builder(getActivity());
            }
            View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_string_message, null);
            messageView = rootView.findViewById(R.id.v0);
            alertDialogBuilder
                    .setView(rootView);

            if (!TextUtils.isEmpty(message)) {
                messageView.setText(message);
            }

            // Together with setCanceledOnTouchOutside, this blocks both the back key and outside
            // taps from dismissing the dialog.
            setCancelable(false);

            final Dialog alertDialog = alertDialogBuilder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            return alertDialog;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty or null message is not saved, so on restore the lookup finds nothing and the
        // layout's text stays.
        if (!TextUtils.isEmpty(message)) {
            outState.putString("MessageResourceId", message);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A fragment already under this tag means the dialog is showing or pending, so a second
        // copy is not added.
        if (manager.findFragmentByTag(tag) != null) {
            return;
        }
        super.show(manager, tag);
        // Running pending transactions at once registers the fragment, so an immediate second show
        // call finds it by tag.
        manager.executePendingTransactions();
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast rethrows the original throwable without declaring it.
        throw (T) thrown;
    }
}
