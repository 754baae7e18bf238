package app.enrollment;

import androidx.fragment.app.Fragment;

import com.lanrilor.simplifiedenrollment.views.AWNextActionView;

/** Base of the sign-in steps' fragments: holds the step's next-action button, whose progress shows while a step runs. */
public abstract class EnrollmentBaseFragment extends Fragment {

    protected AWNextActionView nextAction;
}
