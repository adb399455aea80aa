/*
 * Wraps a filter pack that PluginService must install and load before its filters can be read.
 * Until that happens the plugin field is null, so getCount reports 0, getPluginAt returns null and
 * the label comes from the package's "filter_name" string. load first tries to fetch a pack that
 * is already installed. If that fails, it installs the pack and fetches again, and only packages
 * other than the host app go through the install step.
 */
package com.aviary.android.feather.library.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.aviary.android.feather.library.services.FilterItem;
import com.aviary.android.feather.library.services.FilterPack;
import com.aviary.android.feather.library.services.PluginException;
import com.aviary.android.feather.library.services.PluginService;

public final class FilterPlugin extends ResourcePlugin implements InstallablePlugin {
	
	/**
	 * Null until fetchPlugin gets a pack from the service; once set, it is never replaced.
	 */
	FilterPack plugin;
	
	FilterPlugin(Context context, PluginConfig pluginEntry) {
		super (context, pluginEntry);
	}
	
	@Override
	public int getType() {
		return 1;
	}
	
	@Override
	public int getCount() {
		return null == plugin ? 0 : plugin.getCount(); 
	}
	
	@Override
	public FilterItem getPluginAt ( int position ) {
		return null == plugin ? null : plugin.getFilterAt(position);
	}
	
	@Override
	public CharSequence getLabel() {
		
		if ( null != plugin ) {
			return plugin.getLabel();
		}
		else {
			return super.getText( "filter_name", null );
		}
	}
	
	@Override
	public CharSequence resolveName( CharSequence name ) {
		return null;
	}
	
	@Override
	public Drawable getIcon() {
		return super.getDrawable( "ic_filters", false );
	}
	
	@Override
	public boolean load( Context context, PluginService pluginService ) throws PluginException {
		
		// When a pack is already loaded, this returns true without calling the service.
		if ( !hasPlugin() ) {
			
			if ( checkInstalled( pluginService ) ) {
				if ( fetchPlugin( pluginService ) ) {
					return true;
				}
			}
			
			// not available as is: install it, then load it again
			if ( installPlugin( context, pluginService ) ) {
				if ( fetchPlugin( pluginService ) ) {
					return true;
				}
				else {
					Log.e( "PluginFactory", "installation was succesfull, but can't load the plugin!!" );
					return false;
				}
			} else {
				return false;
			}
		}
		
		return true;
	}
	
	public boolean checkInstalled( PluginService pluginService ){
		return pluginService.isInstalled( getPackageName(), getVersionCode(), getType() );
	}
	public boolean hasPlugin() {
		return null != plugin;
	}
	
	public boolean installPlugin( Context context, PluginService pluginService ) throws PluginException {
		if( isExternal() ){
			// Packages other than the host app are installed by the service; the host's own
			// filters count as already installed.
			return pluginService.install( context, getPackageName(), getVersionCode(), getType() );
		} else{
			return true;
		}
	}
	
	public boolean fetchPlugin( PluginService pluginService ) {
		
		boolean result = true;
		
		// Only the first successful fetch is kept. A failed fetch leaves plugin null, so a later
		// call tries again.
		if ( null == plugin ) {
			plugin = pluginService.loadPlugin( getPackageName(), getVersionCode(), getType() );
			result = plugin != null;
		}
		
		return result;
	}
}
