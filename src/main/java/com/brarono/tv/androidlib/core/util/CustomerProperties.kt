package com.brarono.tv.androidlib.core.util

/**
 * Class for storing and managing customer (end user) specific parameters
 */
object CustomerProperties : SharedPreferenceProperties<CustomerProperties.Key>() {

    private const val TAG = "CustomerProperties"

    /**
     * list of all available property names
     * @property property stored property name
     */
    enum class Key(override val property: String) : SharedPreferenceProperties.HasProperty {
        /**
         * The stored name is CUSTOMER_PUSH_TOPICS, not the enum name. Changing it would lose the
         * topics already saved.
         */
        PUSH_TOPICS("CUSTOMER_PUSH_TOPICS")
    }

    fun getRegisteredPushTopics(): Set<String> {
        return getStringSet(Key.PUSH_TOPICS)
    }

    fun setRegisteredPushTopics(value: Set<String>) {
        setStringSet(Key.PUSH_TOPICS, value)
    }
}
