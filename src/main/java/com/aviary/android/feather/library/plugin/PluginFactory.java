package com.aviary.android.feather.library.plugin;

import android.content.Context;

/**
 * Creates the plugins of this package.
 */
public final class PluginFactory {

	private PluginFactory() {}

	/**
	 * The plugin of the given type (1 filter, 2 sticker, 4 border), or null for any other type.
	 */
	public static ResourcePlugin create( Context context, PluginConfig pluginEntry, int type ) {
		switch ( type ) {
			case 1:
				return new FilterPlugin( context, pluginEntry );
			case 2:
				return new StickerPlugin( context, pluginEntry );
			case 4:
				return new BorderPlugin( context, pluginEntry );
			default:
				return null;
		}
	}

	public static PluginData createPluginData( Context context, PluginDescriptor descriptor ) {
		return new PluginData( context, descriptor );
	}
}
