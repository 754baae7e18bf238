/*
 * Exposes ReportingModule.provideUploader as a Factory of PermissionRepository, taking no
 * providers because the module fetches its own context from AppState.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import permission.PermissionRepository;

public final class ReportingModuleUploaderFactory implements Factory<PermissionRepository> {
    private final ReportingModule module;

    public ReportingModuleUploaderFactory(ReportingModule module) {
        this.module = module;
    }

    @Override
    public PermissionRepository get() {
        // Every get() builds a whole new repository with its own storage and DAO.
        return provideProxy(module);
    }

    public static ReportingModuleUploaderFactory create(ReportingModule module) {
        return new ReportingModuleUploaderFactory(module);
    }

    public static PermissionRepository provideProxy(ReportingModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideUploader());
    }
}
