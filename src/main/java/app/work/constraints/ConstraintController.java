package app.work.constraints;

import app.scheduling.api.WorkConstraints;

import flow.DataFlow;

import model.WorkSpec;

/**
 * hasConstraint decides whether this controller applies to a spec at all.
 */
public interface ConstraintController {
    boolean hasConstraint(WorkSpec workSpec);
    boolean isConstrained(WorkSpec workSpec);
    DataFlow track(WorkConstraints constraints);
}
