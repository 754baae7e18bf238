/*
 * Wraps another ActionMode.Callback and, each time its menu is prepared, keeps only the items
 * whose titles equal the localized copy, cut, paste and select-all labels. Those labels are loaded
 * once, in the constructor, by resolving a class and a method at runtime through the loader
 * helpers. Each method is invoked on the SDK context with a framework string id. Construction
 * therefore throws if any lookup fails, and every other callback is forwarded to the delegate.
 */
package app.selection

import android.graphics.Rect
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import app.loader.CharCursor
import app.loader.CharTransform
import app.loader.EntropySource
import app.loader.KeyState
import app.loader.SaltSource
import app.loader.SeedSource
import app.loader.StringDecoder
import app.loader.StringRebuilder
import app.loader.StringUnmasker
import app.loader.TextCodec
import app.loader.TextDecoder
import app.loader.TextRestorer
import com.lanrilor.sdk.context.SDKContextHolder
import java.lang.reflect.InvocationTargetException

class LabelFilteredSelectionCallback(private val delegate: ActionMode.Callback) :
    ActionMode.Callback2() {
    /**
     * Filled by loadAllowedTitles before any other member runs; filterMenuByTitle dereferences it
     * with !!, so it must stay non-null after construction.
     */
    private var allowedTitles: HashSet<String>? = null

    init {
        loadAllowedTitles()
    }

    // Collects the titles of the copy, cut, paste and select-all actions through reflection.
    private fun loadAllowedTitles() {
        val context = SDKContextHolder.getInstance().getContext()
        // Reuses and empties an existing set, so calling the loader again replaces the labels
        // rather than adding to them.
        allowedTitles = if (allowedTitles != null) {
            allowedTitles!!.clear()
            allowedTitles
        } else {
            HashSet()
        }
        val intType = Int::class.javaPrimitiveType

        val copyClass = Class.forName(
            TextCodec.decode(
                "",
                (SeedSource.key() xor 0xffff991a.toInt()).toShort(),
                (SeedSource.key() xor 0xffff9707.toInt()).toShort()
            )
        )
        val copyMethod = copyClass.getMethod(
            StringDecoder.decode("", (EntropySource.key() xor 0x4927).toShort()),
            intType
        )
        // InvocationTargetException is unwrapped so the exception thrown by the invoked method
        // itself reaches the constructor's caller; a wrapper with no cause turns into a
        // NullPointerException at the !!.
        val copyLabel = try {
            copyMethod.isAccessible = true
            copyMethod.invoke(context, copyLabelId)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // The cast requires the invoked method to return a String; any other result throws
        // ClassCastException.
        allowedTitles!!.add(copyLabel as String)

        val cutClass = Class.forName(
            StringUnmasker.decode(
                "",
                (SeedSource.key() xor 0xffffa1a7.toInt()).toShort(),
                (SeedSource.key() xor 0xffffc392.toInt()).toShort()
            )
        )
        // The method name is decoded one code point at a time.
        val cutKey = (KeyState.key() xor 0xffffc510.toInt()).toShort()
        // Builds the method name one code point at a time: each code point is mapped to an offset
        // by its CharTransform, shifted down by twice the key plus its own index, and mapped back,
        // so the code point at index 2 is shifted by 2*key+2. The buffer holds at most 9 code
        // points.
        val cutNameChars = IntArray(9)
        val cutNameCursor = CharCursor("")
        var cutNameLength = 0
        while (cutNameCursor.hasNext()) {
            val codePoint = cutNameCursor.next()
            val transform = CharTransform.forCodePoint(codePoint)
            cutNameChars[cutNameLength] =
                transform.fromOffset(transform.toOffset(codePoint) - (cutKey + cutKey + cutNameLength))
            cutNameLength++
        }
        val cutMethod = cutClass.getMethod(String(cutNameChars, 0, cutNameLength), intType)
        val cutLabel = try {
            cutMethod.isAccessible = true
            cutMethod.invoke(context, cutLabelId)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        allowedTitles!!.add(cutLabel as String)

        val pasteClass = Class.forName(
            TextRestorer.decode("", (SaltSource.key() xor 0xffffa228.toInt()).toShort())
        )
        // Same scheme as the cut name, except that each step subtracts three times the key plus
        // the index.
        val pasteKey = (KeyState.key() xor 0xffffd0c7.toInt()).toShort()
        val pasteNameChars = IntArray(9)
        val pasteNameCursor = CharCursor("")
        var pasteNameLength = 0
        while (pasteNameCursor.hasNext()) {
            val codePoint = pasteNameCursor.next()
            val transform = CharTransform.forCodePoint(codePoint)
            pasteNameChars[pasteNameLength] =
                transform.fromOffset(transform.toOffset(codePoint) - (pasteKey + pasteKey + pasteKey + pasteNameLength))
            pasteNameLength++
        }
        val pasteMethod = pasteClass.getMethod(String(pasteNameChars, 0, pasteNameLength), intType)
        val pasteLabel = try {
            pasteMethod.isAccessible = true
            pasteMethod.invoke(context, pasteLabelId)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        allowedTitles!!.add(pasteLabel as String)

        val selectAllClass = Class.forName(
            StringRebuilder.decode(
                "",
                (SaltSource.key() xor 0xffffca1e.toInt()).toShort(),
                (SaltSource.key() xor 0xffffb53e.toInt()).toShort()
            )
        )
        val selectAllMethod = selectAllClass.getMethod(
            TextDecoder.decode(
                "",
                (KeyState.key() xor 0xffffc3f1.toInt()).toShort(),
                (KeyState.key() xor 0xffffa322.toInt()).toShort()
            ),
            intType
        )
        val selectAllLabel = try {
            selectAllMethod.isAccessible = true
            selectAllMethod.invoke(context, selectAllLabelId)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        allowedTitles!!.add(selectAllLabel as String)
    }

    override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
        delegate.onCreateActionMode(actionMode, menu)
        return true
    }

    override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
        delegate.onPrepareActionMode(actionMode, menu)
        filterMenuByTitle(menu)
        return true
    }

    override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
        delegate.onActionItemClicked(actionMode, menuItem)
        return false
    }

    override fun onDestroyActionMode(actionMode: ActionMode) {
        delegate.onDestroyActionMode(actionMode)
    }

    /**
     * Only an ActionMode.Callback2 delegate can supply the content rectangle used to place a
     * floating action mode; a plain Callback falls back to the default from ActionMode.Callback2.
     */
    override fun onGetContentRect(mode: ActionMode?, view: View?, outRect: Rect?) {
        if (delegate is ActionMode.Callback2) {
            delegate.onGetContentRect(mode, view, outRect)
        } else {
            super.onGetContentRect(mode, view, outRect)
        }
    }

    /**
     * Matches each item's title against the loaded labels, so items are kept by their visible text
     * whatever their id; the index is stepped back after each removal so the shifted item is not
     * skipped.
     */
    fun filterMenuByTitle(menu: Menu) {
        var size = menu.size()
        var i = 0
        while (i < size) {
            if (!allowedTitles!!.contains(menu.getItem(i).title)) {
                menu.removeItem(menu.getItem(i).itemId)
                size--
                i--
            }
            i++
        }
    }

    companion object {
        private val copyLabelId = android.R.string.copy

        private val cutLabelId = android.R.string.cut

        private val pasteLabelId = android.R.string.paste

        private val selectAllLabelId = android.R.string.selectAll
    }
}
