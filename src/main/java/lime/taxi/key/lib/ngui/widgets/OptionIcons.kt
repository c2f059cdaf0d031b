package lime.taxi.key.lib.ngui.widgets

import java.util.Locale

import res.DrawableRes
import res.R

/**
 * The car picture of each order option, by the icon name the server sends with the option
 * (ParamEstimCostInfoCheckOrder.icon / ParamEstimCostInfoOrderInfo.icon). The pictures are PNG
 * drawables: the option sheet decodes them with BitmapFactory.
 */
private val optionIcons: Map<String, Int> = mapOf(
    "econom" to R.drawable.option_econom,
    "comfort" to R.drawable.option_comfort,
    "minivan" to R.drawable.option_minivan
)

/**
 * The drawable of the option's icon name; the name is read without case and surrounding blanks.
 * An unknown, empty or missing name gives the plain car placeholder.
 */
fun getOptionIconRes(iconName: String?): Int {
    val key = iconName?.trim()?.lowercase(Locale.ROOT) ?: return DrawableRes.carPlaceholder
    return optionIcons[key] ?: DrawableRes.carPlaceholder
}
