/*
 * Holds one immutable change record: package name, versionCode, type flags and the action string.
 * Because it is Serializable, the tests can read lists of these from a bundle's "delta" entry, and
 * handler messages can carry single ones as their obj.
 */
package com.aviary.android.feather.library.plugin;

import java.io.Serializable;

/**
 * One plugin package added, replaced or removed; it travels in a result bundle.
 */
public final class PluginChange implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String packageName;
	private final int version;
	private final int flags;
	/**
	 * The full intent action name, such as aviary.android.intent.ACTION_PLUGIN_ADDED, which is how
	 * the tests compare it.
	 */
	private final String action;

	public PluginChange( String packageName, int version, int flags, String action ) {
		this.packageName = packageName;
		this.version = version;
		this.flags = flags;
		this.action = action;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getVersion() {
		return version;
	}

	public int getFlags() {
		return flags;
	}

	public String getAction() {
		return action;
	}
}
