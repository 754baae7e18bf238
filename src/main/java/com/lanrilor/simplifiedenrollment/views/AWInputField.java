/*
 * Composite input view that inflates an EditText inside a TextInputLayout into this LinearLayout,
 * with password modes, optional blocking of copy from the text-selection menu and a lazily created
 * biometric icon. Each constructor inflates the layout through a LayoutInflater obtained by a
 * reflective call on the context; the variants taking attributes also read the
 * disableClipboardCopyOut flag. That flag must already be set when setInputMode picks a password
 * mode, since only then is the selection callback installed. enableBiometricToggle and a password
 * mode must precede showBiometricIcon, which must run before setOnBiometricClickListener can
 * attach anything. AWEmptyTextWatcher drives the icon and toggle from text changes.
 */
package com.lanrilor.simplifiedenrollment.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.lanrilor.core.AttrIds;
import com.lanrilor.core.CaptureConstants;
import com.lanrilor.core.CoreConstants;
import com.lanrilor.core.DrawableRes;
import com.lanrilor.core.ResourceIds;
import com.google.android.material.textfield.TextInputLayout;

import app.loader.ArchiveScanner;
import app.loader.CertificateLoader;
import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import app.loader.MethodLoader;
import app.loader.ReflectHelper;
import app.loader.ReflectionUtil;
import app.loader.SecureEntropy;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.TextCodec;
import app.loader.Transform;
import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;

/**
 * Wrapper around an EditText with an optional biometric icon.
 */
@Keep
public class AWInputField extends LinearLayout {
    /**
     * Child views found by ID after inflation; they stay null until createView or onFinishInflate
     * assigns them.
     */
    EditText editText;
    TextInputLayout inputLayout;
    FrameLayout baseLayout;
    private final String TAG = "";
    private boolean isPassword;
    /**
     * Defaults to false and is changed only through enableBiometricToggle.
     */
    private boolean enableBiometricToggle;
    /**
     * Set only from the XML attribute, so it stays false for the one-argument constructor or null
     * attributes.
     */
    private boolean disableClipboardCopyOut;
    /**
     * Item IDs allowed to stay in the selection menu; created only when copy-out is disabled.
     */
    private HashSet<Integer> menuOptions;
    /**
     * Created on the first successful showBiometricIcon and reused on later calls.
     */
    private ImageView cdImageView;

    public AWInputField(Context context) throws Throwable {
        super(context);
        createView(context);
    }

    public AWInputField(Context context, AttributeSet attrs) throws Throwable {
        super(context, attrs);
        createView(context, attrs);
    }

    public AWInputField(Context context, AttributeSet attrs, int defStyle) throws Throwable {
        super(context, attrs, defStyle);
        createView(context, attrs);
    }

    public AWInputField(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) throws Throwable {
        super(context, attrs, defStyleAttr, defStyleRes);
        createView(context, attrs);
    }

    // Obtains a LayoutInflater reflectively and inflates the field layout
    private void createView(Context context) throws Throwable {
        // The argument, the target class, its parameter type and the method name are each decoded
        // at run time; the method is then looked up among the class's public methods and invoked
        // on the given context.
        Object[] arguments = {ArchiveScanner.decode("", (short) (LazySequence.value() ^ 0xffff952b),
                (short) (LazySequence.value() ^ 0xffffd1a5))};
        Class<?> targetClass = Class.forName(ReflectionUtil.decode("", (short) (KeyState.value() ^ 0xffff8b03)));
        Class[] parameterTypes = {Class.forName(TextCodec.decode("", (short) (LazyRandom.value() ^ 0x32b4),
                (short) (LazyRandom.value() ^ 0x515a)))};
        Method method = targetClass.getMethod(MethodLoader.decode("",
                (short) (MersenneTwister.value() ^ 0xffffc0e8)), parameterTypes);
        Object result;
        try {
            // Invoked with the context as receiver and the result treated as a LayoutInflater.
            method.setAccessible(true);
            result = method.invoke(context, arguments);
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so callers see the invoked method's own exception,
            // which is why the constructors declare Throwable.
            throw e.getCause();
        }
        ((LayoutInflater) result).inflate(CoreConstants.input_field, this);
        // Children are bound here too, so a field built in code has them set without relying on
        // onFinishInflate.
        baseLayout = findViewById(ResourceIds.base_layout);
        editText = findViewById(ResourceIds.edit_text);
        inputLayout = findViewById(ResourceIds.input_layout);
    }

