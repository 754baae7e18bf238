/*
 * Declares the top injector, combining AndroidInjector with the InjectionTargets methods; its
 * Builder takes an Application and a Context before build().
 */
package app.di;

import android.app.Application;
import android.content.Context;

import dagger.android.AndroidInjector;

public interface AppComponent extends AndroidInjector, InjectionTargets {

    public interface Builder {
        public Builder setApplication(Application application);

        public Builder setContext(Context context);

        public AppComponent build();
    }
}
