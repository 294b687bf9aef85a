/*
 * Gives typed access to the advertisement overlay layout: an image, a LinearLayout and two buttons
 * under a RelativeLayout root. inflate creates the layout and delegates to bind. bind resolves the
 * four children in declaration order and returns the holder only when all of them exist. The first
 * missing child ends the lookup, and the thrown NullPointerException carries that child's resource
 * name.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

public final class AdvertisementViewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout advButtonLayout;

    @NonNull
    public final ImageView advImageView;

    @NonNull
    public final AppCompatButton advMoreInfoButton;

    @NonNull
    public final AppCompatButton advSkipButton;

    /**
     * Private, so callers reach the root through getRoot, which returns it typed as
     * RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    private AdvertisementViewBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout advButtonLayout, @NonNull ImageView advImageView,
            @NonNull AppCompatButton advMoreInfoButton, @NonNull AppCompatButton advSkipButton) {
        this.rootView = rootView;
        this.advButtonLayout = advButtonLayout;
        this.advImageView = advImageView;
        this.advMoreInfoButton = advMoreInfoButton;
        this.advSkipButton = advSkipButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdvertisementViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdvertisementViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached with the parent's layout params, then adds the root to the parent only
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.advertisement_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdvertisementViewBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup jumps past the return to the throw, and id still holds the failing
        // view's id.
        missingId: {
            id = R.id.adv_button_layout;
            LinearLayout advButtonLayout = ViewBindings.findChildViewById(rootView, id);
            if (advButtonLayout == null) {
                break missingId;
            }

            id = R.id.adv_image_view;
            ImageView advImageView = ViewBindings.findChildViewById(rootView, id);
            if (advImageView == null) {
                break missingId;
            }

            id = R.id.adv_more_info_button;
            AppCompatButton advMoreInfoButton = ViewBindings.findChildViewById(rootView, id);
            if (advMoreInfoButton == null) {
                break missingId;
            }

            id = R.id.adv_skip_button;
            AppCompatButton advSkipButton = ViewBindings.findChildViewById(rootView, id);
            if (advSkipButton == null) {
                break missingId;
            }

            // The cast happens only after all four lookups succeed. A root that is a ViewGroup of
            // another type therefore surfaces here as ClassCastException, not as a missing-view
            // error.
            return new AdvertisementViewBinding((RelativeLayout) rootView, advButtonLayout, advImageView,
                    advMoreInfoButton, advSkipButton);
        }
        // For example, if adv_skip_button alone is missing, the first three lookups pass and the
        // message names adv_skip_button.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
