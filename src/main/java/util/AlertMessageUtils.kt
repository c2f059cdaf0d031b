@file:JvmName("AlertMessageUtils")

package util

import lime.taxi.taxiclient.webAPIv2.ParamRespAlertMessageSingle
import lime.taxi.taxiclient.webAPIv2.ParamRespAlertMessages

/** The alert to show from a reply of getAlertMessages: its first message, or null when it has none. */
fun ParamRespAlertMessages.findSingle(): ParamRespAlertMessageSingle? = messages?.firstOrNull()

/** findSingle for a reply that may be null. */
fun pickSingleAlert(messages: ParamRespAlertMessages?): ParamRespAlertMessageSingle? = messages?.findSingle()

/** Same as pickSingleAlert. */
fun extractSingleAlert(messages: ParamRespAlertMessages?): ParamRespAlertMessageSingle? = pickSingleAlert(messages)
