/*
 * A mask node for a fixed character. It always emits its literal and moves to its required child.
 * The flag is true only when the input equals the literal, and it is false at end of input.
 */
package mask.literal

import mask.node.MaskNode
import mask.node.MaskResult

class LiteralNode(
    child: MaskNode,
    val literal: Char
) : MaskNode(child) {

    override fun transform(c: Char): MaskResult? {
        return if (literal == c) {
            MaskResult(requireChild(), c, true, null)
        } else {
            MaskResult(requireChild(), literal, false, null)
        }
    }

    override fun transformEnd(): MaskResult? {
        return MaskResult(requireChild(), literal, false, null)
    }

    override fun toString(): String {
        return "$literal -> $child"
    }
}
