package web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the privacy notices page in the device's browser, for a user leaving the data sharing
 * setup.
 */
public final class WebLauncher {

    public static final WebLauncher INSTANCE = new WebLauncher();

    private WebLauncher() {
    }

    public void launch(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.examplesoft.example/trust-center/#privacy-notices"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
