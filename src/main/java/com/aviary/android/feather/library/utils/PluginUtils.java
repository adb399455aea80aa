/*
 * Finds plugin packages by scanning the application meta-data of every installed package for a
 * PLUGIN_TYPE entry, and wraps each match in a PluginEntry.
 */
package com.aviary.android.feather.library.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.aviary.android.feather.library.plugin.PluginEntry;

import java.util.HashMap;
import java.util.Map;

public final class PluginUtils {

	private PluginUtils() {}

	/**
	 * The installed packages that declare the meta-data PLUGIN_TYPE in their application, keyed by
	 * package name.
	 */
	public static Map<String, PluginEntry> getInstalledPlugins( Context context ) {
		Map<String, PluginEntry> result = new HashMap<String, PluginEntry>();
		for ( PackageInfo info : context.getPackageManager().getInstalledPackages( PackageManager.GET_META_DATA ) ) {
			// Packages with no application info or no meta-data are skipped instead of failing.
			Bundle metaData = info.applicationInfo != null ? info.applicationInfo.metaData : null;
			if ( metaData != null && metaData.containsKey( "PLUGIN_TYPE" ) ) {
				// PLUGIN_TYPE is read as an int flag set, and the whole meta-data bundle is kept
				// so config slots can be read later.
				result.put( info.packageName, new PluginEntry( info.packageName, info.versionCode, metaData.getInt( "PLUGIN_TYPE" ), metaData ) );
			}
		}
		return result;
	}
}
