/*
 * Shows the details of one order option as a bottom sheet dialog, taken from the estimated-cost
 * list cached in the order manager's settings. newInstance stores the option id in the arguments,
 * and onCreateView uses it to find the matching cached entry. onViewCreated then sets up the
 * one-time view state, and onResume calls bindData to fill the views from that entry on every
 * resume. estimCostInfo must be resolved in onCreateView before either of the later callbacks
 * reads it.
 */
package lime.taxi.key.lib.ngui

import android.graphics.BitmapFactory
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.google.android.material.bottomsheet.BottomSheetBehavior

import app.geocoder.OrderManager

import lime.taxi.key.lib.ngui.utils.AlertUtils
import lime.taxi.key.lib.ngui.utils.debounce.setDebouncedOnClickListener
import lime.taxi.key.lib.ngui.widgets.OrderOptionsWidget
import lime.taxi.key.lib.ngui.widgets.getOptionIconRes
import lime.taxi.taxiclient.webAPIv2.ParamEstimCostInfoCheckOrder

import resources.StringRes

import app.ui.binding.LinearDetailBinding

class BottomSheetOptionItemFragment() : BottomSheetDialogFragmentBase<LinearDetailBinding>(
    LinearDetailBinding::inflate
) {
    /**
     * Copy of the argument id; it is stored but only onCreateView reads the id.
     */
    private var optionId: Int? = null
    /**
     * Set only in onCreateView; if no entry is found there, the fragment throws before any later
     * callback can read it.
     */
    private lateinit var estimCostInfo: ParamEstimCostInfoCheckOrder

    // Scales the car image to 70% of the screen width, keeping the bitmap's aspect ratio
    private fun resizeCarImage(
        drawableWidth: Float,
        drawableHeight: Float
    ) {
        val metrics = resources.displayMetrics
        // Integer math, e.g. 1080 px screen width * 70 / 100 = 756 px.
        val width = metrics.widthPixels * 70 / 100
        // Int divided by Float gives a Float, so a 400x200 bitmap gives 756 / 400 * 200 = 378 px.
        val height = (width / drawableWidth * drawableHeight).toInt()
        binding.iconFirst.layoutParams.width = width
        binding.iconFirst.layoutParams.height = height
        binding.iconFirst.requestLayout()
    }

    private fun loadIconImage(imageView: ImageView, icon: String) {
        val resourceId: Int = getOptionIconRes(icon)

        // Decodes the full bitmap so its real size can drive the ImageView size before the bitmap
        // is shown.
        val drawable = BitmapFactory.decodeResource(requireContext().resources, resourceId)

        resizeCarImage(drawable.width.toFloat(), drawable.height.toFloat())

        imageView.setImageBitmap(drawable)
    }

    private fun showCostInfoAlert(){
        AlertUtils.createDialog(
            null,
            getString(StringRes.near_order_min_cost_message),
            null,
            null
        ).show(childFragmentManager, null)
    }

    private fun bindData(){
        binding.statusView.text = estimCostInfo.optionname

        // Cost texts are set only when context is non-null; otherwise these views keep their current
        // text and visibility.
        context?.let {
            binding.subtitleView.text = OrderOptionsWidget.formatCostText(it, estimCostInfo)
            val costMessage = OrderOptionsWidget.formatDiscountText(it, estimCostInfo)
            if (costMessage != null) {
                binding.valueView.visibility = View.VISIBLE
                binding.valueView.text = costMessage
            } else {
                binding.valueView.visibility = View.GONE
            }
        }

        // A null icon is passed as an empty name, and getOptionIconRes picks the resource for it.
        loadIconImage(binding.iconFirst, estimCostInfo.icon ?: "")

        if (estimCostInfo.descrUserAttention.isNullOrEmpty()) {
            binding.labelView.visibility = View.GONE
        } else {
            binding.labelView.visibility = View.VISIBLE
            binding.labelView.text = estimCostInfo.descrUserAttention
        }

        estimCostInfo.optiondescruser?.let {
            if (it.isNotEmpty()) {
                binding.noteView.text = it
                binding.noteView.visibility = View.VISIBLE
            } else {
                binding.noteView.visibility = View.GONE
            }
        } ?: run {
            binding.noteView.visibility = View.GONE
        }

        estimCostInfo.tariffname?.let {
            if (it.isNotEmpty()) {
                binding.footerView.text = it
                binding.footerView.visibility = View.VISIBLE
            } else {
                binding.footerView.visibility = View.GONE
            }
        } ?: run {
            binding.footerView.visibility = View.GONE
        }

        // There is no null branch here, so a null bonus text leaves titleView as it was.
        estimCostInfo.bonusInfo?.bonusAccInfo?.let {
            if (it.isNotEmpty()) {
                binding.titleView.text = it
                binding.titleView.visibility = View.VISIBLE
            } else {
                binding.titleView.visibility = View.GONE
            }
        }

        // Expand the bottom sheet fully once the view has been laid out
        view?.post {
            val dialog = this.dialog
            dialog?.let {
                val bottomSheet =
                    it.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!
                val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // getInt returns 0 when the bundle lacks the key, so optionId is null only when there are
        // no arguments at all.
        val optionId = arguments?.getInt("param_option_id")
        this.optionId = optionId

        if (optionId != null) {
            val settings = OrderManager.getInstance().settings

            settings.cacheEstimCostInfoList?.let { list ->
                for (item in list) {
                    if (item.optionid == optionId) {
                        estimCostInfo = item
                        break
                    }
                }
            }

        }

        // Fails view creation when the arguments are missing, the cache is null, or no entry
        // matches.
        if (!this::estimCostInfo.isInitialized) {
            throw IllegalStateException("unknown parameters")
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Rebinds on every resume, so the views reflect the cached entry chosen in onCreateView.
        bindData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Draws the discount text in valueView struck through; the flag is set once here and
        // bindData only changes the text and visibility.
        binding.valueView.paintFlags = binding.valueView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        // A fixed cost hides the third icon and leaves detailsLayout without the alert click
        // handler.
        if (estimCostInfo.isFixedCost) {
            binding.iconThird.visibility = View.GONE
        } else {
            binding.iconThird.visibility = View.VISIBLE
            binding.detailsLayout.setDebouncedOnClickListener {
                showCostInfoAlert()
            }
        }

        binding.actionButton.setDebouncedOnClickListener {
            dismiss()
        }
    }

    companion object {
        private val TAG = BottomSheetOptionItemFragment::class.java.name

        /**
         * This is how the fragment gets its option id; creating it without that argument makes
         * onCreateView throw.
         */
        fun newInstance(optionId: Int): BottomSheetOptionItemFragment {
            val fragment = BottomSheetOptionItemFragment()
            fragment.setArguments(Bundle().apply  {
                putInt("param_option_id", optionId)
            })
            return fragment
        }

        fun getTag() = TAG
    }
}
