package watermark;

import dagger.MembersInjector;

import app.viewmodel3.CoroutineDispatchers;

public abstract class WatermarkPrintAdapterMembersInjector implements MembersInjector<WatermarkPrintAdapter> {

    public static void injectDispatcherProvider(WatermarkPrintAdapter instance, CoroutineDispatchers dispatcherProvider) {
        instance.dispatcherProviderImpl = dispatcherProvider;
    }
}
