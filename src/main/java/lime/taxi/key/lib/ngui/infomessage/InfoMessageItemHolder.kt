/*
 * Binds one info message to a list card: unread messages get bold text, a visible marker and
 * higher elevation, and important ones get a distinct background. Tapping the card passes the
 * message to the item click callback. A second card is shown only for messages not yet archived,
 * and tapping it passes the message to the archive callback. The date line is computed against the
 * current clock, so the same message can read differently depending on when it is bound.
 */
package lime.taxi.key.lib.ngui.infomessage

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.ui.binding.SwipeCardBinding as InfoMessageItemBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import lime.taxi.key.lib.ngui.adapter.other.ViewHolder
import lime.taxi.key.lib.ngui.utils.debounce.setOnClickListenerDebounce
import lime.taxi.taxiclient.webAPIv2.ParamRespInfoMessage
import res.ColorRes
import res.StringRes
import app.log.ViewUtils

class InfoMessageItemHolder(
    view: View,
    root: ViewGroup,
    clickListener: (ParamRespInfoMessage) -> Unit,
    addToArchiveAction: (ParamRespInfoMessage) -> Unit
) : ViewHolder<ParamRespInfoMessage>(view, root) {

    /**
     * Cast from viewBinding on first access; it throws if the holder was built with a different
     * binding type.
     */
    private val binding by lazy { viewBinding as InfoMessageItemBinding }
    private val itemClickListener = clickListener
    private val addToArchiveListener = addToArchiveAction
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val dayMonthFormat = SimpleDateFormat("d MMMM", Locale.getDefault())
    /**
     * The appended suffix is not made of pattern letters, so it prints as-is right after the
     * four-digit year.
     */
    private val dayMonthYearFormat = SimpleDateFormat("d MMMM yyyy" + "г.", Locale.getDefault())

    override fun performBind(data: ParamRespInfoMessage) {
        val context = binding.root.context
        val typeface = if (data.isRead) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
        binding.subtitleText.typeface = typeface
        binding.subtitleText.text = data.title
        binding.detailText.typeface = typeface
        binding.detailText.text = data.subtitle
        ViewUtils.setVisible(binding.image, !data.isRead)
        // The listener is set again on every bind because recycled holders must capture the
        // message now shown, not an earlier one.
        binding.cardSecondary.setOnClickListenerDebounce {
            itemClickListener(data)
        }
        if (data.isImportant) {
            binding.cardSecondary.setCardBackgroundColor(ContextCompat.getColor(context, ColorRes.importantCardBackground))
        } else {
            binding.cardSecondary.setCardBackgroundColor(ContextCompat.getColor(context, ColorRes.cardBackground))
        }
        // Unread cards sit at 4dp and read cards at 2dp, converted to pixels for this screen's
        // density.
        binding.cardSecondary.cardElevation = ViewUtils.dpToPx(if (data.isRead) 2 else 4, context).toFloat()
        binding.titleText.typeface = typeface
        // Messages from today and yesterday show a label and the time, older ones the date
        val currentDate = Calendar.getInstance()
        val currentYear = currentDate.get(Calendar.YEAR)
        val currentDayOfYear = currentDate.get(Calendar.DAY_OF_YEAR)
        val yesterdayDate = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -1)
        }
        val yesterdayDayOfYear = yesterdayDate.get(Calendar.DAY_OF_YEAR)
        // From here on currentDate holds the message date, so the YEAR lookups below read the
        // message's year, not today's.
        currentDate.time = data.date
        val itemDayOfYear = currentDate.get(Calendar.DAY_OF_YEAR)
        // The year is checked first because day-of-year numbers only match within one year. A
        // message from 31 December viewed on 1 January skips this branch and gets the yesterday label.
        val displayText =
            if (currentYear != currentDate.get(Calendar.YEAR) &&
                !(currentDate.get(Calendar.YEAR) == yesterdayDate.get(Calendar.YEAR) && itemDayOfYear == yesterdayDayOfYear)) {
                dayMonthYearFormat.format(data.date)
            } else if (itemDayOfYear == currentDayOfYear) {
                context.getString(StringRes.today) + " " + timeFormat.format(data.date)
            } else if (itemDayOfYear == yesterdayDayOfYear)  {
                context.getString(StringRes.yesterday) + " " + timeFormat.format(data.date)
            } else {
                // A message from this year but older than yesterday shows only the day and month,
                // with no time.
                dayMonthFormat.format(data.date)
            }
        binding.titleText.text = displayText
        // setVisible's result feeds isVisible, so the archive listener is attached only when the
        // archive card is shown.
        if (ViewUtils.isVisible(ViewUtils.setVisible(binding.cardPrimary, !data.isArchived))) {
            binding.cardPrimary.setOnClickListenerDebounce {
                addToArchiveListener(data)
            }
        }
    }

}
