/*
 * Collects the views of the article page layout under a ConstraintLayout root: background and
 * poster images, a scroll view, title and synopsis text views, and a RecyclerView. The inflate
 * overloads produce the layout and hand it to bind. bind checks six children, uses the root itself
 * as articleFragment, and looks up textContainer without requiring it. A missing required child
 * ends bind with a NullPointerException naming that child's resource. A missing optional one only
 * leaves textContainer null.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;
import brarono.be.nebula.ui.article.FadingImageView;

public final class ArticlePageFragmentBinding implements ViewBinding {
    @NonNull
    public final ImageView articleBackground;

    /**
     * Same object as the private rootView. Both names refer to the layout's top ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout articleFragment;

    @NonNull
    public final FadingImageView articlePosterImage;

    @NonNull
    public final ScrollView articleScrollview;

    @NonNull
    public final TextView articleSynopsis;

    @NonNull
    public final TextView articleTitle;

    @NonNull
    public final RecyclerView buttonGrid;

    /**
     * Null when the inflated layout lacks text_container, so callers must check it before use.
     */
    @Nullable
    public final ConstraintLayout textContainer;

    @NonNull
    private final ConstraintLayout rootView;

    private ArticlePageFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView articleBackground, @NonNull ConstraintLayout articleFragment,
            @NonNull FadingImageView articlePosterImage, @NonNull ScrollView articleScrollview,
            @NonNull TextView articleSynopsis, @NonNull TextView articleTitle,
            @NonNull RecyclerView buttonGrid, @Nullable ConstraintLayout textContainer) {
        this.rootView = rootView;
        this.articleBackground = articleBackground;
        this.articleFragment = articleFragment;
        this.articlePosterImage = articlePosterImage;
        this.articleScrollview = articleScrollview;
        this.articleSynopsis = articleSynopsis;
        this.articleTitle = articleTitle;
        this.buttonGrid = buttonGrid;
        this.textContainer = textContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ArticlePageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ArticlePageFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached with the parent's layout params, then attaches through addView only
        // when asked.
        View root = inflater.inflate(R.layout.article_page_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ArticlePageFragmentBinding bind(@NonNull View rootView) {
        int id;
        // Each required lookup sets id first, so a break here leaves id naming the missing view
        // for the message below.
        missingId: {
            id = R.id.article_background;
            ImageView articleBackground = ViewBindings.findChildViewById(rootView, id);
            if (articleBackground == null) {
                break missingId;
            }

            // The root is the article fragment view itself, so it is cast rather than looked up. A
            // root that is not a ConstraintLayout throws ClassCastException at this step, before
            // the remaining lookups run.
            ConstraintLayout articleFragment = (ConstraintLayout) rootView;

            id = R.id.article_poster_image;
            FadingImageView articlePosterImage = ViewBindings.findChildViewById(rootView, id);
            if (articlePosterImage == null) {
                break missingId;
            }

            id = R.id.article_scrollview;
            ScrollView articleScrollview = ViewBindings.findChildViewById(rootView, id);
            if (articleScrollview == null) {
                break missingId;
            }

            id = R.id.article_synopsis;
            TextView articleSynopsis = ViewBindings.findChildViewById(rootView, id);
            if (articleSynopsis == null) {
                break missingId;
            }

            id = R.id.article_title;
            TextView articleTitle = ViewBindings.findChildViewById(rootView, id);
            if (articleTitle == null) {
                break missingId;
            }

            id = R.id.buttonGrid;
            RecyclerView buttonGrid = ViewBindings.findChildViewById(rootView, id);
            if (buttonGrid == null) {
                break missingId;
            }

            // Optional: not present in every layout variant
            ConstraintLayout textContainer = ViewBindings.findChildViewById(rootView, R.id.text_container);

            // textContainer may be null here, while every other argument has passed its null check
            // by this point.
            return new ArticlePageFragmentBinding((ConstraintLayout) rootView, articleBackground, articleFragment,
                    articlePosterImage, articleScrollview, articleSynopsis, articleTitle, buttonGrid, textContainer);
        }
        // For example, if article_title is missing, the four earlier lookups pass and the message
        // names article_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
