package com.aviary.android.feather.library.plugin;

/**
 * What every plugin tells about itself.
 */
public interface PluginInfo {

	int getCount();

	CharSequence getLabel();

	int getType();

	String getPackageName();
}
