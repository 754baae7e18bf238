package clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanrilor.sdk.configuration.ExtendedConfiguration;

import app.clipboard.ClipboardHelper;

/**
 * The application's clipboard service: copies and pastes go through {@link ClipboardHelper}, which
 * applies the SDK's clipboard policy, over the system clipboard it wraps.
 */
public class SecureClipboardManager extends ClipboardManager {
    private static SecureClipboardManager instance;

    private final Context context;
    private final ClipboardManager systemClipboard;
    private final ExtendedConfiguration configuration;

    private SecureClipboardManager(Context context, ClipboardManager systemClipboard,
                                   ExtendedConfiguration configuration) throws Exception {
        super(context, new Handler(Looper.getMainLooper()));
        this.context = context;
        this.systemClipboard = systemClipboard;
        this.configuration = configuration;
    }

    public static synchronized void init(Context context, ClipboardManager systemClipboard,
                                         ExtendedConfiguration configuration) {
        if (instance != null || systemClipboard == null) {
            return;
        }
        try {
            instance = new SecureClipboardManager(context, systemClipboard, configuration);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized SecureClipboardManager getInstance() {
        return instance;
    }

    private boolean isPlainTextAllowed() {
        return configuration == null || ClipboardHelper.isFeatureEnabled(configuration);
    }

    @Override
    public void setPrimaryClip(ClipData clip) {
        CharSequence text = clip.getItemCount() > 0 ? clip.getItemAt(0).coerceToText(context) : null;
        ClipboardHelper.copyToClipboard(context, text, systemClipboard, isPlainTextAllowed());
    }

    @Override
    public ClipData getPrimaryClip() {
        return systemClipboard.hasPrimaryClip()
                ? ClipboardHelper.getClipData(context, systemClipboard, isPlainTextAllowed()) : null;
    }

    @Override
    public boolean hasPrimaryClip() {
        return systemClipboard.hasPrimaryClip();
    }

    @Override
    public void clearPrimaryClip() {
        systemClipboard.clearPrimaryClip();
    }

    @Override
    public void addPrimaryClipChangedListener(OnPrimaryClipChangedListener listener) {
        systemClipboard.addPrimaryClipChangedListener(listener);
    }

    @Override
    public void removePrimaryClipChangedListener(OnPrimaryClipChangedListener listener) {
        systemClipboard.removePrimaryClipChangedListener(listener);
    }
}
