/*
 * Gives typed access to the detail button layout's button and progress bar under a RelativeLayout
 * root. It mirrors ArticleButtonBinding but inflates a different layout resource. inflate
 * delegates to bind, which needs both children and otherwise throws naming the first missing id.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

public final class DetailButtonBinding implements ViewBinding {
    @NonNull
    public final AppCompatButton button;

    @NonNull
    public final ProgressBar buttonProgress;

    /**
     * Private root, exposed through getRoot as a RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    private DetailButtonBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatButton button, @NonNull ProgressBar buttonProgress) {
        this.rootView = rootView;
        this.button = button;
        this.buttonProgress = buttonProgress;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DetailButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DetailButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached so the parent only shapes layout params, and attaches through addView
        // when asked, which requires a non-null parent.
        View root = inflater.inflate(R.layout.detail_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DetailButtonBinding bind(@NonNull View rootView) {
        int id;
        // button is looked up first, so if both children are missing the message reports button.
        missingId: {
            id = R.id.button;
            AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.button_progress;
            ProgressBar buttonProgress = ViewBindings.findChildViewById(rootView, id);
            if (buttonProgress == null) {
                break missingId;
            }

            // The cast needs a RelativeLayout root and otherwise throws ClassCastException.
            return new DetailButtonBinding((RelativeLayout) rootView, button, buttonProgress);
        }
        // For example, a layout without button_progress yields a message ending in that entry's
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
