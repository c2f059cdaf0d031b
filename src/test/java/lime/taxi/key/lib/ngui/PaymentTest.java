package lime.taxi.key.lib.ngui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.AppTestRunner;
import app.geocoder.OrderManager;
import lime.taxi.key.lib.dao.UserInfo;
import lime.taxi.taxiclient.webAPIv2.ParamDistrictInfo;
import res.StringRes;
import res.ViewIds;
import taxiserver.TaxiServer;

/** Issue 12 (part): the promo code and the invite code. */
@RunWith(AppTestRunner.class)
public class PaymentTest {

  private TaxiServer server;

  @Before
  public void startServer() throws IOException {
    server = TaxiServer.start(Start.serverPort(), Path.of("stubs/taxiserver/data.json"));
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** Registers the phone in the first district, as the registration leaves the settings; returns its invite code. */
  private String signIn(String phone) {
    OrderManager om = OrderManager.getInstance();
    ParamDistrictInfo district = om.loadDistricts().getDistrictList().get(0);
    assertTrue(om.refreshConfigForDistrict(district));
    om.requestPin(phone, null);
    String pin = server.pinFor(phone);
    assertTrue(om.registerPin2(phone, pin).isSuccess());
    om.getSettings().setAndSaveUserInfo(new UserInfo(phone, pin, null, 1, null));
    assertTrue(om.refreshConfig());
    return om.getSettings().getCurrentConfig().getClientInfo().getRefInviterCode();
  }

  private static Activity promoScreen(String code) {
    Activity screen = Robolectric.buildActivity(frmInputPromoCode.class).setup().get();
    EditText input = screen.findViewById(res.R.id.input);
    input.setText(code);
    screen.findViewById(ViewIds.btnApplyPromoCode).performClick();
    return screen;
  }

  @Test
  public void friendsPromoCodeIsActivated() {
    String code = signIn("+79160000001");
    signIn("+79160000002");
    promoScreen(code.toLowerCase());
    String text = Start.dialogText();
    assertTrue(text, text.contains(RuntimeEnvironment.getApplication().getString(StringRes.promoCodeActivated)));
  }

  @Test
  public void inviteCodeIsShared() {
    String code = signIn("+79160000001");
    Activity screen = Robolectric.buildActivity(frmInviteFriends.class).setup().get();
    screen.findViewById(res.R.id.actionButton).performClick();
    Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("Мой промокод " + code + ": скидка на первую поездку", share.getStringExtra(Intent.EXTRA_TEXT));
  }
}
