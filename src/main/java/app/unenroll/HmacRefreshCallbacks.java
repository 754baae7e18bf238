/*
 * Combines the SDK context's password and config interfaces with access to an Android Context.
 */
package app.unenroll;

import android.content.Context;

import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;

public interface HmacRefreshCallbacks extends AwSdkContextImpl.PasswordHolder, AwSdkContextImpl.ConfigProvider {
    Context getContext();
}
