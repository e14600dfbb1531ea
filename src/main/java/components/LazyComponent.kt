/*
 * Wraps a value source in a holder so it can be read later.
 */
package components

import inject.ValueSource

class LazyComponent(provider: ValueSource) {
    val holder = Holder(provider)

    class Holder(val provider: ValueSource)
}
