/*
 * Wraps an already inflated detail layout, a LinearLayout root holding a progress bar and seven
 * text views, as one object of typed references. Only bind is offered, so the caller must inflate
 * or obtain the root view itself. bind checks the ids in declaration order and builds the instance
 * only when all eight children are found. Otherwise it throws a NullPointerException naming the
 * first id it could not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.ViewIds;

public final class ItemDetailBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The same object as rootView: the root doubles as the container, so code can use either name.
     */
    public final LinearLayout container;

    public final ProgressBar progressBar;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView dateText;

    public final TextView timeText;

    public final TextView statusText;

    public final TextView detailText;

    public final TextView footerText;

    private ItemDetailBinding(LinearLayout rootView, LinearLayout container, ProgressBar progressBar,
            TextView titleText, TextView subtitleText, TextView dateText, TextView timeText,
            TextView statusText, TextView detailText, TextView footerText) {
        this.rootView = rootView;
        this.container = container;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.dateText = dateText;
        this.timeText = timeText;
        this.statusText = statusText;
        this.detailText = detailText;
        this.footerText = footerText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemDetailBinding bind(View rootView) {
        int id;
        missingId: {
            // The container is the root cast to LinearLayout, not a looked-up child, so it cannot
            // be missing. A root of another type fails here with ClassCastException before any id
            // is checked.
            LinearLayout container = (LinearLayout) rootView;

            id = ViewIds.detailProgressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = ViewIds.detailTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.detailSubtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.dateText;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = ViewIds.timeText;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = ViewIds.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = ViewIds.detailText;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            id = ViewIds.detailFooterText;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            return new ItemDetailBinding((LinearLayout) rootView, container, progressBar, titleText,
                    subtitleText, dateText, timeText, statusText, detailText, footerText);
        }
        // getResourceName turns the numeric id left in id into its resource name. For example, a
        // missing timeText after dateText was found produces a message ending in the timeText
        // entry's name. It throws Resources.NotFoundException if the id has no name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
