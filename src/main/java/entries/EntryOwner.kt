/*
 * Marker type with no members.
 */
package entries

class EntryOwner
