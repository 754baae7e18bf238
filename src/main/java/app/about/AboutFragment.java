/*
 * Shows an about screen built from a preference resource. On creation it fills one preference's
 * summary with the installed version name, read through reflective calls on the hosting activity
 * and its package manager, and it wires a second preference to open LegalActivity. Preference
 * keys, class names and method names are each rebuilt at run time from a char cursor and
 * per-string 16-bit keys before use. A missing package is logged and replaced by a decoded default
 * version text; every other failure is rethrown unchecked through sneakyThrow.
 */
package app.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.util.Logger2;
import app.loader.CharCursor;
import app.loader.CharMapper;
import app.loader.KeyProvider;
import app.loader.MaskProvider;
import app.loader.NameDecoder;
import app.loader.NonceProvider;
import app.loader.OffsetProvider;
import app.loader.SaltProvider;
import app.loader.SeedProvider;
import app.loader.ShiftProvider;
import app.loader.StringDecoder;
import app.loader.StringTables;
import app.loader.TextDecoder;
import com.lanrilor.core.ThemeResourceIds;
import com.lanrilor.ui.activity.LegalActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AboutFragment extends PreferenceFragmentCompat {
    private static final String tag = "";

    /**
     * Click handler for the legal preference. Returning true tells the preference framework the
     * click was handled, so no default action follows.
     */
    private boolean openLegal(Preference item) {
        Intent legal = new Intent(getActivity(), LegalActivity.class);
        startActivity(legal);
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflates the preference hierarchy. PreferenceFragmentCompat calls this from its own
        // onCreate, so preferences can be looked up only after super.onCreate has run.
        addPreferencesFromResource(ThemeResourceIds.themeDark);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Must come first: it builds the preference screen through onCreatePreferences, and
            // every findPreference call below depends on that.
            super.onCreate(savedInstanceState);
            // Each key is the provider value XOR a constant, truncated to 16 bits; the loop
            // promotes it back to int for the arithmetic.
            short keyBase = (short) (KeyProvider.value() ^ 0xffffbdc5);
            short keyStep = (short) (KeyProvider.value() ^ 0xffffbbea);
            int[] keyChars = new int[15];
            CharCursor keyCursor = new CharCursor("");
            int keyLength = 0;
            while (keyCursor.hasNext()) {
                int code = keyCursor.next();
                CharMapper mapper = CharMapper.forChar(code);
                int value = mapper.toValue(code);
                short[] table = StringTables.TABLE;
                // Java binds + tighter than ^, so each char is value + (TABLE[i % TABLE.length]
                // XOR (2*keyBase + i*keyStep)). At i = 3 the XOR operand is 2*keyBase + 3*keyStep.
                // The modulo cycles through the table, and the cursor may yield at most 15 codes,
                // the array's size.
                keyChars[keyLength] = mapper.toChar((table[keyLength % table.length] ^ keyBase + keyBase + keyLength * keyStep) + value);
                keyLength++;
            }
            // findPreference returns null when no preference has the rebuilt key, and the
            // setSummary call further down would then throw.
            Preference preference0 = findPreference(new String(keyChars, 0, keyLength));

            String versionName;
            try {
                // The package manager, package name and package info are all resolved reflectively
                FragmentActivity activity = getActivity();
                Class<?> activityClass = Class.forName(TextDecoder.decode("",
                        (short) (SeedProvider.value() ^ 0xffff8df6)));
                short managerBase = (short) (KeyProvider.value() ^ 0xffffb5d7);
                short managerOffset = (short) (KeyProvider.value() ^ 0xffff95e5);
                int[] managerChars = new int[17];
                CharCursor managerCursor = new CharCursor("");
                int managerLength = 0;
                while (managerCursor.hasNext()) {
                    int code = managerCursor.next();
                    CharMapper mapper = CharMapper.forChar(code);
                    // Each char is value - (managerBase + i) + managerOffset. For i = 2 that
                    // subtracts managerBase + 2 and adds managerOffset.
                    managerChars[managerLength] = mapper.toChar(mapper.toValue(code) - (managerBase + managerLength) + managerOffset);
                    managerLength++;
                }
                // The empty Class array means a no-argument method. Its result is cast to
                // PackageManager, so the rebuilt name must select a method returning one.
                Method managerMethod = activityClass.getMethod(new String(managerChars, 0, managerLength), new Class[0]);
                Object managerResult;
                try {
                    managerMethod.setAccessible(true);
                    managerResult = managerMethod.invoke(activity, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                PackageManager manager = (PackageManager) managerResult;

                FragmentActivity activity1 = getActivity();
                Class<?> activityClass1 = Class.forName(TextDecoder.reveal("", (short) (SaltProvider.value() ^ 0x352e)));
                Method nameMethod = activityClass1.getMethod(StringDecoder.decode("",
                        (short) (MaskProvider.value() ^ 0xffffbef0)), new Class[0]);
                Object nameResult;
                try {
                    nameMethod.setAccessible(true);
                    nameResult = nameMethod.invoke(activity1, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // The package name from the activity becomes the first argument of the
                // package-info lookup below.
                String packageName = (String) nameResult;

                short managerClassBase = (short) (ShiftProvider.value() ^ 0xffff9b14);
                short managerClassOffset = (short) (ShiftProvider.value() ^ 0xffffacf6);
                int[] managerClassChars = new int[33];
                CharCursor managerClassCursor = new CharCursor("");
                int managerClassLength = 0;
                while (managerClassCursor.hasNext()) {
                    int code = managerClassCursor.next();
                    CharMapper mapper = CharMapper.forChar(code);
                    // Here the per-index term is added: char = managerClassBase + i + value -
                    // managerClassOffset, up to 33 chars.
                    managerClassChars[managerClassLength] = mapper.toChar(managerClassBase + managerClassLength + mapper.toValue(code) - managerClassOffset);
                    managerClassLength++;
                }
                Class<?> managerClass = Class.forName(new String(managerClassChars, 0, managerClassLength));
                // The lookup's signature is (class named by the decoded string, int). The int
                // argument passed is 0, boxed into infoArguments.
                Class[] infoParameterTypes = new Class[2];
                infoParameterTypes[0] = Class.forName(NameDecoder.decode("", (short) (NonceProvider.value() ^ 0xffffa30e)));
                infoParameterTypes[1] = int.class;
                Object[] infoArguments = new Object[]{packageName, 0};

                short infoBase = (short) (ShiftProvider.value() ^ 0xffffd976);
                short infoOffset = (short) (ShiftProvider.value() ^ 0xffff8e5c);
                int[] infoChars = new int[14];
                CharCursor infoCursor = new CharCursor("");
                int infoLength = 0;
                while (infoCursor.hasNext()) {
                    int code = infoCursor.next();
                    CharMapper mapper = CharMapper.forChar(code);
                    // Both keys are subtracted: char = value - (infoBase + i) - infoOffset. For
                    // example, i = 1 removes infoBase + 1 + infoOffset.
                    infoChars[infoLength] = mapper.toChar(mapper.toValue(code) - (infoBase + infoLength) - infoOffset);
                    infoLength++;
                }
                Method infoMethod = managerClass.getMethod(new String(infoChars, 0, infoLength), infoParameterTypes);
                Object infoResult;
                try {
                    infoMethod.setAccessible(true);
                    infoResult = infoMethod.invoke(manager, infoArguments);
                } catch (InvocationTargetException e) {
                    // Rethrowing the cause instead of the reflective wrapper is what lets the
                    // NameNotFoundException catch below see a missing package.
                    throw e.getCause();
                }
                // The version name is taken straight from the returned PackageInfo and passed on
                // unchanged.
                versionName = ((PackageInfo) infoResult).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // Only a missing package is handled here: it is logged with the exception and
                // replaced by a decoded default, so the summary still gets a value. Any other
                // failure escapes to the outer catch.
                Logger2.error(tag, StringTables.decode("", (short) (OffsetProvider.value() ^ 0x5888)), e);
                versionName = TextDecoder.restore("", (short) (SeedProvider.value() ^ 0xffff9fe8));
            }
            preference0.setSummary(versionName);

            short legalKey = (short) (OffsetProvider.value() ^ 0x385f);
            int[] legalChars = new int[9];
            CharCursor legalCursor = new CharCursor("");
            int legalLength = 0;
            while (legalCursor.hasNext()) {
                int code = legalCursor.next();
                CharMapper mapper = CharMapper.forChar(code);
                // The key is used three times: char = value - (3*legalKey + i), at most 9 chars.
                legalChars[legalLength] = mapper.toChar(mapper.toValue(code) - (legalKey + legalKey + legalKey + legalLength));
                legalLength++;
            }
            Preference preference1 = findPreference(new String(legalChars, 0, legalLength));
            // The lambda delegates to openLegal, whose true result marks the click consumed.
            preference1.setOnPreferenceClickListener(preference -> {
                return openLegal(preference);
            });
        } catch (Throwable thrown) {
            // Every throwable, checked ones included, leaves onCreate unchanged and undeclared.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts the throw
        // without a throws clause. The method never returns; its return type only lets callers
        // write throw sneakyThrow(...) to end the branch.
        throw (T) thrown;
    }
}
