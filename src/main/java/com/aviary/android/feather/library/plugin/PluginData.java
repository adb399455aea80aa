package com.aviary.android.feather.library.plugin;

import android.content.Context;

/**
 * Implementation of a {@link PluginInfo} generated from a {@link PluginDescriptor}.
 */
public final class PluginData implements PluginInfo {
	private String label;
	private String identifier;
	private final String[] items;
	private final int total;
	private String pluginId;
	private int type;
	private String packagePath;
	@SuppressWarnings("unused")
	private boolean enabled;
	private String iconName;
	
	/**
	 * Copies every field from the descriptor once; the icon name is looked up by the descriptor's
	 * own type.
	 */
	PluginData( Context context, PluginDescriptor descriptor ) {
		label = descriptor.getLabel();
		identifier = descriptor.getIdentifier();
		items = descriptor.getItems();
		total = descriptor.getTotal();
		pluginId = descriptor.getPluginId();
		type = descriptor.getType();
		packagePath = descriptor.getPackagePath();
		enabled = descriptor.isEnabled();
		iconName = descriptor.getIconName( descriptor.getType() );
	}

	public String getIdentifier() {
		return identifier;
	}

	/* (non-Javadoc)
	 * @see com.aviary.android.feather.library.plugin.PluginInfo#getCount()
	 */
	@Override
	public int getCount() {
		// The descriptor's count, which holds even where it gives no items array.
		return total;
	}
	
	/* (non-Javadoc)
	 * @see com.aviary.android.feather.library.plugin.PluginInfo#getLabel()
	 */
	@Override
	public CharSequence getLabel() {
		return label;
	}
	
	/* (non-Javadoc)
	 * @see com.aviary.android.feather.library.plugin.PluginInfo#getType()
	 */
	@Override
	public int getType() {
		return type;
	}
	
	/**
	 * Returns the same array it holds, so changes by the caller are seen by this object.
	 */
	public String[] getItems() {
		return items;
	}
	

	/* (non-Javadoc)
	 * @see com.aviary.android.feather.library.plugin.PluginInfo#getPackageName()
	 */
	@Override
	public String getPackageName() {
		return packagePath;
	}
	
	/**
	 * Return the pluginId
	 */
	public String getPluginId() {
		return pluginId;
	}
}
