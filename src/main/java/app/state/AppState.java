/*
 * Process-wide holder for an application Context and an InjectionTargets object, created lazily on
 * the first getInstance call; both values stay null until their setters run.
 */
package app.state;

import android.content.Context;

import app.di.InjectionTargets;

public class AppState {
    private Context context;
    private static AppState instance;
    private InjectionTargets settings;

    private AppState() {
    }

    /**
     * synchronized ensures only one instance is created even if threads race on the first call.
     */
    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public InjectionTargets getSettings(){
        return settings;
    }

    public void setSettings(InjectionTargets injectionTargets){
        this.settings = injectionTargets;
    }

    /**
     * The stored Context is held for the life of the process.
     */
    public void setContext(Context appContext) {
        this.context = appContext;
    }
}
