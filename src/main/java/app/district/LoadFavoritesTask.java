package app.district;

import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.ngui.address.HistoryAddressRec;
import lime.taxi.key.lib.ngui.address.provider.AddressHistoryProvider;

/**
 * Reads the stored address history off the main thread for the favourites screen, which keeps the
 * favourites of it.
 */
public class LoadFavoritesTask implements Runnable {
  public List<HistoryAddressRec> addresses = new ArrayList<>();

  @Override public void run() {
    addresses = new ArrayList<>(AddressHistoryProvider.getInstance().getHistory());
  }
}
