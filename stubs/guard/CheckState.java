package guard;

/**
 * Stand-in for the state holder of the outside anti-tamper engine (its runtime is not served); the
 * engine updates its check state after a round, the stand-in keeps none.
 */
public final class CheckState {
    private CheckState() {
    }

    public static void update() {
    }
}
