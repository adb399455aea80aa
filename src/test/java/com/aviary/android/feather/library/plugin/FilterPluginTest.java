/*
 * Robolectric tests of a filter plugin's load against a PluginService, using packages installed
 * through PluginPackages. They check four things. The first load installs the package and fills
 * the pack. A missing package or a mismatched versionCode throws PluginException. A loaded plugin
 * does not go to the package manager again. The application's own package loads without being
 * recorded in the service.
 */
package com.aviary.android.feather.library.plugin;

import static com.aviary.android.feather.library.plugin.PluginPackages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.aviary.android.feather.library.services.PluginException;
import com.aviary.android.feather.library.services.PluginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class FilterPluginTest {

	/**
	 * Type 1 selects the filter plugin in PluginFactory.
	 */
	private static FilterPlugin create( PluginConfig config ) {
		return (FilterPlugin) PluginFactory.create( context(), config, 1 );
	}

	@Test
	public void loadInstallsAnExternalPackageAndLoadsItsPack() throws Exception {
		install( "filters", FILTERS, 1 );
		PluginService service = new PluginService( context() );
		FilterPlugin plugin = create( entry( FILTERS ) );
		// Before load the plugin holds no filters, and position 0 gives null instead of throwing.
		assertEquals( 0, plugin.getCount() );
		assertNull( plugin.getPluginAt( 0 ) );

		assertTrue( plugin.load( context(), service ) );

		// PluginPackages.install gives every package versionCode 3, so that is the version in the
		// recorded key.
		assertTrue( service.isInstalled( FILTERS, 3, 1 ) );
		assertEquals( 2, plugin.getCount() );
		// Filter names follow the order of the package's filters_list array, so index 1 is the
		// second name.
		assertEquals( "noir", plugin.getPluginAt( 1 ).getName() );
		assertEquals( "Vintage", plugin.getLabel().toString() );
	}

	@Test
	public void loadOfAPackageThatIsNotOnTheDeviceFails() {
		FilterPlugin plugin = create( new PluginEntry( "org.example.absent", 1, 1, new Bundle() ) );
		assertThrows( PluginException.class, () -> plugin.load( context(), new PluginService( context() ) ) );
	}

	@Test
	public void loadBranches() throws Exception {
		install( "filters", FILTERS, 1 );
		PluginService service = new PluginService( context() );

		// another versionCode than the device's cannot be installed
		PluginException wrongVersion = assertThrows( PluginException.class,
				() -> create( new PluginEntry( FILTERS, 2, 1, new Bundle() ) ).load( context(), service ) );
		assertTrue( wrongVersion.getMessage().contains( "version" ) );

		// installed already: the plugin only loads
		service.install( context(), FILTERS, 3, 1 );
		FilterPlugin loaded = create( entry( FILTERS ) );
		assertTrue( loaded.load( context(), service ) );
		assertEquals( 2, loaded.getCount() );

		// loaded already: nothing is asked again, even once the package is gone
		shadowOf( context().getPackageManager() ).deletePackage( FILTERS );
		assertTrue( loaded.load( context(), service ) );
		assertEquals( "Vintage", loaded.getLabel().toString() );

		// installed but no longer loadable: installing again fails
		assertThrows( PluginException.class, () -> create( new PluginEntry( FILTERS, 3, 1, new Bundle() ) ).load( context(), service ) );

		// the application's own package is not installed through the service; its resources hold no pack
		String own = context().getPackageName();
		assertFalse( create( new PluginEntry( own, 3, 1, new Bundle() ) ).load( context(), service ) );
		assertFalse( service.isInstalled( own, 3, 1 ) );
	}
}
