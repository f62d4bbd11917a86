/*
 * Data holder pairing a session id and timestamp with custom string key-value pairs.
 */
package experiment

data class EventMetadata(
    val sessionId: String,
    val timestamp: Long,
    val additionalCustomKeys: Map<String, String>
)
