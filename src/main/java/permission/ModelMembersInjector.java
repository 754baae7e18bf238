/*
 * Static setters that assign PermissionHandler's permissionResolver and dispatcherProvider fields
 * directly, so injection code can fill in an already constructed handler.
 */
package permission;

import dagger.MembersInjector;

import app.viewmodel3.CoroutineDispatchers;
import db.PermissionHandler;

public abstract class ModelMembersInjector implements MembersInjector<PermissionHandler> {

    public static void injectPermissionResolver(PermissionHandler model, PermissionRepository permissionResolver) {
        model.permissionResolver = permissionResolver;
    }

    public static void injectDispatcherProvider(PermissionHandler model, CoroutineDispatchers dispatcherProvider) {
        model.dispatcherProvider = dispatcherProvider;
    }
}