    /**
     * Same inflation as the one-argument variant, plus attribute reading; child views are bound in
     * onFinishInflate.
     */
    private void createView(Context context, AttributeSet attrs) throws Throwable {
        String argument = StringTables.decode("", (short) (MersenneTwister.value() ^ 0xffffeab0));
        short key = (short) (LazyRandom.value() ^ 0x388e);
        // The buffer caps the decoded class name at 23 code points.
        int[] codePoints = new int[23];
        CharCursor cursor = new CharCursor("");
        int length = 0;
        while (cursor.hasNext()) {
            int next = cursor.next();
            Transform transform = Transform.of(next);
            // Each code point is shifted down by three times the key plus its position, so the
            // offset grows by one per position.
            codePoints[length] = transform.fromValue(transform.toValue(next) - (key + key + key + length));
            length++;
        }
        Class<?> targetClass = Class.forName(new String(codePoints, 0, length));
        Class[] parameterTypes = {Class.forName(ReflectHelper.decode("", (short) (EntropyGenerator.value() ^ 0xfffff8ca),
                (short) (EntropyGenerator.value() ^ 0xffff960c)))};
        Object[] arguments = {argument};
        Method method = targetClass.getMethod(StringDecoder2.decode("", (short) (EntropyGenerator.value() ^ 0xfffff43b),
                (short) (EntropyGenerator.value() ^ 0xffff9e69)), parameterTypes);
        Object result;
        try {
            method.setAccessible(true);
            result = method.invoke(context, arguments);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        ((LayoutInflater) result).inflate(CoreConstants.input_field, this);
        // With null attributes the attribute lookup is skipped entirely and copy-out stays
        // enabled.
        if (attrs != null) {
            Class<?> attrsTargetClass = Class.forName(ArchiveScanner.unmask("",
                    (short) (KeyCache.value() ^ 0x68ed)));
            short attrsKey = (short) (KeyState.value() ^ 0xffffd32b);
            int[] attrsCodePoints = new int[25];
            CharCursor attrsCursor = new CharCursor("");
            int attrsLength = 0;
            while (attrsCursor.hasNext()) {
                int next = attrsCursor.next();
                Transform transform = Transform.of(next);
                // Here the offset is the key XORed with the position rather than added to it.
                attrsCodePoints[attrsLength] = transform.fromValue(transform.toValue(next) - (attrsKey ^ attrsLength));
                attrsLength++;
            }
            // The styling method is looked up with two parameters: the decoded attribute-set type
            // and an int array.
            Class[] attrsParameterTypes = {Class.forName(new String(attrsCodePoints, 0, attrsLength)), int[].class};
            // Passes the raw attributes and this view's styleable array; the result is read as a
            // TypedArray.
            Object[] attrsArguments = {attrs, AttrIds.AWInputField};
            Method attrsMethod = attrsTargetClass.getMethod(CertificateLoader.decode("", (short) (LazyRandom.value() ^ 0x103a),
                    (short) (LazyRandom.value() ^ 0x6dc2)), attrsParameterTypes);
            Object attrsResult;
            try {
                attrsMethod.setAccessible(true);
                attrsResult = attrsMethod.invoke(context, attrsArguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            TypedArray typedArray = (TypedArray) attrsResult;
            // Defaults to false when the attribute is absent from the XML.
            disableClipboardCopyOut = typedArray.getBoolean(AttrIds.AWInputField_disableClipboardCopyOut, false);
            if (disableClipboardCopyOut) {
                // The allowed-item set exists only when the flag is true, which is the only case
                // where removeCopyFromMenu runs.
                initializeContextMenuOptions();
            }
            // Recycled once the single flag is read; typedArray is not used afterwards.
            typedArray.recycle();
        }
    }

    /**
     * Rebinds the child views when this view is inflated from XML.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        baseLayout = findViewById(ResourceIds.base_layout);
        editText = findViewById(ResourceIds.edit_text);
        inputLayout = findViewById(ResourceIds.input_layout);
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        // Forwarded to the inner EditText so accessibility services focusing the text box read it,
        // and kept on the wrapper too.
        editText.setContentDescription(contentDescription);
        super.setContentDescription(contentDescription);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Focus is cleared before disabling so a disabled field does not keep keyboard focus.
        if (!enabled) {
            editText.clearFocus();
        }
        editText.setEnabled(enabled);
        inputLayout.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /**
     * Replaces every existing filter on the EditText with a single length filter.
     */
    public void setMaxLength(int maxLength) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(filterArray);
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(editText.getText());
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    /**
     * Despite the name, this only sets the IME options of the EditText.
     */
    public void setOnEditorActionListener(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    public void setHint(String hint) {
        inputLayout.setHint(hint);
    }

    public TextInputLayout getTextInputLayout() {
        return inputLayout;
    }

    /**
     * ALPHA_NUMERIC shares TEXT's input type and PASSWORD_ALPHA_NUMERIC shares PASSWORD_TEXT's;
     * isPassword is what AWEmptyTextWatcher and showBiometricIcon later check.
     */
    public void setInputMode(INPUT_MODE mode) {
        switch (mode) {
            case ALPHA_NUMERIC:
            case TEXT:
                isPassword = false;
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case NUMERIC:
                isPassword = false;
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case PASSWORD_ALPHA_NUMERIC:
            case PASSWORD_TEXT:
                isPassword = true;
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Copy blocking depends on the flag read in createView, so it only takes effect
                // for fields whose XML enabled it.
                if (disableClipboardCopyOut) {
                    disableCopyOutInContextMenu();
                }
                break;
            case PASSWORD_NUMERIC:
                isPassword = true;
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                if (disableClipboardCopyOut) {
                    disableCopyOutInContextMenu();
                }
                break;
            default:
                Logger2.log("", "");
                break;
        }
    }

    private void disableCopyOutInContextMenu() {
        // Returning true from onCreateActionMode lets selection mode start; onPrepareActionMode
        // prunes the menu each time it is prepared.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                removeCopyFromMenu(menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Returning false leaves clicks on the remaining items to the default handling.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }

    /**
     * Only paste and select-all survive; any other menu item is removed.
     */
    private void initializeContextMenuOptions() {
        menuOptions = new HashSet<>();
        menuOptions.add(android.R.id.paste);
        menuOptions.add(android.R.id.selectAll);
    }

    private void removeCopyFromMenu(Menu menu) {
        // After a removal the index and size both step back so the item shifted into the freed
        // slot is checked. With items cut, copy, paste: cut is removed at index 0, copy then moves
        // to 0 and is removed, and paste is kept.
        for (int iterator = 0, menuSize = menu.size(); iterator < menuSize; iterator++) {
            if (!menuOptions.contains(menu.getItem(iterator).getItemId())) {
                menu.removeItem(menu.getItem(iterator).getItemId());
                iterator--;
                menuSize--;
            }
        }
    }

    /**
     * Enables showing the biometric icon in an empty password field.
     * When disabled, the icon is not shown even if the password field is empty.
     *
     */
    public void enableBiometricToggle(boolean enableToggle) {
        enableBiometricToggle = enableToggle;
    }

    /**
     * Returns true after showing the icon only for a password field with the toggle enabled;
     * otherwise it logs and returns false. The first successful call builds the icon, gives it a
     * drawable and a content description, and adds it to baseLayout.
     */
    public boolean showBiometricIcon() {
        try {
            if (isPassword && enableBiometricToggle) {
                if (cdImageView == null) {
                    // Inflated without attaching so it takes baseLayout's layout parameters but is
                    // added explicitly after setup.
                    cdImageView = (ImageView) LayoutInflater.from(getContext()).inflate(CoreConstants.biometric_icon, baseLayout, false);
                    Drawable icon = ContextCompat.getDrawable(getContext(), DrawableRes.biometric_icon);

                    cdImageView.setImageDrawable(icon);
                    Context context = getContext();
                    Class<?> targetClass = Class.forName(MethodLoader.unmask("",
                            (short) (SecureEntropy.value() ^ 0xffffb4ea)));
                    Class[] parameterTypes = {int.class};
                    // The description comes from a reflective call on the context with a string
                    // resource ID as its one int argument.
                    Object[] arguments = {CaptureConstants.biometric_icon_description};
                    short base = (short) (MersenneTwister.value() ^ 0xfffff8d5);
                    short step = (short) (MersenneTwister.value() ^ 0xffffdc16);
                    // The buffer caps the decoded method name at 9 code points.
                    int[] codePoints = new int[9];
                    CharCursor cursor = new CharCursor("");
                    int length = 0;
                    while (cursor.hasNext()) {
                        int next = cursor.next();
                        Transform transform = Transform.of(next);
                        // Multiplication binds before XOR, so the offset is position times step,
                        // XORed with base.
                        codePoints[length] = transform.fromValue(transform.toValue(next) - (length * step ^ base));
                        length++;
                    }
                    Method method = targetClass.getMethod(new String(codePoints, 0, length), parameterTypes);
                    Object description;
                    try {
                        method.setAccessible(true);
                        description = method.invoke(context, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    cdImageView.setContentDescription((String) description);

                    baseLayout.addView(cdImageView);
                }
                // A created icon is simply made visible again, undoing hideBiometricIcon.
                cdImageView.setVisibility(VISIBLE);
                return true;
            }

            Logger2.log(TextCodec.unmask("", (short) (LazyRandom.value() ^ 0x4df), (short) (LazyRandom.value() ^ 0x2236)),
                    StringTables.unmask("", (short) (EntropyGenerator.value() ^ 0xffff94b7)));
            return false;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable from the reflective calls without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased and unchecked, so the original throwable
        // propagates as is; the return type lets callers write throw.
        throw (T) thrown;
    }

    public void hideBiometricIcon() {
        // GONE also frees the icon's space in the layout, unlike INVISIBLE.
        if (cdImageView != null && cdImageView.getVisibility() == VISIBLE) {
            cdImageView.setVisibility(GONE);
        }
    }

    public void setOnBiometricClickListener(final BiometricClickListener biometricListener) {
        // Does nothing before the icon exists; a null listener clears the click handler.
        if (cdImageView != null) {
            cdImageView.setOnClickListener(biometricListener == null ? null : v -> biometricListener.onClick());
        }
    }

    public void setPasswordVisibilityToggleEnabled(boolean enabled) {
        inputLayout.setPasswordVisibilityToggleEnabled(enabled);
    }

    public boolean isPassword() {
        return isPassword;
    }

    public boolean isToggleBiometricEnabled() {
        return enableBiometricToggle;
    }

    public enum INPUT_MODE {
        TEXT(0),
        NUMERIC(1),
        ALPHA_NUMERIC(2),
        PASSWORD_TEXT(3),
        PASSWORD_NUMERIC(4),
        PASSWORD_ALPHA_NUMERIC(5);

        private int value;

        INPUT_MODE(int value) {
            this.value = value;
        }
    }

    public interface BiometricClickListener {
        void onClick();
    }

    public interface NextActionListener {
        void onNextAction(TextView view);
    }

    /**
     * GO and NEXT actions are consumed even while the next-action view is hidden, so the keyboard
     * does not handle them; the listener fires only when that view is visible. Other actions
     * return false for default handling.
     */
    public static class NextActionEditorListener implements TextView.OnEditorActionListener {
        AWNextActionView nextActionView;
        NextActionListener listener;

        public NextActionEditorListener(NextActionListener listener, AWNextActionView actionView) {
            this.nextActionView = actionView;
            this.listener = listener;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT) {
                if (nextActionView.getVisibility() == View.VISIBLE) {
                    listener.onNextAction(v);
                }
                return true;
            }
            return false;
        }
    }
}
