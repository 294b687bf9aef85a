/*
 * Carries the actions to list and an optional page type, tagged with the ACTION row type.
 */
package com.brarono.andrometv.view.page.rows.action

import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowType
import com.brarono.tv.androidlib.data.custompage.common.ActionType
import com.brarono.tv.androidlib.data.page.PageType

class ActionRow(val actions: List<ActionType>, val pageType: PageType?) : CmsRow(CmsRowType.ACTION)
