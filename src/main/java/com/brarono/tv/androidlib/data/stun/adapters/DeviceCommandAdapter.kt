/*
 * Converts device commands between JSON and DeviceCommand objects using Moshi. Reading collects
 * id, type, initiator and the raw data value in any key order. getData then picks the action class
 * from the type and converts the raw data into it. Play actions also receive the initiator, and a
 * missing profile or catalog falls back to ProfileManager. Writing mirrors this: setData picks the
 * action adapter by type and writes JSON null for an unknown or missing type, and an IOException
 * while reading is logged and returns null instead of propagating.
 */
package com.brarono.tv.androidlib.data.stun.adapters

import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.data.stun.CommandType
import com.brarono.tv.androidlib.data.stun.CommandType.CMD_ANALYTICS
import com.brarono.tv.androidlib.data.stun.CommandType.CMD_BACKENDSWITCH
import com.brarono.tv.androidlib.data.stun.CommandType.CMD_DEBUGLOG
import com.brarono.tv.androidlib.data.stun.CommandType.CMD_FACTORYRESET
import com.brarono.tv.androidlib.data.stun.CommandType.CMD_KEY
import com.brarono.tv.androidlib.data.stun.CommandType.CMD_PLAY
import com.brarono.tv.androidlib.data.stun.CommandType.CMD_REBOOT
import com.brarono.tv.androidlib.data.stun.CommandType.CMD_REMOTE
import com.brarono.tv.androidlib.data.stun.DeviceCommand
import com.brarono.tv.androidlib.data.stun.DeviceCommandAction
import com.brarono.tv.androidlib.data.stun.DeviceCommandActionAnalytics
import com.brarono.tv.androidlib.data.stun.DeviceCommandActionBackendSwitch
import com.brarono.tv.androidlib.data.stun.DeviceCommandActionDebugLogging
import com.brarono.tv.androidlib.data.stun.DeviceCommandActionFactoryReset
import com.brarono.tv.androidlib.data.stun.DeviceCommandActionKey
import com.brarono.tv.androidlib.data.stun.DeviceCommandActionPlay
import com.brarono.tv.androidlib.data.stun.DeviceCommandActionReboot
import com.brarono.tv.androidlib.data.stun.DeviceCommandActionRemote
import com.brarono.tv.androidlib.services.util.MoshiProvider
import com.brarono.tv.util.log.Log
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.io.IOException

class DeviceCommandAdapter : JsonAdapter<DeviceCommand>() {

    companion object {
        private const val TAG = "DeviceCommandAdapter"
    }

    /**
     * The positions here are the indexes selectName returns, so they must stay in step with the 0
     * to 3 branches in fromJson; reordering the names remaps the fields.
     */
    private val options = JsonReader.Options.of(
        "id",
        "type",
        "initiator",
        "data"
    )

    /**
     * nullSafe lets a JSON null read back as a Kotlin null and lets a null id or initiator be
     * written as JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String> by lazy {
        MoshiProvider.provideAdapter(String::class.java).nullSafe()
    }

    /**
     * Despite its name this handles CommandType, and nullSafe lets a missing or null type be
     * written and read as null.
     */
    private val nullableSwipeTypeAdapter: JsonAdapter<CommandType> by lazy {
        MoshiProvider.provideAdapter(CommandType::class.java).nullSafe()
    }

