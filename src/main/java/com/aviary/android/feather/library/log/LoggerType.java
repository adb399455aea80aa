package com.aviary.android.feather.library.log;

/**
 * Where a {@link Logger} writes.
 */
public enum LoggerType {
	/** android.util.Log, under the logger's tag. */
	ConsoleLoggerType
}
