/*
 * Binds the splash screen layout's views into one holder. The inflate overloads create the layout,
 * and bind resolves its children. Four children are required, and bind throws naming the first one
 * missing. errorContainer may be null because its lookup result is never checked. Unlike the other
 * holders, the root is kept as a plain View with no cast, so its type is not checked.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

import com.brarono.andrometv.view.common.typeface.BraronoTextView;

public final class ActivitySplashScreenBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final AppCompatButton errorButton;

    /**
     * Null when the inflated layout has no error_container view, so callers must check it before
     * use.
     */
    @Nullable
    public final ConstraintLayout errorContainer;

    @NonNull
    public final ProgressBar errorProgress;

    @NonNull
    public final BraronoTextView errorTextView;

    @NonNull
    public final ImageView imgLogo;

    private ActivitySplashScreenBinding(@NonNull View rootView,
            @NonNull AppCompatButton errorButton, @Nullable ConstraintLayout errorContainer,
            @NonNull ProgressBar errorProgress, @NonNull BraronoTextView errorTextView,
            @NonNull ImageView imgLogo) {
        this.rootView = rootView;
        this.errorButton = errorButton;
        this.errorContainer = errorContainer;
        this.errorProgress = errorProgress;
        this.errorTextView = errorTextView;
        this.imgLogo = imgLogo;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached but still uses the parent for layout params, then attaches with
        // addView only when asked. A true flag therefore needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_splash_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySplashScreenBinding bind(@NonNull View rootView) {
        // Holds the last required id tried, which is the one the exception reports.
        int id;
        missingId: {
            id = R.id.error_button;
            AppCompatButton errorButton = ViewBindings.findChildViewById(rootView, id);
            if (errorButton == null) {
                break missingId;
            }

            // Optional: not present in every layout variant
            ConstraintLayout errorContainer = ViewBindings.findChildViewById(rootView, R.id.error_container);

            // The optional lookup above does not set id, which is harmless because that lookup can
            // never lead to the throw. From here on, id again tracks the required view being
            // checked.
            id = R.id.error_progress;
            ProgressBar errorProgress = ViewBindings.findChildViewById(rootView, id);
            if (errorProgress == null) {
                break missingId;
            }

            id = R.id.error_text_view;
            BraronoTextView errorTextView = ViewBindings.findChildViewById(rootView, id);
            if (errorTextView == null) {
                break missingId;
            }

            id = R.id.imgLogo;
            ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
            if (imgLogo == null) {
                break missingId;
            }

            // rootView is stored as given. No cast is needed because the field and getRoot both
            // use the View type.
            return new ActivitySplashScreenBinding(rootView, errorButton, errorContainer, errorProgress,
                    errorTextView, imgLogo);
        }
        // If error_text_view is missing, for example, the message ends with that entry's full
        // resource name, such as package:id/error_text_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
