package com.lanrilor.core.security;

/**
 * The device's own root detection step of the compromise checks: the error codes LanriLorDevice
 * reports go to the checker's set, then the step counts as done.
 */
class LanriLorDetectionTask implements Runnable {
    final CompromiseChecker checker;

    LanriLorDetectionTask(final CompromiseChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        CompromiseChecker.getErrorCodes(checker).addAll(CompromiseChecker.getErrorCodeProvider(checker).getPaths());
        CompromiseChecker.onStepComplete(checker);
    }
}
