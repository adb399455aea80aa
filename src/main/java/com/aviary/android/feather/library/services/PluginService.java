/*
 * Tracks which plugin packages the application has installed and reads filter lists out of a
 * package's resources. install asks the PackageManager that the package exists with exactly the
 * given versionCode. It then records a packageName:version:type key in an in-memory set, which
 * isInstalled queries; nothing is persisted, so a new service starts empty. loadPlugin never
 * consults that set: it resolves the package's Resources by name and builds a FilterPack from its
 * "filters_list" string array.
 */
package com.aviary.android.feather.library.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.util.HashSet;
import java.util.Set;

/**
 * Installs plugin packages for the application and loads their filter packs from the packages'
 * resources.
 */
public class PluginService {

	private final PackageManager packageManager;
	/**
	 * Holds keys built by key(), so one package installed under two types or versions has two
	 * separate entries.
	 */
	private final Set<String> installed = new HashSet<String>();

	public PluginService( Context context ) {
		packageManager = context.getPackageManager();
	}

	/**
	 * Joins the parts with colons, so ("p", 3, 1) gives "p:3:1".
	 */
	private static String key( String packageName, int version, int type ) {
		return packageName + ":" + version + ":" + type;
	}

	public boolean isInstalled( String packageName, int version, int type ) {
		return installed.contains( key( packageName, version, type ) );
	}

	/**
	 * The package must be on the device with the given versionCode.
	 */
	public boolean install( Context context, String packageName, int version, int type ) throws PluginException {
		PackageInfo info;
		try {
			// Uses the package manager of the context passed in, not the one captured by the
			// constructor.
			info = context.getPackageManager().getPackageInfo( packageName, 0 );
		} catch ( PackageManager.NameNotFoundException e ) {
			throw new PluginException( "package " + packageName + " is not installed" );
		}
		// Only an exact match passes; both an older and a newer versionCode are refused.
		if ( info.versionCode != version ) {
			throw new PluginException( "package " + packageName + " has version " + info.versionCode + ", not " + version );
		}
		installed.add( key( packageName, version, type ) );
		return true;
	}

	/**
	 * Returns null when the package or its "filters_list" array cannot be found.
	 */
	public FilterPack loadPlugin( String packageName, int version, int type ) {
		try {
			final Resources res = packageManager.getResourcesForApplication( packageName );
			final int listId = res.getIdentifier( "filters_list", "array", packageName );
			// getIdentifier returns 0 when the package has no such resource.
			if ( listId == 0 ) return null;

			final int labelId = res.getIdentifier( "filter_name", "string", packageName );
			// Without a filter_name string, the application's label from its manifest is used.
			final CharSequence label = labelId != 0 ? res.getText( labelId )
					: packageManager.getApplicationLabel( packageManager.getApplicationInfo( packageName, 0 ) );

			final String[] names = res.getStringArray( listId );
			final FilterItem[] filters = new FilterItem[names.length];
			for ( int i = 0; i < names.length; i++ ) {
				filters[i] = new FilterItem( names[i] );
			}
			return new FilterPack( label, filters );
		} catch ( PackageManager.NameNotFoundException e ) {
			return null;
		}
	}
}
