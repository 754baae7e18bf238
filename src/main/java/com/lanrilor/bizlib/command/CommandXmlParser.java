/*
 * Parses the XML reply of the command server with a SAX handler. Character data builds up in a
 * buffer until each element ends. The element's local name then decides whether the text becomes
 * the command type, the target, or the text later read as the command id. CommandThread creates a
 * parser for each reply, calls parse once, then reads type, lastText and getTarget.
 */
package com.lanrilor.bizlib.command;

import android.util.Xml;

import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.storage.PreferenceErrorListener;

import app.util.Logger2;
import app.util.PreferenceErrorReporter;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Command xml parser. Provides methods to parse commands from the command processor.
 */
@SuppressWarnings("WeakerAccess")
public class CommandXmlParser extends DefaultHandler {

    public CommandXmlParser(String xml)
    {
        this.xml = xml;
    }

    /**
     * Holds all text since the last end tag. Text outside a child element that closes earlier is
     * therefore merged into the next element's text.
     */
    private final StringBuilder textBuffer = new StringBuilder();
    private final String xml;
    /**
     * Set only from the first type element, so later type elements in the same reply are ignored.
     */
    public CommandType type = null;
    /**
     * CommandThread reads this as the command id to detect repeated replies. It stays null if no
     * matching element occurs.
     */
    public String lastText;

    private void storeText(String text){this.lastText = text.trim();}
    private int target = 0;

    /**
     * A non-numeric target is reported and otherwise ignored, leaving target at its last value, 0
     * unless set before.
     */
    private void parseTarget(String text){
        try
        {
            this.target = Integer.parseInt(text.trim());
        }
        catch (NumberFormatException e)
        {
            Logger2.info("CmdMsgP", "Target sent in command is not a valid value");
            PreferenceErrorReporter.reportMessages(SDKContextHolder.getInstance().getContext(), PreferenceErrorListener.PreferenceErrorCode.COMMAND_PROCESSOR_EXECUTION_FAILURE,
                    "Target sent in command is not a valid value " + e.getMessage());
        }
    }

    /**
     * A non-numeric type is not caught here. The NumberFormatException propagates out of parse and
     * out of the caller's run.
     */
    private void parseType(String text){this.type = CommandType.fromCode(Integer.parseInt(text.trim()));}

    public int getTarget(){return target;}

    public void parse()
    {
        try
        {
            if(xml == null)
            {
                Logger2.debug("CmdMsgP", "The class xml message is null.");
                PreferenceErrorReporter.reportMessages(SDKContextHolder.getInstance().getContext(), PreferenceErrorListener.PreferenceErrorCode.COMMAND_PROCESSOR_EXECUTION_FAILURE, "The class xml message is null.");
                throw new NullPointerException("The class xml message is null.");
            }
            // Xml.parse feeds the string to this handler, so characters and endElement are called
            // during this line.
            Xml.parse(xml, this);
        }
        catch (Throwable thrown)
        {
            // Rethrows the original throwable unchanged, checked SAX errors included, without
            // wrapping it or declaring it.
            throw rethrow(thrown);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        super.characters(ch, start, length);
        textBuffer.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException
    {
        super.endElement(uri, localName, name);
        // This branch alone fills lastText, with trimmed text.
        if(localName.equalsIgnoreCase(""))
        {
            storeText(textBuffer.toString());
        }
        else if(localName.equalsIgnoreCase("type"))
        {
            if(type == null)
            {
                parseType(textBuffer.toString());
            }
        }
        else if(localName.equalsIgnoreCase("target"))
        {
            parseTarget(textBuffer.toString());
        }
        // Emptied after every end tag, matched or not, so each element starts with fresh text.
        textBuffer.setLength(0);
        textBuffer.trimToSize();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The unchecked cast lets any throwable leave a method with no throws clause. The
        // RuntimeException return type lets callers write throw rethrow(x).
        throw (T) thrown;
    }
}
