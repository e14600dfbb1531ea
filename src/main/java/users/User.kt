/*
 * A user identified by uid, the key of mutation queues and overlays.
 */
package users

class User(val uid: String)
