/*
 * Handlers receive a topic and a message, and answer through a callback with either success or a
 * coded failure.
 */
package messaging;

public interface MessageListener {

   void onMessage(String topic, FrameworkMessage message, ResponseCallback callback);

   interface ResponseCallback {

      void success(Object message);

      void failure(int code, Object message);
   }
}
