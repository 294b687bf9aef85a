/*
 * Builds an image URL with an optional form parameter and hands it to Glide for display in an
 * ImageView. Callers chain createRequest with load, fallback and recipe in any order to fill the
 * fields, then call into, which must come last. into chooses the fallback when the URL is null or
 * empty, appends the recipe suffix and starts the Glide request. Exceptions raised while the
 * request is set up are caught and printed rather than thrown.
 */
package brarono.be.nebula.ui.image;

import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.model.ModelLoader;

public class ImageManager {

    private String TAG = "ImageManager";

    String mUrl;

    String mFallback;

    ImageView mImageView;

    Recipe mRecipe;

    /**
     * Private, so instances come only from createRequest.
     */
    private ImageManager() {

    }

    private void addRecipeToUrl() {

        if(mRecipe != null && !mRecipe.getValue().isEmpty()) {

            // Channel, banner and ribbon-icon values are already complete, giving for example
            // "?form=channel-1"; every other recipe value ends in a dash and needs a density
            // digit.
            if(mRecipe == Recipe.CHANNEL|| mRecipe == Recipe.BANNER || mRecipe == Recipe.RIBBONICON) {

                mUrl += "?form=" + mRecipe.getValue();
            }
            else {

                // Density is rounded up and capped at 4, so 2.625 gives "vod-card-3", 0.75 gives
                // "vod-card-1" and 5.0 gives "vod-card-4". This needs mImageView, which into sets
                // before it calls this method.
                int d = (int)Math.ceil(mImageView.getResources().getDisplayMetrics().density);
                if(d > 4) {d = 4;}
                mUrl += "?form=" + mRecipe.getValue() + String.valueOf(d);
            }
        }
    }

    public static ImageManager createRequest() {

        return new ImageManager();
    }

    public ImageManager load(String url) {

        mUrl = url;
        return this;
    }

    public ImageManager recipe(Recipe recipe) {

        mRecipe = recipe;
        return this;
    }

    public ImageManager fallback(String fallbackUrl) {

        mFallback = fallbackUrl;
        return this;
    }

    /**
     * The recipe suffix is appended to mUrl itself, so a second into on the same instance would
     * append it again; use one instance per image.
     */
    public void into(ImageView imageView) {

        mImageView = imageView;

        // An empty URL counts as missing, so the fallback replaces it, and the fallback itself may
        // still be null.
        if(mUrl == null || mUrl.isEmpty()) {

            mUrl = mFallback;
        }

        if(mUrl != null && mImageView != null) {

            addRecipeToUrl();

            try {

                RequestManager requestManager = Glide.b(mImageView.getContext());
                String url = mUrl;

                // Loads the url as a string model through the registered model loaders
                ModelLoader streamLoader = Glide.a(String.class, requestManager.a);
                ModelLoader fileDescriptorLoader = Glide.b(String.class, requestManager.a);
                // With no loader found for String, the request cannot be built, so this throws and
                // the catch below prints the exception.
                if (streamLoader == null && fileDescriptorLoader == null) {
                    throw new IllegalArgumentException("Unknown type " + String.valueOf(String.class)
                            + ". You must provide a Model of a type for which there is a registered ModelLoader, if you are using a custom model, you must first call Glide#register with a ModelLoaderFactory for your custom model class");
                }
                ((DrawableTypeRequest) ((DrawableTypeRequest) new DrawableTypeRequest<>(String.class, streamLoader, fileDescriptorLoader,
                        requestManager.a, requestManager.d, requestManager.c, requestManager.b, requestManager.e)).a(url)).a(mImageView);
            }
            catch (Exception e) {

                e.printStackTrace();
            }
        }
        else {

            // Reached when there is neither a URL nor a fallback, or when no view was given.
            if(mImageView != null) {

                Glide.a(mImageView);
            }
        }
    }
}
