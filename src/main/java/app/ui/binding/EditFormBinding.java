/*
 * Binds the LayoutIds.editForm layout, whose root must be a LinearLayout, to five typed child
 * fields. inflate creates the tree and delegates to bind. bind looks up each child in order and
 * builds the binding only when all five are present. Otherwise it throws a NullPointerException
 * naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class EditFormBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final EditText firstEdit;

    @NonNull
    public final EditText secondEdit;

    /**
     * firstInput and secondInput are looked up on their own, separately from firstEdit and
     * secondEdit. bind does not check that either edit field sits inside either input layout.
     */
    @NonNull
    public final TextInputLayout firstInput;

    @NonNull
    public final TextInputLayout secondInput;

    private EditFormBinding(
        @NonNull LinearLayout root,
        @NonNull Button saveButton,
        @NonNull EditText firstEdit,
        @NonNull EditText secondEdit,
        @NonNull TextInputLayout firstInput,
        @NonNull TextInputLayout secondInput
    ) {
        this.root = root;
        this.saveButton = saveButton;
        this.firstEdit = firstEdit;
        this.secondEdit = secondEdit;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static EditFormBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Supplying parent while passing false gives the root layout parameters suited to that
        // parent without attaching it. addView runs only when attachToParent is true.
        View root = inflater.inflate(LayoutIds.editForm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditFormBinding bind(@NonNull View rootView) {
        // On the first missing child, leave the block with its id set.
        int id;
        missingId: {
            // Lookups run in this order, so when several children are missing only the earliest
            // one is named in the exception. With saveButton and secondEdit both absent, only
            // saveButton is reported.
            id = ViewIds.saveButton;
            Button saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = ViewIds.firstEdit;
            EditText firstEdit = ViewBindings.findChildViewById(rootView, id);
            if (firstEdit == null) {
                break missingId;
            }

            id = ViewIds.secondEdit;
            EditText secondEdit = ViewBindings.findChildViewById(rootView, id);
            if (secondEdit == null) {
                break missingId;
            }

            id = ViewIds.firstInput;
            TextInputLayout firstInput = ViewBindings.findChildViewById(rootView, id);
            if (firstInput == null) {
                break missingId;
            }

            id = ViewIds.secondInput;
            TextInputLayout secondInput = ViewBindings.findChildViewById(rootView, id);
            if (secondInput == null) {
                break missingId;
            }

            // The cast needs the layout's top view to be a LinearLayout. Any other type fails here
            // with ClassCastException, which happens only after all five lookups have succeeded.
            return new EditFormBinding((LinearLayout) rootView, saveButton, firstEdit, secondEdit,
                firstInput, secondInput);
        }
        // Turns the failed id back into its resource name so the exception message says which
        // child the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
