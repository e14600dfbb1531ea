/*
 * Exposes the credential callback that a picker reports to.
 */
package picker

import credentials.CredentialCallback

class PickerController(private val callback: CredentialCallback) {
    fun callback() = callback
}
