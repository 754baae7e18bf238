/*
 * Loads branding images asynchronously and answers background-color queries through one
 * BrandingSettings instance built from the configuration, data model and context. The public load
 * calls check both the constructor's enabled flag and the settings' branding switch. They then
 * build a HubService request and hand it to fetchBranding, which runs it on the shared TaskRunner
 * queue and reports the bitmap to the caller. The constructor registers the manager as a
 * configuration listener, so later changes to the watched logo or background keys trigger a forced
 * refresh through loadBranding with no callback.
 */
package branding;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.lanrilor.sdk.configuration.ConfigurationListener;
import com.lanrilor.sdk.configuration.ExtendedConfiguration;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;

import app.util.Logger2;

import java.util.Set;

import task.queue.ResultCallback;
import task.queue.TaskRunner;

public class BrandingManager implements BrandingLoader, ConfigurationListener {
    /**
     * Settings reader used by every method; it also persists the ETags returned by successful
     * fetches.
     */
    private BrandingSettings cache;
    /**
     * Set once in the constructor; it gates loadInputScreen and loadSplashScreen but not
     * applyBackgroundColor, getBackgroundColor or the refresh paths.
     */
    private boolean enabled;

    public BrandingManager(ExtendedConfiguration config, SDKDataModel data, Context context, boolean enabled) {
        this.cache = new BrandingSettings(config, data, context);
        // Registration makes this instance receive onChanged for later configuration changes;
        // cache is assigned first, so onChanged can use it.
        config.addListener(this);
        this.enabled = enabled;
    }

    /**
     * Returns true as soon as one key, prefixed with the settings group and a dot, is in the
     * changed set; for example "BackgroundSmall" is looked up as
     * "BrandingSettingsV2.BackgroundSmall". An empty keys array returns false.
     */
    private boolean hasBrandingKey(Set changedKeys, String[] keys) {
        for (String key : keys) {
            if (changedKeys.contains("BrandingSettingsV2".concat(".").concat(key))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onChanged(Set changedKeys) {
        String[] splashKeys = {"BackgroundSmall", "BackgroundMedium", "BackgroundLarge", "BackgroundXLarge"};
        String[] inputKeys = {"CompanyLogoPhone", "CompanyLogoPhoneHighRes", "CompanyLogoTablet", "CompanyLogoTabletHighRes"};
        // The two checks are independent, so a change set touching both groups triggers both
        // refreshes.
        if (hasBrandingKey(changedKeys, splashKeys)) {
            // With no callback the refreshed bitmap is delivered nowhere, and fetchBranding then
            // also skips storing the returned ETag.
            loadSplashScreenBranding(null /* bitmapCallback */, true /* forceRefresh */);
        }
        if (hasBrandingKey(changedKeys, inputKeys)) {
            loadInputScreenBranding(null /* bitmapCallback */, true /* forceRefresh */);
        }
    }

    private void fetchBranding(final BitmapCallback bitmapCallback, HubService brandingRequest, final String eTagKey) {
        // The request runs on the "brandingThreads" queue and its result arrives later in
        // onSuccess or onFailure, so this method returns before any bitmap is available.
        TaskRunner.getInstance().submit("brandingThreads", brandingRequest).addCallback(new ResultCallback<Pair<Bitmap, String>>() {
            @Override
            public void onSuccess(Pair<Bitmap, String> result) {
                // The bitmap is delivered and the ETag (second pair element) stored under eTagKey
                // only when both a callback and a bitmap are present; otherwise the stored ETag is
                // left unchanged.
                if (null != bitmapCallback && null != result.first) {
                    bitmapCallback.onLoaded(result.first);
                    cache.storeIfNotEmpty(eTagKey, result.second);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Failures are only logged and the callback is not invoked, so callers receive no
                // signal.
                Logger2.error("getting branding failed", e);
            }
        });
    }

    @Override
    public void loadInputScreen(BitmapCallback bitmapCallback, int width, int height) {
        // Both the constructor flag and the configured or stored branding switch must be true;
        // otherwise nothing is submitted and the callback never fires.
        if (!enabled || !cache.isBrandingEnabled()) {
            return;
        }
        // The requested size and the stored input-screen ETag go into the request.
        HubService brandingRequest = new HubService(cache.getLogoUrl(), width, height, cache.getDataPath(), cache.getStoredValue(), false);
        fetchBranding(bitmapCallback, brandingRequest, "etag_input_screen");
    }

    @Override
    public Integer getBackgroundColor() {
        // Not gated by either flag; the settings return a configured color, a previously stored
        // one, or null.
        return cache.getBackgroundColor();
    }

    @Override
    public void applyBackgroundColor(AWNextActionView view) {
        // Only the settings switch is checked here, not the constructor flag; a null color leaves
        // the view's background untouched.
        if (cache.isBrandingEnabled()) {
            Integer color = cache.getBackgroundColor();
            if (null != color) {
                view.setBackgroundColor(color);
            }
        }
    }

    @Override
    public void loadSplashScreen(BitmapCallback bitmapCallback, int width, int height) {
        if (!enabled || !cache.isBrandingEnabled()) {
            return;
        }
        // Same flow as loadInputScreen, but with the background URL, the cache directory path and
        // the splash-screen ETag.
        HubService brandingRequest = new HubService(cache.getBackgroundUrl(), width, height, cache.getCacheDirPath(), cache.getStoredText(), false);
        fetchBranding(bitmapCallback, brandingRequest, "etag_splash_screen");
    }

    /**
     * Refresh path used by onChanged; unlike loadInputScreen it checks neither flag and sends no
     * size.
     */
    protected void loadInputScreenBranding(BitmapCallback bitmapCallback, boolean forceRefresh) {
        loadBranding(bitmapCallback, cache.getLogoUrl(),
                cache.getDataPath(),
                cache.getStoredValue(),
                "etag_input_screen",
                forceRefresh
        );
    }

    protected void loadSplashScreenBranding(BitmapCallback bitmapCallback, boolean forceRefresh) {
        loadBranding(bitmapCallback,
                cache.getBackgroundUrl(),
                cache.getCacheDirPath(),
                cache.getStoredText(),
                "etag_splash_screen",
                forceRefresh);
    }

    /**
     * Builds a request from URL, directory, ETag and forceRefresh and shares fetchBranding with
     * the sized loaders, so results are handled the same way.
     */
    protected void loadBranding(final BitmapCallback bitmapCallback, String url, String dir, String eTag, final String eTagKey, boolean forceRefresh) {
        HubService brandingRequest = new HubService(url, dir, eTag, forceRefresh);
        fetchBranding(bitmapCallback, brandingRequest, eTagKey);
    }
}
