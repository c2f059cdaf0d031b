/*
 * Binds a layout with a FrameLayout root holding a progress bar, a RecyclerView and two
 * card-and-container pairs. inflate builds the tree from the progress list layout and passes it to
 * bind, which resolves the six children in order and returns a binding only when each is found.
 * Otherwise it throws a NullPointerException naming the first id in that order with no matching
 * child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import q7.LayoutIds;
import q7.ViewIds;

public final class ProgressListBinding implements ViewBinding {
	@NonNull
	public final CardView card1;

	@NonNull
	public final CardView card2;

	@NonNull
	public final FrameLayout container1;

	@NonNull
	public final FrameLayout container2;

	@NonNull
	public final RecyclerView list;

	@NonNull
	public final ProgressBar progress;

	@NonNull
	private final FrameLayout rootView;

	private ProgressListBinding(@NonNull FrameLayout frameLayout, @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView, @NonNull CardView cardView, @NonNull FrameLayout frameLayout2, @NonNull CardView cardView2, @NonNull FrameLayout frameLayout3) {
		this.rootView = frameLayout;
		this.progress = progressBar;
		this.list = recyclerView;
		// card1 and container1 come from the firstCard and firstContainer ids, card2 and
		// container2 from the second pair.
		this.card1 = cardView;
		this.container1 = frameLayout2;
		this.card2 = cardView2;
		this.container2 = frameLayout3;
	}

	@NonNull
	public static ProgressListBinding bind(@NonNull View view) {
		int id = ViewIds.progress;
		// The progress id is also looked up by ListStateBinding, where it fills progressTop.
		ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
		if ( progressBar != null) {
			id = ViewIds.progressList;
			RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
			if ( recyclerView != null) {
				id = ViewIds.firstCard;
				CardView cardView = (CardView) ViewBindings.findChildViewById(view, id);
				if ( cardView != null) {
					id = ViewIds.firstContainer;
					FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
					if ( frameLayout != null) {
						id = ViewIds.secondCard;
						CardView cardView2 = (CardView) ViewBindings.findChildViewById(view, id);
						if ( cardView2 != null) {
							id = ViewIds.secondContainer;
							// Example: with everything found up to secondCard and secondContainer
							// absent, id holds secondContainer when the checks fall through to the
							// throw.
							FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(view, id);
							if ( frameLayout2 != null) {
								return new ProgressListBinding((FrameLayout) view, progressBar, recyclerView, cardView, frameLayout, cardView2, frameLayout2);
							}
						}
					}
				}
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}

	@NonNull
	public static ProgressListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Passing parent lets the inflater size the root from its layout params; attachment, if
		// requested, happens only through addView.
		View view = inflater.inflate(LayoutIds.progress_list, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	@Override
	 public FrameLayout getRoot() {
		return rootView;

	}
}
