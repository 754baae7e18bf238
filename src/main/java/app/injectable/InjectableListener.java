package app.injectable;

/**
 * A listener built outside the app component that takes the same members as an InjectableTarget
 * (InjectionTargets.injectListener).
 */
public abstract class InjectableListener extends InjectableTarget {
}
