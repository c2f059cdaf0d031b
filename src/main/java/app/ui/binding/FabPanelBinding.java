/*
 * Binds a panel layout with a floating action button, a frame container and two text views to
 * typed fields. inflate creates the tree from the fab panel layout and calls bind, which resolves
 * the children in a fixed order. It builds the binding only if all of them are present and
 * otherwise throws a NullPointerException with the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import q7.LayoutIds;
import q7.ViewIds;

public final class FabPanelBinding implements ViewBinding {
	@NonNull
	public final FrameLayout container;

	@NonNull
	public final FloatingActionButton fab;

	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final LinearLayout content;

	@NonNull
	public final TextView subtitle;

	@NonNull
	public final TextView title;

	private FabPanelBinding(@NonNull LinearLayout linearLayout, @NonNull FloatingActionButton floatingActionButton, @NonNull FrameLayout frameLayout, @NonNull LinearLayout linearLayout2, @NonNull TextView textView, @NonNull TextView textView2) {
		this.rootView = linearLayout;
		this.fab = floatingActionButton;
		this.container = frameLayout;
		// content is the root LinearLayout, since bind passes the cast root view for both rootView
		// and content.
		this.content = linearLayout2;
		this.title = textView;
		this.subtitle = textView2;
	}

	@NonNull
	public static FabPanelBinding bind(@NonNull View view) {
		int id = ViewIds.fab;
		FloatingActionButton floatingActionButton = (FloatingActionButton) ViewBindings.findChildViewById(view, id);
		if ( floatingActionButton != null) {
			id = ViewIds.fabContainer;
			FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
			if ( frameLayout != null) {
				// The root is cast to LinearLayout here, so a root of any other type fails with a
				// ClassCastException rather than the missing-view exception.
				LinearLayout linearLayout = (LinearLayout) view;
				id = ViewIds.panelTitle;
				TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
				if ( textView != null) {
					id = ViewIds.panelSubtitle;
					TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
					if ( textView2 != null) {
						return new FabPanelBinding((LinearLayout) view, floatingActionButton, frameLayout, linearLayout, textView, textView2);
					}
				}
			}
		}
		// Example: if the fab and container are found but the title is not, id was last set to
		// panelTitle, so the message names that resource.
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}

	@NonNull
	public static FabPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.fab_panel, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	@Override
	 public LinearLayout getRoot() {
		return rootView;

	}
}
