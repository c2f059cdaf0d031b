package lime.taxi.key.lib.ngui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import app.AppTestRunner;
import app.geocoder.OrderManager;
import app.order.AddressMissingStep;
import app.order.ComposingStateManager;
import app.order.FormDataStep;
import app.order.ReadyStep;
import app.ui.binding.SearchFormBinding;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.dao.UserInfo;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.MapAddress;
import lime.taxi.key.lib.ngui.formdata.frmFormData_Cargo;
import lime.taxi.key.lib.ngui.formdata.frmFormData_Minivan;
import lime.taxi.key.lib.ngui.infomessage.frmAlertMessage;
import lime.taxi.key.lib.ngui.orderprogress.frmOrderProgressOnMap;
import lime.taxi.key.lib.ngui.widgets.FabWithTextWidget;
import lime.taxi.key.lib.ngui.widgets.ListItemFeatureWidget;
import lime.taxi.key.lib.ngui.widgets.OrderOptionsWidget;
import lime.taxi.taxiclient.webAPIv2.ParamDistrictInfo;
import lime.taxi.taxiclient.webAPIv2.ParamEstimCostInfoCheckOrder;
import lime.taxi.taxiclient.webAPIv2.ParamReadUserProfile;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import res.ViewIds;
import taxiserver.TaxiServer;

/**
 * Composing and creating an order from the main screen, against the taxi server's replacement:
 * the price for the chosen addresses and option, creation refused by the first failing check
 * (no pickup; an option with a form shows its form first), creation handed to the order list, and
 * an order to a car chosen from the nearby ones.
 */
@RunWith(AppTestRunner.class)
public class ComposingOrderTest {

  private static final String PHONE = "+79120000008";
  private TaxiServer server;

  @Before
  public void startServer() throws IOException {
    server = TaxiServer.start(Start.serverPort(), Path.of("stubs/taxiserver/data.json"));
  }

  @After
  public void stopServer() {
    // The placed orders' services poll the server and post to the app's event bus; the app stops them.
    OrderManager.getInstance().clearLocationAndStopServices();
    server.stop();
  }

  /**
   * A user registered in the first district, stored as registration stores it; the app is launched,
   * the district's alert left, and the pickup and destination are set as the address screens set
   * them, then the main screen opens.
   */
  private frmMainWithMap mainScreen(MapAddress to) {
    OrderManager app = OrderManager.getInstance();
    ParamDistrictInfo district = app.loadDistricts().getDistrictList().get(0);
    app.refreshConfigForDistrict(district);
    app.requestPin(PHONE, null);
    app.registerPin2(PHONE, server.pinFor(PHONE));
    app.getSettings().setAndSaveUserInfo(new UserInfo(PHONE, server.pinFor(PHONE), null, 1, new ParamReadUserProfile()));
    // The district's alert shows first when the app has read the alerts at its start; the user leaves it.
    frmRedirect shown = (frmRedirect) Start.leaveAlert(Start.launch());
    Start.await(() -> OrderManager.getInstance().getOrderData() != null);
    ComposingOrderData order = order();
    order.setAddressFrom(new MapAddress(56.3269, 44.0059, null, null, true));
    if (to != null) {
      order.setAddressByIdent(to, order.getNthIdent(2));
    }
    shown.openMainWithMap(order.getRefid());
    Start.await(() -> order.getEstimCostInfo() != null);
    frmMainWithMap screen = (frmMainWithMap) top(shown);
    // The user taps once the price shows: creating sends the shown price, which the server checks.
    Start.await(() -> order.getEstimCostInfo() != null
        && Start.texts(screen.getBinding().options).contains(shown(screen, order.getEstimCostInfo())));
    return screen;
  }

  /** The order as the order list holds it once it was handed on, else null. */
  private static ParamRespOrderInfo placed(String refId) {
    ParamRespOrderInfo info = OrderManager.getInstance().getApplicationManager().orderController.getOrderInfo(refId);
    return refId.equals(info.getRefId()) ? info : null;
  }

  /** The composing order takes the server's option at that index, as a tap on it does, and waits for its form. */
  private static void chooseFormOption(int index, String formId) {
    ComposingOrderData order = order();
    order.setEstimCostInfoAndSync(order.getRespCheckOrder().getEstimCostList().get(index));
    Start.await(() -> formId.equals(OrderManager.getInstance().getOrderData().applyCouponAutomatically().getFormId()));
  }

