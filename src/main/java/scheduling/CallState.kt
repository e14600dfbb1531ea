/*
 * A call's flags: completed once closed, cancelled once cancelled.
 */
package scheduling

class CallState {
    var completed = false

    var cancelled = false
}
