/*
 * Creates ViewModel instances reflectively through the class's declared no-argument constructor,
 * which must be public. A missing or non-public constructor, an abstract class or an access
 * failure becomes a RuntimeException naming the class. An exception thrown by the constructor
 * itself propagates as its InvocationTargetException.
 */
package app.viewmodel2;

import androidx.lifecycle.ViewModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

import kotlin.jvm.internal.Intrinsics;

public final class ViewModelInstantiator {
    public static final ViewModelInstantiator instance = new ViewModelInstantiator();

    private ViewModelInstantiator() {
    }

    public final ViewModel create(Class modelClass) {
        ViewModel viewModel;
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        try {
            Constructor<ViewModel> declaredConstructor = modelClass.getDeclaredConstructor();
            // getDeclaredConstructor also finds private or protected constructors, so visibility
            // is checked here; a private no-argument constructor leads to the plain
            // RuntimeException below.
            if (Modifier.isPublic(declaredConstructor.getModifiers())) {
                try {
                    viewModel = declaredConstructor.newInstance();
                    Intrinsics.checkNotNull(viewModel);
                    return viewModel;
                } catch (InstantiationException e2) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e2);
                } catch (IllegalAccessException e3) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e3);
                } catch (InvocationTargetException e4) {
                    // Rethrows the InvocationTargetException itself, not its cause, without
                    // wrapping it.
                    throw sneakyThrow(e4);
                }
            } else
                throw new RuntimeException("Cannot create an instance of " + modelClass);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
