package lifecycle;

/**
 * Interface for components that can be initialized.
 */
public interface Initializable {

    /**
     * Performs the component's initialization work.
     */
    void initialize();
}
