/*
 * Fetches commands from the command server and dispatches them in one run. checkForCommands keeps
 * sending the command message, parsing each non-empty reply into a record and persisting it, until
 * the server answers with an empty body. processCommands then sorts the collected records by
 * priority and hands each to the sender. A static lock shared by every instance serializes runs.
 * Subclasses supply persistence and can hook into the received, empty and processed stages.
 */
package com.lanrilor.bizlib.command;

import android.content.Context;

import com.lanrilor.net.BaseMessage;
import com.lanrilor.net.securechannel.SecureMessage;
import com.lanrilor.sdk.configuration.EnrollmentStatusUtil;
import com.lanrilor.storage.PreferenceErrorListener;

import app.securechannel.SecureChannelConfig;
import app.util.Logger2;
import app.util.PreferenceErrorReporter;
import sdk.command.DelegatingCommandHandler;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Command thread that takes all responsibilities to process commands from the command processor.
 */


public abstract class CommandThread implements Runnable
{
    public CommandThread(Context context, SecureChannelConfig channel, DelegatingCommandHandler sender, CommandFactory factory, CommandMessage message)
    {
        this.context = context;
        this.channel = channel;
        this.sender = sender;
        this.factory = factory;
        this.message = message;
    }

    /**
     * Called for every parsed reply, including one whose id repeats the previous id, before the
     * next request is sent.
     */
    protected abstract void persistCommand(CommandRecord command);

    protected final CommandMessage message;
    protected final SecureChannelConfig channel;
    protected final Context context;

    private final DelegatingCommandHandler sender;
    private final CommandFactory factory;
    /**
     * Static, so all instances of any subclass share it and only one run checks and dispatches
     * commands at a time.
     */
    protected static final ReentrantLock commandLock = new ReentrantLock();

    /**
     * Polls until the server sends an empty reply. For example, the first request goes out as IDLE
     * with an empty id. A reply with id "a" is added and switches the status to SUCCESS, and the
     * next request then carries SUCCESS and "a". A second reply with id "a" is persisted but not
     * added again. An empty reply ends the loop. A failed send or a null reply stops the loop
     * early and keeps the commands already collected.
     */
    protected List checkForCommands()throws java.lang.ClassNotFoundException, java.lang.IllegalAccessException,
            java.lang.NoSuchMethodException, MalformedURLException
    {
        Logger2.verbose("Cmd_Thread", "Checking for commands!");

        CommandStatusType statusType = CommandStatusType.IDLE;
        List commands = new ArrayList();
        String lastId = "";
        String response;

        do
        {
            message.setStatusType(statusType);
            message.setCommandId(lastId);
            // Clears the previous reply so a reply from an earlier round cannot be read as the
            // current one.
            message.clearResponse();

            if(sendRequest(message))
            {
                response = message.getResponse();
                if(response!=null)
                {
                    if(response.length() > 0)
                    {
                        setSyncInProgress(true);
                        // The whole reply is parsed as XML. Its type, target and id text come from
                        // the parser's fields after parse returns.
                        CommandXmlParser parser = new CommandXmlParser(response);
                        parser.parse();

                        CommandRecord command = factory.createCommand(parser.type, parser.getTarget(), response);
                        Logger2.verbose( "Cmd_Thread", "checkForCommands: Command received from console = " + command.type);
                        String id = parser.lastText;
                        // Skips a reply whose id equals the last one seen, so the server repeating
                        // a command does not queue it twice. The status stays as it was.
                        if(!lastId.contentEquals(id)){
                            commands.add(command);
                            statusType =  CommandStatusType.SUCCESS;
                        }
                        changeState(command.type);
                        lastId = id;
                        persistCommand(command);
                    }
                }
                else
                {
                    Logger2.info( "Cmd_Thread", "checkForCommands: null response; exit" );
                    PreferenceErrorReporter.reportMessages(context, PreferenceErrorListener.PreferenceErrorCode.COMMAND_PROCESSOR_EXECUTION_FAILURE,
                            "checkForCommands: null response from server");
                    break;
                }
            }
            else
            {
                break;
            }
        } while (response.length() > 0);
        // Reached after the loop ends or breaks, but not if parsing or sending throws. The
        // exception then propagates to run.
        setSyncInProgress(false);
        return commands;
    }

