package mask.node

/**
 * One step of a mask: the node that takes the next character, the character written out, whether the input
 * character was taken as it is, and whatever else the node hands on.
 */
data class MaskResult(
    val nextNode: MaskNode,
    val char: Char,
    val matched: Boolean,
    val payload: Any?
)
