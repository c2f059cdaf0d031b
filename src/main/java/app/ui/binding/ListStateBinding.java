/*
 * Binds a list screen layout holding a frame container, a nested toolbar section, two progress
 * bars, a RecyclerView and an empty-state text. inflate builds the tree and calls bind, which
 * resolves the children in order. It wraps the toolbar subtree in its own LinearTextBinding, so
 * callers reach those views through toolbarLayout. A child missing from the tree ends in a
 * NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import q7.LayoutIds;
import q7.ViewIds;

public final class ListStateBinding implements ViewBinding {
	@NonNull
	public final FrameLayout container;

	@NonNull
	public final RecyclerView list;

	@NonNull
	public final ProgressBar progressBottom;

	@NonNull
	public final ProgressBar progressTop;

	/**
	 * Nested binding created from the view found by the toolbarLayout id, not a view itself.
	 */
	@NonNull
	public final LinearTextBinding toolbarLayout;

	@NonNull
	public final TextView emptyText;

	@NonNull
	private final LinearLayout rootView;

	private ListStateBinding(@NonNull LinearLayout linearLayout, @NonNull FrameLayout frameLayout, @NonNull LinearTextBinding contentBinding, @NonNull ProgressBar progressBar, @NonNull ProgressBar progressBar2, @NonNull RecyclerView recyclerView, @NonNull TextView textView) {
		this.rootView = linearLayout;
		this.container = frameLayout;
		this.toolbarLayout = contentBinding;
		this.progressTop = progressBar;
		this.progressBottom = progressBar2;
		this.list = recyclerView;
		this.emptyText = textView;
	}

	@NonNull
	public static ListStateBinding bind(@NonNull View view) {
		int id = ViewIds.listContainer;
		FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
		if ( frameLayout != null) {
			id = ViewIds.toolbarLayout;
			// The toolbar child is fetched as a plain View because it is handed to
			// LinearTextBinding.bind rather than cast; that nested bind runs before the progress
			// bars, list and empty text are looked up.
			View toolbarView = ViewBindings.findChildViewById(view, id);
			if ( toolbarView != null) {
				LinearTextBinding contentBindingBind = LinearTextBinding.bind(toolbarView);
				id = ViewIds.progress;
				// progressTop comes from the progress id and progressBottom from the
				// progressBottom id; the constructor keeps that order.
				ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
				if ( progressBar != null) {
					id = ViewIds.progressBottom;
					ProgressBar progressBar2 = (ProgressBar) ViewBindings.findChildViewById(view, id);
					if ( progressBar2 != null) {
						id = ViewIds.list;
						RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
						if ( recyclerView != null) {
							id = ViewIds.emptyText;
							TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
							if ( textView != null) {
								return new ListStateBinding((LinearLayout) view, frameLayout, contentBindingBind, progressBar, progressBar2, recyclerView, textView);
							}
						}
					}
				}
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}

	@NonNull
	public static ListStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.list_state, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	@Override
	 public LinearLayout getRoot() {
		// Returns the LinearLayout root that bind cast from the given view.
		return rootView;

	}
}
