package com.aviary.android.feather.library.services;

/**
 * One filter of a {@link FilterPack}.
 */
public final class FilterItem {

	private final String name;

	public FilterItem( String name ) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
