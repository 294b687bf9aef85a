/*
 * Enumerates page actions; DELETE_ALL is currently the only constant.
 */
package com.brarono.tv.androidlib.data.custompage.common

enum class ActionType {

    DELETE_ALL

}
