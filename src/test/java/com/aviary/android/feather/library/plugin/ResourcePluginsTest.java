/*
 * Robolectric tests of the border and sticker plugins and of PluginData, built through
 * PluginFactory over packages that PluginPackages installs. They fix where each plugin gets its
 * data. Border names, sizes, label and small images come from the package resources. Sticker
 * images come from raw resources or from asset folders, depending on config slot 2. When resources
 * are absent, the plugins fall back to empty arrays, the package name as label and a null icon.
 */
package com.aviary.android.feather.library.plugin;

import static com.aviary.android.feather.library.plugin.PluginPackages.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;

import com.aviary.android.feather.library.services.StickerSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;

@RunWith( RobolectricTestRunner.class )
public class ResourcePluginsTest {

	@Test
	public void borderPluginReadsItsPackageAgainAfterReset() throws Exception {
		// Slot 4 is parsed as an int when the plugin is created; here it is 2.
		install( "borders", BORDERS, 4, 4, 2 );
		BorderPlugin plugin = (BorderPlugin) PluginFactory.create( context(), entry( BORDERS ), 4 );

		assertEquals( "Frames", plugin.getLabel().toString() );
		assertNotNull( plugin.getIcon() );
		assertArrayEquals( new String[] { "wood", "stone" }, plugin.getBorderNames() );
		assertEquals( 2, plugin.getCount() );
		// A name with a matching string resource resolves to that text; any other name comes back
		// unchanged, as stone does.
		assertEquals( "Wooden frame", plugin.resolveName( "wood" ).toString() );
		assertEquals( "stone", plugin.resolveName( "stone" ) );
		assertTrue( plugin.getSourceDir().endsWith( "borders.apk" ) );
		// Small border images are the package's raw small_<name> files, byte for byte.
		assertArrayEquals( source( "borders/res/raw/small_wood.png" ), read( plugin.openSmallBorder( "wood" ) ) );

		// After reset the plugin reads its package again: names and label stay the same, and the
		// sizes come out as 10 and 20.
		plugin.reset();
		assertArrayEquals( new int[] { 10, 20 }, plugin.getBorderSizes() );
		assertArrayEquals( new String[] { "wood", "stone" }, plugin.getBorderNames() );
		assertEquals( "Frames", plugin.getLabel().toString() );
	}

	@Test
	public void stickerPluginOpensRawResourcesNamedBySize() throws Exception {
		// Config slot 2 set to 2 makes the plugin use raw resources.
		install( "stickers", STICKERS, 2, 2, 2 );
		StickerPlugin plugin = (StickerPlugin) PluginFactory.create( context(), entry( STICKERS ), 2 );

		assertEquals( "Shapes", plugin.getLabel().toString() );
		assertNotNull( plugin.getIcon() );
		assertArrayEquals( new String[] { "star" }, plugin.getStickerNames() );
		assertEquals( 1, plugin.getCount() );
		assertTrue( plugin.getApkPath().endsWith( "stickers.apk" ) );
		// Raw names depend on size: Large adds a double underscore prefix, Small a single
		// underscore, and Preview the prefix small_.
		assertArrayEquals( source( "stickers/res/raw/__star.png" ), read( plugin.openSticker( "star", StickerSize.Large ) ) );
		assertArrayEquals( source( "stickers/res/raw/_star.png" ), read( plugin.openSticker( "star", StickerSize.Small ) ) );
		assertArrayEquals( source( "stickers/res/raw/small_star.png" ), read( plugin.openSticker( "star", StickerSize.Preview ) ) );
		// A raw sticker that the package lacks throws NameNotFoundException.
		assertThrows( PackageManager.NameNotFoundException.class, () -> plugin.openSticker( "moon", StickerSize.Large ) );
	}

	@Test
	public void stickerPluginOpensAssetFoldersWithFallbacks() throws Exception {
		// Slot 2 set to 0 switches to files under assets/stickers.
		install( "stickers", STICKERS, 2, 2, 0 );
		StickerPlugin plugin = (StickerPlugin) PluginFactory.create( context(), entry( STICKERS ), 2 );

		// The names come from the small folder and keep their extension.
		assertArrayEquals( new String[] { "star.png" }, plugin.getStickerNames() );
		assertTrue( plugin.getApkPath().endsWith( "stickers.apk" ) );
		assertArrayEquals( source( "stickers/assets/stickers/large/star.png" ), read( plugin.openSticker( "star.png", StickerSize.Large ) ) );
		assertArrayEquals( source( "stickers/assets/stickers/small/star.png" ), read( plugin.openSticker( "star.png", StickerSize.Small ) ) );
		// Preview opens the same file as Small.
		assertArrayEquals( source( "stickers/assets/stickers/small/star.png" ), read( plugin.openSticker( "star.png", StickerSize.Preview ) ) );
		// no size folder holds it: the root folder does
		assertArrayEquals( source( "stickers/assets/stickers/heart.png" ), read( plugin.openSticker( "heart.png", StickerSize.Large ) ) );
		// A file found in neither the size folder nor the root folder throws
		// FileNotFoundException.
		assertThrows( FileNotFoundException.class, () -> plugin.openSticker( "moon.png", StickerSize.Small ) );

		// without a small folder the names come from the root folder
		install( "stickers_flat", STICKERS_FLAT, 2, 2, 0 );
		assertArrayEquals( new String[] { "heart.png" }, ( (StickerPlugin) PluginFactory.create( context(), entry( STICKERS_FLAT ), 2 ) ).getStickerNames() );
	}

	@Test
	public void missingResourcesGiveEmptyListsFallbacksAndErrors() throws Exception {
		// a package that holds none of the border and sticker resources
		install( "filters", FILTERS, 4 | 2, 4, 1, 2, 2 );
		BorderPlugin border = (BorderPlugin) PluginFactory.create( context(), entry( FILTERS ), 4 );
		assertEquals( 0, border.getBorderNames().length );
		assertEquals( 0, border.getBorderSizes().length );
		// Without a label resource, the label is the package name itself, as a String.
		assertEquals( FILTERS, border.getLabel() );
		assertNull( border.getIcon() );
		assertThrows( PackageManager.NameNotFoundException.class, () -> border.openSmallBorder( "wood" ) );
		assertEquals( 0, ( (StickerPlugin) PluginFactory.create( context(), entry( FILTERS ), 2 ) ).getStickerNames().length );

		// the border limit must parse as an int
		install( "stickers", STICKERS, 4 );
		// No slot 4 is set, so its value is null and parsing it fails during creation.
		assertThrows( NumberFormatException.class, () -> PluginFactory.create( context(), entry( STICKERS ), 4 ) );
	}

	@Test
	public void pluginDataCopiesTheDescriptorAndCountsItsTotal() {
		PluginData data = PluginFactory.createPluginData( context(), new PluginDescriptor() {
			public String getLabel() { return "Shapes"; }
			public String getIdentifier() { return "shapes"; }
			public String[] getItems() { return null; }
			public int getTotal() { return 7; }
			public String getPluginId() { return "id-7"; }
			public int getType() { return 2; }
			public String getPackagePath() { return STICKERS; }
			public boolean isEnabled() { return true; }
			public String getIconName( int type ) { return "icon-" + type; }
		} );

		// The count is the descriptor's total, 7, and does not depend on its null items.
		assertEquals( 7, data.getCount() );
		assertEquals( "Shapes", data.getLabel() );
		assertEquals( 2, data.getType() );
		assertEquals( STICKERS, data.getPackageName() );
		assertEquals( "shapes", data.getIdentifier() );
		assertNull( data.getItems() );
		assertEquals( "id-7", data.getPluginId() );
	}
}
