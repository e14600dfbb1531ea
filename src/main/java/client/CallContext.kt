/*
 * Carries the settings that a task function is invoked with.
 */
package client

class CallContext(val settings: Any?)
