/*
 * Binds one alert message to a card in a list. The item's title goes into the subtitle view and
 * its subtitle into the footer, and the card colour comes from ViewUtils.getAlertColor. A
 * debounced click hands the item to clickListener. The title view shows the message date relative
 * to the current day, or is hidden when there is no date.
 */
package lime.taxi.key.lib.ngui.infomessage

import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import app.ui.binding.MediaCardBinding as AlertMessageItemBinding

import lime.taxi.key.lib.ngui.adapter.other.ViewHolder
import lime.taxi.key.lib.ngui.utils.debounce.setDebouncedClickListener
import lime.taxi.taxiclient.webAPIv2.ParamRespAlertMessageSingle

import strings.StringRes

import app.log.ViewUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal class AlertMessageItemHolder(view: View, root: ViewGroup, private val clickListener: (ParamRespAlertMessageSingle) -> Unit) :
    ViewHolder<ParamRespAlertMessageSingle>(view, root) {

    private val binding by lazy { viewBinding as AlertMessageItemBinding }
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val dayMonthFormat = SimpleDateFormat("d MMMM", Locale.getDefault())
    /**
     * The letter г lies outside the A–Z and a–z pattern letters, so SimpleDateFormat copies it as
     * literal text after the year.
     */
    private val fullDateFormat = SimpleDateFormat("d MMMM yyyyг.", Locale.getDefault())

    override fun performBind(data: ParamRespAlertMessageSingle) {
        val ctx = binding.root.context
        binding.apply {
            subtitle.text = data.title
            footer.text = data.subtitle
            card.setDebouncedClickListener { clickListener(data) }

            // Цвет карточки
            card.setCardBackgroundColor(ContextCompat.getColor(ctx, ViewUtils.getAlertColor(data)))

            // Дата: Today/Yesterday/день месяца/полная дата
            val date = data.date
            // When the date is null the view is only hidden, and its earlier text is left as it
            // was.
            ViewUtils.setVisible(title, date != null)
            if (date != null) {
                val today = Calendar.getInstance()
                val currentYear = today.get(Calendar.YEAR)
                val currentDayOfYear = today.get(Calendar.DAY_OF_YEAR)

                val yesterday = Calendar.getInstance()
                yesterday.add(Calendar.DAY_OF_YEAR, -1)
                val yesterdayDayOfYear = yesterday.get(Calendar.DAY_OF_YEAR)

                val dateCalendar = Calendar.getInstance()
                dateCalendar.time = date
                val dateDayOfYear = dateCalendar.get(Calendar.DAY_OF_YEAR)

                // The year test runs first, so day-of-year matches count only within the current
                // year: on 1 January a message from 31 December gets the full date, not the
                // yesterday label.
                val formattedDate = when {
                    currentYear != dateCalendar.get(Calendar.YEAR) -> fullDateFormat.format(date)
                    dateDayOfYear == currentDayOfYear -> "${ctx.getString(StringRes.today)} ${timeFormat.format(date)}"
                    dateDayOfYear == yesterdayDayOfYear -> "${ctx.getString(StringRes.yesterday)} ${timeFormat.format(date)}"
                    else -> dayMonthFormat.format(date)
                }
                title.text = formattedDate
            }
        }
    }
}
