package com.brarono.tv.androidlib.event.action

import com.brarono.tv.androidlib.data.custompage.common.ActionType
import com.brarono.tv.androidlib.data.page.PageType

/**
 * Posted when an action row asks for an action on a page of the given type.
 */
class ActionEvent(val action: ActionType, val pageType: PageType)
