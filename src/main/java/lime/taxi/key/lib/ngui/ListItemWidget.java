/*
 * A compound list row that inflates its own layout into this LinearLayout and shows a header, two
 * text lines, an extra first-line text, a leading icon, a chevron, favorite and history markers
 * and an unread badge. The constructor takes texts, icons and the favorite flag from XML
 * attributes and colors from the theme. setAddress fills the row from an IAddressListItem, and
 * create and obtain build or reuse rows for adapters. Each text or icon setter ends in
 * refreshLayout, which works out the icon column's visibility, the minimum height and the top
 * margin from whichever views are visible at that moment.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.geocoder.OrderManager;

import lime.taxi.key.lib.ngui.address.IAddressListItem;
import lime.taxi.key.lib.ngui.address.IAddressListItemFvHist;

import res.ColorRes;
import res.DrawableRes;
import res.ViewIds;
import res.LayoutIds;
import res.FooterSectionBinding;

import app.log.AddressStringChecks;

public class ListItemWidget extends LinearLayout {

    protected TextView firstLine;
    private TextView firstLineAdd;
    protected TextView secondLine;
    private TextView headerLine;
    private ImageView icon;
    private ImageView chevronIcon;
    private LinearLayout contentLayout;
    protected View iconContainer;
    private final LinearLayout textContainer;
    private ImageView favoritedIcon;
    private ImageView historyIcon;
    FrameLayout unreadContainer;
    TextView unreadCountText;

    /**
     * Theme colors captured in the constructor; passing null to setFirstLineTextColor or
     * setSecondLineTextColor restores them.
     */
    private int firstLineColor;
    private int secondLineColor;

    /**
     * GONE rather than INVISIBLE, so a hidden marker takes no space in the row.
     */
    private void setFavorited(boolean b){
        favoritedIcon.setVisibility(b ? VISIBLE : GONE);
    }

    public ListItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children straight into this view,
        // which is why the findViewById calls below find them.
        inflater.inflate(LayoutIds.widgetListItem, this);

        firstLine = (TextView) findViewById(ViewIds.firstLineId);
        firstLineAdd = findViewById(ViewIds.firstLineAddId);
        secondLine = (TextView) findViewById(ViewIds.secondLineId);
        headerLine = (TextView) findViewById(ViewIds.headerLineId);
        iconContainer = findViewById(ViewIds.iconContainerId);
        icon = (ImageView) findViewById(ViewIds.iconId);
        chevronIcon = (ImageView) findViewById(ViewIds.chevronIconId);
        favoritedIcon = (ImageView) findViewById(ViewIds.favoritedIconId);
        historyIcon = findViewById(ViewIds.historyIconId);
        contentLayout = (LinearLayout) findViewById(ViewIds.contentLayoutId);
        textContainer = findViewById(ViewIds.textContainerId);
        unreadContainer = findViewById(ViewIds.unreadContainerId);
        unreadCountText = findViewById(ViewIds.unreadCountTextId);

        // Custom attributes; an attribute that is not set gives null strings and drawables and
        // false, so the setters below hide the header, second line, icon and chevron.
        TypedArray ta = context.obtainStyledAttributes(attrs, FooterSectionBinding.styleable, 0, 0);
        try {

            setFirstLine(ta.getString(FooterSectionBinding.firstLineAttr));
            setFirstLineAdd(ta.getString(FooterSectionBinding.firstLineAddAttr));
            setSecondLine(ta.getString(FooterSectionBinding.secondLineAttr));
            setHeaderLine(ta.getString(FooterSectionBinding.headerLineAttr));
            setIcon(ta.getDrawable(FooterSectionBinding.iconAttr));
            setChevronIcon(ta.getDrawable(FooterSectionBinding.chevronIconAttr));
            setFavorited(ta.getBoolean(FooterSectionBinding.favoritedAttr, false));
        } finally {
            // Recycled in finally so the TypedArray is released even if a setter throws.
            ta.recycle();
        }

        // The indexes 0, 1 and 2 read below follow the order of this array.
        int[] attrHints = new int[] {
                android.R.attr.textColorPrimary,
                android.R.attr.textColorSecondary,
                android.R.attr.selectableItemBackground};
        TypedArray taColor = context.obtainStyledAttributes(attrs, attrHints, 0, 0);
        try {

            // If neither attrs nor the theme supply a primary color, ColorRes.defaultColor is
            // used; the same fallback applies to the secondary color.
            firstLineColor = taColor.getColor(0, ContextCompat.getColor(context, ColorRes.defaultColor));
            setFirstLineTextColor(null);
            firstLineAdd.setTextColor(firstLineColor);
            secondLineColor = taColor.getColor(1, ContextCompat.getColor(context, ColorRes.defaultColor));
            secondLine.setTextColor(secondLineColor);
            headerLine.setTextColor(secondLineColor);
            // SRC_IN keeps each drawable's shape and alpha but replaces its color with the
            // secondary text color.
            icon.setColorFilter(secondLineColor, PorterDuff.Mode.SRC_IN);
            chevronIcon.setColorFilter(secondLineColor, PorterDuff.Mode.SRC_IN);

            // A resource id of 0 means the attribute did not resolve, and setBackgroundResource(0)
            // then leaves the row without a background.
            int resId = taColor.getResourceId(2, 0);
            setBackgroundResource(resId);
        } finally {
            taColor.recycle();
        }

        refreshLayout();
    }

    public static ListItemWidget create(Context ctx, IAddressListItem item) {
        final ListItemWidget listItemWidget = new ListItemWidget(ctx, null);
        listItemWidget.setAddress(item);
        return listItemWidget;
    }

    /**
     * Adapter reuse: any convertView that is not a ListItemWidget is ignored and a new row is
     * built. Only new rows get the chevron drawable; a reused row keeps whatever chevron it
     * already has and just gets the new item.
     */
    public static ListItemWidget obtain(Context ctx, IAddressListItem item, View convertView) {
        if (!(convertView instanceof ListItemWidget)) {
            final ListItemWidget listItemWidget = ListItemWidget.create(ctx, item);
            listItemWidget.setChevronIcon(ContextCompat.getDrawable(ctx, DrawableRes.chevronIcon));
            return listItemWidget;
        }

        ListItemWidget listItemWidget = (ListItemWidget) convertView;
        listItemWidget.setAddress(item);

        return listItemWidget;
    }

    public View getIconContainer() {
        return iconContainer;
    }

    public View getTextContainer() {
        return textContainer;
    }

    /**
     * The item's icon can be replaced based on the header text: a pinned header gives the pinned
     * icon and a station header gives the station icon. If both checks match, the station icon
     * wins because it is set last. Headers never change the icon when the item has no icon, and in
     * that case the icon is hidden.
     */
    public void setAddress(IAddressListItem item) {
        setHeaderLine(item.getHeader());
        setFirstLine(item.getFirstLine());
        setSecondLine(item.getSecondLine());
        if(item.getIcon() != null) {
            // getIcon returns a boxed value, so the null check above must come before this
            // unboxing.
            int iconId = item.getIcon();
            setIcon(ContextCompat.getDrawable(getContext(), iconId));
            if (item.getHeader() != null) {
                if (AddressStringChecks.isPinnedAddress(item.getHeader())) {
                    iconId = DrawableRes.pinnedAddressIcon;
                    setIcon(ContextCompat.getDrawable(getContext(), iconId));
                }
                if (AddressStringChecks.isStationAddress(item.getHeader())) {
                    iconId = DrawableRes.stationAddressIcon;
                    setIcon(ContextCompat.getDrawable(getContext(), iconId));
                }
            }
        }else{
            setIcon(null);
        }

        boolean isHistory = false;
        boolean isFavorite = false;

        // Items without favorite or history info clear both markers, so a recycled row does not
        // keep markers from its previous item.
        if (item instanceof IAddressListItemFvHist) {
            IAddressListItemFvHist model = (IAddressListItemFvHist) item;
            isFavorite = model.isFavorited();
            // History is suppressed for favorites, so at most one of the two markers is shown.
            isHistory = model.isHistory() && !isFavorite;
        }

        setHistory(isHistory);
        setFavorited(isFavorite);
        // The item is stored as the view tag, so click handlers can get the model back from the
        // row.
        setTag(item);
    }

    public void setChevronIcon(Drawable icon) {
        if (icon == null) {
            chevronIcon.setVisibility(View.GONE);
        }
        else {
            chevronIcon.setVisibility(View.VISIBLE);
        }

        chevronIcon.setImageDrawable(icon);

        refreshLayout();
    }

    public void setFirstLine(String text) {
        firstLine.setText(text);

        refreshLayout();
    }

    public void setFirstLineAdd(String text) {
        firstLineAdd.setText(text);

        refreshLayout();
    }

    /**
     * Null means the color read from the theme in the constructor.
     */
    public void setFirstLineTextColor(Integer color) {
        color = color == null ? firstLineColor : color;
        firstLine.setTextColor(color);
    }

    /**
     * Null and empty text both hide the header, and refreshLayout reads that visibility to pick
     * the row height.
     */
    public void setHeaderLine(String text) {
        if (text == null || "".equals(text)) {
            headerLine.setVisibility(View.GONE);
            headerLine.setText(null);
        }
        else {
            headerLine.setVisibility(View.VISIBLE);
            headerLine.setText(text);
        }

        refreshLayout();
    }

    public void setHistory(boolean hideOrShow){
        historyIcon.setVisibility(hideOrShow ? VISIBLE : GONE);
    }

    public void setIcon(Drawable icon) {
        if (icon == null) {
            this.icon.setVisibility(View.GONE);
        }
        else {
            this.icon.setVisibility(View.VISIBLE);
        }

        this.icon.setImageDrawable(icon);

        refreshLayout();
    }

    /**
     * The value is in dp and is converted to pixels. refreshLayout only sets contentLayout's
     * margin, so this margin on the icon container is kept.
     */
    public void setIconMarginTop(float marginTop) {
        LinearLayout.LayoutParams lpIconContainer = (LinearLayout.LayoutParams) iconContainer.getLayoutParams();
        lpIconContainer.topMargin = OrderManager.getInstance().dpToPx(marginTop);

        iconContainer.setLayoutParams(lpIconContainer);
    }

    public void setIvChevronColorFilter(int color) {
        chevronIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Takes a raw View visibility constant, unlike the private boolean setFavorited.
     */
    public void setIvFavoritedVisible(int visibility) {
        favoritedIcon.setVisibility(visibility);
    }


    public void setSecondLine(String text) {
        if (text == null || "".equals(text)) {
            secondLine.setVisibility(View.GONE);
            secondLine.setText(null);
        }
        else {
            secondLine.setVisibility(View.VISIBLE);
            secondLine.setText(text);
        }

        refreshLayout();
    }

    public void setSecondLineTextColor(Integer color) {
        color = color == null ? secondLineColor : color;
        secondLine.setTextColor(color);
    }

    /**
     * Zero or a negative count hides the badge without clearing its text.
     */
    public void setUnreadCount(int count) {
        if (count > 0) {
            unreadContainer.setVisibility(View.VISIBLE);
            unreadCountText.setText(String.valueOf(count));
        } else {
            unreadContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Example: with an icon and a second line, the height is 72 and the margin is 20, so the
     * content gets a minimum of 52dp below a 20dp margin. With no icon, header or second line, the
     * icon container is GONE and the row gets 32dp below 16dp. With only a header and no icon, the
     * result is 56dp below 16dp.
     */
    protected void refreshLayout() {
        int iconMarginTop;

        if (icon.getVisibility() == VISIBLE) {
            iconContainer.setVisibility(View.VISIBLE);
            iconMarginTop = 20;
        } else {
            // A header keeps the empty icon column visible, so it still takes up its space.
            if (headerLine.getVisibility() == View.VISIBLE) {
                iconContainer.setVisibility(View.VISIBLE);
            }
            else {
                iconContainer.setVisibility(View.GONE);
            }

            iconMarginTop = 16;
        }

        int minHeight;
        if (secondLine.getVisibility() == View.VISIBLE || headerLine.getVisibility() == View.VISIBLE) {
            minHeight = 72;
        }
        else {
            minHeight = iconContainer.getVisibility() == View.VISIBLE ? 56 : 48;
        }

        OrderManager dataHelper = OrderManager.getInstance();

        // the top margin is part of the row's minimum height
        contentLayout.setMinimumHeight(dataHelper.dpToPx(minHeight - iconMarginTop));
        LinearLayout.LayoutParams lpContentLayout = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        lpContentLayout.topMargin = dataHelper.dpToPx(iconMarginTop);
        contentLayout.setLayoutParams(lpContentLayout);
    }
}
