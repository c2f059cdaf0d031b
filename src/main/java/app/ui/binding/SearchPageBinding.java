/*
 * Binds the LayoutIds.searchPage layout, rooted at a CoordinatorLayout, to ten looked-up children.
 * bind checks each id in a fixed order and only then calls the constructor. The constructor also
 * stores the two SearchView references a second time, under edtSearchFrom and edtSearchTo. When a
 * child is missing, bind throws a NullPointerException naming the first id it failed to find.
 * inflate just creates the tree and passes it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lime.taxi.key.lib.ngui.widgets.ButtonWithImageOval;

import res.LayoutIds;
import res.ViewIds;

public final class SearchPageBinding implements ViewBinding {
    /**
     * bind casts the root to CoordinatorLayout, so the layout's top element must be of that type.
     */
    @NonNull
    private final CoordinatorLayout root;

    /**
     * firstButton and secondButton come from ViewIds.firstOvalButton and ViewIds.secondOvalButton.
     */
    @NonNull
    public final ButtonWithImageOval firstButton;

    @NonNull
    public final ButtonWithImageOval secondButton;

    /**
     * This is the AndroidX appcompat SearchView, not the platform class. A platform SearchView
     * under this id would fail the assignment cast in bind.
     */
    @NonNull
    public final SearchView firstSearch;

    @NonNull
    public final SearchView secondSearch;

    /** The names the search screen reads for firstSearch and secondSearch. */
    @NonNull
    public final SearchView edtSearchFrom;

    @NonNull
    public final SearchView edtSearchTo;

    /**
     * Read from ViewIds.icon, an id that other bindings also read. The lookup stays within this
     * page's root.
     */
    @NonNull
    public final ImageView iconView;

    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * A RecyclerView read from ViewIds.list.
     */
    @NonNull
    public final RecyclerView listView;

    /**
     * titleView and subtitleView come from ViewIds.searchTitle and ViewIds.searchSubtitle.
     */
    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    private SearchPageBinding(
        @NonNull CoordinatorLayout root,
        @NonNull ButtonWithImageOval firstButton,
        @NonNull ButtonWithImageOval secondButton,
        @NonNull SearchView firstSearch,
        @NonNull SearchView secondSearch,
        @NonNull ImageView iconView,
        @NonNull LinearLayout emptyLayout,
        @NonNull ProgressBar progressBar,
        @NonNull RecyclerView listView,
        @NonNull TextView titleView,
        @NonNull TextView subtitleView
    ) {
        this.root = root;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.firstSearch = firstSearch;
        this.secondSearch = secondSearch;
        // These are aliases, not copies: edtSearchFrom and edtSearchTo hold the same objects as
        // firstSearch and secondSearch. Any change made through either name affects a single view,
        // and neither alias is looked up separately.
        this.edtSearchFrom = firstSearch;
        this.edtSearchTo = secondSearch;
        this.iconView = iconView;
        this.emptyLayout = emptyLayout;
        this.progressBar = progressBar;
        this.listView = listView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }

    @NonNull
    public static SearchPageBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Passing false returns the search page's own root for bind instead of parent. Attaching
        // is left to the explicit addView.
        View root = inflater.inflate(LayoutIds.searchPage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchPageBinding bind(@NonNull View rootView) {
        // On the first missing child, leave the block with its id set.
        int id;
        missingId: {
            // Checks run in this order, so with both oval buttons missing only
            // ViewIds.firstOvalButton appears in the exception message.
            id = ViewIds.firstOvalButton;
            ButtonWithImageOval firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = ViewIds.secondOvalButton;
            ButtonWithImageOval secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = ViewIds.firstSearch;
            SearchView firstSearch = ViewBindings.findChildViewById(rootView, id);
            if (firstSearch == null) {
                break missingId;
            }

            id = ViewIds.secondSearch;
            SearchView secondSearch = ViewBindings.findChildViewById(rootView, id);
            if (secondSearch == null) {
                break missingId;
            }

            id = ViewIds.icon;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = ViewIds.emptyLayout;
            LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }

            id = ViewIds.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = ViewIds.list;
            RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = ViewIds.searchTitle;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = ViewIds.searchSubtitle;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            // The constructor receives firstSearch and secondSearch once each and fills both alias
            // fields from them.
            return new SearchPageBinding((CoordinatorLayout) rootView, firstButton, secondButton,
                firstSearch, secondSearch, iconView, emptyLayout, progressBar, listView, titleView,
                subtitleView);
        }
        // For example, if every view through ViewIds.progressBar exists but ViewIds.list does not,
        // id holds list here and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
