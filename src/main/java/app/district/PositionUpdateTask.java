/*
 * Runnable that asks the OrderManager singleton to load an image for a list position and value;
 * run uses only those two numbers.
 */
package app.district;

import android.widget.ImageView;

import app.geocoder.OrderManager;

import java.lang.ref.WeakReference;

public class PositionUpdateTask implements Runnable {

  private int position;
  private int value;
  /**
   * Weak so that a pending task does not keep the ImageView alive; callers must expect get() to
   * return null.
   */
  private WeakReference viewRef;

  public PositionUpdateTask(int position, ImageView imageView, int value) {
    this.position = position;
    this.value = value;
    this.viewRef = new WeakReference(imageView);
  }

  public int getPosition() {
    return this.position;
  }

  public WeakReference getViewRef() {
    return this.viewRef;
  }

  @Override public void run() {
    OrderManager.getInstance().loadAutoImage(position, value);
  }

}