    override fun fromJson(reader: JsonReader): DeviceCommand? {
        var id: String? = null
        var type: CommandType? = null
        var initiator: String? = null
        var data: Any? = null

        try {
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    0 -> id = nullableStringAdapter.fromJson(reader)
                    1 -> type = nullableSwipeTypeAdapter.fromJson(reader)
                    2 -> initiator = nullableStringAdapter.fromJson(reader)
                    // The data is kept as an untyped JSON value (maps, lists, strings, numbers)
                    // because its shape depends on the type, which may appear later in the object.
                    3 -> data = reader.readJsonValue()
                    else -> {
                        // selectName returns -1 for an unlisted key without consuming it, so the
                        // name must be skipped before its value.
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()

            // Absent keys leave their field null, so {"type": …} alone yields a command with null
            // id, initiator and data rather than an error.
            return DeviceCommand().also {
                it.id = id
                it.type = type
                it.initiator = initiator
                // the initiator is handed down so play commands can carry it
                it.data = getData(initiator, type, data)
            }
        } catch (e: IOException) {
            Log.e(TAG, e.toString())
            return null
        }
    }

    override fun toJson(writer: JsonWriter, value: DeviceCommand?) {
        // Follows Moshi's rule that non-null adapters reject null, and callers needing nulls wrap
        // this adapter in nullSafe.
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("type")
        nullableSwipeTypeAdapter.toJson(writer, value.type)
        writer.name("initiator")
        nullableStringAdapter.toJson(writer, value.initiator)
        writer.name("data")
        // The data is encoded by the command's type rather than its own class.
        setData(writer, value.type, value.data)
        writer.endObject()
    }

    /**
     * Returns null when the type or data is missing or the type is UNKNOWN. Because this when is
     * an exhaustive expression over CommandType, a new enum constant will not compile until it
     * gets a branch here.
     */
    private fun getData(
        initiator: String?,
        commandType: CommandType?,
        unprocessedData: Any?
    ): DeviceCommandAction? {
        val moshi = MoshiProvider.provide()

        if (commandType == null) return null
        if (unprocessedData == null) return null

        return when (commandType) {
            CMD_REBOOT -> moshi.adapter(DeviceCommandActionReboot::class.java)
                .fromJsonValue(unprocessedData)
            CMD_PLAY -> moshi.adapter(DeviceCommandActionPlay::class.java)
                .fromJsonValue(unprocessedData)
                // missing profile and catalog fall back to the current profile
                ?.apply {
                    // The initiator comes from the outer command, since the play payload is
                    // decoded separately from it.
                    this.initiator = initiator

                    // A payload without profileId, such as {"catalogId": …} alone, takes
                    // ProfileManager's current profileId, while a supplied one is kept.
                    this.profileId = this.profileId ?: ProfileManager.profileId
                    this.catalogId = this.catalogId ?: ProfileManager.catalogId
                }

            CMD_DEBUGLOG -> moshi.adapter(DeviceCommandActionDebugLogging::class.java)
                .fromJsonValue(unprocessedData)
            CMD_FACTORYRESET -> moshi.adapter(DeviceCommandActionFactoryReset::class.java)
                .fromJsonValue(unprocessedData)
            CMD_BACKENDSWITCH -> moshi.adapter(DeviceCommandActionBackendSwitch::class.java)
                .fromJsonValue(unprocessedData)
            CMD_ANALYTICS -> moshi.adapter(DeviceCommandActionAnalytics::class.java)
                .fromJsonValue(unprocessedData)
            CMD_KEY -> moshi.adapter(DeviceCommandActionKey::class.java)
                .fromJsonValue(unprocessedData)
            CMD_REMOTE -> moshi.adapter(DeviceCommandActionRemote::class.java)
                .fromJsonValue(unprocessedData)

            CommandType.UNKNOWN -> null
        }
    }

    private fun setData(writer: JsonWriter, swipeType: CommandType?, data: DeviceCommandAction?) {
        val moshi = MoshiProvider.provide()

        // Dispatches on the type in the same way as getData, so a command read by fromJson is
        // written back under the same action class.
        when (swipeType) {
            CommandType.UNKNOWN,
            null -> writer.nullValue()

            // In this and each following branch, as? turns data of a different action class into
            // null, and nullSafe then writes JSON null instead of throwing.
            CMD_REBOOT -> moshi.adapter(DeviceCommandActionReboot::class.java)
                .nullSafe()
                .toJson(writer, data as? DeviceCommandActionReboot)

            CMD_PLAY -> moshi.adapter(DeviceCommandActionPlay::class.java)
                .nullSafe()
                .toJson(writer, data as? DeviceCommandActionPlay)

            CMD_DEBUGLOG -> moshi.adapter(DeviceCommandActionDebugLogging::class.java)
                .nullSafe()
                .toJson(writer, data as? DeviceCommandActionDebugLogging)

            CMD_FACTORYRESET -> moshi.adapter(DeviceCommandActionFactoryReset::class.java)
                .nullSafe()
                .toJson(writer, data as? DeviceCommandActionFactoryReset)

            CMD_BACKENDSWITCH -> moshi.adapter(DeviceCommandActionBackendSwitch::class.java)
                .nullSafe()
                .toJson(writer, data as? DeviceCommandActionBackendSwitch)

            CMD_ANALYTICS -> moshi.adapter(DeviceCommandActionAnalytics::class.java)
                .nullSafe()
                .toJson(writer, data as? DeviceCommandActionAnalytics)

            CMD_KEY -> moshi.adapter(DeviceCommandActionKey::class.java)
                .nullSafe()
                .toJson(writer, data as? DeviceCommandActionKey)
            CMD_REMOTE -> moshi.adapter(DeviceCommandActionRemote::class.java)
                .nullSafe()
                .toJson(writer, data as? DeviceCommandActionRemote)

            else -> {

            }
        }
    }
}
