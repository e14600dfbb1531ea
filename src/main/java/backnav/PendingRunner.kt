/*
 * Holds one runnable that may be waiting to run, or null.
 */
package backnav

class PendingRunner(var pending: Runnable?)
