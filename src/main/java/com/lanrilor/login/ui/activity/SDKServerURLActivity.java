/*
 * Collects a server URL and group ID, or a scanned QR code, and hands them to a CredentialChain
 * presenter to start login. On success it finishes with RESULT_OK; on failure it shows an alert or
 * dialog chosen by the exception's status. Values from other activities arrive in onActivityResult
 * and are stored in pendingAction and its companion fields, then acted on in onPostResume. Every
 * displayed string is fetched by a one-int-argument method looked up by name through reflection
 * and invoked on this activity, and sneakyThrow rethrows any failure unchanged.
 */
package com.lanrilor.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanrilor.core.R;
import com.lanrilor.login.LoginUiHelper;
import com.lanrilor.login.ui.dialog.SDKDialog;
import com.lanrilor.qrcode.ui.QRCodeScannerActivity;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.simplifiedenrollment.views.AWEmptyTextWatcher;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;
import com.google.android.material.snackbar.Snackbar;

import app.unenroll.CredentialChain;

import app.util.Logger2;
import app.util.ShareLogManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.StringTables;
import app.loader.LazyRandom;
import app.loader.KeyCache;
import app.loader.EntropyGenerator;
import app.loader.SecureEntropy;
import app.loader.StringDecoder2;
import app.loader.CharCursor;
import app.loader.ReflectionUtil;
import app.loader.MersenneTwister;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.KeyState;
import app.loader.ArchiveScanner;
import app.loader.SecureSeed;
import app.loader.MethodLoader;
import app.loader.LazySequence;
import app.loader.FileIndex;

import app.di2.KoinSetup;

/**
 * Login screen that validates the server url and group id and sends the request to start the login flow.
 */
public class SDKServerURLActivity extends SDKLoginBaseActivity implements View.OnClickListener, AwSdkContextImpl.KeyStoreCallback {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other request code is ignored there.
     */
    private static final int CAMERA_PERM_REQ = 101;
    /**
     * Serves both as the request code for the scanner activity and as the pendingAction value
     * meaning a scanned code is waiting to be used.
     */
    private static final int ACTION_QR_SCAN = 1;
    /**
     * Matched as a request code in onActivityResult and stored in pendingAction to mean a URL and
     * group ID are waiting to be submitted.
     */
    private static final int ACTION_SUBMIT = 2;

    /**
     * 0 means nothing is pending, 1 a QR lookup and 2 a submit. onActivityResult sets it and
     * onPostResume acts on it and resets it to 0, so each result is handled once.
     */
    private int pendingAction = 0;
    /**
     * Filled in onActivityResult from the scanner result and read only by onPostResume when
     * pendingAction is ACTION_QR_SCAN.
     */
    private String qrCodeValue;
    /**
     * Together with savedGroupId, filled in onActivityResult for request code 2 and passed to
     * submitServerDetails from onPostResume.
     */
    private String savedUrl;
    private String savedGroupId;

    private AWInputField urlField;
    private AWInputField groupIdField;
    private TextView qrScanButton;
    private ScrollView scrollView;
    /**
     * One watcher instance attached to both input fields, so an edit in either field reaches the
     * same object, which also holds the scroll view and the next button.
     */
    private TextWatcher emptyFieldWatcher;

