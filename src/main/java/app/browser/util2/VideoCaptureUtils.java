package app.browser.util2;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;

import com.lanrilor.browser.fileshare.provider.FileChooserContentProvider;

import java.io.File;

public final class VideoCaptureUtils {

        public static final VideoCaptureUtils INSTANCE = new VideoCaptureUtils();

        private VideoCaptureUtils() {
        }

        public static final Intent createActivityIntent(ResolveInfo resolveInfo, boolean useFullSize, Intent baseIntent, Uri shimUri) {
                ActivityInfo activityInfo;
                String packageName, name;
                // Returns null if the resolve info, its activity info, the package name or the
                // class name is missing.
                if (resolveInfo == null || (activityInfo = resolveInfo.activityInfo) == null || (packageName = activityInfo.packageName) == null || (name = activityInfo.name) == null)
                        return null;
                // Works on a copy, so the base intent can be reused for other resolved activities.
                Intent intent = new Intent(baseIntent);
                intent.setComponent(new ComponentName(packageName, name));
                intent.setPackage(packageName);
                // Full-size capture puts the absolute path string of a new temp file in
                // EXTRA_OUTPUT; otherwise it uses the given shim Uri.
                if (useFullSize)
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, createVideoFile().getAbsolutePath());
                else
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, shimUri);
                return intent;
        }

        public static final File createVideoFile() {
                // The name comes from the current time in milliseconds, so two calls within the
                // same millisecond get the same name.
                return FileChooserContentProvider.Companion.getTempFile("video_" + System.currentTimeMillis() + ".mp4");
        }

        public static final boolean isVideoChooser(WebChromeClient.FileChooserParams params) {
                String[] acceptTypes;
                return params != null && (acceptTypes = params.getAcceptTypes()) != null && acceptTypes.length != 0 && "video/*".equals(acceptTypes[0]);
        }
}
