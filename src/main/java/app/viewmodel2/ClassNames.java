package app.viewmodel2;

public abstract class ClassNames {
    /**
     * Returns kClass.E(), or null when no class is given.
     */
    public static final String getClassName(tp.d_2 kClass) {
        if (kClass != null) {
            return kClass.E();
        }
        return null;
    }
}
