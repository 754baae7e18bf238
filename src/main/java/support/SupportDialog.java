/*
 * Shows a bottom sheet listing support contacts and acts on the user's choice. onCreateDialog
 * inflates the layout and attaches a SupportAdapter whose rows send their clicks to onClick. It
 * also wires a progress button that shows progress and hands a reset callback to a reflected
 * handler call. onClick maps the clicked row to position 0 (email) or 1 (phone) and builds an
 * Intent. It launches that Intent only when some activity resolves it, then dismisses the sheet.
 * onResume caps the sheet width on devices reported as TABLET9.
 */
package support;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.core.CaptureConstants;
import com.lanrilor.core.CoreConstants;
import com.lanrilor.core.ResourceIds;
import com.lanrilor.sdk.context.awsdkcontext.SupportSettingsSource;
import com.lanrilor.simplifiedenrollment.views.AWPreferenceProgressButton;
import com.lanrilor.util.DeviceUtil;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.CharCursor;
import app.loader.CharTables;
import app.loader.FileIndex;
import app.loader.KeyTable;
import app.loader.LazyRandom;
import app.loader.MaskSource;
import app.loader.MersenneTwister;
import app.loader.MixedDecoder;
import app.loader.NoiseSource;
import app.loader.PairDecoder;
import app.loader.ReflectHelper;
import app.loader.SaltSource;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.SeedSource;
import app.loader.ShiftDecoder;
import app.loader.TextDecoder;
import app.loader.Transform;

import app.settings.SupportSettings;

