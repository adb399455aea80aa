package com.aviary.android.feather.library.plugin;

import android.os.Bundle;

/**
 * An installed plugin package: its name, versionCode and type flags (1 filter, 2 sticker, 4
 * border, 8 tool), with the config slots of its PLUGIN_CONFIG_&lt;slot&gt; meta-data.
 */
public final class PluginEntry implements PluginConfig {

	private final String name;
	private final int version;
	private final int flags;
	private final Bundle metaData;

	public PluginEntry( String name, int version, int flags, Bundle metaData ) {
		this.name = name;
		this.version = version;
		this.flags = flags;
		this.metaData = metaData;
	}

	public String getName() {
		return name;
	}

	@Override
	public int getVersion() {
		return version;
	}

	public int getFlags() {
		return flags;
	}

	@Override
	public String getPackageName() {
		return name;
	}

	@Override
	public String getConfigValue( int slot ) {
		Object value = metaData.get( "PLUGIN_CONFIG_" + slot );
		return value != null ? value.toString() : null;
	}
}
