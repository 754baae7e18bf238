/*
 * Supplies a ShortcutHelper by building a new ShortcutHelperImpl from the given context on every
 * call.
 */
package app.di;

import android.content.Context;

import shortcut.ShortcutHelper;
import shortcut.ShortcutHelperImpl;

public final class ClientModule {

    public final ShortcutHelper provideHttpClient(Context context) {
        ShortcutHelper shortcutHelperImpl = new ShortcutHelperImpl(context);
        return shortcutHelperImpl;
    }
}
