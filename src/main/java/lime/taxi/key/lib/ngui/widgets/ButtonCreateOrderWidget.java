package lime.taxi.key.lib.ngui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import res.Drawables;
import res.StringRes;

/**
 * The bottom buttons of the order form: "Order" (btnCreateOrder) and, beside it, a car button
 * (btnChooseAuto) that orders with a car picked from the nearest ones. It is hidden until the
 * order allows that choice. Each button has its own wait mode for the request it starts; while
 * one waits, the other is disabled too, so one request runs at a time.
 */
public class ButtonCreateOrderWidget extends LinearLayout {

    /** The views inside the widget. */
    public static final class Binding implements ViewBinding {
        private final ButtonCreateOrderWidget root;
        public final MaterialButton btnCreateOrder;
        public final MaterialButton btnChooseAuto;

        Binding(ButtonCreateOrderWidget root, MaterialButton btnCreateOrder, MaterialButton btnChooseAuto) {
            this.root = root;
            this.btnCreateOrder = btnCreateOrder;
            this.btnChooseAuto = btnChooseAuto;
        }

        @NonNull
        @Override
        public ButtonCreateOrderWidget getRoot() {
            return root;
        }
    }

    private final Binding binding;
    private final ButtonWaiting createOrder;
    private final ButtonWaiting chooseAuto;

    public ButtonCreateOrderWidget(Context context) {
        this(context, null);
    }

    public ButtonCreateOrderWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        createOrder = new ButtonWaiting(context);
        createOrder.getBinding().btnOk.setText(context.getString(StringRes.order_button_format, "").trim());
        addView(createOrder, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        chooseAuto = new ButtonWaiting(context, null, com.google.android.material.R.attr.materialButtonOutlinedStyle);
        MaterialButton btnChooseAuto = chooseAuto.getBinding().btnOk;
        btnChooseAuto.setIcon(ContextCompat.getDrawable(context, Drawables.ic_map_taxi));
        btnChooseAuto.setIconGravity(MaterialButton.ICON_GRAVITY_TEXT_START);
        btnChooseAuto.setIconPadding(0);
        LayoutParams chooseParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        chooseParams.leftMargin = Math.round(8 * getResources().getDisplayMetrics().density);
        addView(chooseAuto, chooseParams);
        chooseAuto.setVisibility(GONE);

        binding = new Binding(this, createOrder.getBinding().btnOk, btnChooseAuto);
    }

    public Binding getBinding() {
        return binding;
    }

    /**
     * The create button's caption for the order's form; the choose-auto button shows only when the
     * config enables choosing a car and the order is not pre-booked.
     */
    public void bind(lime.taxi.key.lib.dao.ComposingOrderData orderData) {
        binding.btnCreateOrder.setText(lime.taxi.key.lib.ngui.formdata.FormDataManager.INSTANCE.getOrderButtonLabel());
        lime.taxi.taxiclient.webAPIv2.ParamRespCheckOrder check = orderData.getRespCheckOrder();
        boolean chooseAuto = app.geocoder.OrderManager.getInstance().getSettings().getCurrentConfig().isChooseAutoEnabled()
                && (check == null || !check.getIspredvar());
        this.chooseAuto.setVisibility(chooseAuto ? VISIBLE : GONE);
    }

    public boolean getWaitModeBtnCreateOrder() {
        return createOrder.isWaitMode();
    }

    public void setWaitModeBtnCreateOrder(boolean waitMode) {
        createOrder.setWaitMode(waitMode);
        updateEnabled();
    }

    public boolean getWaitModeBtnChooseAuto() {
        return chooseAuto.isWaitMode();
    }

    public void setWaitModeBtnChooseAuto(boolean waitMode) {
        chooseAuto.setWaitMode(waitMode);
        updateEnabled();
    }

    /**
     * True while either button waits.
     */
    public boolean isWaitMode() {
        return createOrder.isWaitMode() || chooseAuto.isWaitMode();
    }

    private void updateEnabled() {
        boolean idle = !isWaitMode();
        binding.btnCreateOrder.setEnabled(idle);
        binding.btnChooseAuto.setEnabled(idle);
    }
}
