/*
 * Base for a chain of mask nodes, each mapping one character and linking to the next.
 */
package mask.node

abstract class MaskNode(val child: MaskNode?) {

    abstract fun transform(c: Char): MaskResult?

    open fun transformEnd(): MaskResult? {
        return null
    }

    open fun requireChild(): MaskNode {
        // Throws when this node ends the chain.
        return child!!
    }

    override fun toString(): String {
        return "BASE -> $child"
    }
}
