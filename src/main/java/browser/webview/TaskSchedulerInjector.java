/*
 * Dagger member injection: each static method assigns a dependency directly to a field of
 * BrowserWebViewClient. Those fields must therefore be visible within this package.
 */
package browser.webview;

import screenshot.TooltipCallback;

import com.lanrilor.browser.util.TaskScheduler;

import dagger.MembersInjector;

public abstract class TaskSchedulerInjector implements MembersInjector<BrowserWebViewClient> {

    public static void injectTaskScheduler(BrowserWebViewClient instance, TaskScheduler taskScheduler) {
        instance.taskScheduler = taskScheduler;
    }

    public static void injectHelper(BrowserWebViewClient instance, TooltipCallback pageLoadHandler) {
        instance.pageLoadHandler = pageLoadHandler;
    }
}
