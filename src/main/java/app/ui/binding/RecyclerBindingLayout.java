/*
 * Binds a list screen whose LinearLayout root holds an included header, a RecyclerView, a loading
 * ProgressBar and an empty-state text. inflate creates the layout, optionally adds it to parent,
 * and hands the root to bind. bind finds the four children in order, wraps the header in a
 * LinearTextBinding, and throws a NullPointerException naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class RecyclerBindingLayout implements ViewBinding {
    private final LinearLayout rootView;

    public final LinearTextBinding headerContent;

    public final RecyclerView recyclerView;

    /**
     * The field name differs from its id: it is found under ViewIds.progressBar, so a missing-view
     * error for it names that resource, not loadingIndicator.
     */
    public final ProgressBar loadingIndicator;

    public final TextView emptyText;

    private RecyclerBindingLayout(LinearLayout rootView, LinearTextBinding headerContent,
            RecyclerView recyclerView, ProgressBar loadingIndicator, TextView emptyText) {
        this.rootView = rootView;
        this.headerContent = headerContent;
        this.recyclerView = recyclerView;
        this.loadingIndicator = loadingIndicator;
        this.emptyText = emptyText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static RecyclerBindingLayout inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.recyclerLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecyclerBindingLayout bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.headerContent;
            View headerContent = ViewBindings.findChildViewById(rootView, id);
            if (headerContent == null) {
                break missingId;
            }
            // Bound before the list lookup, so the header's own binding runs even when a later id
            // turns out missing.
            LinearTextBinding binding_headerContent = LinearTextBinding.bind(headerContent);

            id = ViewIds.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ViewIds.progressBar;
            ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (loadingIndicator == null) {
                break missingId;
            }

            id = ViewIds.emptyText;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            // Cast last, after all lookups; a root that is not a LinearLayout fails here with
            // ClassCastException.
            return new RecyclerBindingLayout((LinearLayout) rootView, binding_headerContent,
                    recyclerView, loadingIndicator, emptyText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
