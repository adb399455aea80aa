/*
 * Base class for plugins whose content lives in the resources of an installed package, which may
 * be the host app itself. It reads that package's ApplicationInfo and Resources through the
 * PackageManager. It holds both only through weak references, so they can be collected and fetched
 * again. Resource ids are cached per type and name. The subclass helpers fall back to the app
 * label or icon, to null, to empty arrays or to exceptions when the package or a resource is
 * missing. reset() drops every cache.
 */
package com.aviary.android.feather.library.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class ResourcePlugin implements PluginInfo {

	private WeakReference<ApplicationInfo> appInfoRef;
	private WeakReference<Resources> resourcesRef;
	private String packageName;
	private int version;
	/**
	 * Item names cached by subclasses; reset() sets this back to null.
	 */
	protected String[] items;
	private PackageManager packageManager;
	private boolean external;
	/**
	 * Resource ids keyed by type, then by name. An id of 0 from a failed getIdentifier lookup is
	 * cached as well, so that name is not looked up again until reset().
	 */
	private HashMap<String, HashMap<String, Integer>> typeCache = new HashMap<String, HashMap<String, Integer>>();
	
	ResourcePlugin( Context context, PluginConfig pluginEntry ) {
		packageName = pluginEntry.getPackageName();
		version = pluginEntry.getVersion();
		packageManager = context.getPackageManager();
		// True when the plugin's package differs from the host app's own package.
		external = !packageName.equals( context.getPackageName() );
	}
	
	private Drawable getAppIcon() {
		ApplicationInfo info = getApplicationInfo();
		return info != null ? info.loadIcon( packageManager ) : null;
	}

	protected final int getResourceId( Resources resources, String name, String type ) {
		
		if ( typeCache.containsKey( type ) == false ) {
			typeCache.put( type, new HashMap<String, Integer>() );
		}
		
		HashMap<String, Integer> cache = typeCache.get( type );
		int id;
		
		if ( cache.containsKey( name ) ) {
			id = cache.get( name );
		}
		else {
			id = resources.getIdentifier( name, type, packageName );
			cache.put( name, id );
		}
		
		return id;
	};
	
	protected final Drawable getDrawable( String name, boolean fallback ) {
		
		Drawable res = null;
		Resources resources = getResources();
		
		// Without resources, this returns the app icon whatever the fallback flag says.
		if ( null == resources ) {
			res = getAppIcon();
		}
		else {
			int resId = getResourceId( resources, name, "drawable" );
			
			if ( resId != 0 ) {
				res = packageManager.getDrawable( packageName, resId, getApplicationInfo() );
			}
			else {
				// With fallback false, a missing drawable yields null.
				if ( fallback ) {
					res = getAppIcon();
				}
			}
		}
		
		return res;
	}
	
	public abstract CharSequence resolveName( CharSequence name );
	
	protected final CharSequence getText( String name, CharSequence fallback ) {
		
		CharSequence res = null;
		
		Resources resources = getResources();
		// Example: getText("border_name", null) returns the pack's string if it exists, otherwise
		// the package's application label. A non-null fallback is used only when the resources
		// load but the string is missing.
		if ( null == resources ) {
			res = getAppLabel();
		}
		else {
			int resId = getResourceId( resources, name, "string" );
			if ( resId != 0 )
				res = packageManager.getText( packageName, resId, getApplicationInfo() );
			else {
				if ( fallback == null )
					res = getAppLabel();
				else 
					res = fallback;
			}
		}
		return res;
	}
	
	public void reset() {
		// Clears the caches only; later lookups fetch everything again.
		appInfoRef = null;
		resourcesRef = null;
		items = null;
		typeCache.clear();
	}
	
	protected final String[] getStringArray( String name ) {

		String[] res = null;
		Resources resources = getResources();
		if ( resources != null ) {
			int resId = getResourceId( resources, name, "array" );
			if ( resId != 0 ) {
				res = resources.getStringArray( resId );
			}
		}
		return res;
	}
	
	protected final String[] listAssets( String root ) {
		Resources res = getResources();
		String[] result;
		if( res == null ){
			result = new String[0];
		} else{
			try {
				result = res.getAssets().list( root );
			} catch (IOException e) {
				e.printStackTrace();
				result = new String[0];
			}
		}
		return result;
	}
	
	/**
	 * The returned stream closes its file descriptor when it is closed. NameNotFoundException is
	 * thrown both when the resources cannot be loaded and when the raw resource is missing.
	 */
	protected final InputStream openRawResource( String name ) throws PackageManager.NameNotFoundException, IOException {
		
		InputStream res = null;
		Resources resources = getResources();
		if ( resources != null ) {
			int resId = getResourceId( resources, name, "raw" );
			if ( resId != 0 ) {
				res = new AssetFileDescriptor.AutoCloseInputStream( resources.openRawResourceFd( resId ) );
			}
		}
		if ( res == null ) {
			throw new PackageManager.NameNotFoundException( "no resource found for " + name );
		}
		return res;
	}
	
	public abstract Drawable getIcon();
	
	protected final InputStream openAsset( String name ) throws IOException {
		Resources resources = getResources();
		// Returns null when the package resources cannot be loaded. A missing asset makes openFd
		// throw an IOException, which StickerPlugin catches as FileNotFoundException.
		return resources != null ? new AssetFileDescriptor.AutoCloseInputStream( resources.getAssets().openFd( name ) ) : null;
	}
	
	@Override
	public String getPackageName () {
		return packageName;
	}
	
	@Override
	protected void finalize() throws Throwable {
		reset();
		super.finalize();
	}
	
	public boolean isExternal() {
		return external;
	};
	
	public int getVersionCode() {
		return version;
	}
	
	public boolean isPresent() {
		
		boolean result = false;
		
		try {
			// Unlike getApplicationInfo, this asks the PackageManager on every call and caches
			// nothing.
			if ( packageManager.getApplicationInfo( packageName, 0 ) != null ) {
				result = true;
			}
		} catch ( PackageManager.NameNotFoundException e ) {
			e.printStackTrace();
		}
		return result;
	}
	
	protected final ApplicationInfo getApplicationInfo() {
		
		// Fetches again when the weak reference was never set or has been cleared; the local keeps
		// the info reachable until it is returned.
		ApplicationInfo info = null == appInfoRef ? null : appInfoRef.get();
		if ( null == info ) {
			try {
				info = packageManager.getApplicationInfo( packageName, 0 );
				appInfoRef = new WeakReference<ApplicationInfo>( info );
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		return info;
	}

	public final Resources getResources(){
		
		// Like getApplicationInfo, this rebuilds the Resources when the weak reference is unset or
		// cleared. It returns null if the package cannot be found, and that failure is not cached.
		Resources res = null == resourcesRef ? null : resourcesRef.get();
		
		if ( null == res ) {
			final ApplicationInfo info = getApplicationInfo();
			if ( info == null ) return res;
			try {
				res = packageManager.getResourcesForApplication( info );
			} catch ( PackageManager.NameNotFoundException e ) {
				return res;
			}
			resourcesRef = new WeakReference<Resources>( res );
		}
		
		return res;
	}

	protected final CharSequence getAppLabel () {
		ApplicationInfo info = getApplicationInfo();
		return info != null ? info.loadLabel( packageManager ) : null;
	}
}
