/*
 * Handles the BREAK_MDM command by reporting a wipe with the break-MDM reason code, and passes
 * every other command down the chain.
 */
package sdk.command;

import android.content.Context;

import com.lanrilor.bizlib.command.CommandStatusType;
import com.lanrilor.bizlib.command.CommandType;
import com.lanrilor.sdk.WipeReporter;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;

import app.util.Logger2;

public class ClearDataCommandHandler extends AbstractCommandHandler
{
    private Context context;

    public ClearDataCommandHandler(Context context, AbstractCommandHandler next)
    {
        super(next);
        this.context = context;
    }

    @Override
    public CommandStatusType handle(CommandType commandType, String xmlParams)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException
    {
        if (commandType == CommandType.BREAK_MDM)
        {
            Logger2.info("SdkBreakMdmHandler", "Executing Break MDM: Clearing app data ");
            (new WipeReporter(context)).reportWipe(ClearReasonCode.BREAK_MDM_COMMAND);
            // SUCCESS is returned once reportWipe returns; anything it throws propagates to the
            // caller.
            return CommandStatusType.SUCCESS;
        }
        else
        {
            // CommandProcessor builds this handler with no next handler, so there other commands
            // end here with FAILURE.
            return delegateToNext(commandType, xmlParams);
        }
    }
}
