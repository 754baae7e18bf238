package app.util2;

// Holds a value that can be taken only once; later calls to take() return null.
public class SingleUseValue {

    private final Object value;
    private boolean taken = false;

    public SingleUseValue(Object value) {
        this.value = value;
    }

    /**
     * A stored null cannot be told apart from a value already taken.
     */
    public Object take() {
        if (taken) {
            return null;
        } else {
            taken = true;
            return value;
        }
    }

}
