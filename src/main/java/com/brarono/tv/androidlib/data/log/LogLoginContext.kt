/*
 * Collects login identifiers for a log event. Each property is filled from user preferences,
 * profile state or the current locale when an instance is constructed. Missing non-null values
 * become empty strings.
 */
package com.brarono.tv.androidlib.data.log

import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.util.LocaleUtil
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LogLoginContext {

  var userId: String = UserPreferences.userName ?: ""
  var customerId: String = UserPreferences.customerId ?: ""
  var profileId: String? = ProfileManager.profileId
  var catalogId: String? = ProfileManager.catalogId
  var deviceId: String = UserPreferences.deviceId ?: ""
  var entitlementId: String? = UserPreferences.entitlementId
  /**
   * Takes the country from the locale current at construction time, not at serialization time.
   */
  var countryCode: String = LocaleUtil.currentLocale.country
}
