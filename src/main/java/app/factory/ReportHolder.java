package app.factory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

import javax.inject.Provider;

/**
 * The app's ViewModelProvider.Factory: builds each ViewModel from the provider the component maps
 * its class to.
 */
public final class ReportHolder implements ViewModelProvider.Factory {
    private final Map providers;

    public ReportHolder(Map providers) {
        this.providers = providers;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Provider provider = (Provider) providers.get(modelClass);
        if (provider == null) {
            throw new IllegalArgumentException("Unknown ViewModel class " + modelClass.getName());
        }
        return (T) provider.get();
    }
}
