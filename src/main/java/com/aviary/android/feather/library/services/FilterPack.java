package com.aviary.android.feather.library.services;

/**
 * The filters of one filter plugin package, as {@link PluginService} loads them.
 */
public final class FilterPack {

	private final CharSequence label;
	private final FilterItem[] filters;

	FilterPack( CharSequence label, FilterItem[] filters ) {
		this.label = label;
		this.filters = filters;
	}

	public CharSequence getLabel() {
		return label;
	}

	public int getCount() {
		return filters.length;
	}

	public FilterItem getFilterAt( int position ) {
		return filters[position];
	}
}
