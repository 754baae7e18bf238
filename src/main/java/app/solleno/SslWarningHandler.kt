/*
 * Shows a non-cancelable SSL warning dialog on the current screen when the SSL pinning context
 * asks for one, and records which button the user pressed. showWarning passes a gate on the
 * showing flag, then launches a main-thread coroutine that fetches the title, both button texts
 * and the message through reflective calls on the activity before showing the dialog. onClick
 * stores the choice in selection and clears the flag. The flag is cleared in only three places: a
 * button click, an exception in the coroutine, and the case where no FragmentActivity is current.
 */
package app.solleno

import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.lanrilor.login.ui.fragments.SDKErrorDialog
import app.util.ActivityTracker
import app.util.Logger2
import com.lanrilor.solleno.SSLPinningContext
import com.lanrilor.core.ResourceIds
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.atomic.AtomicBoolean
import app.loader.Gz
import app.loader.Kj
import app.loader.Ql
import app.loader.Sj
import app.loader.WG
import app.loader.Yj
import app.loader.Yl
import app.loader.dY
import app.loader.ql_2
import app.loader.rY
import app.loader.tl_2
import app.loader.uA
import app.loader.xj_2
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class SslWarningHandler : KoinComponent, DialogInterface.OnClickListener {

   private val tag = ""
   /**
    * True from a successful compareAndSet until a button click or a coroutine failure, which keeps
    * a second dialog from stacking on the first.
    */
   private val showing: AtomicBoolean = AtomicBoolean(false)
   /**
    * The most recently built dialog, kept so a later call can check whether it is still on screen.
    */
   private var dialog: SDKErrorDialog? = null

   // 1 after the negative button, 2 after the positive button
   var selection: Int = 0

   /**
    * Shows the SSL warning dialog when the pinning context asks for it.
    * Returns true while a warning is requested or pending, false when no screen can show it.
    */
   fun showWarning(): Boolean {
      // The Context is taken from Koin and only counts if it also implements SSLPinningContext.
      val sslPinningContext = getKoin().get<Context>()
      if (sslPinningContext is SSLPinningContext && sslPinningContext.showSSLWarning()) {
         val activity = ActivityTracker.instance.currentActivity
         // Only one caller gets past this until showing is cleared; any other caller returns true
         // at once.
         if (!showing.compareAndSet(false, true)) {
            Logger2.debug(tag, "")
            return true
         } else if (dialog?.dialog?.isShowing == true) {
            return true
         }

         if (activity is FragmentActivity) {
            // A failed text lookup or show leaves no dialog to clear the flag, so it is cleared here
            CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, _ -> showing.set(false) }) {
               // Each pass writes one value into logChars at logLength, so the cursor must yield
               // at most 34 values; only the filled prefix becomes the logged text.
               val logKey = (dY.Vh() xor 0xffffe1f1.toInt()).toShort()
               val logChars = IntArray(34)
               val logCursor = Yj("")
               var logLength = 0
               while (logCursor.Wd()) {
                  val code = logCursor.od()
                  val transform = rY.ih(code)
                  logChars[logLength] = transform.UE(logKey + logKey + logKey + logLength + transform.qE(code))
                  logLength++
               }
               Logger2.info(tag, String(logChars, 0, logLength))

               // Each dialog text is read through a reflective call on the activity
               val titleId = ResourceIds.sslWarningTitle
               // The class that owns the title method is loaded by a name computed at run time,
               // and getMethod finds only public methods, inherited ones included, that take a
               // single int.
               val titleClass = Class.forName(tl_2.jh("", (Kj.Vh() xor 0xffff8ca8.toInt()).toShort()))
               val titleKey = (xj_2.Vh() xor 0xffffe481.toInt()).toShort()
               val titleShift = (xj_2.Vh() xor 0xffffb463.toInt()).toShort()
               val titleChars = IntArray(9)
               val titleCursor = Yj("")
               var titleLength = 0
               while (titleCursor.Wd()) {
                  val code = titleCursor.od()
                  val transform = rY.ih(code)
                  titleChars[titleLength] = transform.UE(titleKey + titleLength + transform.qE(code) - titleShift)
                  titleLength++
               }
               val titleMethod = titleClass.getMethod(String(titleChars, 0, titleLength), Int::class.javaPrimitiveType)
               val title = (try {
                  titleMethod.isAccessible = true
                  // The call runs on the activity with the title resource id, and its result must
                  // be a String or the cast throws.
                  titleMethod.invoke(activity, titleId)
               } catch (e: InvocationTargetException) {
                  // Rethrows the invoked method's own exception instead of the reflection wrapper,
                  // so the coroutine fails with the real cause.
                  throw e.cause!!
               }) as String

               // The positive button text is fetched the same way as the title, with its own class
               // name, key, shift and 9-slot buffer.
               val positiveId = ResourceIds.sslWarningPositiveText
               val positiveClass = Class.forName(WG.Jh("", (uA.Vh() xor 0x5ba1).toShort()))
               val positiveKey = (uA.Vh() xor 0xbff).toShort()
               val positiveShift = (uA.Vh() xor 0x2c95).toShort()
               val positiveChars = IntArray(9)
               val positiveCursor = Yj("")
               var positiveLength = 0
               while (positiveCursor.Wd()) {
                  val code = positiveCursor.od()
                  val transform = rY.ih(code)
                  positiveChars[positiveLength] = transform.UE(transform.qE(code) - (positiveKey + positiveLength) - positiveShift)
                  positiveLength++
               }
               val positiveMethod = positiveClass.getMethod(String(positiveChars, 0, positiveLength), Int::class.javaPrimitiveType)
               val positiveText = (try {
                  positiveMethod.isAccessible = true
                  positiveMethod.invoke(activity, positiveId)
               } catch (e: InvocationTargetException) {
                  throw e.cause!!
               }) as String

               val negativeId = ResourceIds.sslWarningNegativeText
               // Here the class name and the method name each come from a single call with no
               // character loop, followed by the same reflective lookup.
               val negativeClass = Class.forName(Gz.ih("", (uA.Vh() xor 0x4bac).toShort()))
               val negativeMethod = negativeClass.getMethod(
                  Yl.Xh("", (Sj.Vh() xor 0xffffa52f.toInt()).toShort()),
                  Int::class.javaPrimitiveType
               )
               val negativeText = (try {
                  negativeMethod.isAccessible = true
                  negativeMethod.invoke(activity, negativeId)
               } catch (e: InvocationTargetException) {
                  throw e.cause!!
               }) as String

               val messageId = ResourceIds.sslWarningMessage
               // For the message, the loop builds the class name in a 23-slot buffer, while the
               // method name comes from a single call.
               val messageKey = (xj_2.Vh() xor 0xffffc564.toInt()).toShort()
               val messageChars = IntArray(23)
               val messageCursor = Yj("")
               var messageLength = 0
               while (messageCursor.Wd()) {
                  val code = messageCursor.od()
                  val transform = rY.ih(code)
                  messageChars[messageLength] = transform.UE(transform.qE(code) - (messageKey + messageKey + messageKey + messageLength))
                  messageLength++
               }
               val messageClass = Class.forName(String(messageChars, 0, messageLength))
               val messageMethod = messageClass.getMethod(
                  Ql.Wh("", (dY.Vh() xor 0xffffd994.toInt()).toShort(), (dY.Vh() xor 0xffff9940.toInt()).toShort()),
                  Int::class.javaPrimitiveType
               )
               val message = (try {
                  messageMethod.isAccessible = true
                  messageMethod.invoke(activity, messageId)
               } catch (e: InvocationTargetException) {
                  throw e.cause!!
               }) as String

               // This handler is passed as the listener for both buttons, so every button click
               // reaches onClick.
               dialog = SDKErrorDialog(
                  title,
                  message,
                  this@SslWarningHandler,
                  positiveText,
                  this@SslWarningHandler,
                  negativeText
               )
               // Back presses and outside touches cannot dismiss the dialog, so a button click is
               // the only path to onClick and to clearing showing.
               dialog?.isCancelable = false
               dialog?.show(
                  activity.supportFragmentManager,
                  ql_2.gh("", (Kj.Vh() xor 0xffff851a.toInt()).toShort(), (Kj.Vh() xor 0xffffce64.toInt()).toShort())
               )
            }
         } else {
            // No screen to show the dialog on: nothing is warned about, so the failure stays pending
            showing.set(false)
            return false
         }
         // Returns as soon as the coroutine is launched, before any text is read or the dialog
         // appears.
         return true
      }
      // Reached when the Koin context is not an SSLPinningContext or reports that no warning is
      // needed.
      Logger2.warn(tag, "")
      return false
   }

   /**
    * Any button, including one other than the two expected, clears showing so a later showWarning
    * can show a dialog again; for such a button, selection keeps its previous value.
    */
   override fun onClick(di: DialogInterface?, i: Int) {
      when (i) {
         DialogInterface.BUTTON_POSITIVE -> selection = 2
         DialogInterface.BUTTON_NEGATIVE -> selection = 1
         else -> Logger2.warn(tag, "")
      }
      showing.set(false)
   }
}
