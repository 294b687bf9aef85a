/*
 * Collects channel rights for the user's set-top boxes and for this device by fanning out several
 * ChannelRightsRequest calls and merging their results. execute first builds the box list, which
 * also decides through skipOttRequest whether the device-level request is needed. It then builds
 * one request per distinct platform and entitlement pair and runs them together in a
 * BundledRequestExecutor. Each successful sub-request appends ChannelRightHolder entries to the
 * shared response list. When the bundle finishes, an empty list is reported as a failure;
 * otherwise the list is ordered by box position in STBManager.allSTBs and delivered.
 */
package com.brarono.tv.androidlib.core.epg

import com.brarono.tv.androidlib.core.net.BundledRequestExecutor
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.ChannelRight
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.data.stb.STBType

class AllChannelRightsRequest : NetworkRequest<ArrayList<ChannelRightHolder>>() {

    companion object
    {
        // Extracts all channel rights and removes duplicates
        fun extractChannelRights(channelRightHolders: List<ChannelRightHolder>?): List<ChannelRight>? {
            // Combine all ChannelRight objects into a single list
            val channelRights = channelRightHolders?.flatMap { channelRightHolder ->
                channelRightHolder.channelRights ?: emptyList()
            }

            // Remove any duplicates given the same ChannelRight object ID but possibly different rights
            val groupedRights = channelRights?.groupBy { it.id }

            // Merge rights for each unique ChannelRight object ID
            return groupedRights?.map { (id, channelRightList) ->
                ChannelRight().apply {
                    this.id = id
                    // Merge the rights, ensuring there are no duplicates
                    this.rights = channelRightList.flatMap { it.rights ?: emptyList() }.distinct()
                }
            }
        }
    }

    /**
     * Set by getStbDevices when the user's own box is found, so getAllRequests must run after it
     * to see the flag.
     */
    private var skipOttRequest = false
    /**
     * Filled by the success callbacks of the sub-requests and read by onFinished and sort.
     */
    private val response = ArrayList<ChannelRightHolder>()

    /**
     * Defaults to LibrarySettings.isAndroid(). includeStbs() and excludeStbs() override it and
     * return this so calls can be chained.
     */
    var includeStbs: Boolean = LibrarySettings.isAndroid()
        private set

    fun includeStbs(): AllChannelRightsRequest {
        includeStbs = true
        return this
    }

    fun excludeStbs(): AllChannelRightsRequest {
        includeStbs = false
        return this
    }

    override fun execute(): NetworkRequest<*>? {
        super.execute()

        run(getAllRequests(getStbDevices()))

        return null
    }

    private fun run(requests: List<ChannelRightsRequest>) {
        val executor = BundledRequestExecutor().apply {
            requests.forEach(::add)
            set { onFinished() }
        }

        executor.execute()
    }

    private fun getStbDevices(): List<STB> {
        // Works on a copy of allSTBs, so clear() leaves the manager's list untouched. With STBs
        // excluded, only the box whose id matches the device id is kept; if none matches, the list
        // is empty and the device-level request still goes out.
        return STBManager.allSTBs.toMutableList().apply {
            if (!includeStbs) {
                clear()
                val defaultStb = STBManager.getSTB(UserPreferences.deviceId)

                if (defaultStb != null) {
                    add(defaultStb)
                    skipOttRequest = true
                }
            }
        }
    }

    private fun getAllRequests(stbs: List<STB>): List<ChannelRightsRequest> {
        // Each distinct (platform, entitlementId) pair taken from boxes of type STB gets one
        // request, which covers every box with that pair. For example, boxes a(P1,E1), b(P1,E1)
        // and c(P2,E1) make two requests, and the first one fills holders for a and b.
        val requests = stbs.filter { stb -> stb.type == STBType.STB }
            .map { stb -> stb.platform to stb.entitlementId }
            .toSet()
            .map { (platform, entitlementId) ->
                getChannelRight(
                    entitlementId,
                    stbs.filter { stb -> stb.platform == platform && stb.entitlementId == entitlementId },
                    platform
                )
            }.toMutableList()

        // The device-level request uses the user's entitlement and the library platform, and it
        // carries no boxes.
        if (!skipOttRequest) {
            requests.add(
                getChannelRight(
                UserPreferences.entitlementId,
                null,
                LibrarySettings.platform)
            )
        }

        return requests
    }

    private fun getChannelRight(entitlementId: String?, boxes: List<STB>?, deviceType: Platform?): ChannelRightsRequest {
        return ChannelRightsRequest()
            .entitlements(entitlementId)
            .deviceType(deviceType)
            .also { request ->
                request.onSuccess { channelRights ->
                    if (boxes != null) {
                        boxes.forEach { box ->
                            response.add(ChannelRightHolder().apply {
                                this.box = box
                                this.channelRights = channelRights
                                this.platform = deviceType
                            })
                        }
                    } else {
                        response.add(ChannelRightHolder().apply {
                            this.channelRights = channelRights
                            this.platform = deviceType
                        })
                    }
                }
                    .onFailure(ErrorListener.provideEmpty())
            }
    }

    private fun onFinished() {
        // If no sub-request added a holder, the empty result is reported as an error instead of as
        // an empty success.
        if (response.isEmpty()) {
            failureListener.onErrorResponse(ErrorResponse())
            return
        }

        // Sorting happens only when a success listener is set.
        successListener?.apply {
            sort()
            onSuccess(response)
        }
    }

    private fun sort() {
        // Each holder ranks by the index of its box in STBManager.allSTBs, matching ids
        // case-insensitively. Holders with no box or an unknown box rank -1 and come first. For
        // example, with boxes [s0, s1], the device-level holder (-1) comes before s1's holder (1).
        response.sortWith { first, second -> run {
            var firstOrder = -1
            var secondOrder = -1

            STBManager.allSTBs.forEachIndexed { i, stb -> run {
                val id = stb.id
                if (id != null)
                {
                    if (first.box?.id?.equals(other = id, ignoreCase = true) == true) {
                        firstOrder = i
                    }

                    if (second.box?.id?.equals(other = id, ignoreCase = true) == true) {
                        secondOrder = i
                    }
                }
            } }
            firstOrder - secondOrder
        } }
    }
}
