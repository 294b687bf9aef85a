/*
 * Models a live TV channel as a Room entity and a Moshi JSON type, built either from backend data
 * or from a TIF channel through the secondary constructor. The derived properties come from two
 * lists. Channel numbers come from the catalog whose id equals ProfileManager.catalogId. Play,
 * upsell and DVB-C decisions come from the rights entries. DVB-C playback also needs a TIF channel
 * linked through linkDvbcTifChannel. TVChannelComparator orders channel lists, and the DiffUtil
 * methods let list adapters match and compare entries.
 */
package com.brarono.tv.androidlib.data.epg

import android.os.Build
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.tvprovider.media.tv.TvContractCompat
import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.data.tif.channel.Channel
import com.brarono.tv.androidlib.data.util.IdentifierData
import com.brarono.tv.androidlib.data.util.OriginatorType
import com.brarono.tv.androidlib.data.vod.StreamResolutionType
import com.brarono.tv.androidlib.util.interfaces.DiffUtilComparable
import com.brarono.tv.androidlib.util.tif.Utils
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.util.Comparator

/**
 * id is the Room key, and the TIF constructor reuses the TIF channel id for both id and channelId.
 */
@Entity
@JsonClass(generateAdapter = true)
class TVChannel(@PrimaryKey override var id: String) : Serializable, IdentifierData, DiffUtilComparable<TVChannel>

{

    var channelId: String? = null
    var name: String? = null
    var squareLogo: String? = null
    var defaultLogo: String? = null
    var thumbnail: ChannelThumbnail? = null
    var posterLogo: String? = null
    var entitlements: List<String>? = null
    var replayHours: Int = 0
    var npvrRecordHours: Int = 0
    var resolution: StreamResolutionType? = null
    var adult: Boolean = false
    var dvbId: String? = null
    var minimumAge: Int? = null
    var appLinkPosterArtUri: String? = null
    var appLinkIconUri: String? = null
    var appLinkText: String? = null
    var appLinkIntentUri: String? = null
    var packageName: String? = null
    var appLinkColor: Int = 0
    var tvInputId: String? = null
    var defaultNumber: String? = null
    var audioOnly: Boolean = false

    // general catalog info (incl channel no)
    var catalogs: List<Channel3Catalog>? = null
    // detailed info of what rights each device has
    var rights: List<ChannelRightDeviceType>? = null

    /**
     * Only the TIF constructor switches this to TIF, which makes isTif true and moves the channel
     * after non-TIF channels in TVChannelComparator.
     */
    var channelOriginatorType: OriginatorType = OriginatorType.BRARONO_TV

    var enabled = true

    val isTif: Boolean
        get() = channelOriginatorType == OriginatorType.TIF

    val isDvbcOnly: Boolean
        get() {
            // Null rights give false, but an empty list gives true because no entry fails the
            // DVB-C only check.
            rights?.let {
                for (deviceInfo in it) {
                    if (!deviceInfo.isDvbcOnly) return false
                }
            } ?: return false

            return true
        }

    val upsellPossible: Boolean
        get() {
            // The global setting is checked first; an ANDROIDTV_STB entry with a live right
            // enables upsell whatever the current platform is.
            if (!LibrarySettings.isUpsellAllowed) return false
            rights?.let {
                for (deviceInfo in it) {
                    if (deviceInfo.deviceType == Platform.ANDROIDTV_STB && deviceInfo.hasLiveRight) return true
                }
            }
            return false
        }

    val shouldPlayDvbc: Boolean
        get() {
            var hasDvbcRight = false
            rights?.let {
                for (deviceInfo in it) {
                    // Only the entry for the current platform counts, so a DVB-C right held by
                    // another device type leaves this false.
                    if (deviceInfo.hasDvbcRight && deviceInfo.deviceType == LibrarySettings.platform) {
                        hasDvbcRight = true
                        break
                    }
                }
            }
            // A right alone is not enough; without a tvInputId there is no TIF channel to tune.
            return hasDvbcRight && isDvbcTifChannelLinked()
        }

    val channelNumberAsString: String
        get() {
            // Fallback order is the profile's catalog number, then the TIF display number, then
            // "". For example, no matching catalog and defaultNumber "5" gives "5".
            return nullableChannelNumber?.toString() ?: defaultNumber ?: ""
        }

    /**
     * Null when catalogs is null, no catalog matches the profile's catalog id, or the matching
     * catalog has no number.
     */
    private val nullableChannelNumber: Int?
        get() {
            (catalogs ?: return null).find { it.id == ProfileManager.catalogId }?.channelNumber ?: return null

            var channelNumber: Int? = -1
            catalogs?.run {
                for (catalog in this) {
                    if (catalog.id == ProfileManager.catalogId) {
                        channelNumber = catalog.channelNumber
                        break
                    }
                }
            }
            return channelNumber
        }

    constructor(chan: Channel) : this(chan.id) {
        channelId = chan.id
        name = chan.displayName

        // The logo URI is built from the TIF channel row id only on Android N and later, so older
        // versions leave defaultLogo null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            defaultLogo = TvContractCompat.buildChannelLogoUri(Utils.getLongValue(chan.id)).toString()
        }

