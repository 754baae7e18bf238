/*
 * Entry point for incoming SDK commands. It logs each command and runs it through a fixed chain:
 * MessageCommandHandler, then ClearDataCommandHandler, then nothing.
 */
package sdk.command;

import android.content.Context;

import com.lanrilor.bizlib.command.CommandStatusType;
import com.lanrilor.bizlib.command.CommandType;

import app.util.Logger2;

public class CommandProcessor extends DelegatingCommandHandler
{

    public CommandProcessor(Context context)
    {
        super(new MessageCommandHandler(new ClearDataCommandHandler(context, null), context));
    }

    public static synchronized CommandProcessor getInstance(Context context)
    {
        // Every call builds a new processor and a new chain, and no instance is kept.
        return new CommandProcessor(context);
    }

    @Override
    public CommandStatusType handle(CommandType commandType, String xmlParams)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException
    {
        Logger2.logDebug("SdkCommandProcessor", "Command received: " + commandType.toString());
        return super.handle(commandType, xmlParams);
    }
}
