/*
 * Converts CustomPageResponse to and from a JSON object with the keys type, title,
 * backgroundImage, cmsPage and searchPage, passing each value to an adapter from the Moshi
 * instance. title and backgroundImage share one String adapter. fromJson tracks which keys it saw
 * in a bit mask and calls the defaults constructor reflectively when any key is absent, so missing
 * keys fall back to the class's null defaults. toJson requires a non-null value and writes all
 * five keys in a fixed order.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomPageResponseJsonAdapter(
	moshi: Moshi
) : JsonAdapter<CustomPageResponse>() {
	/**
	 * selectName returns the index of the matched key in this list, so this order must match the
	 * when branches below.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("type", "title",
			"backgroundImage", "cmsPage", "searchPage")

	private val nullableCustomCmsPageTypeAdapter: JsonAdapter<CustomCmsPageType?> =
			moshi.adapter(CustomCmsPageType::class.java, emptySet(), "type")

	private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
			emptySet(), "title")

	private val nullableCustomCmsPageAdapter: JsonAdapter<CustomCmsPage?> =
			moshi.adapter(CustomCmsPage::class.java, emptySet(), "cmsPage")

	private val nullableCustomSearchPageAdapter: JsonAdapter<CustomSearchPage?> =
			moshi.adapter(CustomSearchPage::class.java, emptySet(), "searchPage")

	@Volatile
	private var constructorRef: Constructor<CustomPageResponse>? = null

	override fun toString(): String = buildString(40) {
		append("GeneratedJsonAdapter(").append("CustomPageResponse").append(')')
	}

	override fun fromJson(reader: JsonReader): CustomPageResponse = reader.run {
		// There is one bit per key, bits 0 to 4 in the same order as options, and a bit is cleared
		// when its key is read even if the JSON value is null.
		var mask0 = -1
		var type: CustomCmsPageType? = null
		var title: String? = null
		var backgroundImage: String? = null
		var cmsPage: CustomCmsPage? = null
		var searchPage: CustomSearchPage? = null
		beginObject()
		while (hasNext()) {
			when (selectName(options)) {
				-1 -> {
					// Unknown name, skip it.
					skipName()
					skipValue()
				}
				0 -> {
					type = nullableCustomCmsPageTypeAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffffe.toInt()
				}
				1 -> {
					title = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffffd.toInt()
				}
				2 -> {
					backgroundImage = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffffb.toInt()
				}
				3 -> {
					cmsPage = nullableCustomCmsPageAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffff7.toInt()
				}
				4 -> {
					searchPage = nullableCustomSearchPageAdapter.fromJson(reader)
					mask0 = mask0 and 0xffffffef.toInt()
				}
			}
		}
		endObject()
		// For example, a payload with only type and title leaves mask0 at 0xfffffffc, so the
		// reflective path runs and backgroundImage, cmsPage and searchPage get their null
		// defaults.
		if (mask0 == 0xffffffe0.toInt()) {
			// All parameters with defaults are set, invoke the constructor directly
			CustomPageResponse(
					type = type,
				title = title,
				backgroundImage = backgroundImage,
				cmsPage = cmsPage,
				searchPage = searchPage
			)
		} else {
			// Reflectively invoke the synthetic defaults constructor
			@Suppress("UncheckedCast")
			val localConstructor: Constructor<CustomPageResponse> =
					this@CustomPageResponseJsonAdapter.constructorRef ?: CustomPageResponse::class.java.getDeclaredConstructor(CustomCmsPageType::class.java, String::class.java, String::class.java, CustomCmsPage::class.java, CustomSearchPage::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this@CustomPageResponseJsonAdapter.constructorRef = it }
			localConstructor.newInstance(
					type,
				title,
				backgroundImage,
				cmsPage,
				searchPage,
					mask0,
				null
			)
		}
	}

	override fun toJson(writer: JsonWriter, value_: CustomPageResponse?): Unit = writer.run {
		// Whether a null field still emits its key depends on the writer's serializeNulls setting.
		if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		beginObject()
		name("type")
		nullableCustomCmsPageTypeAdapter.toJson(this, value_.type)
		name("title")
		nullableStringAdapter.toJson(this, value_.title)
		name("backgroundImage")
		nullableStringAdapter.toJson(this, value_.backgroundImage)
		name("cmsPage")
		nullableCustomCmsPageAdapter.toJson(this, value_.cmsPage)
		name("searchPage")
		nullableCustomSearchPageAdapter.toJson(this, value_.searchPage)
		endObject()
	}
}
