/*
 * Robolectric tests of the two background tasks that list plugins. PluginFetcherTask should report
 * every installed PLUGIN_TYPE package as added. PluginUpdaterTask takes one package event as
 * bundle extras and should report exactly one change in its "delta" list, or none, while posting
 * messages to a handler. Each result still lists the two plugins installed before every test.
 */
package com.aviary.android.feather.library.plugin;

import static com.aviary.android.feather.library.plugin.PluginPackages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aviary.android.feather.library.services.IAviaryController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith( RobolectricTestRunner.class )
public class PluginDiscoveryTest {

	private final IAviaryController controller = () -> context();
	private final List<Message> messages = new ArrayList<Message>();
	/**
	 * Posts to the main looper, so messages arrive only when the test idles that looper.
	 */
	private final Handler handler = new Handler( Looper.getMainLooper() ) {
		@Override
		public void handleMessage( Message msg ) {
			// Copies the message, because Android recycles the original once handleMessage
			// returns.
			messages.add( Message.obtain( msg ) );
		}
	};

	@Before
	public void installPlugins() throws Exception {
		// Borders use type 4 with config slot 4 set to 2; filters combine types 1 and 8 into flags
		// 9.
		install( "borders", BORDERS, 4, 4, 2 );
		install( "filters", FILTERS, 1 | 8 );
		// a package without PLUGIN_TYPE is no plugin
		install( "stickers_flat", STICKERS_FLAT, 0, 2, 0 );
	}

	@SuppressWarnings( "unchecked" )
	private static List<PluginChange> delta( PluginResult result ) {
		return (List<PluginChange>) result.bundle.getSerializable( "delta" );
	}

	@Test
	public void fetchListsEveryInstalledPluginAsAdded() {
		PluginResult result = (PluginResult) new PluginFetcherTask().run( controller, new Bundle() );

		assertEquals( 2, result.getPlugins().size() );
		PluginEntry border = result.getPlugins().get( BORDERS );
		assertEquals( BORDERS, border.getName() );
		assertEquals( 3, border.getVersion() );
		assertEquals( 4, border.getFlags() );
		// Slot 4 was installed as the int 2 and comes back as its text; slot 2 was never set, so
		// it gives null.
		assertEquals( "2", border.getConfigValue( 4 ) );
		assertEquals( null, border.getConfigValue( 2 ) );
		// Installed as 1 | 8, so the flags read back as 9.
		assertEquals( 9, result.getPlugins().get( FILTERS ).getFlags() );

		List<PluginChange> delta = delta( result );
		assertEquals( 2, delta.size() );
		for ( PluginChange change : delta ) {
			PluginEntry entry = result.getPlugins().get( change.getPackageName() );
			assertEquals( entry.getVersion(), change.getVersion() );
			assertEquals( entry.getFlags(), change.getFlags() );
			assertEquals( "aviary.android.intent.ACTION_PLUGIN_ADDED", change.getAction() );
		}
	}

	/**
	 * Builds the extras the updater reads: which application the event is for, the package,
	 * version 5, the action suffix and the type switches. IS_TOOL is always 1 in this helper.
	 */
	private PluginResult update( String application, String packageName, String action, int isFilter, int isBorder ) {
		Bundle extras = new Bundle();
		extras.putString( "APPLICATION_CONTEXT", application );
		extras.putString( "PACKAGE_NAME", packageName );
		extras.putInt( "PACKAGE_VERSION", 5 );
		extras.putString( "ACTION", "aviary.android.intent.ACTION_PLUGIN_" + action );
		extras.putInt( "IS_FILTER", isFilter );
		extras.putInt( "IS_BORDER", isBorder );
		extras.putInt( "IS_STICKER", 0 );
		extras.putInt( "IS_TOOL", 1 );
		PluginResult result = (PluginResult) new PluginUpdaterTask( handler ).run( controller, extras );
		shadowOf( Looper.getMainLooper() ).idle();
		// Every event, removals included, leaves the result listing the two installed plugins.
		assertEquals( 2, result.getPlugins().size() );
		return result;
	}

	private void assertChange( PluginResult result, String action, int version, int flags ) {
		List<PluginChange> delta = delta( result );
		assertEquals( 1, delta.size() );
		assertEquals( "aviary.android.intent.ACTION_PLUGIN_" + action, delta.get( 0 ).getAction() );
		assertEquals( version, delta.get( 0 ).getVersion() );
		assertEquals( flags, delta.get( 0 ).getFlags() );
	}

	@Test
	public void updateReportsOneChangeAndMessagesTheHandler() {
		String app = context().getPackageName();

		// The flags join the event's type switches with the tool bit this helper always sets:
		// filter 1 plus tool 8 gives 9.
		assertChange( update( app, FILTERS, "ADDED", 1, 0 ), "ADDED", 5, 1 | 8 );
		assertChange( update( app, FILTERS, "REPLACED", 1, 0 ), "REPLACED", 5, 1 | 8 );
		// The messages so far are what 1 for the added filter, then what 3 for the replaced one,
		// which carries the PluginChange as obj.
		assertEquals( 1, messages.get( 0 ).what );
		assertEquals( 3, messages.get( 1 ).what );
		assertEquals( FILTERS, ( (PluginChange) messages.get( 1 ).obj ).getPackageName() );

		// a border added or replaced sends no message
		assertChange( update( app, BORDERS, "ADDED", 0, 1 ), "ADDED", 5, 4 | 8 );
		assertChange( update( app, BORDERS, "REPLACED", 0, 1 ), "REPLACED", 5, 4 | 8 );
		assertEquals( 2, messages.size() );

		// removal: version 0, the type from the installed list, message 2 for any type
		assertChange( update( app, BORDERS, "REMOVED", 0, 0 ), "REMOVED", 0, 4 );
		// An unknown package has no installed entry, so its removal reports flags 0.
		assertChange( update( app, "org.example.gone", "REMOVED", 1, 0 ), "REMOVED", 0, 0 );
		assertEquals( 4, messages.size() );
		assertEquals( 2, messages.get( 3 ).what );

		// another application, the application's own package and an unknown action change nothing
		assertTrue( delta( update( "org.example.other", FILTERS, "ADDED", 1, 0 ) ).isEmpty() );
		assertTrue( delta( update( app, app, "ADDED", 1, 0 ) ).isEmpty() );
		assertTrue( delta( update( app, FILTERS, "MOVED", 1, 0 ) ).isEmpty() );
		assertEquals( 4, messages.size() );
	}
}
