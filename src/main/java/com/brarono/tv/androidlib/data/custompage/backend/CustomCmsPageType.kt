/*
 * Lists page kinds as constants whose value string matches each constant's name. toString returns
 * value, so printing a constant gives the same text as name; a new constant keeps that only if its
 * value is written to match.
 */
package com.brarono.tv.androidlib.data.custompage.backend

enum class CustomCmsPageType(
    val value: String,
) {
    SEARCH_PAGE("SEARCH_PAGE"),
    TV_GUIDE_PAGE("TV_GUIDE_PAGE"),
    LIST_PAGE("LIST_PAGE"),
    CMS_PAGE("CMS_PAGE"),
    SETTINGS_PAGE("SETTINGS_PAGE"),
    REMINDERS_PAGE("REMINDERS_PAGE"),
    RECORDINGS_RECORDED_PAGE("RECORDINGS_RECORDED_PAGE"),
    RECORDINGS_PLANNED_PAGE("RECORDINGS_PLANNED_PAGE"),
    RECORDINGS_CONFLICT_PAGE("RECORDINGS_CONFLICT_PAGE"),
    RECORDINGS_EXPIRE_PAGE("RECORDINGS_EXPIRE_PAGE"),
    SUBSCRIPTIONS_AVAILABLE_PAGE("SUBSCRIPTIONS_AVAILABLE_PAGE"),
    SUBSCRIPTIONS_ACTIVE_PAGE("SUBSCRIPTIONS_ACTIVE_PAGE"),
    MESSAGES_INBOX_PAGE("MESSAGES_INBOX_PAGE"),
    APPS_PAGE("APPS_PAGE"),
    CLIENT_AREA_PAGE("CLIENT_AREA_PAGE"),
    UNKNOWN("UNKNOWN"),
    ;

    override fun toString(): String = value
}
