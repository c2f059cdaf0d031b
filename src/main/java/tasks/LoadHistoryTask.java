/*
 * Fetches the history once per run() and copies it into the public lastAddresses list, replacing
 * the empty default.
 */
package tasks;

import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.ngui.address.HistoryAddressRec;
import lime.taxi.key.lib.ngui.address.provider.AddressHistoryProvider;

/**
 * Reads the stored address history (favorites included) off the main thread.
 */
public class LoadHistoryTask implements Runnable {
  /**
   * Stays the empty list when the provider returns null, so readers get an empty list, not null.
   */
  public List<HistoryAddressRec> lastAddresses = new ArrayList<>();

  @SuppressWarnings("unchecked")
  @Override public void run() {
    List history = AddressHistoryProvider.getInstance().getHistory();
    if (history != null) {
      lastAddresses = new ArrayList<>((List<HistoryAddressRec>) history);
    }
  }
}
