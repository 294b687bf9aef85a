package com.brarono.tv.androidlib.business.custompage.resolvement

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset

/**
 * Request that resolves the full [RibbonAsset] of a ribbon entry; the subclasses per asset kind
 * implement get().
 */
typealias AssetResolvementRequest = BusinessRequest<RibbonAsset>
