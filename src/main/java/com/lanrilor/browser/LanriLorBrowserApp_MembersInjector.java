/*
 * Dagger member-injection helpers for LanriLorBrowserApp. They write the dispatching injector and
 * a dagger Lazy holder into its fields; the Lazy defers creating its value until get() is called.
 */
package com.lanrilor.browser;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

public abstract class LanriLorBrowserApp_MembersInjector implements MembersInjector<LanriLorBrowserApp> {
  public static void injectDispatchingAndroidInjector(LanriLorBrowserApp instance,
      DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
    instance.dispatchingInjector = dispatchingAndroidInjector;
  }

  public static void injectLazy(LanriLorBrowserApp instance,
      Lazy sessionManagerLazy) {
    instance.sessionManagerLazy = sessionManagerLazy;
  }
}
