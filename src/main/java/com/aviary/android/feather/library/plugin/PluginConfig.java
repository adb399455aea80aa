package com.aviary.android.feather.library.plugin;

/**
 * The package a plugin is created from, with its config slots.
 */
public interface PluginConfig {

	String getPackageName();

	int getVersion();

	/**
	 * The text of config slot {@code slot}, or null where the package gives none.
	 */
	String getConfigValue( int slot );
}