  private static ComposingOrderData order() {
    return OrderManager.getInstance().getOrderData().getComposingOrder();
  }

  private static Fragment top(frmRedirect activity) {
    ShadowLooper.idleMainLooper();
    List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
    return fragments.get(fragments.size() - 1);
  }

  @Test
  public void priceFollowsAddressesAndOption() {
    frmMainWithMap screen = mainScreen(new MapAddress(56.3050, 43.9800, null, null, true));
    ComposingOrderData order = order();
    ParamEstimCostInfoCheckOrder economy = order.getEstimCostInfo();
    assertEquals("Эконом", economy.getOptionname());
    assertTrue(Start.texts(screen.getBinding().options).contains(shown(screen, economy)));

    order.setAddressByIdent(new MapAddress(56.2950, 43.9400, null, null, true), order.getNthIdent(2));
    Start.await(() -> order.getEstimCostInfo() != null && order.getEstimCostInfo().getCost().compareTo(economy.getCost()) != 0);
    assertTrue(order.getEstimCostInfo().getCost().compareTo(economy.getCost()) > 0);

    ParamEstimCostInfoCheckOrder comfort = order.getRespCheckOrder().getEstimCostList().get(1);
    order.setEstimCostInfoAndSync(comfort);
    Start.await(() -> order.getEstimCostInfo() != null && order.getEstimCostInfo().getOptionid() == 2);
    assertEquals(2, order.getParamReqOrder(false).getOptionid().intValue());
  }

  private static String shown(frmMainWithMap screen, ParamEstimCostInfoCheckOrder estimate) {
    return OrderOptionsWidget.Companion.formatCostText(screen.requireContext(), estimate, true);
  }

  /**
   * Taps; a pending alert shows first and the tap ends there (the app shows it before an order is
   * made): the user reads it, leaves it, which marks it read, and a moment later taps again. Returns
   * once the server has the order.
   */
  private void tapPastAlert(frmRedirect activity, String refId, Runnable tap) {
    tap.run();
    Start.await(() -> server.state().stateOf(refId) != 0 || top(activity) instanceof frmAlertMessage);
    if (server.state().stateOf(refId) == 0) {
      ((frmAlertMessage) top(activity)).getBinding().card.performClick();
      Start.await(() -> !OrderManager.getInstance().getAlertMessagesManager().hasAlertMessages());
      ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
      tap.run();
      Start.await(() -> server.state().stateOf(refId) != 0);
    }
  }

  /**
   * The price of a changed order, checked once more before the screen has redrawn, did not rise by
   * itself: the order button does not ask about a changed price.
   */
  @Test
  public void priceCheckedAgainBeforeTheRedrawIsNoRise() throws InterruptedException {
    mainScreen(null);
    ComposingOrderData order = order();
    BigDecimal shown = order.getEstimCostInfo().getCost();
    Object check = order.getRespCheckOrder();
    // The checks run on their own threads; the screen stays as it was until the main looper runs.
    order.setAddressByIdent(new MapAddress(56.2950, 43.9400, null, null, true), order.getNthIdent(2));
    check = waitForCheck(order, check);
    assertTrue(order.getEstimCostInfo().getCost().compareTo(shown) > 0);
    order.checkOrderParamsAsyncWithoutNullable();
    waitForCheck(order, check);
    assertTrue(order.checkTimeOutIncrCost());
  }

