package app.enroll;

/**
 * Resumes a details step once the requester (the splash screen) has the details it asked for.
 */
public interface DetailsCallback {
    void proceed();
}
