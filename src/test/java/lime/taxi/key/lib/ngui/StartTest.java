/*
 * Launches the app from its launcher intent through Start, against a TaxiServer on the configured
 * port, and checks where the start path lands. The district list leads to frmRegister, a server
 * started with the extra "1" argument leads to WrongApiVersionActivity, and no server leads to the
 * district error dialog. Tests that replace or drop the server update the field, so stopServer
 * stops the current one or skips null.
 */
package lime.taxi.key.lib.ngui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.AppTestRunner;
import res.StringRes;
import res.ViewIds;
import taxiserver.TaxiServer;

/**
 * The start path from the launcher, against the taxi server's replacement on the port the app's
 * settings name: first run, district choice, registration; a refused API version; no server.
 */
@RunWith(AppTestRunner.class)
public class StartTest {

  /**
   * The replacement server reuses the same seed data.
   */
  private static final Path DATA = Path.of("stubs/taxiserver/data.json");
  private TaxiServer server;

  @Before
  public void startServer() throws IOException {
    server = TaxiServer.start(Start.serverPort(), DATA);
  }

  @After
  public void stopServer() {
    if (server != null) {
      server.stop();
    }
  }

  @Test
  public void firstStartChoosesDistrictThenOpensRegistration() {
    // Follows started activities until frmDistrict is on top.
    Activity shown = Start.launch(frmDistrict.class);
    assertEquals(frmDistrict.class, shown.getClass());
    RadioGroup districts = ((frmDistrict) shown).getBinding().radioGroup;
    // The server's districts and one button, worded as what it does.
    assertEquals(List.of("Центральный", "Заречный", "Аэропорт", "Выбрать район"), Start.texts(shown.findViewById(android.R.id.content)));

    ((RadioButton) districts.getChildAt(1)).setChecked(true);
    shown.findViewById(ViewIds.btn_choose_district).performClick();
    assertEquals(frmRegister.class, Start.follow(frmRegister.class).getClass());
  }

  @Test
  public void refusedApiVersionOpensUpdateScreen() throws IOException {
    server.stop();
    // The same port and data, plus "1" as a third argument, make the server refuse the app's API
    // version.
    server = TaxiServer.start(Start.serverPort(), DATA, "1");
    assertEquals(WrongApiVersionActivity.class, Start.launch(WrongApiVersionActivity.class).getClass());
  }

  @Test
  public void noServerShowsDistrictError() {
    server.stop();
    // Set to null so stopServer skips it.
    server = null;
    assertEquals(FirstRunActivity.class, Start.launch(FirstRunActivity.class).getClass());
    // dialogText waits until the loading dialog's text is gone.
    String text = Start.dialogText();
    assertTrue(text, text.contains(RuntimeEnvironment.getApplication().getString(StringRes.districtErrorMessage)));
  }
}
