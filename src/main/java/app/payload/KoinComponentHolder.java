/*
 * Koin component that gets its Koin container from the interface's default implementation.
 */
package app.payload;

public final class KoinComponentHolder implements org.koin.core.component.KoinComponent {

    @Override
    public org.koin.core.Koin getKoin() { return org.koin.core.component.KoinComponent.DefaultImpls.getKoin(this); }
}
