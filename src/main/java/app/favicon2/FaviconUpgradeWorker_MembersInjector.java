/*
 * Lets Dagger set the CoroutineDispatchers dependency on an already constructed
 * FaviconUpgradeWorker by writing its dispatchers field directly.
 */
package app.favicon2;

import com.lanrilor.browser.upgrade.FaviconUpgradeWorker;

import app.viewmodel3.CoroutineDispatchers;

import dagger.MembersInjector;

public abstract class FaviconUpgradeWorker_MembersInjector implements MembersInjector {

    public static void injectDependency(FaviconUpgradeWorker workerInstance, CoroutineDispatchers injectedDispatchers) {
        workerInstance.dispatchers = injectedDispatchers;
    }
}
