package com.lanrilor.bizlib.command;

import sdk.command.DelegatingCommandHandler;

/**
 * Offers an interface for Sending Commands
 */

public interface CommandHost
{
    DelegatingCommandHandler getSender();

    String getRequestor();

    CommandFactory getFactory();

    CommandThread getProcessor();
}
