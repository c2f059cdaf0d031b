package lime.taxi.key.lib.ngui;

import android.os.Bundle;

import lime.taxi.key.lib.R;

/**
 * Shown instead of every other screen once the server refused this app's API version (HTTP 418):
 * the user is asked to update the app.
 */
public class WrongApiVersionActivity extends AbstractBaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.wrong_api_version);
  }
}
