/*
 * Exposes a border pack's content through the resource lookups of ResourcePlugin. Border names and
 * sizes come from the package's "borders_list" and "borders_size" array resources, and the label
 * and icon come from its string and drawable resources. Small border images are opened as raw
 * resources whose names start with "small_". Both arrays are cached until reset() clears them.
 */
package com.aviary.android.feather.library.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public final class BorderPlugin extends ResourcePlugin {
	
	private int[] sizes;
	private final int limit; 

	protected BorderPlugin( Context context, PluginConfig pluginEntry ) {
		super ( context, pluginEntry );
		// Config value 4 must parse as an integer, otherwise the constructor throws
		// NumberFormatException.
		limit = Integer.parseInt( pluginEntry.getConfigValue( 4 ) );
	} 
	
	@Override
	public int getCount() {
		return getBorderNames().length;
	}
	
	@Override
	public CharSequence getLabel() {
		return super.getText( "border_name", null );
	}
	
	@Override
	public CharSequence resolveName( CharSequence name ) {
		// For a name "wood" this looks up the string "feather_plugin_border_wood_name" and returns
		// "wood" itself when that string does not exist.
		return super.getText( "feather_plugin_border_" + name + "_name", name );
	}
	
	@Override
	public int getType() {
		// This is the same bit (4) that PluginUpdaterTask sets for IS_BORDER in its type flags.
		return 4;
	}
	
	@Override
	public void reset() {
		super.reset();
		sizes = null;
	}
	
	@Override
	public Drawable getIcon() {
		return super.getDrawable( "ic_borders", false );
	}

	public String getSourceDir () {
		ApplicationInfo info = getApplicationInfo();
		return info != null ? info.publicSourceDir : null;
	}

	public String[] getBorderNames() {
		if( null == items ){
			final Resources res = getResources();
			// The empty result is not cached, so the next call tries the lookup again.
			if( res == null ) return new String[0];
			final int resId = getResourceId( res, "borders_list", "array" );
			if( 0 == resId ) return new String[0];
			items = res.getStringArray( resId );
		}
		return items;
	}
	
	public int[] getBorderSizes() {
		if( null == sizes ){
			final Resources res = getResources();
			if( res == null ) return new int[0];
			final int resId = getResourceId( res, "borders_size", "array" );
			if( 0 == resId ) return new int[0];
			sizes = res.getIntArray( resId );
		}
		return sizes;
	}
	
	public InputStream openSmallBorder( String name ) throws PackageManager.NameNotFoundException, IOException {
		// Throws NameNotFoundException when the raw resource "small_<name>" does not exist.
		return openRawResource( "small_" + name );
	}
}