public class SupportDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Set by createView; onClick reads it to turn a clicked row view back into its adapter
     * position, so onClick relies on createView having run first.
     */
    private RecyclerView recyclerView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base class builds the sheet dialog, and the inflated support view becomes its whole
        // content.
        Dialog bottomSheetDialog = super.onCreateDialog(savedInstanceState);
        View dialogView = createView();
        bottomSheetDialog.setContentView(dialogView);
        return bottomSheetDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // on 9-inch tablets the sheet width is limited
        try {
            // Only TABLET9 devices are changed; every other device type keeps the sheet's default
            // layout.
            DeviceUtil.DeviceType deviceType = DeviceUtil.getDeviceType(getContext());
            if (deviceType.equals(DeviceUtil.DeviceType.TABLET9)) {
                FragmentActivity activity = getActivity();
                // Both keys come from a generator value XORed with a constant and cut to 16 bits
                // by the short cast. They shift each character of the name built below.
                short serviceKey = (short) (MaskSource.nextInt() ^ 0x6f2c);
                short serviceOffset = (short) (MaskSource.nextInt() ^ 0x444f);
                int[] serviceCodes = new int[6];
                CharCursor serviceCursor = new CharCursor("");
                int serviceLength = 0;
                // Each character from the cursor is unpacked by its Transform, lowered by
                // serviceKey plus its index plus serviceOffset, and packed again. serviceCodes
                // holds at most 6 results, so more characters would throw
                // ArrayIndexOutOfBoundsException.
                while (serviceCursor.hasNext()) {
                    int ch = serviceCursor.next();
                    Transform transform = Transform.of(ch);
                    serviceCodes[serviceLength] = transform.encode(transform.decode(ch) - (serviceKey + serviceLength) - serviceOffset);
                    serviceLength++;
                }
                String serviceName = new String(serviceCodes, 0, serviceLength);
                short classKey = (short) (MaskSource.nextInt() ^ 0x678);
                int[] classCodes = new int[23];
                CharCursor classCursor = new CharCursor("");
                int classLength = 0;
                while (classCursor.hasNext()) {
                    int ch = classCursor.next();
                    Transform transform = Transform.of(ch);
                    classCodes[classLength] = transform.encode(transform.decode(ch) - (classKey + classKey + classLength));
                    classLength++;
                }
                // The class, its one-parameter method and the parameter type are all resolved by
                // name at runtime. A name that fails to resolve throws ClassNotFoundException or
                // NoSuchMethodException, and rethrow passes that on.
                Class<?> activityClass = Class.forName(new String(classCodes, 0, classLength));
                Class[] parameterTypes = {Class.forName(CharTables.decode("", (short) (MaskSource.nextInt() ^ 0x19e0)))};
                Object[] args = {serviceName};
                short methodKey = (short) (MaskSource.nextInt() ^ 0x375a);
                int[] methodCodes = new int[16];
                CharCursor methodCursor = new CharCursor("");
                int methodLength = 0;
                while (methodCursor.hasNext()) {
                    int ch = methodCursor.next();
                    Transform transform = Transform.of(ch);
                    methodCodes[methodLength] = transform.encode(transform.decode(ch) - (methodKey + methodKey + methodKey + methodLength));
                    methodLength++;
                }
                Method method = activityClass.getMethod(new String(methodCodes, 0, methodLength), parameterTypes);
                Object result;
                try {
                    method.setAccessible(true);
                    // The method runs on the activity with serviceName as its argument. Its result
                    // must be a WindowManager, or the cast below throws ClassCastException.
                    result = method.invoke(activity, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflection wrapper so the caller sees the exception the invoked
                    // method itself threw.
                    throw e.getCause();
                }
                Display display = ((WindowManager) result).getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                // The cap is 328 dp converted to pixels and rounded up. At density 2.0 that is
                // 656, so a 1600-pixel-wide screen gets 656 while a 600-pixel one keeps 600.
                float density = displayMetrics.density * 328.0f;
                int height = (int) Math.ceil((double) density);
                int width = displayMetrics.widthPixels;
                if (width >= height) {
                    width = height;
                }
                // A height of -1 is MATCH_PARENT, so the sheet keeps full height while only its
                // width is capped.
                getDialog().getWindow().setLayout(width, -1);
            }
        } catch (Throwable th) {
            // Any failure, checked or not, leaves onResume unchanged; see rethrow.
            throw rethrow(th);
        }
    }

    private View createView() {
        // Inflated without a parent because onCreateDialog makes it the dialog's content view.
        View dialogView = LayoutInflater.from(getContext()).inflate(CoreConstants.dialogLayout, null);
        recyclerView = (RecyclerView) dialogView.findViewById(CaptureConstants.recyclerViewId);
        // The fragment itself is the click listener for every row the adapter creates; see
        // onClick.
        recyclerView.setAdapter(new SupportAdapter(getContext(), this));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((TextView) dialogView.findViewById(CaptureConstants.titleViewId)).setText(ResourceIds.supportTitle);
        ((AWPreferenceProgressButton) dialogView.findViewById(CaptureConstants.progressButtonId)).setOnClickListener(view -> {
            // Marks the button busy, then calls a method of a new Handler reflectively. The call
            // passes a Runnable that clears the busy state and shows a snackbar, plus the long
            // value 2000.
            try {
                AWPreferenceProgressButton progressButton = (AWPreferenceProgressButton) view;
                progressButton.setProgressing(true);
                Handler handler = new Handler();
                Object[] args = new Object[2];
                args[0] = (Runnable) () -> hideProgressAndShowSnackbar(view, dialogView);
                // The handler class and the first parameter type are resolved by name; the second
                // parameter type is long, matching args[1].
                Class<?> handlerClass = Class.forName(ReflectHelper.decodeName("", (short) (SecureSeed.nextInt3() ^ 0xfffffdda)));
                Class[] parameterTypes = {Class.forName(MixedDecoder.decodePair("", (short) (LazyRandom.nextInt() ^ 0xffffd3f2),
                        (short) (LazyRandom.nextInt() ^ 0xffffd183))), long.class};
                args[1] = 2000L;
                short key = (short) (LazyRandom.nextInt() ^ 0xffffc029);
                int[] codes = new int[11];
                CharCursor cursor = new CharCursor("");
                int length = 0;
                // Each character is unpacked, lowered by a KeyTable entry XORed with key plus the
                // index, and packed again. Java precedence makes the XOR apply to key + length,
                // and % wraps the table index. codes holds at most 11 results.
                while (cursor.hasNext()) {
                    int ch = cursor.next();
                    Transform transform = Transform.of(ch);
                    int code = transform.decode(ch);
                    short[] table = KeyTable.VALUES;
                    codes[length] = transform.encode(code - (table[length % table.length] ^ key + length));
                    length++;
                }
                Method method = handlerClass.getMethod(new String(codes, 0, length), parameterTypes);
                try {
                    method.setAccessible(true);
                    // Invoked on the handler created above, with args in the same order as
                    // parameterTypes.
                    method.invoke(handler, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            } catch (Throwable t) {
                throw rethrow(t);
            }
        });
        return dialogView;
    }

    /**
     * Runs when the reflected handler call fires the Runnable: stops the button's progress and
     * shows the refresh message, anchored to the dialog view, for LENGTH_LONG.
     */
    private static void hideProgressAndShowSnackbar(View progressButton, View dialogView) {
        AWPreferenceProgressButton customView = (AWPreferenceProgressButton) progressButton;
        customView.setProgressing(false);
        Snackbar.make(dialogView, ResourceIds.refreshMessage, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view) {
        try {
            // Positions follow SupportAdapter.bindItem: 0 is the email row and 1 the phone row.
            int itemPosition = recyclerView.getChildAdapterPosition(view);
            // The settings are read from a fresh SupportSettingsSource here, not from the copy the
            // adapter holds.
            SupportSettingsSource supportDataSource = new SupportSettingsSource();
            SupportSettings supportSettings = supportDataSource.getSupportSettings();
            Context context = view.getContext();
            if (itemPosition == 0 && !TextUtils.isEmpty(supportSettings.email)) {
                // The Intent action is built from keyed characters; actionStep is multiplied by
                // the index, so each position gets a different shift.
                short actionKey = (short) (SecureEntropy.nextInt2() ^ 0xffff81fb);
                short actionStep = (short) (SecureEntropy.nextInt2() ^ 0xffff87c8);
                int[] actionCodes = new int[26];
                CharCursor actionCursor = new CharCursor("");
                int actionLength = 0;
                while (actionCursor.hasNext()) {
                    int ch = actionCursor.next();
                    Transform transform = Transform.of(ch);
                    int code = transform.decode(ch);
                    short[] table = KeyTable.VALUES;
                    actionCodes[actionLength] = transform.encode(code - (table[actionLength % table.length] ^ actionLength * actionStep + actionKey));
                    actionLength++;
                }
                Intent emailIntent = new Intent(new String(actionCodes, 0, actionLength));
                // The data URI is a decoded prefix followed by the configured email address.
                StringBuilder sb = new StringBuilder();
                sb.append(PairDecoder.decode("", (short) (SecureEntropy.nextInt2() ^ 0xffff848c), (short) (SecureEntropy.nextInt2() ^ 0xfffff4eb)));
                sb.append(supportSettings.email);
                emailIntent.setData(Uri.parse(sb.toString()));
                // The PackageManager comes from a reflected no-argument call on the view's
                // context. Any other result type makes the cast below throw ClassCastException.
                Class<?> contextClass = Class.forName(MixedDecoder.decode("", (short) (MaskSource.nextInt() ^ 0x472b)));
                Method managerMethod = contextClass.getMethod(TextDecoder.decode("", (short) (MersenneTwister.nextInt() ^ 0xfffffee1)), new Class[0]);
                Object packageManager;
                try {
                    managerMethod.setAccessible(true);
                    packageManager = managerMethod.invoke(context, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // When no installed activity handles the intent, the method returns before
                // launching and before dismissing, so the sheet stays open.
                if (emailIntent.resolveActivity((PackageManager) packageManager) == null) {
                    return;
                }
                // The launch method takes one parameter of a type resolved by name and is invoked
                // on the context with the email intent.
                Class<?> launchClass = Class.forName(ShiftDecoder.decode("", (short) (MersenneTwister.nextInt() ^ 0xffff8f86),
                        (short) (MersenneTwister.nextInt() ^ 0xffffc75f)));
                Class[] launchTypes = {Class.forName(KeyTable.decode("", (short) (NoiseSource.nextInt() ^ 0xffff83c5)))};
                Object[] launchArgs = {emailIntent};
                Method launchMethod = launchClass.getMethod(FileIndex.decodeText("", (short) (NoiseSource.nextInt() ^ 0xffffda57),
                        (short) (NoiseSource.nextInt() ^ 0xffffacda)), launchTypes);
                try {
                    launchMethod.setAccessible(true);
                    launchMethod.invoke(context, launchArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            } else if (itemPosition == 1 && !TextUtils.isEmpty(supportSettings.phone)) {
                // Unlike the email branch, the keyed term is added to each character here, not
                // subtracted; actionCodes holds at most 28 results.
                short actionKey = (short) (MersenneTwister.nextInt() ^ 0xffffd8ad);
                short actionStep = (short) (MersenneTwister.nextInt() ^ 0xffffb76a);
                int[] actionCodes = new int[28];
                CharCursor actionCursor = new CharCursor("");
                int actionLength = 0;
                while (actionCursor.hasNext()) {
                    int ch = actionCursor.next();
                    Transform transform = Transform.of(ch);
                    int code = transform.decode(ch);
                    short[] table = KeyTable.VALUES;
                    actionCodes[actionLength] = transform.encode((table[actionLength % table.length] ^ actionKey + actionKey + actionLength * actionStep) + code);
                    actionLength++;
                }
                Intent phoneIntent = new Intent(new String(actionCodes, 0, actionLength));
                StringBuilder sb = new StringBuilder();
                // The data URI is a decoded prefix of at most 7 characters followed by the phone
                // number.
                short prefixKey = (short) (SeedSource.nextInt() ^ 0x61b8);
                int[] prefixCodes = new int[7];
                CharCursor prefixCursor = new CharCursor("");
                int prefixLength = 0;
                while (prefixCursor.hasNext()) {
                    int ch = prefixCursor.next();
                    Transform transform = Transform.of(ch);
                    prefixCodes[prefixLength] = transform.encode(prefixKey + prefixKey + prefixLength + transform.decode(ch));
                    prefixLength++;
                }
                phoneIntent.setData(Uri.parse(sb.append(new String(prefixCodes, 0, prefixLength)).append(supportSettings.phone).toString()));
                // An extra whose key is built here carries the raw phone number.
                short extraKey = (short) (SecureSeed.nextInt3() ^ 0xffffc190);
                short extraOffset = (short) (SecureSeed.nextInt3() ^ 0xffff82c9);
                int[] extraCodes = new int[26];
                CharCursor extraCursor = new CharCursor("");
                int extraLength = 0;
                while (extraCursor.hasNext()) {
                    int ch = extraCursor.next();
                    Transform transform = Transform.of(ch);
                    extraCodes[extraLength] = transform.encode(transform.decode(ch) - (extraKey + extraLength) + extraOffset);
                    extraLength++;
                }
                phoneIntent.putExtra(new String(extraCodes, 0, extraLength), supportSettings.phone);
                // The text extra joins three parts: the String from a reflected no-argument call
                // on the context, a decoded piece, and the string for ResourceIds.messageSuffix.
                StringBuilder sb3 = new StringBuilder();
                Class<?> nameClass = Class.forName(CharTables.decodeMasked("", (short) (SaltSource.nextInt() ^ 0xffffed54)));
                Method nameMethod = nameClass.getMethod(ReflectHelper.decodeName("", (short) (SecureSeed.nextInt3() ^ 0xffffcbc1)), new Class[0]);
                Object nameResult;
                try {
                    nameMethod.setAccessible(true);
                    nameResult = nameMethod.invoke(context, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                StringBuilder textBuilder = sb3.append((String) nameResult)
                        .append(MixedDecoder.decodePair("", (short) (SaltSource.nextInt() ^ 0xffffda84), (short) (SaltSource.nextInt() ^ 0xffff8896)));
                int textRes = ResourceIds.messageSuffix;
                short resourceKey = (short) (SecureSeed.nextInt3() ^ 0xffffc8fe);
                int[] resourceCodes = new int[23];
                CharCursor resourceCursor = new CharCursor("");
                int resourceLength = 0;
                while (resourceCursor.hasNext()) {
                    int ch = resourceCursor.next();
                    Transform transform = Transform.of(ch);
                    int code = transform.decode(ch);
                    short[] table = KeyTable.VALUES;
                    resourceCodes[resourceLength] = transform.encode(code - (table[resourceLength % table.length] ^ resourceKey + resourceLength));
                    resourceLength++;
                }
                // The text lookup is a one-int method on a class resolved by name, invoked on the
                // context with messageSuffix as its argument.
                Class<?> resourceClass = Class.forName(new String(resourceCodes, 0, resourceLength));
                Class[] resourceTypes = {int.class};
                Object[] resourceArgs = {textRes};
                Method resourceMethod = resourceClass.getMethod(ReflectHelper.decodePair("", (short) (MaskSource.nextInt() ^ 0x30a2),
                        (short) (MaskSource.nextInt() ^ 0x55e)), resourceTypes);
                Object textResult;
                try {
                    resourceMethod.setAccessible(true);
                    textResult = resourceMethod.invoke(context, resourceArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                String extraText = textBuilder.append((String) textResult).toString();
                phoneIntent.putExtra(KeyTable.decodeMasked("", (short) (SecureSeed.nextInt3() ^ 0xffffb66b)), extraText);
                // The PackageManager is fetched again through a separately resolved class and
                // method, as in the email branch.
                Class<?> managerClass = Class.forName(CharTables.decode("", (short) (SecureSeed.nextInt3() ^ 0xfffff1b7)));
                Method managerMethod = managerClass.getMethod(KeyTable.decodeShifted("", (short) (NoiseSource.nextInt() ^ 0xffffd15a)), new Class[0]);
                Object packageManager;
                try {
                    managerMethod.setAccessible(true);
                    packageManager = managerMethod.invoke(context, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // Same rule as the email branch: with no handler, return without launching or
                // dismissing.
                if (phoneIntent.resolveActivity((PackageManager) packageManager) == null) {
                    return;
                }
                short launchKey = (short) (LazyRandom.nextInt() ^ 0xfffffc99);
                short launchStep = (short) (LazyRandom.nextInt() ^ 0xffffaec2);
                int[] launchCodes = new int[23];
                CharCursor launchCursor = new CharCursor("");
                int launchLength = 0;
                while (launchCursor.hasNext()) {
                    int ch = launchCursor.next();
                    Transform transform = Transform.of(ch);
                    int code = transform.decode(ch);
                    short[] table = KeyTable.VALUES;
                    launchCodes[launchLength] = transform.encode(code - (table[launchLength % table.length] ^ launchLength * launchStep + launchKey));
                    launchLength++;
                }
                // The launch target class is built from keyed characters; the method is then
                // resolved on it with a single parameter type and invoked on the context with the
                // phone intent.
                Class<?> launchClass = Class.forName(new String(launchCodes, 0, launchLength));
                Class[] launchTypes = {Class.forName(PairDecoder.decode("", (short) (SeedSource.nextInt() ^ 0x53b1),
                        (short) (SeedSource.nextInt() ^ 0x7f13)))};
                Object[] launchArgs = {phoneIntent};
                Method launchMethod = launchClass.getMethod(MixedDecoder.decode("", (short) (MaskSource.nextInt() ^ 0x52ee)), launchTypes);
                try {
                    launchMethod.setAccessible(true);
                    launchMethod.invoke(context, launchArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            } else {
                // Other positions, or rows whose value is empty, do nothing and leave the sheet
                // open.
                return;
            }
            // Reached only after an intent was launched, because every failure to resolve returned
            // earlier.
            dismiss();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Throws any Throwable unchanged: the cast to T is erased, so checked exceptions escape
     * methods that cannot declare them. The RuntimeException return type lets callers write throw
     * rethrow(t), so the compiler treats that path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
