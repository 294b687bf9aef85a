/*
 * Keeps a snapshot of the TIF channels for lookup by id and list queries. initChannelDataManager
 * stores the context, executor and resolver, registers one change observer and asks for a load;
 * every load runs through reload and then load. load sorts the rows, swaps in new collections and
 * posts the callbacks. stop disconnects the observer and executor but keeps the last loaded
 * channels, so the getters still answer with them.
 */
package com.brarono.tv.androidlib.core.tif

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.media.tv.TvContract
import android.os.Handler
import android.os.Looper
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.tif.channel.Channel
import com.brarono.tv.androidlib.util.tif.comparators.ChannelComparator
import com.brarono.tv.util.log.Log
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService

/**
 * The channels of the platform's TV inputs (TIF), read from the TvContract channel table on the
 * given executor and re-read whenever that table changes. Listeners are told on the main thread.
 */
object ChannelDataManager {

    private const val TAG = "ChannelDataManager"

    interface Listener {
        /** The first load finished. */
        fun onLoadFinished()

        /** The channel list changed (channels added, removed or edited). */
        fun onChannelListUpdated()

        /** A channel's browsable flag changed. */
        fun onChannelBrowsableChanged()
    }

    private val listeners = CopyOnWriteArrayList<Listener>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * channels and channelMap are replaced by new collections on each load, never changed in
     * place, so the getters read them without a lock.
     */
    @Volatile
    private var channels: List<Channel> = emptyList()
    @Volatile
    private var channelMap: Map<String, Channel> = emptyMap()

    private var context: Context? = null
    private var executor: ExecutorService? = null
    private var contentResolver: ContentResolver? = null
    private var observer: ContentObserver? = null
    /**
     * Set only by load and reset by stop, so the first load after a new init reports
     * onLoadFinished again.
     */
    private var loadFinished = false

    @Synchronized
    fun initChannelDataManager(context: Context, executor: ExecutorService, contentResolver: ContentResolver) {
        this.context = context.applicationContext ?: context
        this.executor = executor
        this.contentResolver = contentResolver
        // Repeated init calls keep the one observer but still start a load.
        if (observer == null) {
            val contentObserver = object : ContentObserver(mainHandler) {
                override fun onChange(selfChange: Boolean) {
                    reload()
                }
            }
            // If registering throws, observer stays null: channels load once but not on later
            // changes, and the next init tries to register again.
            try {
                contentResolver.registerContentObserver(TvContract.Channels.CONTENT_URI, true, contentObserver)
                observer = contentObserver
            } catch (e: RuntimeException) {
                Log.w(TAG, "Cannot observe the TV channel table: ${e.message}")
            }
        }
        // This runs after executor and contentResolver are stored, since reload does nothing
        // without them.
        reload()
    }

    @Synchronized
    fun stop() {
        // context, channels and channelMap are not cleared here.
        observer?.let { contentResolver?.unregisterContentObserver(it) }
        observer = null
        executor = null
        contentResolver = null
        loadFinished = false
    }

    fun addListener(listener: Listener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** The TIF channel with the TvContract id [channelId], or null. */
    fun getChannel(channelId: String?): Channel? = channelId?.let { channelMap[it] }

    /** All TIF channels, in channel-list order. */
    fun getChannelList(): List<Channel> = channels

    /** The browsable TIF channels as [TVChannel]s, in channel-list order. */
    fun getBrowsableChannelList(): List<TVChannel> = channels.filter { it.isBrowsable }.map { TVChannel(it) }

    private fun reload() {
        // Before init or after stop a change notice is ignored.
        val resolver = contentResolver ?: return
        val runner = executor ?: return
        // execute can throw, for example when the executor was shut down; the load is then
        // skipped.
        try {
            runner.execute { load(resolver) }
        } catch (e: RuntimeException) {
            Log.w(TAG, "Channel load not started: ${e.message}")
        }
    }

    private fun load(resolver: ContentResolver) {
        val loaded = ArrayList<Channel>()
        try {
            resolver.query(TvContract.Channels.CONTENT_URI, Channel.PROJECTION, null, null, null)?.use { cursor ->
                while (cursor.moveToNext()) {
                    loaded.add(Channel.fromCursor(cursor))
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Reading TV channels failed: ${e.message}")
            // On a failed query the old list stays and listeners are not told.
            return
        }
        // Without a context the rows keep the order the provider returned.
        context?.let { ctx ->
            try {
                loaded.sortWith(ChannelComparator(ctx))
            } catch (e: RuntimeException) {
                // keep the provider's order
            }
        }

        // Browsable ids are compared in order, so [1,2] becoming [2,1] or [1,2,3] both count as a
        // change.
        val oldBrowsable = channels.filter { it.isBrowsable }.map { it.id }
        channels = loaded
        channelMap = loaded.associateBy { it.id }
        val browsableChanged = oldBrowsable != loaded.filter { it.isBrowsable }.map { it.id }
        // Read before loadFinished is set, so only the first post after init carries
        // onLoadFinished.
        val firstLoad = !loadFinished
        loadFinished = true

        // Each listener gets onLoadFinished, then onChannelListUpdated, then
        // onChannelBrowsableChanged. onChannelListUpdated comes after every successful load, even
        // when nothing changed.
        mainHandler.post {
            listeners.forEach { listener ->
                if (firstLoad) listener.onLoadFinished()
                listener.onChannelListUpdated()
                if (browsableChanged) listener.onChannelBrowsableChanged()
            }
        }
    }
}
