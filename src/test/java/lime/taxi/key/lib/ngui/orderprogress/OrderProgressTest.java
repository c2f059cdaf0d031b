package lime.taxi.key.lib.ngui.orderprogress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.AppTestRunner;
import app.geocoder.OrderManager;
import app.geocoder.PushMessageHandler;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.dao.UserInfo;
import lime.taxi.key.lib.ngui.BottomSheetOrderChat;
import lime.taxi.key.lib.ngui.Start;
import lime.taxi.key.lib.ngui.frmMainWithMap;
import lime.taxi.key.lib.ngui.frmRedirect;
import lime.taxi.key.lib.ngui.widgets.ChipWidget;
import lime.taxi.key.lib.ngui.address.CustomAddress;
import lime.taxi.key.lib.ngui.address.MapAddress;
import lime.taxi.key.lib.ngui.widgets.FabWithTextWidget;
import lime.taxi.key.lib.service.orderservice.OrderService1;
import lime.taxi.taxiclient.webAPIv2.ParamCardBindInfo;
import lime.taxi.taxiclient.webAPIv2.ParamReadUserProfile;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import taxiserver.TaxiServer;

/**
 * A placed order on the progress screen (frmOrderProgressOnMap), against the taxi server's
 * replacement: the dispatcher moves it on (TaxiServer.advance) and the push channel (FCM, an
 * outside service) hands the server's order info to the app as a type-3 push.
 */
@RunWith(AppTestRunner.class)
public class OrderProgressTest {

  private static final String PHONE = "79005550101";
  private TaxiServer server;
  private frmOrderProgressOnMap screen;
  private String refId;

  @Before
  public void signIn() throws IOException {
    server = TaxiServer.start(Start.serverPort(), Path.of("stubs/taxiserver/data.json"));
    // A registered user of the first district, then the launcher, its alert left.
    OrderManager session = OrderManager.getInstance();
    session.refreshConfigForDistrict(session.loadDistricts().getDistrictList().get(0));
    session.requestPin(PHONE, null);
    String pin = server.pinFor(PHONE);
    assertTrue(session.registerPin2(PHONE, pin).isSuccess());
    session.getSettings().setAndSaveUserInfo(new UserInfo(PHONE, pin, null, 1, new ParamReadUserProfile()));
    Start.leaveAlert(Start.launch());
  }

  /**
   * The composing order from the pickup on the first option (then what the test adds), placed as
   * the order button does; the progress screen that follows.
   */
  private void place(Consumer<ComposingOrderData> more) {
    ComposingOrderData data = OrderManager.getInstance().getOrderData().getComposingOrder();
    data.setAddressFrom(new CustomAddress(56.3269, 44.0059, "Пикап", 1));
    data.setChoosedOrderOptionId(1);
    more.accept(data);
    OrderManager.getInstance().createOrderDirect(data);
    refId = data.getRefid();
    screen = progressScreen(Start.follow());
    assertNotNull(screen);
  }

  /** Binds a card to the user as the card form does; returns it from the app's card list. */
  private static ParamCardBindInfo bindCard(String pan) {
    OrderManager om = OrderManager.getInstance();
    assertNotNull(om.registerCardSbrf(om.registerCard2(), pan, "12", "2030", "123"));
    return om.readCardBindList().stream().filter(c -> c.getMaskedPan().endsWith(pan.substring(12))).findFirst().orElseThrow();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** The dispatcher moves the order on; the push brings the server's order info to the app. */
  private void advance() throws IOException {
    server.advance(refId);
    push();
  }

  /** The order moved on that many times, each handed to the app. */
  private void advance(int times) throws IOException {
    for (int i = 0; i < times; i++) {
      advance();
    }
  }

  private void push() throws IOException {
    ParamRespOrderInfo info = OrderManager.getInstance().fetchCurrentOrderInfo(refId);
    PushMessageHandler.INSTANCE.handleMessage(RuntimeEnvironment.getApplication(),
        Map.of("payloadtype", "3", "payload", new ObjectMapper().writeValueAsString(info)), null, null);
    Start.idle();
  }

  private static frmOrderProgressOnMap progressScreen(Activity activity) {
    for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
      if (f instanceof frmOrderProgressOnMap) {
        return (frmOrderProgressOnMap) f;
      }
    }
    return null;
  }

