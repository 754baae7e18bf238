/*
 * Koin factory that calls a method, looked up at runtime by name, on a caller-supplied Context and
 * casts the result to KeyguardManager. Three strings are built by walking a CharCursor and mapping
 * each code point through Transform with a 16-bit key: the call argument, the parameter type name
 * and the method name. The owner class name comes from StringDecoder2.
 */
package app.di2

import android.app.KeyguardManager
import android.content.Context
import app.loader.CharCursor
import app.loader.LazyRandom
import app.loader.LazySequence
import app.loader.MersenneTwister
import app.loader.StringDecoder2
import app.loader.Transform
import java.lang.reflect.InvocationTargetException

object KeyguardLambda {
    // Gets the KeyguardManager through a reflective call whose names are stored encoded.
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): KeyguardManager {
        // Position 0 must be a Context, and it becomes the receiver of the reflective call below.
        val context = params.elementAt<Any>(0, Context::class) as Context
        // The XOR result is truncated to 16 bits by toShort, and the key is added into every
        // argument character.
        val argumentKey = (LazyRandom.next() xor 0xffffa8f3.toInt()).toShort()
        // The buffer holds 8 code points, so the argument must decode to no more than 8
        // characters.
        val argumentChars = IntArray(8)
        val argumentCursor = CharCursor("")
        var argumentLength = 0
        while (argumentCursor.hasNext()) {
            val codePoint = argumentCursor.next()
            val transform = Transform.of(codePoint)
            // The sum is twice the key plus the position plus the Transform value, so the same
            // input code point gives a different sum at each position.
            argumentChars[argumentLength] =
                transform.charOf(argumentKey + argumentKey + argumentLength + transform.valueOf(codePoint))
            argumentLength++
        }
        val argument = String(argumentChars, 0, argumentLength)
        // Class.forName throws ClassNotFoundException if the decoded name matches no loadable
        // class.
        val ownerClass = Class.forName(
            StringDecoder2.decode(
                "",
                (LazySequence.next() xor 0xffffd5f0.toInt()).toShort(),
                (LazySequence.next() xor 0xffff938c.toInt()).toShort()
            )
        )
        val typeKey = (LazyRandom.next() xor 0xffff9ea2.toInt()).toShort()
        val typeChars = IntArray(16)
        val typeCursor = CharCursor("")
        var typeLength = 0
        while (typeCursor.hasNext()) {
            val codePoint = typeCursor.next()
            val transform = Transform.of(codePoint)
            // This loop adds the key three times, unlike the argument loop's two, so each loop
            // keeps its own formula.
            typeChars[typeLength] =
                transform.charOf(typeKey + typeKey + typeKey + typeLength + transform.valueOf(codePoint))
            typeLength++
        }
        // A one-element array makes the lookup target a single-parameter method, which matches the
        // single argument.
        val parameterTypes = arrayOf<Class<*>>(Class.forName(String(typeChars, 0, typeLength)))
        val arguments = arrayOf<Any>(argument)
        val nameKey = (MersenneTwister.next() xor 0xffffb231.toInt()).toShort()
        val nameChars = IntArray(16)
        val nameCursor = CharCursor("")
        var nameLength = 0
        while (nameCursor.hasNext()) {
            val codePoint = nameCursor.next()
            val transform = Transform.of(codePoint)
            nameChars[nameLength] = transform.charOf(nameKey + nameLength + transform.valueOf(codePoint))
            nameLength++
        }
        // getMethod sees only public methods, inherited ones included, and throws
        // NoSuchMethodException on a name or signature mismatch.
        val method = ownerClass.getMethod(String(nameChars, 0, nameLength), *parameterTypes)
        val result: Any?
        try {
            method.isAccessible = true
            result = method.invoke(context, *arguments)
        } catch (e: InvocationTargetException) {
            // Rethrows the exception raised inside the invoked method instead of the reflection
            // wrapper.
            throw e.cause!!
        }
        // The cast throws if the call returns null or any type other than KeyguardManager.
        return result as KeyguardManager
    }
}
