/*
 * A list row for one order feature, showing its name, an optional cost, a comment, a header and a
 * switch that adds the feature to the composing order or removes it, then re-checks the order. XML
 * attributes give the initial texts; bind later overwrites them from a ParamFeatureInfo. Theme
 * text colors are read once and kept so the color setters can restore them when given null. Each
 * setter that changes text also recomputes the container's minimum height and top margin, because
 * the row grows when the second line or the header is shown.
 */
package lime.taxi.key.lib.ngui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import app.geocoder.OrderManager;
import app.format.LocaleFormatter;

import java.math.BigDecimal;

import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.taxiclient.webAPIv2.ParamFeatureInfo;

import res.Colors;
import res.Ids;
import res.Layouts;
import res.Strings;
import res.Styleables;

public class ListItemFeatureWidget extends LinearLayout {
    private TextView firstLineView;
    private TextView secondLineView;
    private TextView firstLineAddView;
    private TextView headerView;
    private LinearLayout container;
    private SwitchCompat checkBox;
    private ParamFeatureInfo featureInfo;

    /**
     * Theme colors kept so that passing null to setFirstLineTextColor or setSecondLineTextColor
     * restores them.
     */
    private int primaryTextColor;
    private int secondaryTextColor;

    public ListItemFeatureWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(Layouts.list_item_feature_widget, this);

        firstLineView = (TextView) findViewById(Ids.first_line);
        firstLineAddView = (TextView) findViewById(Ids.first_line_add);
        secondLineView = (TextView) findViewById(Ids.second_line);
        headerView = (TextView) findViewById(Ids.header_line);
        container = (LinearLayout) findViewById(Ids.container);
        checkBox = (SwitchCompat) findViewById(Ids.feature_switch);

        // The typed array is recycled in finally even if a setter throws.
        final TypedArray arr = context.obtainStyledAttributes(attrs, Styleables.ListItemFeatureWidget, 0, 0);
        try {
            String textMain = arr.getString(Styleables.ListItemFeatureWidget_firstLine);
            String textAddMain = arr.getString(Styleables.ListItemFeatureWidget_firstLineAdd);
            String textSecond = arr.getString(Styleables.ListItemFeatureWidget_secondLine);
            String textHeader = arr.getString(Styleables.ListItemFeatureWidget_headerLine);
            setFirstLine(textMain);
            setFirstLineAdd(textAddMain);
            setSecondLine(textSecond);
            setHeaderLine(textHeader);
        } finally {
            arr.recycle();
        }

        // The indices 0, 1 and 2 passed to getColor and getResourceId below follow this order.
        int[] attrsToUse = new int[]{
                android.R.attr.textColorPrimary,
                android.R.attr.textColorSecondary,
                android.R.attr.selectableItemBackground
        };

        TypedArray arrStyle = context.obtainStyledAttributes(attrs, attrsToUse, 0, 0);
        try {
            // Falls back to default_text when the theme does not resolve the attribute.
            primaryTextColor = arrStyle.getColor(0, ContextCompat.getColor(context, Colors.default_text));
            // Runs after primaryTextColor is assigned, since null resolves to that field.
            setFirstLineTextColor(null);
            firstLineAddView.setTextColor(primaryTextColor);

            secondaryTextColor = arrStyle.getColor(1, ContextCompat.getColor(context, Colors.default_text));
            secondLineView.setTextColor(secondaryTextColor);
            headerView.setTextColor(secondaryTextColor);

            // An unresolved attribute yields 0, and setBackgroundResource(0) removes the
            // background.
            int resourceBackground = arrStyle.getResourceId(2, 0);
            setBackgroundResource(resourceBackground);
        } finally {
            arrStyle.recycle();
        }

        updateLayoutHeight();
    }

    /**
     * Example: with both the second line and the header gone, heightDp is 48, so the minimum
     * height is 28 dp plus a 20 dp top margin. With either one visible it is 72, giving 52 dp plus
     * 20 dp. Only visibility matters, so calls from the first-line setters leave the height
     * unchanged.
     */
    private void updateLayoutHeight() {
        // taller row when a second line or a header is shown
        int heightDp = 48;
        if (secondLineView.getVisibility() == View.VISIBLE || headerView.getVisibility() == View.VISIBLE) {
            heightDp += 24;
        }
        OrderManager orderManager = OrderManager.getInstance();
        container.setMinimumHeight(orderManager.dpToPx(heightDp - 20));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        layoutParams.topMargin = orderManager.dpToPx(20);
        container.setLayoutParams(layoutParams);
    }

    public ParamFeatureInfo getFeatureInfo() {
        return featureInfo;
    }

    public void setFirstLine(String text) {
        firstLineView.setText(text);
        updateLayoutHeight();
    }

    public void setFirstLineAdd(String text) {
        firstLineAddView.setText(text);
        updateLayoutHeight();
    }

    public void setFirstLineTextColor(Integer color) {
        if (color == null) {
            color = primaryTextColor;
        }
        firstLineView.setTextColor(color);
    }

    public void setHeaderLine(String text) {
        // Null or empty text hides the header with GONE, which drops it from layout, and clears
        // it.
        if (text != null && !"".equals(text)) {
            headerView.setVisibility(View.VISIBLE);
            headerView.setText(text);
        } else {
            headerView.setVisibility(View.GONE);
            headerView.setText(null);
        }
        updateLayoutHeight();
    }

    public void setSecondLine(String text) {
        if (text != null && !"".equals(text)) {
            secondLineView.setVisibility(View.VISIBLE);
            secondLineView.setText(text);
        } else {
            secondLineView.setVisibility(View.GONE);
            secondLineView.setText(null);
        }
        updateLayoutHeight();
    }

    public void setSecondLineTextColor(Integer color) {
        if (color == null) {
            color = secondaryTextColor;
        }
        secondLineView.setTextColor(color);
    }

    public void bind(ParamFeatureInfo feature, boolean checked) {
        featureInfo = feature;
        setFirstLine(feature.getName());
        setSecondLine(feature.getComment());

        // compareTo treats any zero scale, such as 0.00, as zero, so free features get no cost
        // text.
        if (feature.getCost() == null || feature.getCost().compareTo(BigDecimal.ZERO) == 0) {
            setFirstLineAdd(null);
        } else {
            LocaleFormatter formatters = OrderManager.getInstance().getSettings().getFormatters();
            // The cost is formatted by the configured percentFormat into the feature_cost_format
            // string.
            setFirstLineAdd(getResources().getString(Strings.feature_cost_format, formatters.configProvider.percentFormat(feature.getCost())));
        }

        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(checked);
        // The listener reads getFeatureInfo() when the switch changes, so it acts on the feature
        // from the latest bind. After updating the selection it asks the composing order to
        // re-check its parameters asynchronously.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ComposingOrderData orderDataClone = OrderManager.getInstance().getOrderController().getComposingOrder();
            if (isChecked) {
                orderDataClone.selectFeature(getFeatureInfo());
            } else {
                orderDataClone.removeSelectedFeature(getFeatureInfo());
            }
            OrderManager.getInstance().getOrderController().getComposingOrder().checkOrderParamsAsync();
        });
        // The whole row (drawn with the selectable background) toggles the switch.
        setOnClickListener(v -> checkBox.toggle());
        // The feature is stored as the view tag so code holding only the view can recover it.
        setTag(feature);
    }
}