  private void assertStage(Class<? extends OrderProgress> stage) {
    Start.await(() -> stage.isInstance(screen.getOrderProgress()));
  }

  /**
   * The stages from search to done; the order service's notification tells each stage and ends
   * with the trip, and each stage's texts leave with it.
   */
  @Test
  public void followsOrderFromSearchToDone() throws IOException {
    place(data -> { });
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    OrderService1 service = Robolectric.buildService(OrderService1.class, started).create().startCommand(0, 1).get();
    assertEquals("Ищем машину", notificationText(service));
    assertStage(OrderProgressSearchAuto.class);
    advance();
    assertStage(OrderProgressAutoArrive.class);
    assertTrue(notificationText(service).startsWith("К вам едет"));
    advance();
    assertStage(OrderProgressAutoArrive.class);
    Start.await(() -> notificationText(service).startsWith("Машина будет через"));
    advance();
    assertStage(OrderProgressAutoConfirm.class);
    assertEquals("Машина ожидает вас", notificationText(service));
    advance();
    assertStage(OrderProgressTrip.class);
    assertEquals("В пути", notificationText(service));
    assertEquals("", screen.binding().footerSection.statusText.getText().toString());
    advance();
    assertEquals(6, server.state().stateOf(refId));
    assertStage(OrderProgressCheckTrip.class);
    assertTrue(shadowOf(service).isStoppedBySelf());
    assertTrue(screen.binding().bottomSheetCheckTrip.tvDistance.getText().toString().matches("Расстояние: [\\d.,]+ км"));
    // A cash trip's check: its button reads what it does; no payment block.
    assertEquals("Готово", screen.binding().bottomSheetCheckTrip.btnOK.getText().toString());
    assertEquals(View.GONE, screen.binding().bottomSheetCheckTrip.llWaitForPayment.getVisibility());
  }

