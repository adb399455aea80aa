/*
 * Background task that turns one plugin broadcast, passed in as a Bundle, into at most one
 * PluginChange and notifies an optional Handler. updatePlugins reads the installed plugin map and
 * checks that the bundle targets this app and concerns some other package. It then builds type
 * flags and a change for an added, replaced or removed action. It returns a PluginResult of the
 * installed map with the change list under "delta". Handler messages use what 1 for filter
 * additions, 3 for filter replacements and 2 for any removal.
 */
package com.aviary.android.feather.library.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.aviary.android.feather.library.log.Logger;
import com.aviary.android.feather.library.log.LoggerFactory;
import com.aviary.android.feather.library.log.LoggerType;
import com.aviary.android.feather.library.services.BackgroundTask;
import com.aviary.android.feather.library.services.IAviaryController;
import com.aviary.android.feather.library.utils.PluginUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Plugin updater task
 * 
 */
public class PluginUpdaterTask extends BackgroundTask {

	private static final Logger log = LoggerFactory.getLogger( "PluginUpdaterTask", LoggerType.ConsoleLoggerType );
	/**
	 * May be null, in which case no messages are sent and only the delta records the change.
	 */
	private Handler handler;
	
	public PluginUpdaterTask ( Handler handler ) {
		this.handler = handler;
	}

	/**
	 * Only logs the bundle; int keys missing from it read as 0.
	 */
	private void printBundle( Bundle bundle ) {
		if ( bundle != null ) {
			String context = bundle.getString( "APPLICATION_CONTEXT" );
			int isSticker = bundle.getInt( "IS_STICKER" );
			int isFilter = bundle.getInt( "IS_FILTER" );
			int isBorder = bundle.getInt( "IS_BORDER" );
			String packageName = bundle.getString( "PACKAGE_NAME" );
			String action = bundle.getString( "ACTION" );

			log.info( "printBundle ===============" );
			log.debug( "context:    " + context );
			log.debug( "package:    " + packageName );
			log.debug( "action:     " + action );
			log.debug( "is_sticker: " + isSticker );
			log.debug( "is_filter:  " + isFilter );
			log.debug( "is_border:  " + isBorder );
			log.debug( "===========================" );
		}
	}
	
	protected int getPluginType ( Map<String, PluginEntry> pluginList, String packageName ){
		if( pluginList.containsKey( packageName ) ){
			// The entry's flags (the type bits), or 0 for an unknown package.
			return pluginList.get( packageName ).getFlags();
		}
		return 0;
	}
	
	/**
	 * Update the plugins list based on the app context.
	 */
	public synchronized PluginResult updatePlugins( IAviaryController ctx, Bundle param ) {

		long start = System.currentTimeMillis();
		
		ArrayList<PluginChange> delta = new ArrayList<PluginChange>();
		Context appContext = ctx.getContext();
		Map<String, PluginEntry> appList = PluginUtils.getInstalledPlugins( appContext );

		// A null bundle still yields a result with the current installed map and an empty delta.
		if ( param != null ) {
			printBundle( param );

			String application = param.getString( "APPLICATION_CONTEXT" );
			int isSticker = param.getInt( "IS_STICKER" );
			int isFilter = param.getInt( "IS_FILTER" );
			int isTool = param.getInt( "IS_TOOL" );
			int isBorder = param.getInt( "IS_BORDER" );
			String packageName = param.getString( "PACKAGE_NAME" );
			String action = param.getString( "ACTION" );
			// A missing version reads as 0.
			int version = param.getInt( "PACKAGE_VERSION" );

			String appPackageName = appContext.getPackageName();
			
			// only handle changes addressed to this application
			// and not concerning the application package itself
			if ( appPackageName.equals( application ) ) {
				if( !appPackageName.equals( packageName ) ){
					PluginChange result = null;
					
					// type flags
					int type = 	( isTool == 1 ? 8 : 0 ) |
								( isFilter == 1 ? 1 : 0 ) | 
								( isSticker == 1 ? 2 : 0 ) | 
								( isBorder == 1 ? 4 : 0 );
	
					// Example: IS_FILTER=1 and IS_BORDER=1 give type 1|4 = 5. A flag sets its bit
					// only when it equals exactly 1.
					if ( "aviary.android.intent.ACTION_PLUGIN_ADDED".equals( action ) ) {
						result = new PluginChange( packageName, version, type, "aviary.android.intent.ACTION_PLUGIN_ADDED" );
	
						// Only filter additions are posted to the handler; sticker, border and
						// tool additions appear in the delta alone.
						if( isFilter == 1 ){
							if( null != handler ){
								Message msg = handler.obtainMessage(1, result);
								handler.sendMessage( msg );
							}
						}
					} else if ( "aviary.android.intent.ACTION_PLUGIN_REPLACED".equals( action ) ){
						result = new PluginChange( packageName, version, type, "aviary.android.intent.ACTION_PLUGIN_REPLACED" );
						
						if( isFilter == 1 ){
							if( null != handler ){
								Message msg = handler.obtainMessage(3, result );
								handler.sendMessage( msg );
							}
						}
						
					} else if( "aviary.android.intent.ACTION_PLUGIN_REMOVED".equals( action ) ){
						// The flags from the bundle are replaced by those of the installed map
						// entry, which are 0 if the package is not in the map. The version is
						// recorded as 0.
						type = getPluginType( appList, packageName );
						result = new PluginChange( packageName, 0, type, "aviary.android.intent.ACTION_PLUGIN_REMOVED" );
							
						// Removals are posted whatever their type.
						if( null != handler ) {
							Message msg = handler.obtainMessage(2, result);
							handler.sendMessage( msg );
						}
					}
					
					// An action that is missing or matches none of the three leaves result null,
					// so nothing is added to the delta.
					if( null != result ){
						delta.add( result );
					}
				}
			}
		}

		PluginResult result = new PluginResult( appList );
		result.bundle.putSerializable( "delta", delta );

		long end = System.currentTimeMillis();
		log.debug( "completed in " + ( end - start ) );
		
		return result;
	}
	
	
	@Override
	public Object run( IAviaryController ctx, Object param ) {
		// param must be a Bundle or null, otherwise the cast throws ClassCastException.
		return updatePlugins( ctx, (Bundle) param );
	}
}
