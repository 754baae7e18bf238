/*
 * Collects a feedback report from a form with a category spinner, a rating bar and email, subject
 * and message fields, then hands the report off as an intent built by ShareIntentBuilder. onCreate
 * inflates the layout, reads an optional source extra, binds the views, fills the spinner through
 * loadCategories and wires the listeners, which store the chosen category and rating in fields.
 * submitFeedback reads those fields and checks each text field, marking errors on the fields; only
 * when every text check passes does it join the values, build the intent, pass it to a
 * one-argument method found by reflection and finish. The Context and Resources objects are
 * obtained by reflective no-argument calls on this activity. Throwables raised in onCreate,
 * submitFeedback and onDestroy are rethrown unchecked through sneakyThrow, and onDestroy switches
 * a SettingsProvider setting off.
 */
package com.lanrilor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilor.core.CaptureConstants;
import com.lanrilor.core.CoreConstants;
import com.lanrilor.core.LayoutResourceIds;
import com.lanrilor.core.ResourceIds;

import app.util.StringUtils2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import loader.CodePointCursor;
import loader.CodePointMapper;
import loader.KeyAlpha;
import loader.KeyBeta;
import loader.KeyDelta;
import loader.KeyEpsilon;
import loader.KeyEta;
import loader.KeyGamma;
import loader.KeyTable;
import loader.KeyTheta;
import loader.KeyZeta;
import loader.LabelDecoder;
import loader.NameDecoder;
import loader.SymbolDecoder;
import loader.TextDecoder;
import loader.TokenDecoder;
import loader.WordDecoder;

import feedback.CategoryAdapter;
import app.flag.KeyedFlag;
import app.flag.SettingsProvider;
import app.flag.ShareIntentBuilder;

/**
 * The fields hold the bound views and the report values, plus the flags that the listeners set and
 * submitFeedback reads. All of them are touched only from lifecycle and listener callbacks, which
 * Android delivers on the main thread.
 */
