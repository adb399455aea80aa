package com.aviary.android.feather.library.services;

/**
 * A unit of work that the controller runs off the main thread.
 */
public abstract class BackgroundTask {

	public abstract Object run( IAviaryController context, Object param );
}
