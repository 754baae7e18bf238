/*
 * Declares an Android injector whose builder is a plain AndroidInjector.Factory.
 */
package app.di;

import dagger.android.AndroidInjector;

public interface Subcomponent14 extends AndroidInjector {
    public interface Builder extends AndroidInjector.Factory {
    }
}
