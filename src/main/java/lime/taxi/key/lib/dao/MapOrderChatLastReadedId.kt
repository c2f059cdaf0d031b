package lime.taxi.key.lib.dao

/**
 * Per order ref id, the id of the last chat message the client has seen; kept by Settings in the
 * shared preferences as JSON.
 */
data class MapOrderChatLastReadedId(val value: HashMap<String, String> = HashMap())
