/*
 * Wraps the article button layout, a RelativeLayout holding a button and a progress bar, so
 * callers can reach both without lookups. Both inflate overloads end in bind, which requires both
 * children and throws with the resource name of the first one missing.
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

public final class ArticleButtonBinding implements ViewBinding {
    @NonNull
    public final AppCompatButton button;

    @NonNull
    public final ProgressBar buttonProgress;

    /**
     * Private root, returned by getRoot as a RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    private ArticleButtonBinding(@NonNull RelativeLayout rootView,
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
    public static ArticleButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ArticleButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the parent only shapes the layout params, then calls
        // addView when the flag is true.
        View root = inflater.inflate(R.layout.article_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ArticleButtonBinding bind(@NonNull View rootView) {
        int id;
        // button is checked before button_progress, so if both are missing the message names
        // button.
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

            // The root must be a RelativeLayout, or this cast throws ClassCastException.
            return new ArticleButtonBinding((RelativeLayout) rootView, button, buttonProgress);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
