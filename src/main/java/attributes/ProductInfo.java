package attributes;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The app's own attributes {@code AttributeProvider} answers with. */
public class ProductInfo {
    private final android.content.Context context;

    public ProductInfo(android.content.Context context) {
        this.context = context;
    }

    private PackageInfo packageInfo() throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public String getId() {
        return context.getPackageName();
    }

    public String getName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getVersion() throws PackageManager.NameNotFoundException {
        return packageInfo().versionName;
    }

    public String getVersionBuild() throws PackageManager.NameNotFoundException {
        return String.valueOf(packageInfo().getLongVersionCode());
    }
}
