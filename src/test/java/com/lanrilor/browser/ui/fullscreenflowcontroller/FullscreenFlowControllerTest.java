package com.lanrilor.browser.ui.fullscreenflowcontroller;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ui.fullscreen.FullscreenListener;

public class FullscreenFlowControllerTest {

    @Test
    public void exitRequestLeavesFullscreenOnlyWhenNotEnforced() {
        StringBuilder calls = new StringBuilder();
        FullscreenListener listener = new FullscreenListener() {
            @Override
            public void onEnterFullscreen() {
                calls.append("enter;");
            }

            @Override
            public void onExitFullscreen() {
                calls.append("exit;");
            }
        };
        FullscreenFlowController.DEFAULT.runOnExitFullscreen(listener);
        FullscreenFlowController.ENFORCED.runOnExitFullscreen(listener);
        assertEquals("exit;enter;", calls.toString());
    }
}
