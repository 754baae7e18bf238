/*
 * Command thread used by the SDK. It takes the sender, factory and requestor from a CommandHost
 * and uses the secure channel from ServerConnectionBuilder. Each step the base class drives is
 * wrapped in a monitor on this thread object. Java monitors are reentrant, so the nested calls
 * from checkForCommands into persistCommand, changeState and setSyncInProgress do not block
 * themselves. Parsed commands are merged into an encrypted JSON list kept in the SDK preferences.
 * Failures with code 403 or 412 get extra handling.
 */
package com.lanrilor.bizlib.command;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrilor.sdk.context.SDKContextHolder;

import app.securechannel.SecureChannelConfig;
import app.util.Logger2;
import app.util.ServerConnectionBuilder;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * SDK command thread that takes all responsibilities to process commands from the command processor.
 */
public class SdkCommandThread extends CommandThread {

    public SdkCommandThread(Context context, CommandHost commandHost) {
        // A new SdkCommandMessage is built for each thread, so the request path and user agent are
        // read from preferences at construction time.
        super(context, new ServerConnectionBuilder().getServerConnection(context), commandHost.getSender(),
                commandHost.getFactory(), new SdkCommandMessage(context, commandHost.getRequestor()));
    }

    @Override
    protected List checkForCommands() throws java.lang.ClassNotFoundException, java.lang.IllegalAccessException,
            java.lang.NoSuchMethodException, MalformedURLException {
        synchronized (this) {
            return super.checkForCommands();
        }
    }

    @Override
    protected void logServerFailure(int responseCode) {
        synchronized (this) {
            super.logServerFailure(responseCode);

            // A 403 is only logged. The request still counts as failed and polling stops for this
            // run.
            if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                Logger2.verbose("handleFailure: 403");
                Logger2.info("Received 403 response from server. Displaying the toast message to check the date/time settings.");
            } else if (responseCode == 412) {
                // Setup secure channel if failed.
                ServerConnectionBuilder builder = new ServerConnectionBuilder();
                // Resets the secure channel, then builds and validates a new one. A failed
                // validation is only logged, and the current run still ends on this failure.
                builder.resetSecureChannel();
                SecureChannelConfig secureChannelHandler = builder.getServerConnection(context);

                boolean isSecureChannelInitialized = secureChannelHandler.validate();
                if (!isSecureChannelInitialized) {
                    Logger2.error("Error setting up secure channel");
                }
            }
        }
    }

    @Override
    protected void onCommandsProcessed() {
        synchronized (this) {
            super.onCommandsProcessed();
        }
    }

    @Override
    protected void persistCommand(CommandRecord command) {
        synchronized (this) {
            if (command != null) {
                final SharedPreferences preferences = SDKContextHolder.getInstance().getPreferences();

                // Reads the stored list, which is encrypted text under pending_commands_key, and
                // decrypts it. A missing key gives the empty default.
                String jsonCommand = new String(SDKContextHolder.getInstance().getKeyProvider()
                    .decryptText(preferences.getString("pending_commands_key", "")));
                Logger2.debug("SdkCmdSendThread", "persistCommand --- " + "jsonCommand " + jsonCommand);
                final com.google.gson.Gson gson = new com.google.gson.Gson();
                final List<CommandRecord> pendingCommands;
                // An empty decryption result starts a new list instead of parsing.
                if (TextUtils.isEmpty(jsonCommand)) {
                    pendingCommands = new ArrayList<>(1);
                } else {
                    pendingCommands = gson.fromJson(jsonCommand, (new com.google.gson.reflect.TypeToken<List<CommandRecord>>() {}).getType());
                }
                // Uses CommandRecord.equals, so a command with the same type and response as a
                // stored one is not stored again, even if its target differs.
                if (!pendingCommands.contains(command)) {
                    Logger2.debug("SdkCmdSendThread", "persistCommand --- "  + "adding command " + command.type);
                    pendingCommands.add(command);
                    // The whole list is serialized, re-encrypted and written back. apply writes to
                    // storage asynchronously.
                    preferences.edit().putString("pending_commands_key",
                    SDKContextHolder.getInstance().getKeyProvider().encryptToText(gson.toJson(pendingCommands).getBytes())).apply();
                }
            }else{
                Logger2.debug("SdkCmdSendThread", "command is null");
            }
        }
    }

    @Override
    protected void processCommands(List commands) throws java.lang.ClassNotFoundException, java.lang.IllegalAccessException,
            java.lang.NoSuchMethodException {
        synchronized (this) {
            super.processCommands(commands);
        }
    }

    @Override
    public void changeState(CommandType commandType) {
        synchronized (this) {
            super.changeState(commandType);
        }
    }

    @Override
    public void setSyncInProgress(boolean state) {
        synchronized (this) {
            super.setSyncInProgress(state);
        }
    }
}
