/*
 * Supplies two objects: a new DefaultCoroutineDispatchers as CoroutineDispatchers, and a
 * PermissionRepository assembled from permission storage and a WebRTC permission checker.
 */
package app.di;

import app.permissions.HostPermissionDao;
import app.state.AppState;
import app.viewmodel3.CoroutineDispatchers;
import app.viewmodel3.DefaultCoroutineDispatchers;
import permission.PermissionRepository;
import permission.PermissionStorage;
import permission.WebRtcPermissionChecker;

public final class ReportingModule {

    public final CoroutineDispatchers provideReporter() {
        return new DefaultCoroutineDispatchers();
    }
    public final PermissionRepository provideUploader() {
        // The DAO takes the context AppState holds at call time, and each call builds a new
        // repository, storage, DAO and checker.
        PermissionRepository repository = new PermissionRepository(
                new PermissionStorage(new HostPermissionDao(
                        AppState.getInstance().getContext())),
                new WebRtcPermissionChecker()
        );
        return repository;
    }
}