    protected boolean isEndpointInvalid(CommandMessage commandMessage) {
        boolean isEndpointInvalid = false;
        Logger2.verbose("SDKClearApp" , "checking command endpoint 401 response with status end point");
        // The endpoint counts as invalid exactly when the device is not enrolled for this app id
        // and server base URL.
        boolean isEnrolled = EnrollmentStatusUtil.isDeviceEnrolled(channel.getAppId(), commandMessage.getServerAddress().getBaseUrl(), context);
        if (!isEnrolled) {
            isEndpointInvalid = true;
        }
        return isEndpointInvalid;
    }

    protected void performBreakMdm() throws java.lang.ClassNotFoundException, java.lang.IllegalAccessException,
            java.lang.NoSuchMethodException {
        Logger2.debug("Cmd_Thread", "Received 401: performing Break MDM!!");
        // Dispatches a BREAK_MDM command with an empty payload through the same sender used for
        // server commands.
        sender.handle(CommandType.BREAK_MDM, "");
    }

    protected void logServerFailure(int statusCode) {
        Logger2.warn( "Cmd_Thread", "Command server returned failure. Check server logs. Response code: " + statusCode );
    }

    protected boolean sendRequest(CommandMessage commandMessage) throws java.lang.ClassNotFoundException,
                                                                 java.lang.IllegalAccessException,
                                                                 java.lang.NoSuchMethodException,
                                                                 java.net.MalformedURLException
    {
        BaseMessage secMsg = new SecureMessage(channel, commandMessage);
        secMsg.send();
        int returnCode = secMsg.getResponseStatusCode();
        // Only HTTP 200 counts as success. Every other code, 401 included, is logged through
        // logServerFailure.
        boolean result = (returnCode == HttpURLConnection.HTTP_OK);


        // The break command runs only when a 401 arrives and the enrollment check also fails. A
        // 401 for an enrolled device only fails this request.
        if (returnCode == HttpURLConnection.HTTP_UNAUTHORIZED && isEndpointInvalid(commandMessage)) {
            performBreakMdm();
        }

        if (!result){
            logServerFailure(returnCode);
        }

        return result;
    }

    protected void processCommands(final List commands)throws java.lang.ClassNotFoundException,
            java.lang.IllegalAccessException, java.lang.NoSuchMethodException
    {
        if ((commands != null) && !commands.isEmpty())
        {
            // Sorts in place by the natural order of CommandPriority. Collections.sort is stable,
            // so commands of equal priority keep their arrival order.
            Collections.sort(commands, new PriorityComparator());
            for (Object command1 : commands) {
                CommandRecord command = (CommandRecord) command1;
                onCommandReceived(command);
                sender.handle(command.type, command.response);
            }
            // onCommandsEmpty runs in both branches, and here before onCommandsProcessed.
            // Overrides should not assume it means nothing arrived.
            onCommandsEmpty();
            onCommandsProcessed();
        }
        else
        {
            onCommandsEmpty();
        }
    }

    /*
     * Called for each command before it is handed to the sender.
     */
    protected void onCommandReceived(CommandRecord commandRecord) { // do nothing
    }

    /*
     * Called after every check for commands, whether or not any were received.
     */
    protected void onCommandsEmpty() { //do nothing
    }

    /*
     * Called after the received commands have been handled.
     */
    protected void onCommandsProcessed() { // do nothing
    }

    public void changeState(CommandType type) {
        Logger2.debug("Cmd_Thread", " : OG ChangeState " + type);
    }

    public void setSyncInProgress(boolean state) {
        Logger2.debug("Cmd_Thread", " : sync in progress State " + state);
    }

    /**
     * Raw Comparator. It casts both arguments to CommandRecord, so the list must hold only
     * records.
     */
    private class PriorityComparator implements Comparator {

        public int comparePriority(CommandRecord commandRecord1, CommandRecord commandRecord2) {
            return commandRecord1.getPriority().compareTo(commandRecord2.getPriority());
        }

        @Override
        public int compare(Object o1, Object o2) {
            return comparePriority((CommandRecord) o1, (CommandRecord) o2);
        }
    }

    @Override
    public void run()
    {
        try
        {
            // Taken inside try so that unlock in finally always pairs with it. Any exception from
            // checking or dispatching is logged and reported rather than thrown from run.
            commandLock.lock();
            processCommands(checkForCommands());
        }
        catch (Exception e)
        {
            Logger2.error("An error occurred while checking for commands.", e);
            PreferenceErrorReporter.reportMessages(context, PreferenceErrorListener.PreferenceErrorCode.COMMAND_PROCESSOR_EXECUTION_FAILURE,
                    "An error occurred while checking for commands: " + e.getMessage());
        }
        finally
        {
            commandLock.unlock();
        }
    }
}
