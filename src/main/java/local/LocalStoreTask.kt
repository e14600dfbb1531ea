package local

/** Kind 0: makes [list] (field names) the configured indexes of [localStore]. */
class LocalStoreTask(private val localStore: LocalStore, private val list: List<*>, kind: Int) : Runnable {
    override fun run() {
        localStore.persistence.execute("DELETE FROM index_configuration")
        list.forEach { localStore.persistence.execute("INSERT INTO index_configuration VALUES (?)", it) }
    }
}
