package lime.taxi.key.lib.ngui.orderprogress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.AppTestRunner;
import app.geocoder.OrderManager;
import app.geocoder.PushMessageHandler;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.dao.UserInfo;
import lime.taxi.key.lib.ngui.Start;
import lime.taxi.key.lib.ngui.address.CustomAddress;
import lime.taxi.key.lib.ngui.widgets.FabWithTextWidget;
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
  public void placeOrder() throws IOException {
    server = TaxiServer.start(Start.serverPort(), Path.of("stubs/taxiserver/data.json"));
    // A registered user of the first district, then the launcher.
    OrderManager session = OrderManager.getInstance();
    session.refreshConfigForDistrict(session.loadDistricts().getDistrictList().get(0));
    session.requestPin(PHONE, null);
    String pin = server.pinFor(PHONE);
    assertTrue(session.registerPin2(PHONE, pin).isSuccess());
    session.getSettings().setAndSaveUserInfo(new UserInfo(PHONE, pin, null, 1, new ParamReadUserProfile()));
    Start.launch();
    // The composing order from the pickup on the first option, placed as the order button does.
    ComposingOrderData data = OrderManager.getInstance().getOrderData().getComposingOrder();
    data.setAddressFrom(new CustomAddress(56.3269, 44.0059, "Пикап", 1));
    data.setChoosedOrderOptionId(1);
    OrderManager.getInstance().createOrderDirect(data);
    refId = data.getRefid();
    screen = progressScreen(Start.follow());
    assertNotNull(screen);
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

  @Test
  public void followsOrderFromSearchToDone() throws IOException {
    assertStage(OrderProgressSearchAuto.class);
    advance();
    assertStage(OrderProgressAutoArrive.class);
    advance();
    assertStage(OrderProgressAutoArrive.class);
    advance();
    assertStage(OrderProgressAutoConfirm.class);
    advance();
    assertStage(OrderProgressTrip.class);
    advance();
    assertEquals(6, server.state().stateOf(refId));
    assertStage(OrderProgressCheckTrip.class);
  }

  @Test
  public void cancelWhileSearching() {
    FabWithTextWidget cancel = (FabWithTextWidget) screen.binding().footerSection.footerContainer.getChildAt(0);
    cancel.getBinding().getLlContainer().performClick();
    Start.await(() -> server.state().stateOf(refId) == 7);
  }

  @Test
  public void tripRatedAfterCashPayment() throws IOException {
    for (int i = 0; i < 5; i++) {
      advance();
    }
    assertStage(OrderProgressCheckTrip.class);
    screen.binding().bottomSheetCheckTrip.ratingBar.setRating(5);
    screen.binding().bottomSheetCheckTrip.btnOK.performClick();
    Start.await(() -> server.state().ratingOf(refId) == 5);
  }
}
