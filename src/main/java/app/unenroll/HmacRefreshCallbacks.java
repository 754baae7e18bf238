package app.unenroll;

import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;

public interface HmacRefreshCallbacks extends AwSdkContextImpl.PasswordHolder, AwSdkContextImpl.ConfigProvider {
}
