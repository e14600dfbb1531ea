/*
 * Wraps a runnable that waits in a session's pending list.
 */
package queued

class QueuedTask(val runnable: Runnable)
