package permission;

import dagger.MembersInjector;

import app.viewmodel3.CoroutineDispatchers;

public abstract class ModelMembersInjector implements MembersInjector<PermissionHandler2> {

    public static void injectPermissionResolver(PermissionHandler2 model, PermissionRepository permissionResolver) {
        model.permissionRepository = permissionResolver;
    }

    public static void injectDispatcherProvider(PermissionHandler2 model, CoroutineDispatchers dispatcherProvider) {
        model.dispatcherProvider = dispatcherProvider;
    }
}
