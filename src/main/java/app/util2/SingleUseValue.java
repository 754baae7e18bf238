package app.util2;

// Holds a value that can be taken only once; later calls to take() return null.
public class SingleUseValue<T> {

    private final T value;
    private boolean taken = false;

    public SingleUseValue(T value) {
        this.value = value;
    }

    /**
     * A stored null cannot be told apart from a value already taken.
     */
    public T take() {
        if (taken) {
            return null;
        } else {
            taken = true;
            return value;
        }
    }

}
