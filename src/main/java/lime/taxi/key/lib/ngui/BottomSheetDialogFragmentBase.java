/*
 * The sheet's lifecycle drives its shared state. onCreate restores or obtains an owner id, and
 * onCreateView fills binding. onViewCreated registers taskCallback with TaskManager under that id,
 * and onDestroyView unregisters it and clears binding. Between onStart and onStop the sheet is a
 * subscriber of the default EventBus. runTask adds work under the same owner id that the callback
 * is registered with.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.district.TaskManager;
import app.geocoder.OrderManager;
import kotlin.jvm.functions.Function3;

/**
 * Base of the bottom sheets: inflates the sheet's view binding, keeps the order the sheet is about
 * in its arguments, runs tasks under its own owner id like AbstractBaseFragment and is registered on
 * the event bus while started.
 */
public abstract class BottomSheetDialogFragmentBase<B extends ViewBinding> extends BottomSheetDialogFragment {

  /**
   * The order ref id lives in the arguments bundle, so the fragment framework keeps it when the
   * sheet is recreated.
   */
  private static final String KEY_ORDER_REF_ID = "order_ref_id";

  private final Function3<LayoutInflater, ViewGroup, Boolean, B> bindingInflater;
  protected B binding;
  /**
   * 0 means no id yet; onCreate replaces it with a saved id or a newly created one.
   */
  protected int ownerId = 0;

  /**
   * Forwards TaskManager updates to onTaskUpdate, which subclasses override; the base version does
   * nothing.
   */
  private final TaskManager.TaskCallback taskCallback = this::onTaskUpdate;

  protected BottomSheetDialogFragmentBase(Function3<LayoutInflater, ViewGroup, Boolean, B> bindingInflater) {
    this.bindingInflater = bindingInflater;
  }

  public B binding() {
    return binding;
  }

  public boolean isBindingReady() {
    return binding != null;
  }

  /**
   * Null when no arguments were set or the key was never put.
   */
  public String getOrderRefId() {
    return getArguments() == null ? null : getArguments().getString(KEY_ORDER_REF_ID);
  }

  public void setOrderRefId(String orderRefId) {
    // An existing arguments bundle is changed in place, so setArguments is called only when a new
    // bundle had to be made.
    Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
    arguments.putString(KEY_ORDER_REF_ID, orderRefId);
    if (getArguments() == null) {
      setArguments(arguments);
    }
  }

  protected OrderManager getServiceLocator() {
    return OrderManager.getInstance();
  }

  protected int runTask(Runnable runnable) {
    return TaskManager.getInstance().addTask(ownerId, runnable);
  }

  protected void onTaskUpdate(int id, Runnable runnable) {
  }

  /** Lets the sheet follow the list's nested scrolling, so dragging the list drags the sheet. */
  protected void registerRecyclerView(RecyclerView recyclerView) {
    recyclerView.setNestedScrollingEnabled(true);
  }

  /** Keeps the sheet's content above the keyboard and the navigation bar. */
  protected void applyWindowInsets() {
    // The layout's own bottom padding is read once, so each insets pass sets the padding to that
    // base plus the larger of the keyboard and navigation-bar insets rather than adding to padding
    // already applied. For example, a base of 16 px with a 48 px bar gives 64, and opening a 300
    // px keyboard gives 316.
    View root = binding.getRoot();
    int bottom = root.getPaddingBottom();
    ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
      Insets bars = insets.getInsets(WindowInsetsCompat.Type.ime() | WindowInsetsCompat.Type.navigationBars());
      v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom + bars.bottom);
      return insets;
    });
  }

  protected void showKeyboard(View view) {
    // showSoftInput acts on the focused view, so focus is requested first.
    view.requestFocus();
    InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(view, 0);
  }

  protected void hideKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A recreated sheet takes back its saved owner id, so its tasks stay under the same id. A new
    // id is made only when none was saved or the saved one was 0.
    if (savedInstanceState != null) {
      ownerId = savedInstanceState.getInt("owner_id", 0);
    }
    if (ownerId == 0) {
      ownerId = TaskManager.getInstance().createOwnerId();
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    binding = bindingInflater.invoke(inflater, container, false);
    return binding.getRoot();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This call is paired with unregister in onDestroyView, so the callback is registered only
    // while binding is non-null.
    TaskManager.getInstance().register(ownerId, taskCallback);
  }

  @Override
  public void onStart() {
    super.onStart();
    // EventBus throws when an object registers twice, so registration is checked first.
    if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
      de.greenrobot.event.EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onStop() {
    // The sheet is unregistered before super.onStop, so it stops being a subscriber as it stops.
    de.greenrobot.event.EventBus.getDefault().unregister(this);
    super.onStop();
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    // This value is read back by onCreate when the sheet is recreated.
    outState.putInt("owner_id", ownerId);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onDestroyView() {
    // The callback is removed before binding becomes null; after that, isBindingReady returns
    // false.
    TaskManager.getInstance().unregister(ownerId);
    super.onDestroyView();
    binding = null;
  }

  /** EventBus refuses a subscriber without onEvent methods; this one keeps every sheet acceptable. */
  public void onEvent(BottomSheetDialogFragmentBase<?> fragment) {
  }
}
