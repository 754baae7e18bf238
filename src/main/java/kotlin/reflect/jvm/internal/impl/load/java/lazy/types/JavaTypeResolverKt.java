/*
 * Helpers for Java type resolution. a returns the cached FqName of java.lang.Class, c and its
 * defaulting form d build JavaTypeAttributes from a TypeUsage, and b chooses the projection used
 * for a type parameter.
 */
package kotlin.reflect.jvm.internal.impl.load.java.lazy.types;

import kotlin.collections.q0_2;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.load.java.components.TypeUsage;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.types.StarProjectionImpl;
import kotlin.reflect.jvm.internal.impl.types.StarProjectionImplKt;
import kotlin.reflect.jvm.internal.impl.types.TypeProjection;
import kotlin.reflect.jvm.internal.impl.types.TypeProjectionImpl;

import checks.ParameterChecks;

public final class JavaTypeResolverKt {
    private static final FqName a = new FqName("java.lang.Class");

    public static final JavaTypeAttributes c(TypeUsage usage, boolean isForAnnotationParameter, TypeParameterDescriptor typeParameterForArgument) {
        ParameterChecks.requireNonNullParameter(usage, "<this>");
        // A non-null typeParameterForArgument is passed through q0_2.d, and null stays null.
        return new JavaTypeAttributes(usage, null, isForAnnotationParameter, typeParameterForArgument == null ? null : q0_2.d(typeParameterForArgument), null, 18, null);
    }

    public static JavaTypeAttributes d(TypeUsage typeUsage, boolean z, TypeParameterDescriptor typeParameterDescriptor, int i, Object obj) {
        // Bit 1 of i resets z to false and bit 2 resets the type parameter to null, so d(u, true,
        // p, 3, null) becomes c(u, false, null).
        if ((i & 1) != 0) {
            z = false;
        }
        if ((i & 2) != 0) {
            typeParameterDescriptor = null;
        }
        return c(typeUsage, z, typeParameterDescriptor);
    }

    public static final FqName a() {
        return a;
    }

    public static final TypeProjection b(TypeParameterDescriptor typeParameter, JavaTypeAttributes attr) {
        ParameterChecks.requireNonNullParameter(typeParameter, "typeParameter");
        ParameterChecks.requireNonNullParameter(attr, "attr");
        // When attr.e() is SUPERTYPE, the result wraps StarProjectionImplKt.b(typeParameter) in a
        // TypeProjectionImpl. Any other usage gives a StarProjectionImpl over the parameter.
        return attr.e() == TypeUsage.SUPERTYPE ? new TypeProjectionImpl(StarProjectionImplKt.b(typeParameter)) : new StarProjectionImpl(typeParameter);
    }
}
