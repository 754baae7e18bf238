package com.lanrilor.solleno.service;

import com.lanrilor.solleno.SolleNoState;

import app.util.Logger2;

/**
 * Last check of a chain: records that no source gave pins for the host, so the fetch fails
 * unless a next check is given and passes.
 */
class ComplianceLogger extends TrustCheck
{
    private final String host;

    ComplianceLogger(String host, TrustCheck next)
    {
        super(next);
        this.host = host;
    }

    @Override
    public boolean check(SolleNoState solleNo)
    {
        Logger2.warn("ComplianceLogger", "no pins found for " + host);
        return next != null && next.check(solleNo);
    }
}
