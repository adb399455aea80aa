/*
 * Registers a plugin package with Robolectric's ShadowPackageManager and makes its resources
 * resolvable by package name. install builds a PackageInfo that points at an apk under the
 * plugins.dir system property, with meta-data for the type and config slots. It then maps the
 * package name to Resources loaded from that apk. entry reads a package back through PluginUtils,
 * and source and read return byte arrays for comparing opened files with their sources.
 */
package com.aviary.android.feather.library.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.aviary.android.feather.library.utils.PluginUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Installs the plugin packages that aapt builds from src/test/plugins, as the device would list
 * them, with the meta-data that their manifests declare.
 */
final class PluginPackages {

	static final String BORDERS = "org.example.plugins.borders";
	static final String STICKERS = "org.example.plugins.stickers";
	static final String STICKERS_FLAT = "org.example.plugins.stickers.flat";
	static final String FILTERS = "org.example.plugins.filters";

	private PluginPackages() {}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Installs the package built from src/test/plugins/{@code dir}; {@code config} holds pairs of
	 * slot and value. A type of 0 installs it without PLUGIN_TYPE.
	 */
	static void install( String dir, String packageName, int type, int... config ) throws Exception {
		// plugins.dir is read from the system properties; if it is null, File resolves the name
		// against the working directory.
		String apk = new File( System.getProperty( "plugins.dir" ), dir + ".apk" ).getAbsolutePath();
		Bundle metaData = new Bundle();
		if ( type != 0 ) metaData.putInt( "PLUGIN_TYPE", type );
		for ( int i = 0; i < config.length; i += 2 ) {
			// Pairs are read as slot then value, so (4, 2) puts PLUGIN_CONFIG_4 = 2; config must
			// have an even length.
			metaData.putInt( "PLUGIN_CONFIG_" + config[i], config[i + 1] );
		}
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Every package gets versionCode 3, which the tests use as the expected version.
		info.versionCode = 3;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.sourceDir = apk;
		info.applicationInfo.publicSourceDir = apk;
		info.applicationInfo.metaData = metaData;
		shadowOf( context().getPackageManager() ).installPackage( info );

		// AssetManager's constructor and addAssetPath are not public API, so reflection is used to
		// load the apk's resources.
		AssetManager assets = AssetManager.class.newInstance();
		AssetManager.class.getMethod( "addAssetPath", String.class ).invoke( assets, apk );
		ShadowPackageManager.resources.put( packageName, new Resources( assets, null, null ) );
	}

	static PluginEntry entry( String packageName ) {
		return PluginUtils.getInstalledPlugins( context() ).get( packageName );
	}

	/** The bytes of a file under src/test/plugins. */
	static byte[] source( String path ) throws IOException {
		return Files.readAllBytes( new File( System.getProperty( "plugins.src" ), path ).toPath() );
	}

	static byte[] read( InputStream in ) throws IOException {
		try ( InputStream stream = in ) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies in 4096-byte chunks until read reports no more bytes; try-with-resources
			// closes the input.
			for ( int n; ( n = stream.read( buffer ) ) > 0; ) out.write( buffer, 0, n );
			return out.toByteArray();
		}
	}
}
