/*
 * Background task that scans the installed plugin packages and reports every one of them as an
 * added change. run casts its parameter to a Bundle, and fetchPlugins returns a PluginResult built
 * from the installed map, with the list of PluginChange records stored under the "delta" key of
 * its bundle.
 */
package com.aviary.android.feather.library.plugin;

import android.os.Bundle;

import com.aviary.android.feather.library.log.Logger;
import com.aviary.android.feather.library.log.LoggerFactory;
import com.aviary.android.feather.library.log.LoggerType;
import com.aviary.android.feather.library.services.BackgroundTask;
import com.aviary.android.feather.library.services.IAviaryController;
import com.aviary.android.feather.library.utils.PluginUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Plugin fetcher task
 * 
 */
public class PluginFetcherTask extends BackgroundTask {

	protected static final Logger log = LoggerFactory.getLogger( "plugin-fetcher", LoggerType.ConsoleLoggerType );

	/**
	 * The bundle parameter is never read. Because the method is synchronized, calls on the same
	 * task instance do not overlap.
	 */
	public synchronized PluginResult fetchPlugins( IAviaryController ctx, Bundle param ) {

		long start = System.currentTimeMillis();

		Map<String, PluginEntry> appList = PluginUtils.getInstalledPlugins( ctx.getContext() );
		ArrayList<PluginChange> delta = new ArrayList<PluginChange>();
		// Each installed entry yields one ACTION_PLUGIN_ADDED change with its name, version and
		// flags, so a full scan treats every plugin as new.
		for( PluginEntry entry : appList.values() ){
			PluginChange change = new PluginChange( entry.getName(), entry.getVersion(), entry.getFlags(), "aviary.android.intent.ACTION_PLUGIN_ADDED" );
			delta.add( change );
		}

		PluginResult result = new PluginResult( appList );
		result.bundle.putSerializable( "delta", delta );

		long end = System.currentTimeMillis();
		log.debug( "completed in " + ( end - start ) );
		return result;
	}

	@Override
	public Object run( IAviaryController ctx, Object param ) {
		return fetchPlugins( ctx, (Bundle) param );
	}
}
