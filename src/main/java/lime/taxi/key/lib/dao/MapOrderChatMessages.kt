package lime.taxi.key.lib.dao

import lime.taxi.taxiclient.webAPIv2.ParamRespOrderChat

/**
 * Per order ref id, the order's chat as last loaded from the server; kept by Settings in the
 * shared preferences as JSON.
 */
data class MapOrderChatMessages(val value: HashMap<String, ParamRespOrderChat> = HashMap())
