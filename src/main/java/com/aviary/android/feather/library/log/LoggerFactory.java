package com.aviary.android.feather.library.log;

public final class LoggerFactory {

	private LoggerFactory() {}

	/**
	 * Returns a logger that writes under the given tag; {@link LoggerType#ConsoleLoggerType} is the
	 * only type.
	 */
	public static Logger getLogger( String tag, LoggerType type ) {
		return new Logger( tag );
	}
}
