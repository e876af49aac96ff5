// Stand-in for the seedling card support SDK's action (outside code that no registry serves): an
// Invocation runs one action block with its argument.
package seedlingsupport

import app.functions.l_2

class Action {
    class Invocation(private val block: l_2<Any?, Any?>, private val arg: Any?) {
        fun invoke(): Any? = block.invoke(arg)
    }
}
