package com.lanrilor.solleno.service;

import com.lanrilor.net.ServerUrl;
import com.lanrilor.solleno.SolleNoState;
import com.lanrilor.storage.entity.PinSource;

import app.util.Logger2;

/**
 * Reads the pins the trust service signs for the device services host: the device services name
 * the trust service, which lists the host's keys. When either gives nothing, the next check of the
 * chain decides.
 */
class SignatureReader extends TrustCheck
{
    SignatureReader(TrustCheck next)
    {
        super(next);
    }

    @Override
    public boolean check(SolleNoState solleNo)
    {
        ServerUrl serviceUri = solleNo.getServiceUri();
        if (serviceUri != null) {
            try {
                TrustServiceDSMessage trustService = new TrustServiceDSMessage(serviceUri.toString());
                trustService.send();
                if (trustService.isResponseOk() && trustService.getUri() != null && !trustService.getUri().isEmpty()) {
                    String host = serviceUri.getHost();
                    TSPinnedPublicKeyMessage message = new TSPinnedPublicKeyMessage(trustService.getUri(), host);
                    message.send();
                    PinnedKeySet keys = message.getResponse();
                    if (keys != null) {
                        for (PinnedKeySet.PinEntry entry : keys.getEntries()) {
                            if (host.equalsIgnoreCase(entry.host)) {
                                return solleNo.persistPins(host, entry, PinSource.AUTODISCOVERY);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.warn("SignatureReader", "trust service pin fetch failed", e);
            }
        }
        return next != null && next.check(solleNo);
    }
}
