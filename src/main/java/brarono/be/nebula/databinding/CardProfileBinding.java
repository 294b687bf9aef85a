/*
 * Holds the profile card's views: two ConstraintLayouts, an ImageView and a TextView found by id
 * under a LinearLayout root, which is also exposed as profileCard. Either inflate overload builds
 * the layout and then calls bind. bind checks the four children in a fixed order, casts the root,
 * and throws with the first missing child's resource name.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

public final class CardProfileBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout editProfileIcon;

    /**
     * Typed as ConstraintLayout here, while the field for the same id in CardAvatarBinding is a
     * LinearLayout. The two layouts share the id but not the view type.
     */
    @NonNull
    public final ConstraintLayout profileBorder;

    @NonNull
    public final LinearLayout profileCard;

    @NonNull
    public final ImageView profileImage;

    @NonNull
    public final TextView profileName;

    /**
     * Same object as profileCard, returned by getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    private CardProfileBinding(@NonNull LinearLayout rootView,
            @NonNull ConstraintLayout editProfileIcon, @NonNull ConstraintLayout profileBorder,
            @NonNull LinearLayout profileCard, @NonNull ImageView profileImage,
            @NonNull TextView profileName) {
        this.rootView = rootView;
        this.editProfileIcon = editProfileIcon;
        this.profileBorder = profileBorder;
        this.profileCard = profileCard;
        this.profileImage = profileImage;
        this.profileName = profileName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached with the parent's layout params, and addView attaches the root only
        // when the flag is true.
        View root = inflater.inflate(R.layout.card_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardProfileBinding bind(@NonNull View rootView) {
        int id;
        // Each required lookup that fails breaks to the throw, and id keeps the value of the
        // failing lookup.
        missingId: {
            id = R.id.edit_profile_icon;
            ConstraintLayout editProfileIcon = ViewBindings.findChildViewById(rootView, id);
            if (editProfileIcon == null) {
                break missingId;
            }

            id = R.id.profile_border;
            ConstraintLayout profileBorder = ViewBindings.findChildViewById(rootView, id);
            if (profileBorder == null) {
                break missingId;
            }

            // The cast sits between lookups. With a root that is not a LinearLayout, it fails only
            // after editProfileIcon and profileBorder were found.
            LinearLayout profileCard = (LinearLayout) rootView;

            id = R.id.profile_image;
            ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
            if (profileImage == null) {
                break missingId;
            }

            id = R.id.profile_name;
            TextView profileName = ViewBindings.findChildViewById(rootView, id);
            if (profileName == null) {
                break missingId;
            }

            // rootView and profileCard receive the same object.
            return new CardProfileBinding((LinearLayout) rootView, editProfileIcon, profileBorder,
                    profileCard, profileImage, profileName);
        }
        // For example, if profile_name is missing, the message names profile_name after the first
        // three checks pass.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
