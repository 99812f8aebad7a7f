/*
 * Results of a connectivity probe; only Failure carries text, such as "HTTP 503".
 */
package unnamed

/** What [DohConnectivityProbe] found. */
sealed class ProbeOutcome {
    object Success : ProbeOutcome()

    /** The endpoint's upstream was replaced while the probe ran. */
    object Cancelled : ProbeOutcome()

    data class Failure(val reason: String) : ProbeOutcome()
}
