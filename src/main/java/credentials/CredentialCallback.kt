/*
 * Receives a credential request's result, which may be null, or its error.
 */
package credentials

interface CredentialCallback {
    fun onResult(result: CredentialResult?)

    fun onError(error: Any?)
}

class CredentialResult
