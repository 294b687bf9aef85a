/*
 * Provides the avatar card's views: an ImageView and an inner LinearLayout under a LinearLayout
 * root, which is also exposed as avatarViewHolder. inflate creates the layout, and bind resolves
 * the two children by id. If either child is absent, bind throws with that id's resource name.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;

public final class CardAvatarBinding implements ViewBinding {
    @NonNull
    public final ImageView avatar;

    /**
     * Same object as rootView, exposed publicly under this name.
     */
    @NonNull
    public final LinearLayout avatarViewHolder;

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout profileBorder;

    private CardAvatarBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
            @NonNull LinearLayout avatarViewHolder, @NonNull LinearLayout profileBorder) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.avatarViewHolder = avatarViewHolder;
        this.profileBorder = profileBorder;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardAvatarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardAvatarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so a non-null parent supplies layout params, then adds the
        // root when attachToParent is true.
        View root = inflater.inflate(R.layout.card_avatar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardAvatarBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks to the throw below, and id still names the view that was missing.
        missingId: {
            id = R.id.avatar;
            ImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            // The root doubles as the avatar holder. It is cast here, so a root that is not a
            // LinearLayout fails after avatar is found but before profile_border is checked.
            LinearLayout avatarViewHolder = (LinearLayout) rootView;

            id = R.id.profile_border;
            LinearLayout profileBorder = ViewBindings.findChildViewById(rootView, id);
            if (profileBorder == null) {
                break missingId;
            }

            // avatarViewHolder and rootView receive the same object.
            return new CardAvatarBinding((LinearLayout) rootView, avatar, avatarViewHolder, profileBorder);
        }
        // For example, if profile_border is missing, the message names profile_border even though
        // avatar was found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