    /**
     * Created at the end of view setup; the lookup and credential requests from the QR and submit
     * paths go through it, and the outcome reaches onSuccess or onFailed.
     */
    private CredentialChain presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_server_url);
        // Views are set up before the back callback is registered, so presenter and fields exist
        // before anything else in this class runs.
        initViews();
        //intercept back button pressed
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                //User pressed the back button. Log it
                Logger2.log("", "");
                //Finish the activity to stop the flow
                SDKServerURLActivity.this.supportFinishAfterTransition();
            }
        });
    }

    /**
     * Finds the views, sets hints, content descriptions and button labels, wires the listeners,
     * decides whether QR scanning is offered, creates the presenter and fills the fields from
     * saved values. Any throwable from the reflective lookups leaves through sneakyThrow, so a
     * failed lookup aborts onCreate.
     */
    private void initViews() {
        try {
            scrollView = (ScrollView) findViewById(R.id.root);
            urlField = (AWInputField) findViewById(R.id.et_ekey_url);
            // resource strings are resolved through reflection with encoded class and method names
            Object[] urlHintArgs = new Object[1];
            // The same string resource supplies both the URL hint here and the content description
            // below.
            int urlHintId = R.string.server_hint_url;
            // Casting to short keeps only the low 16 bits, so the 0xffff prefix of the constant
            // changes only bits that are thrown away; the same holds for every key built this way
            // in this class.
            Class<?> urlHintOwner = Class.forName(StringTables.decode("",
                    (short) (MethodLoader.key() ^ 0xffff9ba4)));
            Class[] urlHintTypes = new Class[1];
            Class<Integer> intType = int.class;
            urlHintTypes[0] = intType;
            urlHintArgs[0] = urlHintId;
            short urlHintKey = (short) (KeyCache.key() ^ 0x7cc8);
            short urlHintStep = (short) (KeyCache.key() ^ 0x535b);
            // The name is collected as code points in a fixed array of 9 slots; if the cursor
            // yielded more than 9 values the loop would throw ArrayIndexOutOfBoundsException, so
            // the array size bounds the name length.
            int[] urlHintName = new int[9];
            CharCursor urlHintCursor = new CharCursor("");
            int urlHintLength = 0;
            // One code point is produced per cursor step, and urlHintLength counts how many slots
            // of urlHintName are filled for the String built afterwards.
            while (urlHintCursor.hasNext()) {
                int code = urlHintCursor.next();
                ReflectHelper helper = ReflectHelper.of(code);
                int offset = helper.offset(code);
                short[] table = StringTables.TABLE;
                // The table index wraps with the modulo, so a position past the table's end reuses
                // entries from the start; with a table of 4 entries, position 5 would read entry
                // 1.
                urlHintName[urlHintLength] = helper.codePoint(offset - (table[urlHintLength % table.length] ^ urlHintLength * urlHintStep + urlHintKey));
                urlHintLength++;
            }
            // The parameter types array holds a single int.class, so the lookup only matches a
            // public method taking one int, which is then called with the resource id.
            Method urlHintMethod = urlHintOwner.getMethod(new String(urlHintName, 0, urlHintLength), urlHintTypes);
            Object urlHint;
            try {
                // setAccessible is applied before each reflective invoke in this class, and the
                // call is made on this activity as the receiver.
                urlHintMethod.setAccessible(true);
                urlHint = urlHintMethod.invoke(this, urlHintArgs);
            } catch (InvocationTargetException e) {
                // Method.invoke wraps exceptions from the called method; throwing the cause passes
                // the original exception on to the outer catch instead of the wrapper.
                throw e.getCause();
            }
            urlField.setHint((String) urlHint);

            // Same resource id as the hint above, now resolved again through a separately built
            // class and method name.
            int urlDescriptionId = R.string.server_hint_url;
            short urlClassKey = (short) (LazyRandom.key() ^ 0xffff90e0);
            short urlClassShift = (short) (LazyRandom.key() ^ 0xffff9c97);
            int[] urlClassName = new int[23];
            CharCursor urlClassCursor = new CharCursor("");
            int urlClassLength = 0;
            while (urlClassCursor.hasNext()) {
                int code = urlClassCursor.next();
                ReflectHelper helper = ReflectHelper.of(code);
                // Each code point is the helper's offset plus the two keys and the position, so
                // the value added grows by one per character.
                urlClassName[urlClassLength] = helper.codePoint(urlClassKey + urlClassLength + helper.offset(code) + urlClassShift);
                urlClassLength++;
            }
            // The class name is rebuilt from only the filled part of the array, from index 0 to
            // urlClassLength.
            Class<?> urlDescriptionOwner = Class.forName(new String(urlClassName, 0, urlClassLength));
            Class[] urlDescriptionTypes = {intType};
            Object[] urlDescriptionArgs = {urlDescriptionId};
            short urlMethodKey = (short) (KeyCache.key() ^ 0x35ed);
            int[] urlMethodName = new int[9];
            CharCursor urlMethodCursor = new CharCursor("");
            int urlMethodLength = 0;
            while (urlMethodCursor.hasNext()) {
                int code = urlMethodCursor.next();
                ReflectHelper helper = ReflectHelper.of(code);
                urlMethodName[urlMethodLength] = helper.codePoint((urlMethodKey ^ urlMethodLength) + helper.offset(code));
                urlMethodLength++;
            }
            Method urlDescriptionMethod = urlDescriptionOwner.getMethod(new String(urlMethodName, 0, urlMethodLength), urlDescriptionTypes);
            Object urlDescription;
            try {
                urlDescriptionMethod.setAccessible(true);
                urlDescription = urlDescriptionMethod.invoke(this, urlDescriptionArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            urlField.setContentDescription((String) urlDescription);

            // The group ID field repeats the URL field's pattern: one resource id used for both
            // its hint and its content description.
            groupIdField = (AWInputField) findViewById(R.id.et_group_id);
            int groupHintId = R.string.group_id;
            short groupClassKey = (short) (MersenneTwister.key() ^ 0xffffdf86);
            int[] groupClassName = new int[23];
            CharCursor groupClassCursor = new CharCursor("");
            int groupClassLength = 0;
            while (groupClassCursor.hasNext()) {
                int code = groupClassCursor.next();
                ReflectHelper helper = ReflectHelper.of(code);
                groupClassName[groupClassLength] = helper.codePoint(helper.offset(code) - (groupClassKey ^ groupClassLength));
                groupClassLength++;
            }
            Class<?> groupHintOwner = Class.forName(new String(groupClassName, 0, groupClassLength));
            Class[] groupHintTypes = {intType};
            Object[] groupHintArgs = {groupHintId};
            // This method name comes from a two-key decode call instead of an inline loop; the
            // result is looked up with the same single int parameter.
            Method groupHintMethod = groupHintOwner.getMethod(LazySequence.decodeKeyed("", (short) (ArchiveScanner.key() ^ 0x29cc),
                    (short) (ArchiveScanner.key() ^ 0x2aab)), groupHintTypes);
            Object groupHint;
            try {
                groupHintMethod.setAccessible(true);
                groupHint = groupHintMethod.invoke(this, groupHintArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            groupIdField.setHint((String) groupHint);

            Object[] groupDescriptionArgs = new Object[1];
            int groupDescriptionId = R.string.group_id;
            // A separate lookup yields the class used for the group ID content description, again
            // taking one int argument.
            Class<?> groupDescriptionOwner = Class.forName(StringTables.unmask("", (short) (LazyRandom.key() ^ 0xffffc475)));
            Class[] groupDescriptionTypes = {intType};
            groupDescriptionArgs[0] = groupDescriptionId;
            short groupMethodKey = (short) (LazyRandom.key() ^ 0xffffe725);
            short groupMethodStep = (short) (LazyRandom.key() ^ 0xffffc8c1);
            int[] groupMethodName = new int[9];
            CharCursor groupMethodCursor = new CharCursor("");
            int groupMethodLength = 0;
            while (groupMethodCursor.hasNext()) {
                int code = groupMethodCursor.next();
                ReflectHelper helper = ReflectHelper.of(code);
                groupMethodName[groupMethodLength] = helper.codePoint(helper.offset(code) - (groupMethodLength * groupMethodStep ^ groupMethodKey));
                groupMethodLength++;
            }
            Method groupDescriptionMethod = groupDescriptionOwner.getMethod(new String(groupMethodName, 0, groupMethodLength), groupDescriptionTypes);
            Object groupDescription;
            try {
                groupDescriptionMethod.setAccessible(true);
                groupDescription = groupDescriptionMethod.invoke(this, groupDescriptionArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            groupIdField.setContentDescription((String) groupDescription);

            // The keyboard action label is built into an array of just 2 slots and bound to
            // IME_ACTION_GO on the group ID's inner text view.
            TextView groupEditText = groupIdField.getEditText();
            short labelKey = (short) (KeyCache.key() ^ 0x104d);
            short labelStep = (short) (KeyCache.key() ^ 0x76e6);
            int[] label = new int[2];
            CharCursor labelCursor = new CharCursor("");
            int labelLength = 0;
            while (labelCursor.hasNext()) {
                int code = labelCursor.next();
                ReflectHelper helper = ReflectHelper.of(code);
                int offset = helper.offset(code);
                short[] table = StringTables.TABLE;
                label[labelLength] = helper.codePoint((table[labelLength % table.length] ^ labelKey + labelKey + labelLength * labelStep) + offset);
                labelLength++;
            }
            // The label only changes what the keyboard shows; the GO action itself is handled by
            // onEditorAction through the listener set below.
            groupEditText.setImeActionLabel(new String(label, 0, labelLength), EditorInfo.IME_ACTION_GO);

            // logoView and nextActionView are not declared in this class, so they are fields
            // inherited from the base activity and assigned here.
            logoView = (ImageView) findViewById(R.id.company_logo);
            nextActionView = (AWNextActionView) findViewById(R.id.bootstrapper_llt_upper);
            int actionLabelId = R.string.action_next;
            short actionClassKey = (short) (MersenneTwister.key() ^ 0xffffefaf);
            int[] actionClassName = new int[23];
            CharCursor actionClassCursor = new CharCursor("");
            int actionClassLength = 0;
            while (actionClassCursor.hasNext()) {
                int code = actionClassCursor.next();
                ReflectHelper helper = ReflectHelper.of(code);
                actionClassName[actionClassLength] = helper.codePoint(actionClassKey + actionClassKey + actionClassLength + helper.offset(code));
                actionClassLength++;
            }
            Class<?> actionOwner = Class.forName(new String(actionClassName, 0, actionClassLength));
            Class[] actionTypes = {intType};
            Object[] actionArgs = {actionLabelId};
            short actionMethodKey = (short) (LazyRandom.key() ^ 0xffffa2b2);
            short actionMethodShift = (short) (LazyRandom.key() ^ 0xffffe840);
            int[] actionMethodName = new int[9];
            CharCursor actionMethodCursor = new CharCursor("");
            int actionMethodLength = 0;
            while (actionMethodCursor.hasNext()) {
                int code = actionMethodCursor.next();
                ReflectHelper helper = ReflectHelper.of(code);
                actionMethodName[actionMethodLength] = helper.codePoint(helper.offset(code) - (actionMethodKey + actionMethodLength) + actionMethodShift);
                actionMethodLength++;
            }
            Method actionMethod = actionOwner.getMethod(new String(actionMethodName, 0, actionMethodLength), actionTypes);
            Object actionLabel;
            try {
                actionMethod.setAccessible(true);
                actionLabel = actionMethod.invoke(this, actionArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            nextActionView.setAction((String) actionLabel);
            // This activity is the click listener for both the next button and the QR button, and
            // onClick tells them apart by view id.
            nextActionView.setOnClickListener(this);
            // The same watcher is registered on both fields, so a change in either one reaches it
            // along with the scroll view and next button it was given.
            emptyFieldWatcher = new AWEmptyTextWatcher(scrollView, nextActionView, urlField, groupIdField);
            urlField.addTextChangedListener(emptyFieldWatcher);
            groupIdField.addTextChangedListener(emptyFieldWatcher);

            // The lambda forwards to onEditorAction, whose boolean result tells the field whether
            // the action was consumed.
            groupIdField.setOnEditorActionListener((v, editorActionId, event) -> onEditorAction(v, editorActionId, event));
            qrScanButton = (TextView) findViewById(R.id.qr_scan);
            // A no-argument method is found by name and invoked on this activity; its result is
            // cast to Context for the feature check below.
            Class<?> contextOwner = Class.forName(ReflectionUtil.decode("", (short) (MethodLoader.key() ^ 0xffffec38)));
            Class[] contextTypes = new Class[0];
            Object[] contextArgs = new Object[0];
            Method contextMethod = contextOwner.getMethod(KeyState.decode("",
                    (short) (FileIndex.key() ^ 0xffffac80)), contextTypes);
            Object context;
            try {
                contextMethod.setAccessible(true);
                context = contextMethod.invoke(this, contextArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // When the check fails the QR button is removed from layout and gets no click
            // listener, so the scan path can only start when the check passes.
            if (!LoginUiHelper.checkPackageFeature((Context) context)) {
                qrScanButton.setVisibility(View.GONE);
            } else {
                qrScanButton.setOnClickListener(this);
            }

            // create presenter
            presenter = new CredentialChain(this);
            // Focus starts in the URL field; setInputsEnabled later moves it away and back as
            // requests start and finish.
            urlField.requestFocus();

            // restore old in-fields values
            restoreSavedValues();
        } catch (Throwable thrown) {
            // Every checked exception from the lookups, including the unwrapped causes, leaves
            // initViews through this rethrow without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Scanning starts at once only if the permission is already granted; otherwise a request is
     * made and the outcome continues in onRequestPermissionsResult.
     */
    private void checkCameraPermissionThenScan() {
        if (ContextCompat.checkSelfPermission(this, "") != PackageManager.PERMISSION_GRANTED) {
            // Returning here stops the scan until the user answers the permission prompt.
            ActivityCompat.requestPermissions(this, new String[]{""}, CAMERA_PERM_REQ);
            return;
        }
        startQrScanner();
    }

    /**
     * Shown after the permission is refused; the message and action label are both fetched
     * reflectively, and the action opens settings.
     */
    private void showPermissionDeniedSnackbar() {
        try {
            final View rootContent = findViewById(android.R.id.content);
            Object[] messageArgs = new Object[1];
            int messageId = R.string.permission_camera_snackbar_denied;
            Class<?> messageOwner = Class.forName(KeyState.decodeKeyed("",
                    (short) (MersenneTwister.key() ^ 0xffffc70c), (short) (MersenneTwister.key() ^ 0xffff96e8)));
            Class[] messageTypes = new Class[1];
            // The chained assignment stores int.class in the types array and keeps it in intType
            // for reuse in the second lookup.
            Class intType = messageTypes[0] = int.class;
            messageArgs[0] = messageId;
            short messageKey = (short) (FileIndex.key() ^ 0xffff81fe);
            int[] messageMethodName = new int[9];
            CharCursor messageCursor = new CharCursor("");
            int messageLength = 0;
            while (messageCursor.hasNext()) {
                int code = messageCursor.next();
                ReflectHelper helper = ReflectHelper.of(code);
                messageMethodName[messageLength] = helper.codePoint(helper.offset(code) - (messageKey + messageKey + messageLength));
                messageLength++;
            }
            Method messageMethod = messageOwner.getMethod(new String(messageMethodName, 0, messageLength), messageTypes);
            Object message;
            try {
                messageMethod.setAccessible(true);
                message = messageMethod.invoke(this, messageArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or its action is used,
            // so the settings action stays reachable.
            Snackbar snackbar = Snackbar.make(rootContent, (String) message, Snackbar.LENGTH_INDEFINITE);
            Object[] actionArgs = new Object[1];
            int actionId = R.string.settings;
            Class<?> actionOwner = Class.forName(ReflectionUtil.unmask("",
                    (short) (MersenneTwister.key() ^ 0xffffb43e)));
            Class[] actionTypes = {intType};
            actionArgs[0] = actionId;
            Method actionMethod = actionOwner.getMethod(StringTables.decode("", (short) (MersenneTwister.key() ^ 0xffffdc12)), actionTypes);
            Object actionLabel;
            try {
                actionMethod.setAccessible(true);
                actionLabel = actionMethod.invoke(this, actionArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The method reference passes the clicked view to openSettings, whose signature
            // matches the click listener.
            snackbar.setAction((String) actionLabel, this::openSettings).show();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Request code 0 matches neither branch of onActivityResult, so returning from this screen
     * sets no pending action.
     */
    private void openSettings(View view) {
        startActivityForResult(new Intent(""), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array is possible when the request is interrupted, and this check
        // treats that as no answer; only the first result is read because one permission is
        // requested.
        if (requestCode == CAMERA_PERM_REQ && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrScanner();
            } else {
                showPermissionDeniedSnackbar();
            }
        }
    }

    /**
     * GO and NEXT both submit the current field contents, but only while the next button is
     * visible, so the keyboard cannot submit while the button is hidden.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT) && nextActionView.getVisibility() == View.VISIBLE) {
            submitServerDetails(urlField.getEditText().getText().toString(), groupIdField.getEditText().getText().toString());
            return true;
        }

        // Returning false leaves other editor actions to the default handling.
        return false;
    }

    /**
     * Always true, whatever the state of the screen.
     */
    @Override
    public boolean isAppReady() {
        return true;
    }

    /**
     * onActivityResult is called before the activity resumes, so work is deferred to here, where
     * showProgress and showMessage find resumed set and do their work.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (pendingAction == ACTION_QR_SCAN) {
            startLoginWithQrCode(qrCodeValue);
        } else if (pendingAction == ACTION_SUBMIT) {
            submitServerDetails(savedUrl, savedGroupId);
        }
        // Reset after either branch, so the next resume does not repeat the lookup or submit.
        pendingAction = 0;
    }

    /**
     * Only while resumed: shows the button spinner and disables the inputs; when not resumed it
     * does nothing at all, the inputs stay enabled.
     */
    private void showProgress() {
        if (resumed) {
            nextActionView.showProgress(true);
            setInputsEnabled(false);
        }
    }

    /**
     * Only stops the spinner; the inputs are enabled again later by showMessage through
     * setInputsEnabled(true).
     */
    private void hideProgress() {
        if (resumed) {
            nextActionView.showProgress(false);
        }
    }

    /**
     * Gets a Context through a reflectively found no-argument method, then starts the scanner with
     * ACTION_QR_SCAN as request code, so its result comes back through onActivityResult and
     * onPostResume.
     */
    private void startQrScanner() {
        try {
            short classKey = (short) (FileIndex.key() ^ 0xfffffad9);
            short classStep = (short) (FileIndex.key() ^ 0xfffffab7);
            int[] className = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int code = classCursor.next();
                ReflectHelper helper = ReflectHelper.of(code);
                int offset = helper.offset(code);
                short[] table = StringTables.TABLE;
                className[classLength] = helper.codePoint(offset - (table[classLength % table.length] ^ classLength * classStep + classKey));
                classLength++;
            }
            Class<?> contextOwner = Class.forName(new String(className, 0, classLength));
            Class[] contextTypes = new Class[0];
            Object[] contextArgs = new Object[0];
            short methodKey = (short) (ArchiveScanner.key() ^ 0x4cbf);
            short methodShift = (short) (ArchiveScanner.key() ^ 0x7f1a);
            // This name buffer has 21 slots instead of the 23 used for class names, and the
            // decoded name must fit within it.
            int[] methodName = new int[21];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int code = methodCursor.next();
                ReflectHelper helper = ReflectHelper.of(code);
                methodName[methodLength] = helper.codePoint(methodKey + methodLength + helper.offset(code) + methodShift);
                methodLength++;
            }
            Method contextMethod = contextOwner.getMethod(new String(methodName, 0, methodLength), contextTypes);
            Object result;
            try {
                contextMethod.setAccessible(true);
                result = contextMethod.invoke(this, contextArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Context context = (Context) result;
            Intent intent = new Intent(context, QRCodeScannerActivity.class);
            // The scanned value reaches startLoginWithQrCode only after onActivityResult stores it
            // and onPostResume reads it.
            startActivityForResult(intent, ACTION_QR_SCAN);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Shows progress before handing the code to the presenter, so the inputs are disabled while
     * the lookup runs.
     */
    private void startLoginWithQrCode(String qrCode) {
        showProgress();
        presenter.lookupById(qrCode);
    }

    /**
     * When disabling, focus goes first to the next button and then to the URL field's parent,
     * moving it off the fields before they are disabled; when enabling, focus returns to the URL
     * field.
     */
    private void setInputsEnabled(boolean enabled) {
        View focusView;
        if (!enabled) {
            nextActionView.requestFocus();
            focusView = (View) urlField.getParent();
        } else {
            focusView = urlField;
        }
        focusView.requestFocus();
        urlField.setEnabled(enabled);
        groupIdField.setEnabled(enabled);
        qrScanButton.setEnabled(enabled);
    }

    /**
     * Checks the URL first, then the group ID; only when both are non-empty does it start the
     * request, otherwise it shows the matching required-field message.
     */
    private void submitServerDetails(String url, String groupId) {
        try {
            // TextUtils.isEmpty is true for null as well as for length 0, so a null extra from
            // onActivityResult counts as empty; a string of spaces does not.
            boolean empty = TextUtils.isEmpty(url);
            Class<Integer> intType = int.class;
            Object message;
            if (empty) {
                Object[] messageArgs = new Object[1];
                int messageId = R.string.url_address_required;
                Class<?> messageOwner = Class.forName(SecureSeed.decode("", (short) (FileIndex.key() ^ 0xffffffaf)));
                Class[] messageTypes = {intType};
                messageArgs[0] = messageId;
                short methodKey = (short) (MethodLoader.key() ^ 0xffffd7d4);
                int[] methodName = new int[9];
                CharCursor methodCursor = new CharCursor("");
                int methodLength = 0;
                while (methodCursor.hasNext()) {
                    int code = methodCursor.next();
                    ReflectHelper helper = ReflectHelper.of(code);
                    methodName[methodLength] = helper.codePoint(helper.offset(code) - (methodKey ^ methodLength));
                    methodLength++;
                }
                Method messageMethod = messageOwner.getMethod(new String(methodName, 0, methodLength), messageTypes);
                try {
                    messageMethod.setAccessible(true);
                    message = messageMethod.invoke(this, messageArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            } else {
                // With a URL present and a group ID present, the request starts and the method
                // returns before the message step, so no alert is shown on this path.
                if (!TextUtils.isEmpty(groupId)) {
                    showProgress();
                    // Both values go to the presenter; its outcome comes back through onSuccess or
                    // onFailed.
                    presenter.storeCredentials(url, groupId);
                    return;
                }
                Object[] messageArgs = new Object[1];
                int messageId = R.string.group_id_required;
                Class<?> messageOwner = Class.forName(LazySequence.decodeKeyed("",
                        (short) (MersenneTwister.key() ^ 0xfffff653), (short) (MersenneTwister.key() ^ 0xfffff1c6)));
                Class[] messageTypes = {intType};
                messageArgs[0] = messageId;
                short methodKey = (short) (FileIndex.key() ^ 0xffffc2bb);
                int[] methodName = new int[9];
                CharCursor methodCursor = new CharCursor("");
                int methodLength = 0;
                while (methodCursor.hasNext()) {
                    int code = methodCursor.next();
                    ReflectHelper helper = ReflectHelper.of(code);
                    methodName[methodLength] = helper.codePoint(helper.offset(code) - (methodKey + methodLength));
                    methodLength++;
                }
                Method messageMethod = messageOwner.getMethod(new String(methodName, 0, methodLength), messageTypes);
                try {
                    messageMethod.setAccessible(true);
                    message = messageMethod.invoke(this, messageArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            // Reached only from the two empty-field branches, each of which set message;
            // showMessage also re-enables the inputs.
            showMessage((String) message);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Turns log sharing off, rebuilds the options menu, returns RESULT_OK with an empty Intent and
     * closes the screen; neither parameter is read.
     */
    @Override
    public void onSuccess(int Action, Object result) {
        // Log sharing is switched on in onFailed and off here, so its state follows the last
        // outcome, and invalidateOptionsMenu rebuilds the menu after each change.
        ShareLogManager.INSTANCE.setEnabled(false);
        invalidateOptionsMenu();
        Intent intent = new Intent();
        // The result Intent carries no extras; the caller only gets RESULT_OK.
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Re-enables log sharing, stops the spinner and picks a message from the exception status.
     * Most branches end in showMessage; status ordinal 67 shows its own dialog and returns early.
     */
    @Override
    public void onFailed(LanriLorSDKException exception) {
        try {
            ShareLogManager.INSTANCE.setEnabled(true);
            invalidateOptionsMenu();
            hideProgress();
            // The switch uses the enum's ordinal, so the cases follow the declaration order of the
            // status enum; reordering its constants would change which message each status gets.
            int statusOrdinal = exception.getStatus().ordinal();
            Class<Integer> intType = int.class;
            Object message;
            // Ordinals 12, 16, 17, 24 and 36 each map to one string resource; every other ordinal
            // except 67 falls to the default, which includes the numeric status code.
            switch (statusOrdinal) {
                case 12: {
                    Object[] messageArgs = new Object[1];
                    int messageId = R.string.connect_internet;
                    Class<?> messageOwner = Class.forName(SecureSeed.decode("",
                            (short) (MethodLoader.key() ^ 0xffff92f9)));
                    Class[] messageTypes = {intType};
                    messageArgs[0] = messageId;
                    short methodKey = (short) (MethodLoader.key() ^ 0xffffcdfc);
                    int[] methodName = new int[9];
                    CharCursor methodCursor = new CharCursor("");
                    int methodLength = 0;
                    while (methodCursor.hasNext()) {
                        int code = methodCursor.next();
                        ReflectHelper helper = ReflectHelper.of(code);
                        methodName[methodLength] = helper.codePoint(helper.offset(code) - (methodKey ^ methodLength));
                        methodLength++;
                    }
                    Method messageMethod = messageOwner.getMethod(new String(methodName, 0, methodLength), messageTypes);
                    try {
                        messageMethod.setAccessible(true);
                        message = messageMethod.invoke(this, messageArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    break;
                }
                case 17: {
                    int messageId = R.string.not_found_dialog_msg;
                    short classKey = (short) (SecureEntropy.key() ^ 0xffffd31f);
                    short classStep = (short) (SecureEntropy.key() ^ 0xffffda37);
                    int[] className = new int[23];
                    CharCursor classCursor = new CharCursor("");
                    int classLength = 0;
                    while (classCursor.hasNext()) {
                        int code = classCursor.next();
                        ReflectHelper helper = ReflectHelper.of(code);
                        int offset = helper.offset(code);
                        short[] table = StringTables.TABLE;
                        className[classLength] = helper.codePoint(offset - (table[classLength % table.length] ^ classLength * classStep + classKey));
                        classLength++;
                    }
                    Class<?> messageOwner = Class.forName(new String(className, 0, classLength));
                    Class[] messageTypes = {intType};
                    Object[] messageArgs = {messageId};
                    short methodKey = (short) (EntropyGenerator.key() ^ 0xffffef07);
                    short methodShift = (short) (EntropyGenerator.key() ^ 0xffffcd12);
                    int[] methodName = new int[9];
                    CharCursor methodCursor = new CharCursor("");
                    int methodLength = 0;
                    while (methodCursor.hasNext()) {
                        int code = methodCursor.next();
                        ReflectHelper helper = ReflectHelper.of(code);
                        methodName[methodLength] = helper.codePoint(methodKey + methodLength + helper.offset(code) + methodShift);
                        methodLength++;
                    }
                    Method messageMethod = messageOwner.getMethod(new String(methodName, 0, methodLength), messageTypes);
                    try {
                        messageMethod.setAccessible(true);
                        message = messageMethod.invoke(this, messageArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    break;
                }
                case 16: {
                    Object[] messageArgs = new Object[1];
                    int messageId = R.string.dialog_generic_auth_error;
                    Class<?> messageOwner = Class.forName(ReflectionUtil.unmask("",
                            (short) (FileIndex.key() ^ 0xffffdcd3)));
                    Class[] messageTypes = {intType};
                    messageArgs[0] = messageId;
                    short methodKey = (short) (FileIndex.key() ^ 0xffffdeb5);
                    int[] methodName = new int[9];
                    CharCursor methodCursor = new CharCursor("");
                    int methodLength = 0;
                    while (methodCursor.hasNext()) {
                        int code = methodCursor.next();
                        ReflectHelper helper = ReflectHelper.of(code);
                        methodName[methodLength] = helper.codePoint(helper.offset(code) - (methodKey + methodKey + methodKey + methodLength));
                        methodLength++;
                    }
                    Method messageMethod = messageOwner.getMethod(new String(methodName, 0, methodLength), messageTypes);
                    try {
                        messageMethod.setAccessible(true);
                        message = messageMethod.invoke(this, messageArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    break;
                }
                case 24: {
                    Object[] messageArgs = new Object[1];
                    int messageId = R.string.bad_certificate_error;
                    Class<?> messageOwner = Class.forName(KeyState.decodeKeyed("",
                            (short) (MethodLoader.key() ^ 0xffffb6da), (short) (MethodLoader.key() ^ 0xffffebcd)));
                    Class[] messageTypes = {intType};
                    messageArgs[0] = messageId;
                    Method messageMethod = messageOwner.getMethod(StringTables.unscramble("", (short) (FileIndex.key() ^ 0xffffad5a)),
                            messageTypes);
                    try {
                        messageMethod.setAccessible(true);
                        message = messageMethod.invoke(this, messageArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    break;
                }
                case 36: {
                    int messageId = R.string.bad_location;
                    short classKey = (short) (FileIndex.key() ^ 0xffff99e1);
                    short classShift = (short) (FileIndex.key() ^ 0xffff9d8d);
                    int[] className = new int[23];
                    CharCursor classCursor = new CharCursor("");
                    int classLength = 0;
                    while (classCursor.hasNext()) {
                        int code = classCursor.next();
                        ReflectHelper helper = ReflectHelper.of(code);
                        className[classLength] = helper.codePoint(classKey + classLength + helper.offset(code) - classShift);
                        classLength++;
                    }
                    Class<?> messageOwner = Class.forName(new String(className, 0, classLength));
                    Class[] messageTypes = {intType};
                    Object[] messageArgs = {messageId};
                    Method messageMethod = messageOwner.getMethod(StringDecoder2.decode("", (short) (MersenneTwister.key() ^ 0xffffa81b)),
                            messageTypes);
                    try {
                        messageMethod.setAccessible(true);
                        message = messageMethod.invoke(this, messageArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    break;
                }
                // This branch shows a dialog instead of an alert and returns without calling
                // showMessage, so setInputsEnabled(true) is not reached on this path.
                case 67: {
                    // Any dialog already shown is hidden first, so only the new one stays on
                    // screen.
                    hideDialogIfAny();
                    SDKDialog.Type type = SDKDialog.Type.INFO;
                    Object[] titleArgs = new Object[1];
                    int titleId = R.string.error;
                    Class<?> titleOwner = Class.forName(ReflectionUtil.unscramble("", (short) (ArchiveScanner.key() ^ 0xdd8)));
                    Class[] titleTypes = {intType};
                    titleArgs[0] = titleId;
                    short methodKey = (short) (KeyCache.key() ^ 0x4150);
                    short methodShift = (short) (KeyCache.key() ^ 0xbe3);
                    int[] methodName = new int[9];
                    CharCursor methodCursor = new CharCursor("");
                    int methodLength = 0;
                    while (methodCursor.hasNext()) {
                        int code = methodCursor.next();
                        ReflectHelper helper = ReflectHelper.of(code);
                        methodName[methodLength] = helper.codePoint(helper.offset(code) - (methodKey + methodLength) + methodShift);
                        methodLength++;
                    }
                    Method titleMethod = titleOwner.getMethod(new String(methodName, 0, methodLength), titleTypes);
                    Object titleResult;
                    try {
                        titleMethod.setAccessible(true);
                        titleResult = titleMethod.invoke(this, titleArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    String title = (String) titleResult;
                    Object[] bodyArgs = new Object[1];
                    int bodyId = R.string.general_error;
                    Class<?> bodyOwner = Class.forName(ReflectionUtil.decode("", (short) (ArchiveScanner.key() ^ 0x42b)));
                    Class[] bodyTypes = {intType};
                    bodyArgs[0] = bodyId;
                    Method bodyMethod = bodyOwner.getMethod(KeyState.decode("", (short) (EntropyGenerator.key() ^ 0xfffff7dc)), bodyTypes);
                    Object body;
                    try {
                        bodyMethod.setAccessible(true);
                        body = bodyMethod.invoke(this, bodyArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // The last argument is false; the dialog uses the INFO type with separately
                    // fetched title and body.
                    showDialog(type, title, (String) body, false);
                    return;
                }
                // Fallback for any other status: a two-argument method taking an int and an Object
                // array formats the message with the status code.
                default: {
                    Object[] messageArgs = new Object[2];
                    int messageId = R.string.config_error_default;
                    // The code is converted to a String and wrapped in its own array, so with code
                    // 500 the format receives the single argument "500".
                    Object[] formatArgs = {String.valueOf(exception.getStatus().getCode())};
                    Class<?> messageOwner = Class.forName(Transform.decodeKeyed("",
                            (short) (ArchiveScanner.key() ^ 0x4352), (short) (ArchiveScanner.key() ^ 0x41c6)));
                    // The second parameter type is Object[].class, so formatArgs is passed as one
                    // array argument, not spread into separate arguments.
                    Class[] messageTypes = {intType, Object[].class};
                    messageArgs[0] = messageId;
                    messageArgs[1] = formatArgs;
                    short methodKey = (short) (ArchiveScanner.key() ^ 0x4259);
                    short methodStep = (short) (ArchiveScanner.key() ^ 0x67b2);
                    int[] methodName = new int[9];
                    CharCursor methodCursor = new CharCursor("");
                    int methodLength = 0;
                    while (methodCursor.hasNext()) {
                        int code = methodCursor.next();
                        ReflectHelper helper = ReflectHelper.of(code);
                        int offset = helper.offset(code);
                        short[] table = StringTables.TABLE;
                        methodName[methodLength] = helper.codePoint((table[methodLength % table.length] ^ methodKey + methodKey + methodLength * methodStep) + offset);
                        methodLength++;
                    }
                    Method messageMethod = messageOwner.getMethod(new String(methodName, 0, methodLength), messageTypes);
                    try {
                        messageMethod.setAccessible(true);
                        message = messageMethod.invoke(this, messageArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    break;
                }
            }
            showMessage((String) message);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Declared throws Throwable because its reflective lookup can fail; the callers' sneakyThrow
     * catch carries that out.
     */
    private void showMessage(String statusMessage) throws Throwable {
        // When not resumed, neither the alert nor setInputsEnabled(true) runs, so the message is
        // dropped and inputs disabled by showProgress stay disabled.
        if (resumed) {
            Object[] titleArgs = new Object[1];
            int titleId = R.string.server_dialog_title;
            Class<?> titleOwner = Class.forName(SecureSeed.decodeKeyed("",
                    (short) (MethodLoader.key() ^ 0xffffc357), (short) (MethodLoader.key() ^ 0xfffff00d)));
            Class[] titleTypes = {int.class};
            titleArgs[0] = titleId;
            Method titleMethod = titleOwner.getMethod(StringDecoder2.decode("", (short) (FileIndex.key() ^ 0xffffbda3)), titleTypes);
            Object title;
            try {
                titleMethod.setAccessible(true);
                title = titleMethod.invoke(this, titleArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            LoginUiHelper.showAlertDialog((String) title, statusMessage, this);
            // Re-enabling comes after the alert is requested, so the fields become usable again
            // behind the dialog.
            setInputsEnabled(true);
        }
    }

    /**
     * Fills both fields from the SDK data model only when it reports saved details, returning
     * true; otherwise it logs the model's server source and returns false. initViews ignores the
     * result.
     */
    public boolean restoreSavedValues() {
        //get the SDK DataModel
        final SDKDataModel model = KoinSetup.get(SDKDataModel.class);
        //check if the URL and group id is saved
        String url = model.getServerUrl();
        String groupId = model.getGroupId();
        if (model.hasSavedServerDetails()) {
            urlField.setText(url);
            groupIdField.setText(groupId);
            Logger2.log("", "");
            //the values were loaded successfully
            return true;
        }
        // Only the server source is added to the log text on the failure path; the URL and group
        // ID are read before the check but used only when details are saved.
        Logger2.log("", "" + model.getServerSource());
        //returned a failure
        return false;
    }

    /**
     * Stores returned values and sets pendingAction without doing the work; onPostResume acts on
     * them. Results other than RESULT_OK, and unknown request codes, leave everything unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The QR branch keeps one extra; the submit branch below keeps two, the URL and the group
        // ID.
        if (requestCode == ACTION_QR_SCAN && resultCode == RESULT_OK) {
            pendingAction = ACTION_QR_SCAN;
            qrCodeValue = data.getStringExtra("");
        } else if (requestCode == ACTION_SUBMIT && resultCode == RESULT_OK) {
            pendingAction = ACTION_SUBMIT;
            savedUrl = data.getStringExtra("");
            savedGroupId = data.getStringExtra("");
        }
    }

    /**
     * Only the QR button and the next button get this listener in initViews, so any id other than
     * qr_scan is treated as the next button.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.qr_scan) {
            checkCameraPermissionThenScan();
        } else {
            // Reads both fields at click time, so the submit uses whatever text is current.
            submitServerDetails(urlField.getEditText().getText().toString(), groupIdField.getEditText().getText().toString());
        }
    }

    /**
     * The home button goes through the back dispatcher, so it runs the same callback as the back
     * button: log and finish after transition.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // rethrows checked exceptions from the reflective calls without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the unchecked cast passes and
        // the original throwable is rethrown as is; the RuntimeException return type lets callers
        // write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
