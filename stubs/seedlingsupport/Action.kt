// Stand-in for the seedling card support SDK's action (outside code that no registry serves): an
// Invocation runs one action block with its argument.
package seedlingsupport

class Action {
    class Invocation(private val block: (Any?) -> Any?, private val arg: Any?) {
        fun invoke(): Any? = block.invoke(arg)
    }
}
