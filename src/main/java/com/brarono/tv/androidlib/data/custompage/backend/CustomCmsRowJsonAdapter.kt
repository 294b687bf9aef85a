/*
 * Reads and writes a CustomCmsRow as a JSON object with the keys type, banners, ribbon and grid,
 * passing each value to an adapter for that field obtained from the Moshi instance. fromJson
 * records which keys it saw in a bit mask. It then builds the row through the plain constructor,
 * or through the reflective defaults constructor when some keys were missing, so that absent
 * fields keep their declared defaults. toJson writes every key back in a fixed order.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomCmsRowJsonAdapter(
	moshi: Moshi
) : JsonAdapter<CustomCmsRow>() {
	/**
	 * The order of the keys here sets the indexes that selectName returns, and the when branches
	 * in fromJson depend on those indexes.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("type", "banners", "ribbon",
			"grid")

	private val nullableCustomCmsRowTypeAdapter: JsonAdapter<CustomCmsRowType?> =
			moshi.adapter(CustomCmsRowType::class.java, emptySet(), "type")

	private val nullableListOfCustomCmsBannerAdapter: JsonAdapter<List<CustomCmsBanner>?> =
			moshi.adapter(Types.newParameterizedType(List::class.java,
			CustomCmsBanner::class.java), emptySet(), "banners")

	private val nullableCustomCmsRibbonAdapter: JsonAdapter<CustomCmsRibbon?> =
			moshi.adapter(CustomCmsRibbon::class.java, emptySet(), "ribbon")

	private val nullableCustomCmsGridAdapter: JsonAdapter<CustomCmsGrid?> =
			moshi.adapter(CustomCmsGrid::class.java, emptySet(), "grid")

	/**
	 * The constructor is looked up when first needed and then cached; two threads may both do the
	 * lookup, but either one stores the same constructor.
	 */
	@Volatile
	private var constructorRef: Constructor<CustomCmsRow>? = null

	override fun toString(): String = buildString(34) {
		append("GeneratedJsonAdapter(").append("CustomCmsRow").append(')')
	}

	override fun fromJson(reader: JsonReader): CustomCmsRow = reader.run {
		// The mask starts with every bit set, and each key that is read clears its own bit (type
		// is bit 0, banners 1, ribbon 2, grid 3). A bit that is still set marks a field that
		// should take its default. If a key repeats, its later value overwrites the earlier one.
		var mask0 = -1
		var type: CustomCmsRowType? = null
		var banners: List<CustomCmsBanner>? = null
		var ribbon: CustomCmsRibbon? = null
		var grid: CustomCmsGrid? = null
		beginObject()
		while (hasNext()) {
			when (selectName(options)) {
				-1 -> {
					// Unknown name, skip it.
					skipName()
					skipValue()
				}
				0 -> {
					type = nullableCustomCmsRowTypeAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffffe.toInt()
				}
				1 -> {
					banners = nullableListOfCustomCmsBannerAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffffd.toInt()
				}
				2 -> {
					ribbon = nullableCustomCmsRibbonAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffffb.toInt()
				}
				3 -> {
					grid = nullableCustomCmsGridAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffff7.toInt()
				}
			}
		}
		endObject()
		// Only the low four bits can change. With type and grid present but not banners or ribbon,
		// mask0 is 0xfffffff6 rather than 0xfffffff0, so the else branch runs.
		if (mask0 == 0xfffffff0.toInt()) {
			// All parameters with defaults are set, invoke the constructor directly
			CustomCmsRow(
					type = type,
				banners = banners,
				ribbon = ribbon,
				grid = grid
			)
		} else {
			// Reflectively invoke the synthetic defaults constructor
			@Suppress("UncheckedCast")
			val localConstructor: Constructor<CustomCmsRow> =
					this@CustomCmsRowJsonAdapter.constructorRef ?: CustomCmsRow::class.java.getDeclaredConstructor(CustomCmsRowType::class.java, List::class.java, CustomCmsRibbon::class.java, CustomCmsGrid::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this@CustomCmsRowJsonAdapter.constructorRef = it }
			// mask0 tells the defaults constructor which fields to replace with their defaults,
			// and the trailing null fills the marker parameter.
			localConstructor.newInstance(
					type,
				banners,
				ribbon,
				grid,
					mask0,
				null
			)
		}
	}

	override fun toJson(writer: JsonWriter, value_: CustomCmsRow?): Unit = writer.run {
		if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		beginObject()
		name("type")
		nullableCustomCmsRowTypeAdapter.toJson(this, value_.type)
		name("banners")
		nullableListOfCustomCmsBannerAdapter.toJson(this, value_.banners)
		name("ribbon")
		nullableCustomCmsRibbonAdapter.toJson(this, value_.ribbon)
		name("grid")
		nullableCustomCmsGridAdapter.toJson(this, value_.grid)
		endObject()
	}
}
