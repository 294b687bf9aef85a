/*
 * Base model for a custom page, holding its title, kind, properties, optional background image and
 * optional Data with the page's channel rights and recordings. Subclasses supply the kind through
 * the constructor.
 */
package com.brarono.tv.androidlib.data.custompage

import com.brarono.tv.androidlib.data.custompage.common.PageProperty
import com.brarono.tv.androidlib.data.epg.ChannelRight
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.recording.RecordingList

abstract class CustomPage(
    type: CustomPageType
) {

    var title: String = ""

    var type: CustomPageType = type
        /**
         * Only subclasses can change the kind after construction.
         */
        protected set

    var properties: List<PageProperty> = emptyList()
        internal set

    var backgroundImage: String? = null

    var data: Data? = null

    /**
     * Canais/Gravações da página personalizada
     */
    class Data {
        var channelRights: List<ChannelRightHolder> = emptyList()
            /**
             * The rights lists can be replaced only from within this module, while recordings can
             * be set by any code.
             */
            internal set
        var deviceChannelRights: List<ChannelRight> = emptyList()
            internal set
        var recordings: RecordingList = RecordingList()
    }
}
