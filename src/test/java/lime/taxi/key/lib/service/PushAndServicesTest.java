/*
 * Tests the app's push handling and order notifications against a local taxi server that is
 * started fresh before each test and stopped after it. A separate API client drives the server
 * directly, to create, reject and read orders, while the app's OrderManager singleton keeps the
 * signed-in user and saved orders. Tests that need an order call signIn, then placeOrder, then
 * restoreOrders, because each step relies on the settings left by the one before. Push messages
 * are fed straight into a newly created messaging service, and the tests then check posted
 * notifications, started activities and stored keys.
 */
package lime.taxi.key.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.AppTestRunner;
import app.geocoder.OrderManager;
import app.net.TaxiApiClient;
import lime.taxi.key.lib.dao.UserInfo;
import lime.taxi.key.lib.ngui.Start;
import lime.taxi.key.lib.ngui.frmFcmMessage;
import lime.taxi.key.lib.ngui.frmRedirect;
import lime.taxi.key.lib.service.orderservice.OrderService1;
import lime.taxi.taxiclient.webAPIv2.ParamDistrictInfo;
import lime.taxi.taxiclient.webAPIv2.ParamReqOrder;
import lime.taxi.taxiclient.webAPIv2.ParamReqOrderAction;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.SerializedAddress;
import lime.taxi.taxiclient.webAPIv2.SerializedLimeAddress;
import res.ViewIds;
import taxiserver.TaxiServer;

/**
 * The order service's notification, the cancelled-order notice, taps on notifications,
 * the push types through the messaging service, and the push token sent to the server.
 */
@RunWith(AppTestRunner.class)
public class PushAndServicesTest {

  /**
   * The phone used for sign-in, and later the key for looking up that user's pin and push token on
   * the server.
   */
  private static final String PHONE = "+79161234567";
  private TaxiServer server;
  private TaxiApiClient api;

  @Before
  public void startServer() throws IOException {
    // The server listens on the port the app is set to use, so the app's own requests reach it.
    server = TaxiServer.start(Start.serverPort(), Path.of("stubs/taxiserver/data.json"));
    // This client lets the test change server state (create, reject, read) apart from the app's
    // own flows.
    api = new TaxiApiClient(new String[] {server.getBaseUrl()});
  }

  @After
  public void stopServer() {
    // Stopping after each test frees the port for the next test's server.
    server.stop();
  }

  /** A registered user of the first district, as the registration leaves the settings. */
  private static void signIn(TaxiServer server) {
    OrderManager om = OrderManager.getInstance();
    ParamDistrictInfo district = om.loadDistricts().getDistrictList().get(0);
    // Config for the district must load before a pin can be requested.
    assertTrue(om.refreshConfigForDistrict(district));
    om.requestPin(PHONE, null);
    // The pin is read back from the server's state, so no real message is needed.
    String pin = server.pinFor(PHONE);
    assertTrue(om.registerPin2(PHONE, pin).isSuccess());
    UserInfo user = new UserInfo(PHONE, pin, null, 1, null);
    // The first save gives getAuthRec the credentials that the profile request below needs, and
    // the second save stores the profile it returns.
    om.getSettings().setAndSaveUserInfo(user);
    user.setUserProfile(om.getUserPrefs(om.getSettings().getAuthRec()).getUserProfile());
    om.getSettings().setAndSaveUserInfo(user);
  }

  /** An order placed on the server and saved by the app, as after its creation. */
  private String placeOrder() {
    OrderManager om = OrderManager.getInstance();
    ParamReqOrder order = new ParamReqOrder(om.getSettings().getAuthRec(),
        List.<SerializedAddress>of(new SerializedLimeAddress(101), new SerializedLimeAddress(103)), null, 1,
        null, "order-1", "android", "test", false, false, false, null, null, List.of(), null, null, null);
    // An empty error list is the server's sign that it accepted the order.
    assertTrue(api.createOrder(order).getRespCheckOrder().getResponseErrorInfoList().isEmpty());
    // Saving the server's current info for the order lets restoreOrders treat it as active.
    om.getSettings().saveLastOrdersData(List.of(orderInfo("order-1")));
    return "order-1";
  }

  private ParamRespOrderInfo orderInfo(String refId) {
    ParamReqOrderAction action = new ParamReqOrderAction();
    action.setAuthrec(OrderManager.getInstance().getSettings().getAuthRec());
    action.setRefid(refId);
    // The same fetched info is both saved as the app's order data and sent as the push payload.
    return api.getCurrentOrderInfo(action);
  }

  /** A push as FCM delivers it to the app's messaging service. */
  private static void push(Map<String, String> data) {
    // Each push gets a new service instance built through the Robolectric lifecycle.
    LimeFirebaseMessagingService service = Robolectric.buildService(LimeFirebaseMessagingService.class).create().get();
    RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
    data.forEach(message::addData);
    service.onMessageReceived(message.build());
  }

  private void pushOrderInfo(String refId) throws IOException {
    // Payload type "3" carries the order info as JSON, serialized here with Jackson.
    push(Map.of("payloadtype", "3", "payload", new ObjectMapper().writeValueAsString(orderInfo(refId))));
  }

  private static NotificationManager notifications() {
    return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
  }

  private static String text(Notification n) {
    // String.valueOf turns missing text into "null" rather than failing, so the comparison in the
    // await below never hits a null.
    return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
  }