        // Locked TIF channels become adult, so they are hidden from favourite sorting unless adult
        // mode is active.
        adult = chan.isLocked
        appLinkPosterArtUri = chan.appLinkPosterArtUri
        appLinkIconUri = chan.appLinkIconUri
        appLinkText = chan.appLinkText
        appLinkIntentUri = chan.appLinkIntentUri
        packageName = chan.packageName
        appLinkColor = chan.appLinkColor
        tvInputId = chan.inputId
        defaultNumber = chan.displayNumber
        audioOnly = chan.isAudioOnly
        channelOriginatorType = OriginatorType.TIF
    }

    /**
     * Only the current platform's entry is searched, so a null rights list or a right granted to
     * another platform gives false.
     */
    fun hasPlayRightsForCurrentPlatform(playRight: PlayRight): Boolean {
        rights?.let {
            for (deviceInfo in it) {
                if (deviceInfo.deviceType == LibrarySettings.platform) {
                    deviceInfo.rights?.let {rightsList ->
                        if (rightsList.contains(playRight)) {
                            return true
                        }
                    }
                }
            }
        }

        return false
    }

    fun containsCatalog(): Boolean {
        catalogs?.let {
            for (catalog in it) {
                if (catalog.id == ProfileManager.catalogId) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * -1 stands for no number, so two unnumbered channels still compare equal in
     * areContentsTheSame.
     */
    fun getChannelNumber(): Int {
        nullableChannelNumber?.let{
            return it
        } ?: return -1
    }

    fun getChannelNumberTitle(separator: String): String {
        var number = channelNumberAsString
        val channelName = name

        // The separator is added only when both parts exist. For example, "7", "|" and "News" give
        // "7 | News", and a null name returns "7".
        if (channelName != null && channelName.isNotEmpty()) {
            if (number.isNotEmpty()) {
                number += " $separator "
            }
            number += name
        }

        return number
    }

    /**
     * The TIF constructor also sets tvInputId, so TIF channels count as linked whenever their
     * input id is non-empty.
     */
    fun isDvbcTifChannelLinked(): Boolean = !tvInputId.isNullOrEmpty()

    /**
     * set von channelId und tvInputId für das verlinkte TIF Kanalobjekt des dvb-c only inputs
     */
    fun linkDvbcTifChannel(channel: androidx.tvprovider.media.tv.Channel) {
        channelId = channel.id.toString()
        tvInputId = channel.inputId
    }

    /**
     * Sort order is null channels last, non-TIF before TIF, favourites first, then ascending
     * channel number with unnumbered channels last. A null or empty favourites list skips the
     * favourite step.
     */
    class TVChannelComparator(private val favorites: List<Favorite>?) : Comparator<TVChannel?> {
        override fun compare(lhs: TVChannel?, rhs: TVChannel?): Int {
            if (lhs == null && rhs == null) {
                return 0
            }
            if (lhs == null) {
                return 1
            }
            if (rhs == null) {
                return -1
            }
            if (lhs.isTif && !rhs.isTif) {
                return 1
            }
            if (!lhs.isTif && rhs.isTif) {
                return -1
            }
            if (!favorites.isNullOrEmpty()) {
                // Adult mode counts as active while its end time lies in the future.
                val adultModeActivated = UserPreferences.adultModeEndTime > DateUtil.currentTimeMillis()
                // This is true only if the channel is a favourite and is either not adult or adult
                // mode is active, so hidden adult favourites sort with the other channels.
                val isLeftFavorite = !(lhs.adult && !adultModeActivated || !Favorite.isFavorite(AssetType.CHANNEL, lhs.id, favorites))
                val isRightFavorite = !(rhs.adult && !adultModeActivated || !Favorite.isFavorite(AssetType.CHANNEL, rhs.id, favorites))
                if (isLeftFavorite && !isRightFavorite) {
                    return -1
                }
                if (!isLeftFavorite && isRightFavorite) {
                    return 1
                }
            }
            val leftInfo = lhs.nullableChannelNumber
            val rightInfo = rhs.nullableChannelNumber

            if (leftInfo == null && rightInfo == null) {
                return 0
            }
            // A channel without a number goes after one that has a number. For example, 3 against
            // 12 gives -9, so channel 3 comes first.
            val first = leftInfo ?: return 1
            val second = rightInfo ?: return -1
            return first - second
        }
    }

    /**
     * Identity is the id alone, so a changed channel with the same id is treated as an update of
     * the same item.
     */
    override fun diffUtilItemId(): String {
        return id
    }

    /**
     * Changes to rights, entitlements, catalogs or app-link fields do not count as changed
     * content.
     */
    override fun areContentsTheSame(other: TVChannel): Boolean {
        return name == other.name &&
                squareLogo == other.squareLogo &&
                defaultLogo == other.defaultLogo &&
                getChannelNumber() == other.getChannelNumber()
    }
}
