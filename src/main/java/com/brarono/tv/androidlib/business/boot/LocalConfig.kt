/*
 * Reads bundled JSON assets from the app's assets, parses them with Moshi and passes the result
 * on, either to BootstrapRequest.storeResponse or to MenuManager.storeMenu. A missing or
 * unreadable file becomes null instead of an exception.
 */
package com.brarono.tv.androidlib.business.boot

import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.core.boot.BootstrapRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.data.boot.BootstrapResponse
import com.brarono.tv.androidlib.data.menu.MenuResponse
import com.brarono.tv.androidlib.services.util.MoshiProvider
import java.io.InputStream
import java.util.Locale

object LocalConfig {

	@Suppress("SpellCheckingInspection")
	private const val offlineMenuEtag = "offline_menu"

	fun loadMenu(filterAdult: Boolean) {
		var menu: MenuResponse? = null
		// The menu asset is read only when offline STB mode is supported; otherwise an empty
		// MenuResponse is stored.
		if (LibrarySettings.isOfflineStbModeSupported()) {
			menu = readMenuFile()
		}
		if (menu != null) {
			// The fixed eTag marks a menu that came from the bundled file.
			menu.eTag =
				offlineMenuEtag
		}
		if (menu == null) {
			menu =
				MenuResponse()
		}
		MenuManager.storeMenu(menu, filterAdult)
	}

	fun loadBootstrap() {
		// A missing or invalid file passes null to storeResponse.
		BootstrapRequest.storeResponse(
			readBootstrapFile()
		)
	}

	private fun readMenuFile(): MenuResponse? {
		val json = readJson(getFileName(Type.MENU))
			?: return null
		return MoshiProvider.provideAdapter(
			MenuResponse::class.java
		).nullSafe().fromJson(json)
	}

	private fun readBootstrapFile(): BootstrapResponse? {
		val json = readJson(
			getFileName(
				Type.BOOTSTRAP
			)
		)
			?: return null
		return MoshiProvider.provideAdapter(
			BootstrapResponse::class.java
		).nullSafe().fromJson(json)
	}

	private fun readJson(file: String): String? {
		return try {
			val inputStream: InputStream =
				ApplicationContextProvider.context!!.assets.open(
					file
				)
			val size = inputStream.available()
			val buffer = ByteArray(size)
			inputStream.read(buffer)
			inputStream.close()
			String(buffer, Charsets.UTF_8)
		} catch (ex: Exception) {
			ex.printStackTrace()
			null
		}
	}

	private fun getFileName(type: Type): String {
		// For example, MENU gives "menu.json".
		return (type.file + ".json").lowercase(Locale.ROOT)
	}

	private enum class Type(val file: String) {
		BOOTSTRAP("bootstrap"),
		MENU("menu")
	}


}