  /**
   * The saved orders restored as at the app's start (ActiveOrderState.restoreState), without the
   * order screen: its car animation keeps the main looper busy under Robolectric.
   */
  private static void restoreOrders() {
    // Restoring an active order starts OrderService1, which the first test then looks for.
    OrderManager.getInstance().getOrderController().orderController.restoreOrders();
  }

  @Test
  public void runningOrderGetsNotificationThatFollowsItAndOpensIt() throws IOException {
    signIn(server);
    String refId = placeOrder();
    restoreOrders();
    Application app = RuntimeEnvironment.getApplication();
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(OrderService1.class.getName(), started.getComponent().getClassName());
    // The service is rebuilt from the very intent the restore started, then given one start
    // command with flags 0 and start id 1.
    OrderService1 service = Robolectric.buildService(OrderService1.class, started).create().startCommand(0, 1).get();
    Notification first = shadowOf(service).getLastForegroundNotification();
    assertNotNull(first);

    // Tapping the notification leads to frmRedirect, with the order's ref id passed as an extra.
    Intent tap = shadowOf(first.contentIntent).getSavedIntent();
    assertEquals(frmRedirect.class.getName(), tap.getComponent().getClassName());
    assertEquals(refId, tap.getStringExtra("param_orderRefId"));

    String searching = text(first);
    // The test expects advance to report 2 for this order before the new state is pushed.
    assertEquals(2, server.advance(refId));
    pushOrderInfo(refId);
    // Passes once any posted notification shows text that differs from the first one.
    Start.await(() -> shadowOf(notifications()).getAllNotifications().stream().anyMatch(n -> !text(n).equals(searching)));
  }

  @Test
  public void cancelledOrderPostsItsNotice() throws IOException {
    signIn(server);
    String refId = placeOrder();
    restoreOrders();
    ParamReqOrderAction reject = new ParamReqOrderAction();
    reject.setAuthrec(OrderManager.getInstance().getSettings().getAuthRec());
    reject.setRefid(refId);
    assertTrue(api.doReject(reject).isSuccess());
    pushOrderInfo(refId);
    // The notice is posted under the id refId.hashCode(), so the test can fetch it directly.
    Start.await(() -> shadowOf(notifications()).getNotification(refId.hashCode()) != null);
    assertEquals("Отменён клиентом", text(shadowOf(notifications()).getNotification(refId.hashCode())));
  }

  @Test
  public void secretKeyPushIsStoredAndOtherPushOpensMessage() {
    push(Map.of("payloadtype", "4", "payload", "{\"secretKey\":\"k-42\"}"));
    assertEquals("k-42", OrderManager.getInstance().getKeyStore().getFcmSecretKey());
    // A key push only stores the key and opens no screen.
    assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

    // Payload type "0", with a title and a body, opens frmFcmMessage showing both.
    push(Map.of("payloadtype", "0", "title", "Скидка", "body", "10% на поездки"));
    Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(frmFcmMessage.class.getName(), shown.getComponent().getClassName());
    Activity message = Robolectric.buildActivity(frmFcmMessage.class, shown).setup().get();
    assertEquals("Скидка", ((TextView) message.findViewById(ViewIds.tvMessageTitle)).getText().toString());
    assertEquals("10% на поездки", ((TextView) message.findViewById(ViewIds.tvMessageBody)).getText().toString());
  }

  @Test
  public void messageScreenShowsHtmlAndUrlPayloads() {
    Intent html = new Intent(RuntimeEnvironment.getApplication(), frmFcmMessage.class)
        .putExtra("payloadtype", "1").putExtra("payload", "PGI+aGk8L2I+");
    android.webkit.WebView web = Robolectric.buildActivity(frmFcmMessage.class, html).setup().get().findViewById(ViewIds.webViewMessage);
    assertEquals(View.VISIBLE, web.getVisibility());
    assertEquals("PGI+aGk8L2I+", shadowOf(web).getLastLoadData().data);

    Intent url = new Intent(RuntimeEnvironment.getApplication(), frmFcmMessage.class)
        .putExtra("payloadtype", "2").putExtra("payload", server.getBaseUrl() + "news");
    web = Robolectric.buildActivity(frmFcmMessage.class, url).setup().get().findViewById(ViewIds.webViewMessage);
    assertEquals(server.getBaseUrl() + "news", shadowOf(web).getLastLoadedUrl());
  }

  @Test
  public void pushTokenWithoutPlayServicesReachesServer() {
    signIn(server);
    // With no Play Services, the app's launch has to get its token some other way and send it to
    // the server.
    Start.launch();
    Start.await(() -> server.state().pushTokenOf(PHONE) != null);
    // The token itself is the failure message, and the pattern checks the prefix and at least 16
    // word characters after it.
    assertTrue(server.state().pushTokenOf(PHONE), server.state().pushTokenOf(PHONE).matches("huawei:\\w{16,}"));
  }

  @Test
  public void launchExtrasWithoutPlayServicesAreHandledAsPush() {
    Intent launch = new Intent(RuntimeEnvironment.getApplication(), lime.taxi.key.lib.ngui.frmTop.class)
        .putExtra("payloadtype", "0").putExtra("title", "Новости").putExtra("body", "Текст");
    Robolectric.buildActivity(lime.taxi.key.lib.ngui.frmTop.class, launch).setup();
    Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(frmFcmMessage.class.getName(), shown.getComponent().getClassName());
    assertEquals("Новости", shown.getStringExtra("title"));
  }
}
