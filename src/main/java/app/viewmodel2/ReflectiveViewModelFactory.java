package app.viewmodel2;

import androidx.lifecycle.c1_2;
import androidx.lifecycle.f1;

import kotlin.jvm.internal.Intrinsics;

public final class ReflectiveViewModelFactory implements f1.c_2 {
    public static final ReflectiveViewModelFactory instance = new ReflectiveViewModelFactory();

    private ReflectiveViewModelFactory() {
    }

    @Override
    public c1_2 a(tp.d_2 modelClass, b6.a_2 extras) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        Intrinsics.checkNotNullParameter(extras, "extras");
        // extras must be non-null but play no part; the model is built from modelClass alone by
        // reflection.
        return ViewModelInstantiator.instance.create(kp.a_2.b(modelClass));
    }
}