  /** Waits, without running the main looper, for a price check's answer other than the given one. */
  private static Object waitForCheck(ComposingOrderData order, Object previous) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
      if (order.getEstimCostInfo() != null && order.getRespCheckOrder() != previous) {
        return order.getRespCheckOrder();
      }
    }
    throw new AssertionError("no price check answered");
  }

  @Test
  public void childSeatCheckedInWishesAddsFeatureAndPrice() {
    frmMainWithMap screen = mainScreen(new MapAddress(56.3050, 43.9800, null, null, true));
    ComposingOrderData order = order();
    BigDecimal before = order.getEstimCostInfo().getCost();
    screen.getBinding().wishes.getBinding().body.performClick();
    ListItemFeatureWidget[] seat = new ListItemFeatureWidget[1];
    Start.await(() -> (seat[0] = childSeat(Start.find(screen.getChildFragmentManager(), BottomSheetOrderWishesFragment.class))) != null);
    seat[0].performClick();

    Start.await(() -> order.getEstimCostInfo() != null && order.getEstimCostInfo().getCost().compareTo(before) != 0);
    assertEquals(0, before.add(BigDecimal.valueOf(100)).compareTo(order.getEstimCostInfo().getCost()));
    assertTrue(order.getParamReqOrder(false).getFeatures().stream().anyMatch(f -> f.getIdx() == 1 && f.isSelected()));
  }

  @Test
  public void wishesSheetShowsItsOwnRowsAndButtonInTheWindow() {
    frmMainWithMap screen = mainScreen(new MapAddress(56.3050, 43.9800, null, null, true));
    screen.getBinding().wishes.getBinding().body.performClick();
    ListItemFeatureWidget[] seat = new ListItemFeatureWidget[1];
    Start.await(() -> (seat[0] = childSeat(Start.find(screen.getChildFragmentManager(), BottomSheetOrderWishesFragment.class))) != null);
    BottomSheetOrderWishesFragment wishes = Start.find(screen.getChildFragmentManager(), BottomSheetOrderWishesFragment.class);
    Start.idle();

    List<String> shown = Start.texts(wishes.getView());
    assertTrue(shown.contains("Детское кресло") && shown.contains(wishes.binding().actionButton.getText().toString()));
    assertFalse(shown.contains("Profile") || shown.contains("Cancel"));
    int[] at = new int[2];
    wishes.binding().actionButton.getLocationInWindow(at);
    assertTrue(at[1] + wishes.binding().actionButton.getHeight() <= wishes.requireDialog().getWindow().getDecorView().getHeight());
  }

  @Test
  public void cargoFormsFieldsShowTheirLabels() {
    frmMainWithMap screen = mainScreen(new MapAddress(56.3050, 43.9800, null, null, true));
    chooseFormOption(3, "cargo");
    screen.getBinding().wishes.getBinding().body.performClick();
    frmFormData_Cargo[] form = new frmFormData_Cargo[1];
    Start.await(() -> (form[0] = Start.find(screen.getChildFragmentManager(), frmFormData_Cargo.class)) != null
        && form[0].getView() != null);

    SearchFormBinding fields = form[0].getBinding();
    assertEquals(List.of("Описание", "Высота", "Длина", "Вес", "Ширина"), List.of(String.valueOf(fields.firstLayout.getHint()),
        String.valueOf(fields.secondLayout.getHint()), String.valueOf(fields.thirdLayout.getHint()),
        String.valueOf(fields.fourthLayout.getHint()), String.valueOf(fields.fifthInput.getHint())));
  }

  /** The wishes sheet's row of the child seat, once shown. */
  private static ListItemFeatureWidget childSeat(BottomSheetOrderWishesFragment wishes) {
    if (wishes == null || wishes.getView() == null) {
      return null;
    }
    ArrayList<View> rows = new ArrayList<>();
    wishes.getView().findViewsWithText(rows, "Детское кресло", View.FIND_VIEWS_WITH_TEXT);
    for (View row : rows) {
      for (View v = row; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
        if (v instanceof ListItemFeatureWidget) {
          return (ListItemFeatureWidget) v;
        }
      }
    }
    return null;
  }

  @Test
  public void cargoFormsDataReachesTheOrder() {
    frmMainWithMap screen = mainScreen(new MapAddress(56.3050, 43.9800, null, null, true));
    ComposingStateManager composing = OrderManager.getInstance().getOrderData();
    ComposingOrderData order = order();
    String refId = order.getRefid();
    chooseFormOption(3, "cargo");
    Start.await(() -> composing.prepareCreate(false) instanceof ReadyStep);
    tapPastAlert((frmRedirect) screen.requireActivity(), refId, () -> {
      screen.getBinding().createOrderButton.getBinding().btnCreateOrder.performClick();
      frmFormData_Cargo[] form = new frmFormData_Cargo[1];
      Start.await(() -> (form[0] = Start.find(screen.getChildFragmentManager(), frmFormData_Cargo.class)) != null
          && form[0].getView() != null);
      BottomSheetOrderWishesFragment wishes = Start.find(screen.getChildFragmentManager(), BottomSheetOrderWishesFragment.class);
      form[0].getBinding().firstInput.setText("Диван");
      wishes.binding().actionButton.performClick();
    });

    Start.await(() -> server.state().stateOf(refId) == 1);
    assertEquals("Диван", server.state().formDataOf(refId).get("cargo_descr"));
  }

  @Test
  public void rentdriverFormIsAskedOnlyWhileTheRentersNameIsMissing() {
    mainScreen(new MapAddress(56.3050, 43.9800, null, null, true));
    ComposingStateManager composing = OrderManager.getInstance().getOrderData();
    ComposingOrderData order = order();
    chooseFormOption(5, "rentdriver");
    Start.await(() -> composing.prepareCreate(false) instanceof ReadyStep);
    assertTrue(composing.prepareCreate(true) instanceof FormDataStep);

    order.getFormDataList().put("rent_user_name", "Иван");
    order.getFormDataList().put("rent_user_surname", "Петров");
    order.getFormDataList().put("rent_user_patronymic", "Сергеевич");
    assertTrue(composing.prepareCreate(true) instanceof ReadyStep);
  }

  @Test
  public void createPlacesOrderAndHandsItToOrderList() {
    frmMainWithMap screen = mainScreen(new MapAddress(56.3050, 43.9800, null, null, true));
    String refId = order().getRefid();
    tapPastAlert((frmRedirect) screen.requireActivity(), refId, () -> screen.getBinding().createOrderButton.getBinding().btnCreateOrder.performClick());
    Start.await(() -> placed(refId) != null);
    assertEquals(1, server.state().stateOf(refId));
  }

  @Test
  public void chosenCarConfirmedGetsTheOrder() {
    frmMainWithMap screen = mainScreen(new MapAddress(56.3050, 43.9800, null, null, true));
    frmRedirect activity = (frmRedirect) screen.requireActivity();
    String refId = order().getRefid();
    screen.getBinding().createOrderButton.getBinding().btnChooseAuto.performClick();
    Start.await(() -> top(activity) instanceof frmSearchingForAutoChoose);
    RecyclerView cars = ((frmSearchingForAutoChoose) top(activity)).getBinding().recyclerView;
    // Two info rows and a search row surround the nearby cars; the list is laid out at the
    // screen's size, and the first car's row is tapped on the middle of its stars.
    Start.await(() -> cars.getAdapter().getItemCount() > 3);
    int width = activity.getResources().getDisplayMetrics().widthPixels;
    int height = activity.getResources().getDisplayMetrics().heightPixels;
    cars.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    cars.layout(0, 0, width, height);
    int firstCar = 0;
    while (cars.getAdapter().getItemViewType(firstCar) != 0) {
      firstCar++;
    }
    View row = cars.findViewHolderForAdapterPosition(firstCar).itemView;
    RatingBar stars = row.findViewById(ViewIds.ratingBar);
    float rating = stars.getRating();
    float x = row.getLeft() + stars.getLeft() + stars.getWidth() / 2f;
    float y = row.getTop() + stars.getTop() + stars.getHeight() / 2f;
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      cars.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
    // The tap chose the car; the stars still show the server's rating.
    Start.await(() -> top(activity) instanceof frmSearchingForAutoChooseConfirm);
    assertEquals(rating, stars.getRating(), 0f);
    frmSearchingForAutoChooseConfirm confirm = (frmSearchingForAutoChooseConfirm) top(activity);
    int carId = confirm.getAuto().getIdx();
    tapPastAlert(activity, refId, () -> confirm.getBinding().waitingButton.getBinding().btnOk.performClick());
    Start.await(() -> server.state().stateOf(refId) == 1);
    assertEquals(2, server.advance(refId));
    Start.await(() -> placed(refId) != null && placed(refId).getAutoinfo() != null);
    assertEquals(carId, placed(refId).getAutoinfo().getIdx());
    assertEquals(3, server.state().stateOf(refId));
  }

  @Test
  public void createRefusedWithoutPickupBeforeOtherChecks() {
    frmMainWithMap screen = mainScreen(null);
    ComposingStateManager composing = OrderManager.getInstance().getOrderData();
    ComposingOrderData order = order();
    assertTrue(composing.prepareCreate(true) instanceof ReadyStep);

    order.setAddressFrom(Address.NONE);
    assertTrue(composing.prepareCreate(true) instanceof AddressMissingStep);
    screen.getBinding().createOrderButton.getBinding().btnCreateOrder.performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(0, server.state().stateOf(order.getRefid()));
    assertTrue(OrderManager.getInstance().getOrderData() != null);
  }

  @Test
  public void formOptionOpensItsFormBeforeCreating() {
    frmMainWithMap screen = mainScreen(new MapAddress(56.3050, 43.9800, null, null, true));
    ComposingStateManager composing = OrderManager.getInstance().getOrderData();
    ComposingOrderData order = order();
    chooseFormOption(2, "minivan");
    assertTrue(composing.prepareCreate(true) instanceof FormDataStep);
    // Without the form check the order is ready once the chosen option's estimate is back.
    Start.await(() -> composing.prepareCreate(false) instanceof ReadyStep);

    screen.getBinding().createOrderButton.getBinding().btnCreateOrder.performClick();
    Start.await(() -> Start.find(screen.getChildFragmentManager(), frmFormData_Minivan.class) != null);
    assertEquals(0, server.state().stateOf(order.getRefid()));

    order.setAddressFrom(Address.NONE);
    assertTrue(composing.prepareCreate(true) instanceof AddressMissingStep);
  }

  /**
   * A second order placed while the first runs ("Ещё заказ" on the order screen): both stand in
   * the order strip over the map, and a tap on one shows it.
   */
  @Test
  @SuppressWarnings("unchecked")
  public void secondOrderJoinsTheStripAndIsSwitchedTo() {
    frmMainWithMap screen = mainScreen(new MapAddress(56.3050, 43.9800, null, null, true));
    frmRedirect activity = (frmRedirect) screen.requireActivity();
    String first = order().getRefid();
    tapPastAlert(activity, first, () -> screen.getBinding().createOrderButton.getBinding().btnCreateOrder.performClick());
    Start.await(() -> placed(first) != null);
    Start.followUntil(() -> top(activity) instanceof frmOrderProgressOnMap);
    frmOrderProgressOnMap progress = (frmOrderProgressOnMap) top(activity);
    View addOrder = progress.binding().footerSection.containerLeft.getChildAt(1);
    assertEquals(List.of("Ещё заказ"), Start.texts(addOrder));
    ((FabWithTextWidget) addOrder).getBinding().getLlContainer().performClick();
    assertEquals("Очистить заказ?", Start.dialogText().split("\n")[0]);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Start.followUntil(() -> top(activity) instanceof frmMainWithMap);
    frmMainWithMap second = (frmMainWithMap) top(activity);
    ComposingOrderData order = order();
    order.setAddressFrom(new MapAddress(56.3269, 44.0059, null, null, true));
    order.setAddressByIdent(new MapAddress(56.2950, 43.9400, null, null, true), order.getNthIdent(2));
    Start.await(() -> order.getEstimCostInfo() != null
        && Start.texts(second.getBinding().options).contains(shown(second, order.getEstimCostInfo())));
    second.getBinding().createOrderButton.getBinding().btnCreateOrder.performClick();
    Start.await(() -> placed(order.getRefid()) != null);
    Start.follow();

    RecyclerView strip = activity.getActiveOrders().getBinding().recyclerView;
    Start.idle();
    Start.await(() -> activity.getActiveOrders().isShown() && strip.getAdapter().getItemCount() == 2);
    RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) strip.getAdapter();
    RecyclerView.ViewHolder row = rows.createViewHolder(strip, 0);
    rows.bindViewHolder(row, 0);
    row.itemView.findViewById(res.Ids.order_content).performClick();
    Start.follow();
    assertEquals(first, OrderManager.getInstance().getApplicationManager().orderController.getCurrentRefId());
    assertEquals(first, ((frmOrderProgressOnMap) top(activity)).getOrderProgress().getRefId());
  }
}
