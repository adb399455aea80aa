package com.aviary.android.feather.library.services;

import android.content.Context;

/**
 * Implemented by the application that runs the library's background tasks.
 */
public interface IAviaryController {

	Context getContext();
}
