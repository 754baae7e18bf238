package app.flow;

import com.lanrilor.login.ui.callbacks.AuthCallbacks;

/** The sign-in activity as its credential steps see it. */
public interface EnrollmentListener extends AuthCallbacks {

    void onMessage(String message);

    void showToast(String toast) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    /** The attempts are used up: the app is cleared. */
    void onRefresh();

    /** One attempt is left: the user waits through a countdown first. */
    void onCancelled();

    boolean isSkipRequested();

    void dismissProgressDialog();
}
