/*
 * Selects the backend environment and derives from it a customer group, a discovery base URL and a
 * logging key. discoverUrl first checks a switched backend URL held in DeviceProperties, which
 * overrides every constant. Otherwise it maps each constant to a fixed base URL, or, for CUSTOM,
 * to the URL held in LibrarySettings. loggingKey is built from discoverUrl, so the same override
 * changes it too.
 */
package com.brarono.tv.androidlib.data.librarysettings

import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.DeviceProperties

enum class Environment(val value: String) {

    OPTIPEDIA("OPTIPEDIA"),
    ELLA("ELLA"),
    LUNA("LUNA"),
    DEVELOP("DEVELOP"),
    NOWO("NOWO"),
    MELITA("MELITA"),
    EXPO("EXPO"),
    MONA("MONA"),
    MELITASTAGING("MELITASTAGING"),
    NOWOSTAGING("NOWOSTAGING"),
    CUSTOM("CUSTOM");

    enum class Customer {
        NOWO,
        MELITA,
        BRARONO,
        OPTIPEDIA;

        companion object
    }

    /**
     * Staging maps to the same customer as its production environment. DEVELOP, the demo
     * environments and CUSTOM all map to BRARONO.
     */
    val customer: Customer
        get() {
            return when (this) {
                NOWO, NOWOSTAGING -> Customer.NOWO
                MELITA, MELITASTAGING -> Customer.MELITA
                OPTIPEDIA -> Customer.OPTIPEDIA
                else -> Customer.BRARONO
            }
        }

    /**
     * Falls back to the constant's own value only when discoverUrl yields null.
     */
    internal val loggingKey: String
        get() = this.discoverUrl ?: value

    companion object {
        /**
         * Uppercases the flavor before valueOf, so "develop" gives DEVELOP; unlike fromString, an
         * unknown name throws IllegalArgumentException rather than defaulting.
         */
        fun getEnvironmentFromBuildFlavor(buildFlavor: String): Environment = Environment.valueOf(buildFlavor.uppercase())

        fun getCustomerFromBuildFlavor(buildFlavor: String): Customer = Environment.getEnvironmentFromBuildFlavor(buildFlavor).customer

        /**
         * Exact, case-sensitive match; null or unknown strings give DEVELOP.
         */
        fun fromString(str: String?): Environment {
            for (item in values()) {
                if (item.value == str) return item
            }
            return defaultValue
        }

        private val defaultValue: Environment
            get() = DEVELOP
    }

    override fun toString() = value

    val discoverUrl: String? get() {
        // An empty switched URL is ignored, so the per-environment mapping below applies.
        if (!DeviceProperties.backendSwitchedURL.isNullOrEmpty()) {
            return DeviceProperties.backendSwitchedURL
        }

        val discoverBaseUrl: String? = when (value) {
            OPTIPEDIA.value -> "https://api.tenant-a.example/api"
            DEVELOP.value -> "https://tv-api.dev.vendor.example/api"
            NOWO.value -> "https://api-tv.tenant-b.example/api"
            NOWOSTAGING.value -> "https://preprod-api-tv.tenant-b.example/api"
            MELITA.value -> "https://tv.tenant-c.example/api"
            MELITASTAGING.value -> "https://tv-lab.tenant-c.example/api"
            ELLA.value -> "https://ella-api.demo.vendor.example/api"
            LUNA.value -> "https://luna-api.demo.vendor.example/api"
            MONA.value -> "https://mona-api.demo.vendor.example/api"
            EXPO.value -> "https://expo.vendor.example/api"
            CUSTOM.value -> LibrarySettings.customDiscoveryUrl
           else -> null
        }

        return discoverBaseUrl
    }
}
