package remote

class Connection(val settings: Any?) {
    /** The last call's result, or its exception. */
    var lastOutcome: Any? = null
}
