package lime.taxi.key.lib.dao

import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo

/**
 * The placed orders saved between runs, by order ref id; kept by Settings in the shared
 * preferences as JSON and read back by the order list on restore.
 */
data class MapOrderInfo(val value: HashMap<String, ParamRespOrderInfo> = HashMap())
