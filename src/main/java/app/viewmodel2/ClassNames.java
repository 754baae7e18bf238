package app.viewmodel2;

public abstract class ClassNames {
    /**
     * Returns the qualified name of kClass, or null when no class is given.
     */
    public static final String getClassName(kotlin.reflect.KClass kClass) {
        if (kClass != null) {
            return kClass.getQualifiedName();
        }
        return null;
    }
}
