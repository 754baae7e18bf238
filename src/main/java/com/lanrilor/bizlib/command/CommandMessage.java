/*
 * Posts a command status report as XML to the "commandProcessor" endpoint and keeps the server's
 * reply text. The status type and command id come from the constructor or the setters and are read
 * only when getPostData builds the body, so one instance can serve successive reports. Subclasses
 * add elements to the body through addAdditionalParameters. onResponse stores the trimmed reply
 * for getResponse, and clearResponse resets it between exchanges.
 */
package com.lanrilor.bizlib.command;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.storage.PreferenceErrorListener;

import app.securechannel.ChannelDetails;

import app.util.Logger2;
import app.util.PreferenceErrorReporter;

import app.appinfo.AppInfoReflector;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class CommandMessage extends HttpPostMessage implements ChannelDetails {

    /**
     * Starts empty and changes only on a non-blank reply, so a caller reusing the instance should
     * clear it first to avoid reading the previous answer.
     */
    private String response = "";
    private CommandStatusType statusType;
    private String commandId;
    private final Context context;
    private final ServerUrl serverAddress;

    public CommandMessage(Context context, CommandStatusType statusType, String commandId, String comment, ServerUrl serverAddress) {
        super(comment);
        this.statusType = statusType;
        this.commandId = commandId;
        this.context = context;
        this.serverAddress = serverAddress;
    }

    @Override
    public String getEndpoint() {
        return "commandProcessor";
    }

    @Override
    public Map getHeaders() {
        return null;
    }

    @Override
    protected int getConnectionTimeout() {
        // 60 seconds; getSoTimeout returns the same value.
        return 60 * 1000;    //60 sec
    }

    @Override
    public String getContentType() {
        return "text/xml";
    }

    @Override
    public byte[] getPostData() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter outputWriter = new StringWriter();
        try {
            serializer.setOutput(outputWriter);
            // Example with status code 2 and command id "7": a standalone UTF-8 XML declaration,
            // then <cmd><uid>…</uid><status>2</status><cmdId>7</cmdId></cmd>.
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "cmd");
            serializer.startTag("", "uid");
            String awDeviceUid = LanriLorDevice.getAwDeviceUid(context);
            // Only the length is logged here; a null uid throws at this point and ends in the
            // catch below.
            Logger2.verbose("Cmd_Message", "command uid length " + awDeviceUid.length());
            serializer.text(awDeviceUid);
            serializer.endTag("", "uid");
            serializer.startTag("", "status");
            serializer.text(String.valueOf(statusType.code));
            serializer.endTag("", "status");
            // A null or empty command id leaves out the cmdId element entirely.
            if (!TextUtils.isEmpty(commandId)) {
                serializer.startTag("", "cmdId");
                serializer.text(commandId);
                serializer.endTag("", "cmdId");
            }
            Logger2.verbose("Cmd_Message", "Adding additional parameters in cmd tag");
            // Must run before the closing cmd tag so that subclass elements end up inside cmd.
            addAdditionalParameters(serializer);
            serializer.endTag("", "cmd");
            serializer.endDocument();
            String postData = outputWriter.toString();
            // The full body, which includes the device uid, is logged only in debuggable builds.
            if (AppInfoReflector.isDebuggable()) {
                Logger2.debug("Cmd_Message", postData);
            }
            return postData.getBytes();
        } catch (Exception e) {
            Logger2.error("Cmd_Message", "Error in forming the Xml document to send to the command endpoint.", e);
            PreferenceErrorReporter.reportMessages(context, PreferenceErrorListener.PreferenceErrorCode.COMMAND_PROCESSOR_EXECUTION_FAILURE, "Error in forming the Xml document to send to the command endpoint. " + e.getMessage());
            // Any failure while building the body logs it, reports
            // COMMAND_PROCESSOR_EXECUTION_FAILURE and sends an empty body.
            return "".getBytes();
        }
    }

    /**
     * Hook for subclasses; the serializer is positioned inside the open cmd element, after uid,
     * status and the optional cmdId.
     */
    protected void addAdditionalParameters(XmlSerializer serializer) throws IOException {

    }

    public void clearResponse() {
        response = "";
    }

    public String getResponse() {
        return response;
    }

    public void setStatusType(CommandStatusType statusType) {
        this.statusType = statusType;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    @Override
    public void onResponse(byte[] response) {
        if (response == null) {
            return;
        }
        // Decoded with the platform default charset and trimmed, so a whitespace-only reply counts
        // as empty and the stored response is kept.
        String responseString = new String(response).trim();
        if (!TextUtils.isEmpty(responseString)) {
            this.response = responseString;
        }
    }

    @Override
    public ServerUrl getServerAddress() {
        return serverAddress;
    }

    @Override
    protected int getSoTimeout(){
        return 60 * 1000;
    }
}
