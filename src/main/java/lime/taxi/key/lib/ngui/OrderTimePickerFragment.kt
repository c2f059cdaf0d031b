/*
 * Shows a two-step dialog that picks an order date and then a time, and hands the chosen moment
 * back to the target fragment. newInstance stores the starting moment in millis in the arguments.
 * The lazy calendar reads that value once, takes the date fields on the first OK press and the
 * hour and minute on the second. configurePickers limits the date range and warns about bad times
 * as they are picked, while isValidTime is the final check before the result is sent and the
 * dialog closes.
 */
package lime.taxi.key.lib.ngui

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TimePicker

import androidx.appcompat.app.AlertDialog

import java.util.Calendar
import java.util.Date

import fragment.DialogFragmentBase

import lime.taxi.key.lib.ngui.utils.SnackbarUtils

import res.StringRes

import app.ui.binding.DateTimePickerBinding

class OrderTimePickerFragment : DialogFragmentBase() {

    /**
     * Built once from the argument millis and then changed in place by the OK handler, so it
     * carries the date from step one into step two.
     */
    private val calendar : Calendar by lazy {
        val initialTime = requireArguments().getLong("arg_selected_date")
        val it = Calendar.getInstance()
        it.time = Date(initialTime)
        it
    }

    /**
     * Accepts a moment only if it is not before now and is strictly before now plus 15 days,
     * otherwise it shows a snackbar on the time picker and returns false. For example, at day 1
     * 10:00, day 16 09:59 passes but day 16 10:00 is too far.
     */
    private fun isValidTime(binding : DateTimePickerBinding, choosedTime: Date): Boolean {
        val currentTime = Calendar.getInstance().time
        if (currentTime.after(choosedTime)) {
            SnackbarUtils.showMessage(binding.timePicker, StringRes.orderTimeInPast)
            return false
        }

        val minDateToSet = Calendar.getInstance()
        minDateToSet.add(Calendar.DATE, 15)

        if (!minDateToSet.time.after(choosedTime)) {
            SnackbarUtils.showMessage(binding.timePicker, StringRes.orderTimeTooFar)
            return false
        }
        return true
    }

    companion object {

        /**
         * A null date falls back to the current moment, so the arguments always hold a starting
         * time.
         */
        fun newInstance(selectetDate: Date?): OrderTimePickerFragment {
            val frg = OrderTimePickerFragment()
            val args = Bundle()
            val dateToSelect = selectetDate ?: Date()
            args.putLong("arg_selected_date", dateToSelect.time)
            frg.setArguments(args)
            return frg
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = this.requireActivity().layoutInflater
        val binding = DateTimePickerBinding.inflate(inflater, null, false)
        // Both buttons get null listeners here, and the positive one is replaced once the dialog
        // shows, so OK does not auto-dismiss and the handler below decides when to close.
        val alert = AlertDialog.Builder(requireActivity())
                .setView(binding.root)
                .setPositiveButton(requireContext().getString(StringRes.buttonOk), null)
                .setNegativeButton(requireContext().getString(StringRes.buttonCancel), null)
                .create()
        // The positive button is fetched only after the dialog is shown, so pickers and listener
        // are set up here.
        alert.setOnShowListener { di ->
            configurePickers(binding)
            with(binding.datePicker) {
                updateDate(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH))
            }
            with (binding.timePicker) {
                setIs24HourView(true)
                writeHour(this, calendar.get(Calendar.HOUR_OF_DAY))
                writeMinute(this, calendar.get(Calendar.MINUTE))
            }
            val button  = alert.getButton(DialogInterface.BUTTON_POSITIVE)
            val this_ = this
            // The first press switches from the date picker to the time picker,
            // the second one validates the chosen time and returns it.
            button.setOnClickListener{
                if (binding.timePicker.visibility == View.GONE) {
                    binding.datePicker.visibility = View.GONE
                    binding.timePicker.visibility = View.VISIBLE
                    calendar.set(Calendar.YEAR, binding.datePicker.year)
                    calendar.set(Calendar.MONTH, binding.datePicker.month)
                    calendar.set(Calendar.DAY_OF_MONTH, binding.datePicker.dayOfMonth)
                } else {
                    with(binding.timePicker) {
                        calendar.set(Calendar.HOUR_OF_DAY, readHour(this))
                        calendar.set(Calendar.MINUTE, readMinute(this))
                    }
                    val choosedTime = calendar.time
                    // A rejected time keeps the dialog open on the time step for correction.
                    if(isValidTime(binding, choosedTime)) {
                        val targetFragment = this_.getTargetFragment()
                        if (targetFragment != null) {
                            val requestCode = this_.getTargetRequestCode()
                            val intent = Intent()
                            // The result is the chosen moment in epoch millis; with no target
                            // fragment the dialog only closes.
                            intent.putExtra("result_selected_date", calendar.time.time)
                            targetFragment.onActivityResult(requestCode, Activity.RESULT_OK, intent)
                        }
                        alert.dismiss()
                    }
                }
            }
        }
        return alert
    }

    /**
     * Dates run from now to now plus 14 days, one day inside the 15-day limit, so late hours on
     * the last selectable day still pass the far check.
     */
    private fun configurePickers(binding: DateTimePickerBinding) {
        val calendar = Calendar.getInstance()
        val minDate = calendar.timeInMillis
        calendar.add(Calendar.DATE, 14)
        val maxDate = calendar.timeInMillis
        binding.datePicker.minDate = minDate
        binding.datePicker.maxDate = maxDate
        val this_ = this
        with (binding.timePicker) {
            // Each change is checked on a fresh Calendar with the step-one date, leaving the
            // shared calendar untouched, and only shows a warning without blocking the picker.
            setOnTimeChangedListener { view, hour, minute ->
                with(Calendar.getInstance()) {
                    set(this_.calendar.get(Calendar.YEAR),
                            this_.calendar.get(Calendar.MONTH),
                            this_.calendar.get(Calendar.DAY_OF_MONTH),
                            hour,
                            minute
                    )
                    val choosedTime = time
                    this_.isValidTime(binding, choosedTime)
                }
            }
        }
    }
    @Suppress("deprecation")
    private fun readHour(v: TimePicker): Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        v.hour
    } else {
        v.currentHour
    }

    @Suppress("deprecation")
    private fun writeHour(v: TimePicker, x: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            v.hour = x
        } else {
            v.currentHour = x
        }
    }

    @Suppress("deprecation")
    private fun readMinute(v: TimePicker): Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        v.minute
    } else {
        v.currentMinute
    }

    @Suppress("deprecation")
    private fun writeMinute(v: TimePicker, x: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            v.minute = x
        } else {
            v.currentMinute = x
        }
    }
}
