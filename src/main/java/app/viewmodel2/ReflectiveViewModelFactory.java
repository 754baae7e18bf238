/*
 * Shared ViewModelProvider.Factory that checks the creation extras only for null and builds each
 * ViewModel through its public no-argument constructor, using ViewModelInstantiator.
 */
package app.viewmodel2;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Intrinsics;

public final class ReflectiveViewModelFactory implements ViewModelProvider.Factory {
    public static final ReflectiveViewModelFactory instance = new ReflectiveViewModelFactory();

    private ReflectiveViewModelFactory() {
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        Intrinsics.checkNotNullParameter(extras, "extras");
        // The unchecked cast holds because the instance is created from modelClass itself.
        return (T) ViewModelInstantiator.instance.create(modelClass);
    }
}
