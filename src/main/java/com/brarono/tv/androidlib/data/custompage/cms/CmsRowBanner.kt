package com.brarono.tv.androidlib.data.custompage.cms

/** Row with a carousel of banners. */
class CmsRowBanner(
    /** Banners of the carousel, in the order they are shown. */
    val banners: List<CmsBanner>
) : CmsRow(type = CmsRowType.BANNER)
