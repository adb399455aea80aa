/*
 * Exposes a sticker pack in one of two layouts, chosen by an integer config value. In mode 2,
 * names come from the "stickers_list" string array and images from raw resources whose names carry
 * a size prefix. In any other mode, names and images come from the "stickers" assets folder, with
 * optional "small" and "large" subfolders. getStickerNames caches the name list in items until
 * reset().
 */
package com.aviary.android.feather.library.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.aviary.android.feather.library.services.StickerSize;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class StickerPlugin extends ResourcePlugin {

	private final int mode;
	
	public StickerPlugin( Context context, PluginConfig pluginEntry ) {
		super (context, pluginEntry );
		// Config value 2 must parse as an integer; the value 2 selects raw resources and any other
		// value selects assets.
		mode = Integer.parseInt( pluginEntry.getConfigValue( 2 ) );
	}
	
	@Override
	public int getType() {
		return 2;
	}
	
	@Override
	public int getCount() {
		return getStickerNames().length;
	}
	
	@Override
	public CharSequence getLabel() {
		return super.getText( "sticker_name", null );
	}
	
	@Override
	public CharSequence resolveName( CharSequence name ) {
		return null;
	}
	
	@Override
	public Drawable getIcon() {
		return super.getDrawable( "ic_stickers", false );
	}
	
	// raw resource names are prefixed by size: "__" large, "_" small, "small_" otherwise
	private InputStream openStickerVariant ( String filename, StickerSize size ) throws PackageManager.NameNotFoundException, IOException {
		String rawName = "";
		
		if( size == StickerSize.Large ){
			rawName = "__" + filename;
		} else if( size == StickerSize.Small ){
			rawName = "_" + filename;
		} else {
			rawName = "small_" + filename;
		}
		return openRawResource( rawName );
	}
	
	
	/**
	 * Return the sticker names listed in the "stickers_list" array resource,
	 * or an empty array if there is none.
	 */
	private String[] listStickers( StickerSize size ) {
		
		String[] array = getStringArray("stickers_list");
		if( null == array ) array = new String[0];
		
		return array;
	}
	
	private String[] listStickerAssets( StickerSize size ) {
		
		String[] filenames = null;
		List<String> list = new ArrayList<String>();
		
		// Small and Large list their subfolder first and fall back to the stickers root when the
		// subfolder is missing or empty. Any other size goes straight to the root.
		if( size == StickerSize.Small ){
			filenames = listAssets( "stickers" + File.separator + "small" );
		} else if( size == StickerSize.Large ){
			filenames = listAssets( "stickers" + File.separator + "large" );
		} 
		
		if( null == filenames || filenames.length == 0 ){
			filenames = listAssets( "stickers" );
		}
		
		if( filenames != null ){
			for( int i = 0; i < filenames.length; i++ ){
				// When the root is listed, the subfolder names themselves are skipped, so "small"
				// and "large" are not reported as stickers.
				if( "large".equals( filenames[i] ) || "small".equals( filenames[i] ) ){
					continue;
				}
				list.add( filenames[i] );
			}
		}
		
		return list.toArray( new String[list.size()] );
	}
	
	private InputStream openStickerFromFolder( String filename, StickerSize size ) throws IOException {
		
		// Preview shares the small folder. A FileNotFoundException from a subfolder falls through
		// to the root folder, so a pack without subfolders still opens.
		if ( size == StickerSize.Small || size == StickerSize.Preview ) {
			try {
				return openAsset( "stickers" + File.separator + "small" + File.separator + filename );
			} catch ( FileNotFoundException e ) {
				// ignored
			}
		}
		else if ( size == StickerSize.Large ) {
			try {
				return openAsset( "stickers" + File.separator + "large" + File.separator + filename );
			} catch ( FileNotFoundException e ) {
				//ignored
			}
		}
		
		return openAsset( "stickers" + File.separator + filename );
	}
	
	public InputStream openSticker( String filename, StickerSize size ) throws PackageManager.NameNotFoundException, IOException {
		InputStream result = null;
		if( mode == 2 ) {
			result = openStickerVariant( filename, size );
		} else {
			result = openStickerFromFolder( filename, size );
		}
		return result;
	}
	
	public String[] getStickerNames() {
		if( null == items ){
			if( 2 == mode ){
				// Names are always listed for the Small size, so in asset mode the small folder's
				// contents win when that folder exists.
				items = listStickers( StickerSize.Small );
			} else {
				items = listStickerAssets( StickerSize.Small );
			}
		}
		return items;
	}
	
	public String getApkPath() {
		ApplicationInfo info = getApplicationInfo();
		if ( info != null ) {
			// Packs in resource mode return publicSourceDir; packs in asset mode return sourceDir.
			if ( mode == 2 ) {
				return info.publicSourceDir;
			}
			return info.sourceDir;
		}
		return null;
	}
}
