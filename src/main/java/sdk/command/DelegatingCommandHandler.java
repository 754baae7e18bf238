/*
 * Wraps a handler chain and forwards each command to its first handler, returning that handler's
 * status and letting its exceptions through.
 */
package sdk.command;

import com.lanrilor.bizlib.command.CommandStatusType;
import com.lanrilor.bizlib.command.CommandType;

public abstract class DelegatingCommandHandler
{
    private final AbstractCommandHandler handler;

    public DelegatingCommandHandler(AbstractCommandHandler handler)
    {
        this.handler = handler;
    }

    public CommandStatusType handle(CommandType commandType, String xmlParams) throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException
    {
        return handler.handle(commandType, xmlParams);
    }
}
