/*
 * Defines a chain step that returns null when the holder's value is the very object expected.
 */
package app.mellafen

import o7.Chain
import o7.Results

class NullIfEqualAction(
    chain: Chain,
    private val holder: ValueHolder,
    private val expected: Any?,
) : Chain.Step(chain) {
    /**
     * Reference identity (===) is used, so an equal but separate object returns Results.pass()
     * rather than null.
     */
    override fun perform(chain: Chain): Any? =
        if (holder.value() === expected) null else Results.pass()
}
