package com.aviary.android.feather.library.plugin;

import android.content.Context;

import com.aviary.android.feather.library.services.PluginException;
import com.aviary.android.feather.library.services.PluginService;

/**
 * A plugin whose items the {@link PluginService} installs and loads.
 */
public interface InstallablePlugin {

	boolean load( Context context, PluginService pluginService ) throws PluginException;

	Object getPluginAt( int position );
}
