/*
 * Builds two route rows in code: a full-width pickup row, then a horizontal line holding the
 * destination row and a plus button. Both text rows come from addIconAndText, which returns the
 * TextView that setAddressLines later writes. A TextView with no text shows the "address not
 * selected" hint. bind turns the order's address list into strings, with null for unset points,
 * and passes them to setAddressLines. setAddressLines splits the first entry from the rest. The
 * constructor calls setAddressLines with null, so both rows start on the hint.
 */
package lime.taxi.key.lib.ngui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.List;

import res.ColorRes;
import res.DrawableRes;
import res.StringRes;

/**
 * The route of the order being composed: the pickup row (llFrom) and, under it, the destination
 * row (llTo) with a plus (llAdd) for one more stop. The order screen puts its listeners on the
 * three rows. A row with no address shows "address not selected".
 */
public class OrderAddressesWidget extends LinearLayout {

    /** The views inside the widget. */
    public static final class Binding implements ViewBinding {
        private final OrderAddressesWidget root;
        public final LinearLayout llFrom;
        public final TextView tvFrom;
        public final LinearLayout llTo;
        public final TextView tvTo;
        public final LinearLayout llAdd;

        Binding(OrderAddressesWidget root, LinearLayout llFrom, TextView tvFrom, LinearLayout llTo,
                TextView tvTo, LinearLayout llAdd) {
            this.root = root;
            this.llFrom = llFrom;
            this.tvFrom = tvFrom;
            this.llTo = llTo;
            this.tvTo = tvTo;
            this.llAdd = llAdd;
        }

        @NonNull
        @Override
        public OrderAddressesWidget getRoot() {
            return root;
        }
    }

    private final Binding binding;

    public OrderAddressesWidget(Context context) {
        this(context, null);
    }

    public OrderAddressesWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout llFrom = row(context);
        TextView tvFrom = addIconAndText(llFrom, DrawableRes.startIcon);
        addView(llFrom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A plain container that is not clickable; it only puts llTo and llAdd side by side.
        LinearLayout toLine = new LinearLayout(context);
        toLine.setOrientation(HORIZONTAL);
        addView(toLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout llTo = row(context);
        TextView tvTo = addIconAndText(llTo, DrawableRes.endIcon);
        // Zero width with weight 1: llTo takes whatever width the plus leaves.
        toLine.addView(llTo, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        LinearLayout llAdd = row(context);
        llAdd.setGravity(Gravity.CENTER);
        ImageView addIcon = new ImageView(context);
        addIcon.setImageDrawable(ContextCompat.getDrawable(context, DrawableRes.iconAdd));
        int iconSize = dp(24);
        llAdd.addView(addIcon, new LayoutParams(iconSize, iconSize));
        // Matching the line's height makes the plus's touch area as tall as the destination row.
        toLine.addView(llAdd, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        binding = new Binding(this, llFrom, tvFrom, llTo, tvTo, llAdd);
        // Needs binding already set; null empties both rows, so both show the hint.
        setAddressLines(null);
    }

    public Binding getBinding() {
        return binding;
    }

    /**
     * Shows the order's route; points not chosen yet (the null address) are left empty.
     */
    public void bind(lime.taxi.key.lib.dao.ComposingOrderData orderData) {
        List<String> lines = new ArrayList<>();
        for (lime.taxi.key.lib.ngui.address.Address address : orderData.getAddressList()) {
            // Unset points stay in the list as null, so index 0 is always the pickup even before
            // it is chosen.
            lines.add(address == null || address.isNull() ? null : address.getFullAddress());
        }
        setAddressLines(lines);
    }

    /**
     * The route as text, pickup first. The destination row shows every later point in order,
     * joined by arrows ("Lenina 1 → Mira 5"); null or empty entries are points not chosen yet.
     */
    public void setAddressLines(List<String> lines) {
        // A null or empty list gives a null pickup, which shows the hint.
        String from = lines == null || lines.isEmpty() ? null : lines.get(0);
        List<String> to = new ArrayList<>();
        if (lines != null) {
            for (int i = 1; i < lines.size(); i++) {
                // Unset points are dropped, not shown as gaps. For example, [A, null, C, ""] gives
                // pickup A and destination "C". [A, null] leaves the destination on the hint.
                if (!TextUtils.isEmpty(lines.get(i))) {
                    to.add(lines.get(i));
                }
            }
        }
        binding.tvFrom.setText(from);
        // Two points join as "Mira 5 → Lenina 1"; one point is shown alone, with no arrow.
        binding.tvTo.setText(to.isEmpty() ? null : TextUtils.join(" → ", to));
    }

    private LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(dp(48));
        row.setPadding(dp(16), 0, dp(16), 0);
        // The theme's selectable background gives each row pressed feedback.
        TypedArray ta = context.obtainStyledAttributes(new int[] {android.R.attr.selectableItemBackground});
        try {
            row.setBackground(ta.getDrawable(0));
        } finally {
            ta.recycle();
        }
        // Clickable before any listener is set, so the row already shows pressed feedback.
        row.setClickable(true);
        return row;
    }

    private TextView addIconAndText(LinearLayout row, int iconRes) {
        Context context = row.getContext();
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(ContextCompat.getDrawable(context, iconRes));
        int iconSize = dp(24);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = dp(16);
        row.addView(icon, iconParams);

        TextView text = new TextView(context);
        text.setTextColor(ContextCompat.getColor(context, ColorRes.defaultColor));
        text.setHintTextColor(ContextCompat.getColor(context, ColorRes.text_secondary));
        // The hint appears whenever the text is null or empty, which is how unset points show.
        text.setHint(StringRes.address_not_selected);
        text.setSingleLine(true);
        // A long joined route stays on one line and is cut with an ellipsis at the end.
        text.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 gives the text all the row's width left after the icon and its
        // margin.
        row.addView(text, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return text;
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
