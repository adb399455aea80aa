package com.aviary.android.feather.library.services;

/**
 * A plugin could not be installed or loaded.
 */
public class PluginException extends Exception {

	private static final long serialVersionUID = 1L;

	public PluginException( String message ) {
		super( message );
	}
}
