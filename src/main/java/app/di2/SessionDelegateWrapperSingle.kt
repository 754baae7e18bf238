/*
 * Builds the SessionDelegateWrapper around a Context returned by a no-argument method called
 * reflectively on the application. The class and method names are each rebuilt one character at a
 * time from an encoded cursor, with keys taken from MersenneTwister and KeyCache, then resolved
 * through Class.forName and getMethod.
 */
package app.di2

import android.app.Application
import android.content.Context
import org.koin.core.scope.Scope as DiScope
import app.loader.CharCursor
import app.loader.KeyCache
import app.loader.MersenneTwister
import app.loader.Transform
import org.koin.core.parameter.ParametersHolder as DiParams
import com.lanrilor.login.SessionDelegateWrapper
import java.lang.reflect.InvocationTargetException

object SessionDelegateWrapperSingle {
    fun create(scope: DiScope, params: DiParams): SessionDelegateWrapper {
        val application: Application = KoinSetup.application
        // Class and method names are decoded at runtime and invoked reflectively on the application
        val classKey = (MersenneTwister.nextInt() xor -0x308d).toShort()
        // The buffer holds at most 23 characters; a longer decoded class name would overflow it
        // with an index error.
        val classNameCodes = IntArray(23)
        var classNameLength = 0
        val classNameCursor = CharCursor("")
        while (classNameCursor.hasNext()) {
            val code = classNameCursor.nextChar()
            val transform = Transform.forCode(code)
            // Each character mixes the key three times, its position in the name and the
            // transform's own key, so one code decodes differently at different positions.
            classNameCodes[classNameLength] = transform.decode(classKey + classKey + classKey + classNameLength + transform.keyOf(code))
            ++classNameLength
        }
        val targetClass = Class.forName(String(classNameCodes, 0, classNameLength))
        val methodKey = (KeyCache.nextInt() xor 0x5904).toShort()
        // The method name buffer holds at most 21 characters.
        val methodNameCodes = IntArray(21)
        var methodNameLength = 0
        val methodNameCursor = CharCursor("")
        while (methodNameCursor.hasNext()) {
            val code = methodNameCursor.nextChar()
            val transform = Transform.forCode(code)
            // Unlike the class name, the method name adds its key only once.
            methodNameCodes[methodNameLength] = transform.decode(methodKey + methodNameLength + transform.keyOf(code))
            ++methodNameLength
        }
        val method = targetClass.getMethod(String(methodNameCodes, 0, methodNameLength), *arrayOf<Class<*>>())
        val result = try {
            method.isAccessible = true
            method.invoke(application, *arrayOfNulls<Any>(0))
        } catch (e: InvocationTargetException) {
            // Rethrows the exception raised inside the invoked method, so callers see the real
            // failure instead of the reflection wrapper.
            throw e.cause!!
        }
        // The invoked method must return a Context, or this cast fails.
        return SessionDelegateWrapper(result as Context)
    }
}
