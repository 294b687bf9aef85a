/*
 * Builds the Cast framework configuration once per provider and hands it to the framework on
 * request. The init block builds the notification options first, because the media options embed
 * them. Both point to CustomExpandedControlsActivity as the screen to open. getCastOptions then
 * combines the stored media options with the receiver application id read from resources.
 */
package brarono.be.nebula.ui.chromecast

import android.content.Context
import android.net.Uri

import brarono.be.nebula.R

import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.ImageHints
import com.google.android.gms.cast.framework.media.ImagePicker
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.google.android.gms.common.images.WebImage

/**
 * Supplies the Cast framework options: receiver application, notification and expanded controller.
 */
class CastOptionsProvider: OptionsProvider {

    var notificationOptions: NotificationOptions
    private var mediaOptions: CastMediaOptions

    init {
        // Tapping the media notification opens the custom expanded controller, and the small icon
        // comes from the app's drawable resources.
        notificationOptions = NotificationOptions.Builder()
            .setTargetActivityClassName(CustomExpandedControlsActivity::class.java.name)
            .setSmallIconDrawableResId(R.drawable.logo_notification)
            .build()

        mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .setImagePicker(object : ImagePicker() {
                override fun onPickImage(mediaMetadata: MediaMetadata?, imageHints: ImageHints): WebImage {
                    // Uses the first metadata image only when the hint type is not 1 and images
                    // exist, so null metadata or a type of 1 both fall through to the WebImage
                    // built from an empty URI string.
                    if (imageHints.type != 1 && mediaMetadata != null && mediaMetadata.hasImages()) {
                        return mediaMetadata.images.first()
                    } else {
                        return WebImage(Uri.parse(""))
                    }
                }
            })
            .setExpandedControllerActivityClassName(CustomExpandedControlsActivity::class.java.name)
            .build()
    }

    override fun getCastOptions(context: Context): CastOptions {
        // Ending a session also stops the receiver application, and every call reuses the same
        // media options instance built in init.
        return CastOptions.Builder()
            .setReceiverApplicationId(context.getString(R.string.cast_app_id))
            .setStopReceiverApplicationWhenEndingSession(true)
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    //In here we can define multiple session provider (for Cast RTP or other).
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return null
    }
}
