/*
 * Exceptions for credential failures: one with a message, a launch failure and a provider failure.
 */
package credentialerrors

class MessageError(message: String?) : Exception(message)

class LaunchError(message: String) : Exception(message)

class ProviderError : Exception()
