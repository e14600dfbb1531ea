/*
 * Snapshot delivery: a listener wraps an event sink, and an emitter sends to one listener.
 */
package store

import io.flutter.plugin.common.EventChannel

class StoreException(message: String) : Exception(message)

class Snapshot(val documents: List<Any?>)

class SnapshotListener(val sink: EventChannel.EventSink)

class SnapshotEmitter(val listener: SnapshotListener)
