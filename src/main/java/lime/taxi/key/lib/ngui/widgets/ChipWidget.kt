/*
 * Wraps a single chip whose text and tag mirror a rate topic, which defaults to a topic with index
 * -1 named from a string resource. Click handling goes through the debounced listener. setStyle
 * swaps the chip's drawable and then reapplies the current topic.
 */
package lime.taxi.key.lib.ngui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.LinearLayout

import app.ui.binding.ChipBinding

import com.google.android.material.chip.ChipDrawable

import lime.taxi.key.lib.ngui.utils.debounce.setDebouncedClickListener
import lime.taxi.taxiclient.webAPIv2.ParamRateTopic

import res.Strings

class ChipWidget : LinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttrs: Int) : super(context, attrs, defStyleAttrs) {
        binding = ChipBinding.inflate(LayoutInflater.from(context), this)
        // The property's initializer stores the default without running the setter, so this
        // assignment is what first writes its name and index to the chip. It needs binding to be
        // set just above.
        rateTopic = defaultRateTopic
        clipChildren = false
    }

    val binding: ChipBinding
    private val defaultRateTopic = ParamRateTopic(-1, resources.getString(Strings.default_rate_topic))

    var rateTopic = defaultRateTopic
        set(value) {
            field = value
            binding.chip.text = value.name
            binding.chip.tag = value.idx
        }

    fun setCheckedChangeListener(checkedChangeListener: CompoundButton.OnCheckedChangeListener) {
        binding.chip.setOnCheckedChangeListener(checkedChangeListener)
    }

    fun <T> setOnChipClickListener(click: () -> T) {
        binding.chip.setDebouncedClickListener { click() }
    }

    fun setStyle(style: Int) {
        binding.chip.setChipDrawable(ChipDrawable.createFromAttributes(context, null, 0, style))
        // The self-assignment runs the setter again, writing the text and tag onto the chip after
        // its drawable is replaced.
        rateTopic = rateTopic
    }
}
