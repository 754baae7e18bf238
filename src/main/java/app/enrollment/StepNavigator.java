/*
 * Lets a fragment ask its hosting activity to move to a numbered enrollment step.
 */
package app.enrollment;

import app.splash.ReadyCheck;

public interface StepNavigator extends ReadyCheck
{
    void navigateToStep(int step);
}
