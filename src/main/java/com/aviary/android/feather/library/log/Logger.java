/*
 * Forwards messages to Log.i and Log.d under one tag; the package-private constructor leaves
 * creation to LoggerFactory.
 */
package com.aviary.android.feather.library.log;

import android.util.Log;

/**
 * Writes to android.util.Log under one tag.
 */
public final class Logger {

	private final String tag;

	Logger( String tag ) {
		this.tag = tag;
	}

	public void info( String message ) {
		Log.i( tag, message );
	}

	public void debug( String message ) {
		Log.d( tag, message );
	}
}
