/*
 * Pairs the local store with the set of active snapshot listeners.
 */
package client

import local.LocalStore
import store.SnapshotListener

class StoreClient(val localStore: LocalStore) {
    val eventManager = EventManager()

    class EventManager {
        val listeners = HashSet<SnapshotListener>()
    }
}
