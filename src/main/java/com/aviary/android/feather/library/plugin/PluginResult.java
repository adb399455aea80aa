package com.aviary.android.feather.library.plugin;

import android.os.Bundle;

import java.util.Map;

/**
 * The installed plugins, keyed by package name, and a bundle with the "delta" of changes.
 */
public final class PluginResult {

	public final Bundle bundle = new Bundle();
	private final Map<String, PluginEntry> plugins;

	public PluginResult( Map<String, PluginEntry> plugins ) {
		this.plugins = plugins;
	}

	public Map<String, PluginEntry> getPlugins() {
		return plugins;
	}
}
