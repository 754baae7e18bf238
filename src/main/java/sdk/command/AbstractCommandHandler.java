/*
 * Base of a chain of command handlers, where each handler either handles a command itself or
 * passes it to the handler it was built with.
 */
package sdk.command;

import com.lanrilor.bizlib.command.CommandStatusType;
import com.lanrilor.bizlib.command.CommandType;

public abstract class AbstractCommandHandler
{
    private final AbstractCommandHandler next;

    public AbstractCommandHandler(AbstractCommandHandler next)
    {
        this.next = next;
    }

    public abstract CommandStatusType handle(CommandType commandType, String xmlParams)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    protected CommandStatusType delegateToNext(CommandType commandType, String xmlParams) throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException
    {
        // Without a next handler the command counts as unhandled and FAILURE is returned, so
        // unknown commands end at the last handler in a chain.
        CommandStatusType status = CommandStatusType.FAILURE;
        if (next != null)
        {
            status = next.handle(commandType, xmlParams);
        }
        return status;
    }
}
