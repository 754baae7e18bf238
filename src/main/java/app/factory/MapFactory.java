/*
 * Builds a fresh ReportHolder from the provider's Map on each get(), so separate calls never share
 * one holder.
 */
package app.factory;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class MapFactory implements Factory {
    private final Provider provider;

    public MapFactory(Provider provider) {
        this.provider = provider;
    }

    public static MapFactory create(Provider provider) {
        return new MapFactory(provider);
    }

    public static ReportHolder createReportHolder(Map map) {
        return new ReportHolder(map);
    }

    @Override
    public ReportHolder get() {
        // The provider's value must be a Map, or the cast throws.
        return createReportHolder((Map) provider.get());
    }
}
