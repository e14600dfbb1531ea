/*
 * A BaseFuture with nothing added, completed by tasks outside it.
 */
package executors

import futures.BaseFuture

class ListenableTask : BaseFuture()