public class FeedbackActivity extends Activity {
    private Spinner categorySpinner;
    private EditText emailField, subjectField, messageField;
    private Button submitButton;
    private RatingBar ratingBar;
    private CategoryAdapter adapter;
    /**
     * Raw list filled by loadCategories with KeyedFlag entries. The adapter and the selection
     * listener share it, and the listener casts each element back to KeyedFlag.
     */
    private ArrayList items;
    private ShareIntentBuilder reporter;
    /**
     * rating stays null until the rating bar reports a change. category stays null until the
     * second spinner selection. source is null when the intent has no extras, and is set to ""
     * when the extra is rejected.
     */
    private String source, category, rating, email, subject, message, reportText;
    /**
     * Set only from the second onItemSelected call onward, and cleared by onNothingSelected.
     */
    private boolean userSelected = false;
    private boolean ratingChanged = false;
    private TextView headerView;
    /**
     * Cleared by any failing text-field check; it alone decides whether the report is sent.
     */
    private boolean valid = true;
    /**
     * Counts spinner selection callbacks so that the first one, caused by the initial selection,
     * can be ignored.
     */
    private int selectionCount = 0;
    // Classes and methods are looked up by names decoded at runtime
    private void submitFeedback() {
        // Any throwable raised here, including causes unwrapped from reflective calls, reaches the
        // catch below and is rethrown unchecked.
        try {
            // Reset on every call so that a failed earlier attempt does not block this one.
            valid = true;

            // This check and the rating check below only show a toast. Sending depends solely on
            // valid, which only the text-field checks clear.
            if(!userSelected) {
                Class<?> contextClass = Class.forName(NameDecoder.decode("",
                        (short) (KeyTheta.value() ^ 0xffff9c63), (short) (KeyTheta.value() ^ 0xffffc10f)));
                Class<?>[] paramTypes = new Class<?>[0];
                Object[] args = new Object[0];
                short key = (short) (KeyTheta.value() ^ 0xffffd0f9);
                short step = (short) (KeyTheta.value() ^ 0xffffb24c);
                int[] nameChars = new int[21];
                CodePointCursor nameCursor = new CodePointCursor("");
                int nameLength = 0;
                while (nameCursor.hasNext()) {
                    int codePoint = nameCursor.next();
                    CodePointMapper mapper = CodePointMapper.forCodePoint(codePoint);
                    int value = mapper.toValue(codePoint);
                    short[] table = KeyTable.TABLE;
                    // Java binds + tighter than ^, so each code point is shifted by table[i %
                    // length] XOR (key + key + i * step). The modulo wraps the table index for
                    // names longer than the table.
                    nameChars[nameLength] = mapper.fromValue((table[nameLength % table.length] ^ key + key + nameLength * step) + value);
                    nameLength++;
                }
                // The loop writes one slot per code point, so the decoded name must fit in the 21
                // slots or an ArrayIndexOutOfBoundsException is thrown.
                Method method = contextClass.getMethod(new String(nameChars, 0, nameLength), paramTypes);
                Object result;
                try {
                    method.setAccessible(true);
                    // The method is invoked with this activity as the receiver, so the decoded
                    // class must be one this activity is an instance of; otherwise invoke throws
                    // IllegalArgumentException.
                    result = method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    // Rethrowing the cause means callers see the exception the target method
                    // raised rather than the reflection wrapper.
                    throw e.getCause();
                }
                // The cast fails with ClassCastException if the reflective call returns anything
                // other than a Context.
                Context context = (Context) result;
                Class<?> resourcesClass = Class.forName(TextDecoder.decode("",
                        (short) (KeyBeta.value() ^ 0x6b8f)));
                Class<?>[] resourcesParamTypes = new Class<?>[0];
                Object[] resourcesArgs = new Object[0];
                Method resourcesMethod = resourcesClass.getMethod(WordDecoder.decode("", (short) (KeyAlpha.value() ^ 0xffff9b49),
                        (short) (KeyAlpha.value() ^ 0xffffd8d6)), resourcesParamTypes);
                Object resources;
                try {
                    resourcesMethod.setAccessible(true);
                    resources = resourcesMethod.invoke(this, resourcesArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                Toast.makeText(context, ((Resources) resources).getString(ResourceIds.category_not_selected), Toast.LENGTH_SHORT).show();
            }

            // ratingChanged is set only by onRatingChanged, so leaving the bar at its initial
            // value triggers this toast.
            if(!ratingChanged) {
                short key = (short) (KeyGamma.value() ^ 0xffffbb34);
                int[] classChars = new int[23];
                CodePointCursor classCursor = new CodePointCursor("");
                int classLength = 0;
                while (classCursor.hasNext()) {
                    int codePoint = classCursor.next();
                    CodePointMapper mapper = CodePointMapper.forCodePoint(codePoint);
                    // Each code point is shifted by three times the key plus its index; for
                    // example, index 2 adds 3 * key + 2.
                    classChars[classLength] = mapper.fromValue(key + key + key + classLength + mapper.toValue(codePoint));
                    classLength++;
                }
                Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
                Class<?>[] paramTypes = new Class<?>[0];
                Object[] args = new Object[0];
                Method method = contextClass.getMethod(SymbolDecoder.decode("",
                        (short) (KeyDelta.value() ^ 0xffffce66)), paramTypes);
                Object result;
                try {
                    method.setAccessible(true);
                    result = method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                Context context = (Context) result;
                short resourcesKey = (short) (KeyZeta.value() ^ 0x61ff);
                short resourcesOffset = (short) (KeyZeta.value() ^ 0x1532);
                int[] resourcesClassChars = new int[23];
                CodePointCursor resourcesClassCursor = new CodePointCursor("");
                int resourcesClassLength = 0;
                while (resourcesClassCursor.hasNext()) {
                    int codePoint = resourcesClassCursor.next();
                    CodePointMapper mapper = CodePointMapper.forCodePoint(codePoint);
                    // Here the shift is key + index − offset. Unlike the loops above, it uses no
                    // table.
                    resourcesClassChars[resourcesClassLength] = mapper.fromValue(resourcesKey + resourcesClassLength + mapper.toValue(codePoint) - resourcesOffset);
                    resourcesClassLength++;
                }
                Class<?> resourcesClass = Class.forName(new String(resourcesClassChars, 0, resourcesClassLength));
                Class<?>[] resourcesParamTypes = new Class<?>[0];
                Object[] resourcesArgs = new Object[0];
                short nameKey = (short) (KeyDelta.value() ^ 0xffff9681);
                int[] nameChars = new int[12];
                CodePointCursor nameCursor = new CodePointCursor("");
                int nameLength = 0;
                while (nameCursor.hasNext()) {
                    int codePoint = nameCursor.next();
                    CodePointMapper mapper = CodePointMapper.forCodePoint(codePoint);
                    int value = mapper.toValue(codePoint);
                    short[] table = KeyTable.TABLE;
                    // Decoding subtracts table[i % length] XOR (nameKey + i). The addition is
                    // grouped inside the XOR by operator precedence.
                    nameChars[nameLength] = mapper.fromValue(value - (table[nameLength % table.length] ^ nameKey + nameLength));
                    nameLength++;
                }
                Method resourcesMethod = resourcesClass.getMethod(new String(nameChars, 0, nameLength), resourcesParamTypes);
                Object resources;
                try {
                    resourcesMethod.setAccessible(true);
                    resources = resourcesMethod.invoke(this, resourcesArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                Toast.makeText(context, ((Resources) resources).getString(ResourceIds.rating_not_set), Toast.LENGTH_SHORT).show();
            }
            // Each text value is copied into its field so that joinLines can read it later if all
            // checks pass.
            email = emailField.getText().toString();
            // An empty email gets the required message. A non-empty one is checked against the
            // pattern in the next branch, so only one error is set per attempt.
            if (email == null || email.isEmpty()) {
                valid = false;
                Class<?> resourcesClass = Class.forName(TextDecoder.unmask("",
                        (short) (KeyTheta.value() ^ 0xffff949c)));
                Class<?>[] paramTypes = new Class<?>[0];
                Object[] args = new Object[0];
                short key = (short) (KeyGamma.value() ^ 0xffffa8ac);
                int[] nameChars = new int[12];
                CodePointCursor nameCursor = new CodePointCursor("");
                int nameLength = 0;
                while (nameCursor.hasNext()) {
                    int codePoint = nameCursor.next();
                    CodePointMapper mapper = CodePointMapper.forCodePoint(codePoint);
                    nameChars[nameLength] = mapper.fromValue(mapper.toValue(codePoint) - (key + key + key + nameLength));
                    nameLength++;
                }
                Method method = resourcesClass.getMethod(new String(nameChars, 0, nameLength), paramTypes);
                Object result;
                try {
                    method.setAccessible(true);
                    result = method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                emailField.setError(((Resources) result).getString(ResourceIds.email_required));
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                valid = false;
                short key = (short) (KeyTheta.value() ^ 0xfffff652);
                short offset = (short) (KeyTheta.value() ^ 0xfffffa5f);
                int[] classChars = new int[23];
                CodePointCursor classCursor = new CodePointCursor("");
                int classLength = 0;
                while (classCursor.hasNext()) {
                    int codePoint = classCursor.next();
                    CodePointMapper mapper = CodePointMapper.forCodePoint(codePoint);
                    // The decoded code point is the input minus (key + index) minus offset.
                    classChars[classLength] = mapper.fromValue(mapper.toValue(codePoint) - (key + classLength) - offset);
                    classLength++;
                }
                Class<?> resourcesClass = Class.forName(new String(classChars, 0, classLength));
                Class<?>[] paramTypes = new Class<?>[0];
                Object[] args = new Object[0];
                Method method = resourcesClass.getMethod(KeyTable.decode("",
                        (short) (KeyEpsilon.value() ^ 0xffffe7a5)), paramTypes);
                Object result;
                try {
                    method.setAccessible(true);
                    result = method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                emailField.setError(((Resources) result).getString(ResourceIds.email_invalid));
            }

            // Subject and message are checked independently of email, so every empty field shows
            // its error in the same attempt.
            subject = subjectField.getText().toString();
            if (subject == null || subject.isEmpty()) {
                valid = false;
                short key = (short) (KeyDelta.value() ^ 0xffff8cd0);
                short step = (short) (KeyDelta.value() ^ 0xffff8378);
                int[] classChars = new int[23];
                CodePointCursor classCursor = new CodePointCursor("");
                int classLength = 0;
                while (classCursor.hasNext()) {
                    int codePoint = classCursor.next();
                    CodePointMapper mapper = CodePointMapper.forCodePoint(codePoint);
                    int value = mapper.toValue(codePoint);
                    short[] table = KeyTable.TABLE;
                    // Since * and + bind before ^, the subtracted amount is table[i % length] XOR
                    // (i * step + key).
                    classChars[classLength] = mapper.fromValue(value - (table[classLength % table.length] ^ classLength * step + key));
                    classLength++;
                }
                Class<?> resourcesClass = Class.forName(new String(classChars, 0, classLength));
                Class<?>[] paramTypes = new Class<?>[0];
                Object[] args = new Object[0];
                Method method = resourcesClass.getMethod(LabelDecoder.decode("",
                        (short) (KeyAlpha.value() ^ 0xffff9603), (short) (KeyAlpha.value() ^ 0xfffffa4e)), paramTypes);
                Object result;
                try {
                    method.setAccessible(true);
                    result = method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                subjectField.setError(((Resources) result).getString(ResourceIds.subject_required));
            }

            // An empty message clears valid, but the remaining state is still reported the same
            // way as for the other fields.
            message = messageField.getText().toString();
            if (message == null || message.isEmpty()) {
                valid = false;
                Class<?> resourcesClass = Class.forName(TokenDecoder.decode("",
                        (short) (KeyGamma.value() ^ 0xffffe3e4)));
                Class<?>[] paramTypes = new Class<?>[0];
                Object[] args = new Object[0];
                Method method = resourcesClass.getMethod(WordDecoder.decode("", (short) (KeyTheta.value() ^ 0xffffd625)), paramTypes);
                Object result;
                try {
                    method.setAccessible(true);
                    result = method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                messageField.setError(((Resources) result).getString(ResourceIds.message_required));
            }

            // Reached with valid true only when email is non-empty and matches the pattern, and
            // subject and message are non-empty.
            if(valid) {
                // joinLines receives its values in the order rating, email, subject, category,
                // message. rating and category can still be null here if the user never touched
                // the bar or the spinner.
                reportText = reporter.joinLines(rating, email, subject, category, message);
                short key = (short) (KeyZeta.value() ^ 0x63cd);
                short step = (short) (KeyZeta.value() ^ 0x1343);
                int[] classChars = new int[23];
                CodePointCursor classCursor = new CodePointCursor("");
                int classLength = 0;
                while (classCursor.hasNext()) {
                    int codePoint = classCursor.next();
                    CodePointMapper mapper = CodePointMapper.forCodePoint(codePoint);
                    // Multiplication binds before XOR, so the shift is (i * step) XOR key, added
                    // to the code point.
                    classChars[classLength] = mapper.fromValue((classLength * step ^ key) + mapper.toValue(codePoint));
                    classLength++;
                }
                Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
                Class<?>[] paramTypes = new Class<?>[0];
                Object[] args = new Object[0];
                Method method = contextClass.getMethod(KeyTable.unmask("",
                        (short) (KeyBeta.value() ^ 0x567a)), paramTypes);
                Object result;
                try {
                    method.setAccessible(true);
                    result = method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // The intent is built from the Context, the validated source value and the joined
                // report text.
                Intent shareIntent = reporter.createShareIntent((Context) result, source, reportText);
                short launchKey = (short) (KeyTheta.value() ^ 0xfffffd04);
                short launchStep = (short) (KeyTheta.value() ^ 0xfffffbe7);
                int[] launcherClassChars = new int[23];
                CodePointCursor launcherClassCursor = new CodePointCursor("");
                int launcherClassLength = 0;
                while (launcherClassCursor.hasNext()) {
                    int codePoint = launcherClassCursor.next();
                    CodePointMapper mapper = CodePointMapper.forCodePoint(codePoint);
                    // Here the shift (i * launchStep) XOR launchKey is subtracted instead of
                    // added.
                    launcherClassChars[launcherClassLength] = mapper.fromValue(mapper.toValue(codePoint) - (launcherClassLength * launchStep ^ launchKey));
                    launcherClassLength++;
                }
                Class<?> launcherClass = Class.forName(new String(launcherClassChars, 0, launcherClassLength));
                short paramKey = (short) (KeyEta.value() ^ 0xffffac2a);
                short paramStep = (short) (KeyEta.value() ^ 0xffffb022);
                int[] paramClassChars = new int[22];
                CodePointCursor paramClassCursor = new CodePointCursor("");
                int paramClassLength = 0;
                while (paramClassCursor.hasNext()) {
                    int codePoint = paramClassCursor.next();
                    CodePointMapper mapper = CodePointMapper.forCodePoint(codePoint);
                    int value = mapper.toValue(codePoint);
                    short[] table = KeyTable.TABLE;
                    paramClassChars[paramClassLength] = mapper.fromValue((table[paramClassLength % table.length] ^ paramKey + paramKey + paramClassLength * paramStep) + value);
                    paramClassLength++;
                }
                // getMethod matches declared parameter types exactly, so this decoded class must
                // be the launch method's declared parameter type.
                Class<?>[] launchParamTypes = {Class.forName(new String(paramClassChars, 0, paramClassLength))};
                // The intent is the only argument passed to the launch method.
                Object[] launchArgs = {shareIntent};
                short nameKey = (short) (KeyTheta.value() ^ 0xffffd38c);
                int[] nameChars = new int[13];
                CodePointCursor nameCursor = new CodePointCursor("");
                int nameLength = 0;
                while (nameCursor.hasNext()) {
                    int codePoint = nameCursor.next();
                    CodePointMapper mapper = CodePointMapper.forCodePoint(codePoint);
                    // The name's code points are shifted by twice nameKey plus the index.
                    nameChars[nameLength] = mapper.fromValue(nameKey + nameKey + nameLength + mapper.toValue(codePoint));
                    nameLength++;
                }
                Method launchMethod = launcherClass.getMethod(new String(nameChars, 0, nameLength), launchParamTypes);
                try {
                    launchMethod.setAccessible(true);
                    launchMethod.invoke(this, launchArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // finish runs only after the launch call returns; if that call throws, the
                // activity stays open and the error propagates.
                finish();
            }
        } catch (Throwable thrown) {
            // Using throw satisfies the compiler's flow checks, although sneakyThrow itself never
            // returns normally.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Requires categorySpinner to be bound already. It declares Throwable, and its only caller,
     * onCreate, wraps it.
     */
    private void loadCategories() throws Throwable {
        Class<?> resourcesClass = Class.forName(WordDecoder.decode("", (short) (KeyEpsilon.value() ^ 0xffffab03),
                (short) (KeyEpsilon.value() ^ 0xffff9553)));
        Class<?>[] paramTypes = new Class<?>[0];
        Object[] args = new Object[0];
        short key = (short) (KeyTheta.value() ^ 0xffffb025);
        int[] nameChars = new int[12];
        CodePointCursor nameCursor = new CodePointCursor("");
        int nameLength = 0;
        while (nameCursor.hasNext()) {
            int codePoint = nameCursor.next();
            CodePointMapper mapper = CodePointMapper.forCodePoint(codePoint);
            // The shift is three times the key plus the index, the same form used in the rating
            // check.
            nameChars[nameLength] = mapper.fromValue(key + key + key + nameLength + mapper.toValue(codePoint));
            nameLength++;
        }
        Method method = resourcesClass.getMethod(new String(nameChars, 0, nameLength), paramTypes);
        Object result;
        try {
            method.setAccessible(true);
            result = method.invoke(this, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        // The order of the string array sets the order of entries in the spinner.
        String[] categories = ((Resources) result).getStringArray(CaptureConstants.categories);

        items = new ArrayList<>();
        // Every entry except the last gets a false flag. With an empty array, categories[-1] below
        // throws ArrayIndexOutOfBoundsException, so at least one entry is required.
        for (int i = 0; i < categories.length - 1; i++) {
            items.add(new KeyedFlag(categories[i], false));
        }
        // The last entry is flagged and selected by default
        items.add(new KeyedFlag(categories[categories.length - 1], true));
        Class<?> contextClass = Class.forName(SymbolDecoder.decode("", (short) (KeyEta.value() ^ 0xffffcfe7)));
        Class<?>[] contextParamTypes = new Class<?>[0];
        Object[] contextArgs = new Object[0];
        Method contextMethod = contextClass.getMethod(TokenDecoder.decode("", (short) (KeyEta.value() ^ 0xffffe54d),
                (short) (KeyEta.value() ^ 0xfffffa64)), contextParamTypes);
        Object context;
        try {
            contextMethod.setAccessible(true);
            context = contextMethod.invoke(this, contextArgs);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        // The adapter shares the items list with this class, so the selection listener indexes the
        // same entries the spinner shows.
        adapter = new CategoryAdapter((Context) context, 0, items);
        categorySpinner.setAdapter(adapter);
        // This selects the last entry, the flagged one; for example, 4 categories give position 3.
        // The selection listener ignores the first callback so that this default does not count as
        // a user choice.
        categorySpinner.setSelection(items.size()-1);
    }
    /**
     * Used as the click listener through a method reference; the view argument is ignored.
     */
    private void onSubmitClick(View view) {
        submitFeedback();
    }

    /**
     * fromUser is ignored, so any change marks the rating as set. "" + rating turns 3.5f into
     * "3.5".
     */
    private void onRatingChanged(RatingBar rb, float rating, boolean fromUser) {
        ratingChanged = true;
        this.rating = "" + rating;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The framework requires super.onCreate to run before the rest of the setup.
            super.onCreate(savedInstanceState);

            // The layout must be inflated before any findViewById call below, or those calls
            // return null.
            setContentView(LayoutResourceIds.feedback_bottom_sheet);

            // Without extras, source stays null and is passed to createShareIntent as null.
            if (getIntent().getExtras() != null) {
                BaseBundle extras = getIntent().getExtras();
                short key = (short) (KeyEta.value() ^ 0xffff8441);
                int[] extraKeyChars = new int[15];
                CodePointCursor extraKeyCursor = new CodePointCursor("");
                int extraKeyLength = 0;
                while (extraKeyCursor.hasNext()) {
                    int codePoint = extraKeyCursor.next();
                    CodePointMapper mapper = CodePointMapper.forCodePoint(codePoint);
                    int value = mapper.toValue(codePoint);
                    short[] table = KeyTable.TABLE;
                    // The extra key is decoded into 15 slots by subtracting table[i % length] XOR
                    // (key + i).
                    extraKeyChars[extraKeyLength] = mapper.fromValue(value - (table[extraKeyLength % table.length] ^ key + extraKeyLength));
                    extraKeyLength++;
                }
                source = extras.getString(new String(extraKeyChars, 0, extraKeyLength));
                // When matchesPattern returns true, the source is rejected: a toast is shown and
                // source becomes "".
                if (StringUtils2.matchesPattern(source)) {
                    Class<?> contextClass = Class.forName(SymbolDecoder.decode("",
                            (short) (KeyDelta.value() ^ 0xfffff27d), (short) (KeyDelta.value() ^ 0xffff8e10)));
                    Class<?>[] paramTypes = new Class<?>[0];
                    Object[] args = new Object[0];
                    Method method = contextClass.getMethod(KeyTable.decode("",
                            (short) (KeyEta.value() ^ 0xffffa4f5)), paramTypes);
                    Object result;
                    try {
                        method.setAccessible(true);
                        result = method.invoke(this, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // Uses the resource-id overload of makeText, so the text is looked up from the
                    // id.
                    Toast.makeText((Context) result, ResourceIds.invalid_source, Toast.LENGTH_SHORT).show();
                    source = "";
                }
            }

            // The reporter is created here, so it exists before any submit click can reach
            // submitFeedback.
            reporter = new ShareIntentBuilder();
            headerView = findViewById(CoreConstants.headerView);
            emailField = findViewById(CoreConstants.emailField);
            subjectField = findViewById(CoreConstants.subjectField);
            messageField = findViewById(CoreConstants.messageField);
            submitButton = findViewById(CoreConstants.submitButton);
            ratingBar = findViewById(CoreConstants.ratingBar);
            categorySpinner = findViewById(CoreConstants.categorySpinner);

            // Runs after the views are bound because it uses categorySpinner. Runs before the
            // listener is attached below.
            loadCategories();

            submitButton.setOnClickListener(this::onSubmitClick);
            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The first callback leaves the count at 1 and is ignored. The second raises
                    // it to 2, sets userSelected and records the category.
                    selectionCount++;
                    if(selectionCount>1){
                        userSelected = true;
                        // The position is checked against the list size before indexing items.
                        if(position < items.size()) {
                            category = ((KeyedFlag) items.get(position)).getKey();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Clears the flag but leaves category at its last value.
                    userSelected = false;
                }
            });

            // Attached last; until the bar changes, ratingChanged and rating keep their initial
            // values.
            ratingBar.setOnRatingBarChangeListener(this::onRatingChanged);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected void onDestroy()  {
        try {
            // super.onDestroy runs first, then the setting is switched off using a Context
            // obtained by reflection.
            super.onDestroy();
            short key = (short) (KeyGamma.value() ^ 0xffffe890);
            int[] classChars = new int[23];
            CodePointCursor classCursor = new CodePointCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int codePoint = classCursor.next();
                CodePointMapper mapper = CodePointMapper.forCodePoint(codePoint);
                int value = mapper.toValue(codePoint);
                short[] table = KeyTable.TABLE;
                // Each code point is shifted by table[i % length] XOR (key + key + i).
                classChars[classLength] = mapper.fromValue((table[classLength % table.length] ^ key + key + classLength) + value);
                classLength++;
            }
            Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
            Class<?>[] paramTypes = new Class<?>[0];
            Object[] args = new Object[0];
            Method method = contextClass.getMethod(KeyTable.unscramble("", (short) (KeyTheta.value() ^ 0xfffffe8f)), paramTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // This runs on every pass through onDestroy that gets this far, whether or not
            // feedback was sent.
            SettingsProvider.getInstance((Context) result).setEnabled(false);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it never fails at runtime. Callers infer T as
        // RuntimeException, which lets any checked throwable escape without a throws clause.
        throw (T) thrown;
    }
}
