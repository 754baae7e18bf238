package fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.enrollment.CredentialsFragment;

/**
 * Makes the sign-in screen's email step (request 4 of SDKAuthenticationActivity): the user name and
 * password form with the user's email as its user name when none is stored yet.
 */
public final class FragmentFactoryC {

    public static Fragment newInstance(String email) throws Throwable {
        Fragment fragment = CredentialsFragment.newInstance(false);
        Bundle arguments = fragment.getArguments();
        arguments.putString(CredentialsFragment.ARG_EMAIL, email);
        return fragment;
    }

    private FragmentFactoryC() {
    }
}
