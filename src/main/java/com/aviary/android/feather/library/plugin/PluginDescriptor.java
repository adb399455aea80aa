package com.aviary.android.feather.library.plugin;

/**
 * Describes a plugin to {@link PluginData}; the library's caller implements it.
 */
public interface PluginDescriptor {

	String getLabel();

	String getIdentifier();

	String[] getItems();

	int getTotal();

	String getPluginId();

	int getType();

	String getPackagePath();

	boolean isEnabled();

	String getIconName( int type );
}
