/*
 * Reads and writes CustomSearchPage as a JSON object with the lists properties and rows, each
 * handled by a list adapter from the Moshi instance. Because the class has a no-argument
 * constructor and mutable fields, fromJson creates an instance and assigns only the keys that
 * appeared. toJson writes both keys.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CustomSearchPageJsonAdapter(
	moshi: Moshi
) : JsonAdapter<CustomSearchPage>() {
	private val options: JsonReader.Options = JsonReader.Options.of("properties", "rows")

	private val nullableListOfCustomPagePropertyAdapter: JsonAdapter<List<CustomPageProperty>?> =
			moshi.adapter(Types.newParameterizedType(List::class.java,
			CustomPageProperty::class.java), emptySet(), "properties")

	private val nullableListOfCustomSearchRowAdapter: JsonAdapter<List<CustomSearchRow>?> =
			moshi.adapter(Types.newParameterizedType(List::class.java,
			CustomSearchRow::class.java), emptySet(), "rows")

	override fun toString(): String = buildString(38) {
		append("GeneratedJsonAdapter(").append("CustomSearchPage").append(')')
	}

	override fun fromJson(reader: JsonReader): CustomSearchPage = reader.run {
		var properties: List<CustomPageProperty>? = null
		var rows: List<CustomSearchRow>? = null
		// These flags tell an absent key apart from one present with a null value: an explicit
		// null is assigned, while an absent key leaves the field at its initial value.
		var propertiesSet = false
		var rowsSet = false
		beginObject()
		while (hasNext()) {
			when (selectName(options)) {
				-1 -> {
					// Unknown name, skip it.
					skipName()
					skipValue()
				}
				0 -> {
					properties = nullableListOfCustomPagePropertyAdapter.fromJson(reader)
					propertiesSet = true
				}
				1 -> {
					rows = nullableListOfCustomSearchRowAdapter.fromJson(reader)
					rowsSet = true
				}
			}
		}
		endObject()
		CustomSearchPage().let {
			// For example, with the JSON object {"rows": []}, rows becomes an empty list and
			// properties stays null from the class initializer.
			it.properties = if (propertiesSet) properties else it.properties
			it.rows = if (rowsSet) rows else it.rows
			it
		}
	}

	override fun toJson(writer: JsonWriter, value_: CustomSearchPage?): Unit = writer.run {
		if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		beginObject()
		name("properties")
		nullableListOfCustomPagePropertyAdapter.toJson(this, value_.properties)
		name("rows")
		nullableListOfCustomSearchRowAdapter.toJson(this, value_.rows)
		endObject()
	}
}
