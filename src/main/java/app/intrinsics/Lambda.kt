package app.intrinsics

import java.io.Serializable
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

/**
 * The base class for lambdas.
 *
 * [arity] is the number of arguments that this lambda expects.
 **/
abstract class Lambda<out R>(override val arity: Int) : FunctionBase<R>, Serializable {
    /**
     * The text comes from Kotlin's reflection lambda renderer, not from the default object
     * identity string.
     */
    override fun toString(): String {
        return Reflection.renderLambdaToString(this)
    }
}