  private static String notificationText(OrderService1 service) {
    NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    Notification shown = shadowOf(manager).getNotification(shadowOf(service).getLastForegroundNotificationId());
    return String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT));
  }

  /**
   * The only comfort car is taken by a first order; a second comfort order is offered economy
   * while it searches, and the client takes the offer.
   */
  @Test
  public void alternativeOfferTakenOnASecondOrder() throws IOException {
    place(data -> data.setChoosedOrderOptionId(2));
    advance();
    OrderManager.getInstance().getApplicationManager().orderController.resetState();
    place(data -> data.setChoosedOrderOptionId(2));
    assertStage(OrderProgressSearchAuto.class);
    Start.await(() -> screen.binding().btnSpeedSearch.getVisibility() == View.VISIBLE || pushed());
    assertEquals("Эконом", OrderManager.getInstance().fetchCurrentOrderInfo(refId).getAlterEstimCostInfo().getOptionname());
    screen.binding().btnSpeedSearch.performClick();
    frmAlternateOption offer = (frmAlternateOption) Start.follow(frmAlternateOption.class);
    offer.getBinding().waitingButton.getBinding().btnOk.performClick();
    Start.await(() -> OrderManager.getInstance().fetchCurrentOrderInfo(refId).getEstimCostInfo().getOptionid() == 1);
  }

  /**
   * A finished first order waits for its rating while a second one runs: the arrived car of the
   * second is approved, then the first is chosen in the strip, rated and leaves it.
   */
  @Test
  public void secondOrderApprovedAndFinishedFirstCleared() throws IOException {
    place(data -> { });
    String first = refId;
    advance(5);
    assertStage(OrderProgressCheckTrip.class);
    OrderManager.getInstance().getApplicationManager().orderController.resetState();
    place(data -> { });
    advance(3);
    assertStage(OrderProgressAutoConfirm.class);
    // The first order's row at its trip check reads its stage.
    assertEquals("Выполнен", rowTitle(((frmRedirect) screen.requireActivity()).getActiveOrders().getBinding().recyclerView, 0));
    // The header's buttons say what they do; the footer shows no button without a word.
    assertEquals(List.of("Отменить заказ", "Подтвердить"), List.of(
        screen.binding().headerSection.primaryButton.getBinding().btnOk.getText().toString(),
        screen.binding().headerSection.secondaryButton.getBinding().btnOk.getText().toString()));
    assertEquals(View.GONE, screen.binding().headerSection.headerButton.getVisibility());
    assertEquals(View.GONE, screen.binding().footerSection.continueButton.getVisibility());
    screen.binding().headerSection.secondaryButton.getBinding().btnOk.performClick();
    Start.await(() -> server.state().chatOf(refId, 3).contains("Клиент идёт к машине"));
    // The approve button's wait ends with the server's answer.
    Start.await(() -> OrderManager.getInstance().getOrderListener(refId).getUiState() == null);

    OrderManager.getInstance().getApplicationManager().orderController.selectOrder(first);
    screen = progressScreen(Start.follow());
    assertStage(OrderProgressCheckTrip.class);
    // A low rating with two of its topics chosen.
    screen.binding().bottomSheetCheckTrip.ratingBar.setRating(2);
    ViewGroup topics = screen.binding().bottomSheetCheckTrip.chipGroupTopics;
    ((ChipWidget) topics.getChildAt(0)).getBinding().chip.performClick();
    ((ChipWidget) topics.getChildAt(1)).getBinding().chip.performClick();
    screen.binding().bottomSheetCheckTrip.btnOK.performClick();
    Start.await(() -> server.state().ratingOf(first) == 2);
    assertEquals(List.of(1, 2), server.state().ratingTopicsOf(first));
    // The rated trip's order leaves the list.
    Start.await(() -> OrderManager.getInstance().getOrderListener(first) == null);
    assertEquals(1, OrderManager.getInstance().getApplicationManager().orderController.getOrderListItems().size());
  }

  /**
   * An order at its check, tapped in the strip after the other order was rated, opens at the
   * check with the order's sheet under it, the sheet's top at the check's top.
   */
  @Test
  public void checkOpenedAtItsStageCoversTheOrdersSheet() throws IOException {
    place(data -> { });
    String first = refId;
    advance(5);
    OrderManager.getInstance().getApplicationManager().orderController.resetState();
    place(data -> { });
    advance(5);
    assertStage(OrderProgressCheckTrip.class);
    screen.binding().bottomSheetCheckTrip.ratingBar.setRating(5);
    screen.binding().bottomSheetCheckTrip.btnOK.performClick();
    String second = refId;
    Start.await(() -> OrderManager.getInstance().getOrderListener(second) == null);
    OrderManager.getInstance().getApplicationManager().orderController.selectOrder(first);
    screen = progressScreen(Start.follow());
    assertStage(OrderProgressCheckTrip.class);
    Start.await(() -> screen.binding().footerSection.bottomSheet.getTop() == screen.binding().bodySection.getRoot().getTop());
  }

  /**
   * A second order placed while the first has its car joins the strip at once; the first's next
   * status reaches its row; each order, switched to, shows its own car and buttons alone.
   */
  @Test
  public void secondOrderInTheStripShowsOnlyItsOwnCar() throws IOException {
    place(data -> { });
    String first = refId;
    advance();
    // A touch on the map shows the screen's align button, which leaves with the screen.
    long now = SystemClock.uptimeMillis();
    screen.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
    assertTrue(screen.fbAlignMap.isShown());
    // "Ещё заказ", the clearing confirmed, then the main screen's order button.
    ((FabWithTextWidget) screen.binding().footerSection.containerLeft.getChildAt(1)).getBinding().getLlContainer().performClick();
    clickPositive();
    frmRedirect activity = (frmRedirect) Start.follow();
    Start.await(() -> !activity.getFab().isShown());
    frmMainWithMap main = Start.find(activity.getSupportFragmentManager(), frmMainWithMap.class);
    ComposingOrderData data = OrderManager.getInstance().getOrderData().getComposingOrder();
    data.setAddressFrom(new MapAddress(56.3269, 44.0059, null, null, true));
    data.setAddressByIdent(new MapAddress(56.2950, 43.9400, null, null, true), data.getNthIdent(2));
    Start.await(() -> data.getEstimCostInfo() != null);
    Start.idle();
    main.getBinding().createOrderButton.getBinding().btnCreateOrder.performClick();
    refId = data.getRefid();
    Start.await(() -> server.state().stateOf(refId) != 0);
    screen = progressScreen(Start.follow());
    String second = refId;
    RecyclerView strip = ((frmRedirect) screen.requireActivity()).getActiveOrders().getBinding().recyclerView;
    assertTrue(strip.isShown());
    assertEquals(2, strip.getAdapter().getItemCount());
    refId = first;
    advance();
    Start.await(() -> rowTitle(strip, 0).equals(OrderManager.getInstance().getOrderListener(first).getStatusText()));

    OrderManager.getInstance().getApplicationManager().orderController.selectOrder(first);
    screen = progressScreen(Start.follow());
    Start.await(() -> screen.binding().footerSection.tvAutoModel.length() > 0
        && screen.binding().footerSection.containerRight.getChildCount() > 0);
    OrderManager.getInstance().getApplicationManager().orderController.selectOrder(second);
    screen = progressScreen(Start.follow());
    assertStage(OrderProgressSearchAuto.class);
    assertEquals("", screen.binding().footerSection.tvAutoModel.getText().toString());
    assertEquals(View.GONE, screen.binding().footerSection.numberPlate.getVisibility());
    assertEquals(0, screen.binding().footerSection.containerRight.getChildCount());
    // The order's sheet shows no car of the other order.
    assertFalse(screen.binding().footerSection.autoModelText.isShown());
  }

  @SuppressWarnings("unchecked")
  private static String rowTitle(RecyclerView strip, int position) {
    RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) strip.getAdapter();
    RecyclerView.ViewHolder row = rows.createViewHolder(strip, rows.getItemViewType(position));
    rows.bindViewHolder(row, position);
    return ((TextView) row.itemView.findViewById(res.Ids.order_title)).getText().toString();
  }

  /** Hands the order's info to the app once more, as the next push would; false, to go on waiting. */
  private boolean pushed() {
    try {
      push();
    } catch (IOException e) {
      throw new AssertionError(e);
    }
    return false;
  }

  @Test
  public void cancelWhileSearching() {
    place(data -> { });
    FabWithTextWidget cancel = (FabWithTextWidget) screen.binding().footerSection.footerContainer.getChildAt(0);
    cancel.getBinding().getLlContainer().performClick();
    Start.await(() -> server.state().stateOf(refId) == 7);
  }

  @Test
  public void cancelledByDispatcherShowsReason() throws IOException {
    place(data -> { });
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    OrderService1 service = Robolectric.buildService(OrderService1.class, started).create().startCommand(0, 1).get();
    advance();
    server.state().cancelByDispatcher(refId, "Нет свободных машин");
    push();
    assertStage(OrderProgressCanceled.class);
    // The order's own notification ends with the cancel.
    assertTrue(shadowOf(service).isStoppedBySelf());
    assertEquals("Нет свободных машин", screen.binding().footerSection.cancelReasonTitle.getText().toString());
    // The client's OK closes the cancelled order; a new one is composed from it.
    FabWithTextWidget ok = (FabWithTextWidget) screen.binding().footerSection.containerLeft.getChildAt(0);
    ok.getBinding().getLlContainer().performClick();
    Start.await(() -> OrderManager.getInstance().getOrderListener(refId) == null);
  }

  @Test
  public void chatWithDriver() throws IOException {
    place(data -> { });
    advance();
    assertStage(OrderProgressAutoArrive.class);
    server.state().driverMessage(refId, "Подъезжаю, серый Kia");
    push();
    // The driver's message shows as unread on the chat button; the button opens the chat.
    Start.await(() -> chatButton() != null
        && chatButton().getBinding().getEventCountText().getVisibility() == View.VISIBLE);
    chatButton().getBinding().getLlContainer().performClick();
    BottomSheetOrderChat[] chat = new BottomSheetOrderChat[1];
    Start.await(() -> (chat[0] = chatSheet()) != null && chat[0].getView() != null);
    RecyclerView list = chat[0].binding().itemList;
    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    Start.await(() -> {
      List<String> texts = new ArrayList<>();
      Start.collectTexts(list, texts);
      return texts.stream().anyMatch(t -> t.startsWith("Подъезжаю, серый Kia"));
    });
    chat[0].binding().searchInput.setText("Выхожу");
    chat[0].binding().sendButton.performClick();
    Start.await(() -> server.state().chatOf(refId, 1).contains("Выхожу"));
  }

  private FabWithTextWidget chatButton() {
    return (FabWithTextWidget) screen.binding().footerSection.containerLeft.findViewWithTag("createOpenChat1");
  }

  private BottomSheetOrderChat chatSheet() {
    for (Fragment f : screen.getChildFragmentManager().getFragments()) {
      if (f instanceof BottomSheetOrderChat) {
        return (BottomSheetOrderChat) f;
      }
    }
    return null;
  }

  @Test
  public void tripPaidByCard() throws IOException {
    ParamCardBindInfo card = bindCard("4111111111111111");
    place(data -> data.setCard(card));
    advance(5);
    // The trip is over: the order's card is charged without the client.
    assertStage(OrderProgressWaitAutoPayment.class);
    // The order's sheet lies under the wait's section, its top at the section's top.
    Start.await(() -> screen.binding().footerSection.bottomSheet.getTop() == screen.binding().actionSection.getRoot().getTop());
    // The section takes the taps on it: none reaches the sheet under it.
    long now = SystemClock.uptimeMillis();
    assertTrue(screen.binding().actionSection.getRoot().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    advance();
    assertEquals(63, server.state().stateOf(refId));
    assertStage(OrderProgressCheckTrip.class);
  }

  /** A cash order switched to the bound card with the "Оплата картой" button of the order's sheet. */
  @Test
  public void orderSwitchedToTheCardFromTheSheet() {
    ParamCardBindInfo card = bindCard("4111111111111111");
    place(data -> { });
    Button payByCard = screen.binding().footerSection.payByCardButton;
    Start.await(() -> payByCard.getVisibility() == View.VISIBLE);
    assertEquals("Оплата картой", payByCard.getText().toString());
    // The sheet, pulled up, has a background of its own.
    assertNotNull(screen.binding().footerSection.bottomSheet.getBackground());
    payByCard.performClick();
    Start.await(() -> screen.getBottomSheetDialogCardChoose().isShowing());
    ((ViewGroup) screen.getBottomSheetDialogCardChoose().findViewById(res.ViewIds.cardBindsContainer)).getChildAt(0).performClick();
    Start.await(() -> card.getBindingId().equals(OrderManager.getInstance().fetchCurrentOrderInfo(refId).getBindingid()));
  }

  /** In tip mode 1 the tip is a percent: the server keeps the chosen variant and the button shows it. */
  @Test
  public void tipChosenDuringTheTrip() throws IOException {
    ParamCardBindInfo card = bindCard("4111111111111111");
    place(data -> data.setCard(card));
    advance(4);
    assertStage(OrderProgressTrip.class);
    Start.await(() -> screen.binding().tipsButton.getVisibility() == View.VISIBLE);
    assertEquals("Без чаевых", screen.binding().tipsButton.getBinding().btnOk.getText().toString());
    screen.binding().tipsButton.getBinding().btnOk.performClick();
    Start.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    RadioGroup variants = ShadowDialog.getLatestDialog().findViewById(res.ViewIds.tipRadioGroup);
    ((RadioButton) variants.getChildAt(2)).setChecked(true);
    clickPositive();
    Start.await(() -> screen.binding().tipsButton.getBinding().btnOk.getText().toString().startsWith("Чаевые: 10"));
    assertEquals(10, OrderManager.getInstance().fetchCurrentOrderInfo(refId).getTip().intValue());
  }

  @Test
  public void failedCardPaymentShowsItsMessage() throws IOException {
    ParamCardBindInfo card = bindCard("4111111111111111");
    place(data -> data.setCard(card));
    advance(5);
    // The card runs out during the trip: the charge fails, the client is asked to pay.
    server.state().expireCard(PHONE, card.getMaskedPan());
    advance();
    assertStage(OrderProgressCheckTrip.class);
    Start.await(() -> screen.binding().bottomSheetCheckTrip.llWaitForPayment.getVisibility() == View.VISIBLE);
    // While it waits for payment the check shows its payment buttons, not the rating's.
    assertEquals(View.GONE, screen.binding().bottomSheetCheckTrip.llCheckTrip.getVisibility());
    assertEquals("Оплата картой", screen.binding().bottomSheetCheckTrip.payButton.getBinding().btnOk.getText().toString());
    screen.binding().bottomSheetCheckTrip.payButton.getBinding().btnOk.performClick();
    clickPositive();
    assertTrue(Start.dialogText().contains("Срок действия карты истёк"));
    assertEquals(61, server.state().stateOf(refId));
  }

  private static void clickPositive() {
    Start.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Start.idle();
  }
}
