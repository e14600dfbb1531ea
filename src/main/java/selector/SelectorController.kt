/*
 * Exposes the credential callback that a selector reports to.
 */
package selector

import credentials.CredentialCallback

class SelectorController(private val callback: CredentialCallback) {
    fun callback() = callback
}
