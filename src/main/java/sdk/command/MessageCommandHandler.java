/*
 * Handles the send-message command by parsing the message out of the command's XML and posting it
 * as a notification through the application; other commands go down the chain. The constructor
 * gets the context it keeps from a reflective call. That context is used both for posting and for
 * error reporting. Parsing failures are reported and turned into FAILURE, while other exceptions
 * reach the caller.
 */
package sdk.command;

import android.content.Context;

import com.lanrilor.bizlib.command.CommandStatusType;
import com.lanrilor.bizlib.command.CommandType;
import com.lanrilor.storage.PreferenceErrorListener;

import app.loader.EntropyGenerator;
import app.loader.FileIndex;
import app.loader.SecureEntropy;
import app.loader.StringDecoder;
import app.di2.SdkApplication;
import app.util.Logger2;
import app.util.PreferenceErrorReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.xml.sax.SAXException;

public class MessageCommandHandler extends AbstractCommandHandler
{
    private Context context;

    public MessageCommandHandler(AbstractCommandHandler next, Context context)
    {
        super(next);
        try
        {
            // Resolves the context to use through a reflective call on the given context
            Method method = Class.forName(StringDecoder.decode("", (short) (0xffffd4db ^ EntropyGenerator.nextInt()))).getMethod(FileIndex.decodeText("", (short) (0xffffe302 ^ SecureEntropy.nextInt2()), (short) (0xffffd426 ^ SecureEntropy.nextInt2())), new Class[0]);
            try
            {
                method.setAccessible(true);
                // The method is invoked on the passed context with no arguments, and its result
                // replaces that context as the one this handler keeps.
                this.context = (Context) method.invoke(context, new Object[0]);
            }
            catch (InvocationTargetException e)
            {
                // Unwraps the exception thrown by the invoked method, so the caller sees the real
                // cause rather than the reflection wrapper.
                throw e.getCause();
            }
        }
        catch (Throwable th)
        {
            // Any failure, checked ones included, leaves the constructor unchanged and undeclared
            // through rethrow.
            throw rethrow(th);
        }
    }

    private void deliverMessage(String xml)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, SAXException
    {
        MessageXmlParser parser = new MessageXmlParser(xml);
        parser.parse();
        String message = parser.getMessage();
        // Posting needs the resolved context to be an SdkApplication; otherwise the message is
        // dropped with only a warning.
        if (context instanceof SdkApplication)
        {
            ((SdkApplication) context).postNotification(message);
        }
        else
        {
            Logger2.warning("SdkMessageHandler", "Application class must implement PushNotificationContext to receive push notifications");
        }
    }

    @Override
    public CommandStatusType handle(CommandType commandType, String xmlParams)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException
    {
        if (commandType == CommandType.SEND_MESSAGE_TO_DEVICE)
        {
            try
            {
                // A null xmlParams makes the parser throw NullPointerException, which is not
                // caught here.
                deliverMessage(xmlParams);
                return CommandStatusType.SUCCESS;
            }
            catch (SAXException e)
            {
                // The report includes the raw XML parameters and the exception text.
                PreferenceErrorReporter.reportMessages(context, PreferenceErrorListener.PreferenceErrorCode.COMMAND_PROCESSOR_EXECUTION_FAILURE, String.format("Command Processing failed xmlParameters=%s %s", xmlParams, e));
                Logger2.error("SdkMessageHandler", "SAX Error", e);
                return CommandStatusType.FAILURE;
            }
        }
        else
        {
            return delegateToNext(commandType, xmlParams);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T
    {
        // Erasure makes this cast unchecked, so the throwable leaves as it is; the
        // RuntimeException return type only lets callers write throw rethrow(th).
        throw (T) th;
    }
}
