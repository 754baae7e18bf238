package com.ws1.wha.ui;

/**
 * Gives the work-hours controller the screen that shows the block, and whether the application
 * may be blocked now.
 */
public interface UIProvider {

    BlockUI getBlockUI();

    boolean allowApplicationBlock();
}
