package com.lanrilor.solleno.service;

import com.lanrilor.solleno.SolleNoState;

/**
 * A check in a chain of trust checks; holds the next check of the chain.
 */
abstract class TrustCheck
{
    final TrustCheck next;

    /**
     * next is fixed at construction, so a chain is built from its last check backwards.
     */
    TrustCheck(TrustCheck next)
    {
        this.next = next;
    }

    public abstract boolean check(SolleNoState solleNo);
}
