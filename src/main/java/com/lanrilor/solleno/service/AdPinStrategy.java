package com.lanrilor.solleno.service;

import com.lanrilor.solleno.SolleNoState;
import com.lanrilor.storage.entity.PinSource;

import app.util.Logger2;

/**
 * Pins the host with the keys the autodiscovery registry lists for it. When the registry gives
 * none, the next check of the chain decides.
 */
class AdPinStrategy extends TrustCheck
{
    private final String host;

    AdPinStrategy(String host, TrustCheck next)
    {
        super(next);
        this.host = host;
    }

    @Override
    public boolean check(SolleNoState solleNo)
    {
        ADPinnedPublicKeyMessage message = new ADPinnedPublicKeyMessage(host);
        try {
            message.send();
        } catch (Exception e) {
            Logger2.warn("AdPinStrategy", "autodiscovery pin fetch failed", e);
        }
        PinnedKeySet keys = message.isSuccess() ? message.getPinnedKeys() : null;
        if (keys != null) {
            for (PinnedKeySet.PinEntry entry : keys.getEntries()) {
                if (host.equalsIgnoreCase(entry.host)) {
                    return solleNo.persistPins(host, entry, PinSource.AUTODISCOVERY);
                }
            }
        }
        return next != null && next.check(solleNo);
    }
}
