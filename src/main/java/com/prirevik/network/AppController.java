/*
 * Application subclass that restores the saved UI language when the process starts, keeps a static
 * handle to itself and offers helpers that delete the contents of the app's data directory.
 */
package com.prirevik.network;

import android.app.Application;
import android.content.res.Configuration;

import java.io.File;
import java.util.Locale;

import unnamed.UserSession;
import androidx.appcompat.app.AppCompatDelegate;

public class AppController extends Application {

	public static final String logTag = AppController.class
			.getSimpleName();

	private static AppController instance;
	private UserSession preferences;

	static {
        // Runs once when the class loads, before any activity exists, so AppCompat allows vector
        // drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		preferences = new UserSession(getApplicationContext());
		// Re-applies the language saved by the language screens, so each launch starts with
		// strings in that language.
		Locale locale = new Locale(preferences.getLanguage());
		Locale.setDefault(locale);

		Configuration config = new Configuration();
		config.locale = locale;
		getApplicationContext().getResources().updateConfiguration(config,
				getApplicationContext().getResources().getDisplayMetrics());
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static synchronized AppController getInstance() {
		return instance;
	}

	// deletes everything in the app data directory except "lib"
	public void clearCache() {
		// The cache directory's parent is the app's private data directory, whose entries are the
		// ones removed.
		File cache = getCacheDir();
		File appDir = new File(cache.getParent());
		if (appDir.exists()) {
			String[] children = appDir.list();
			for (String s : children) {
				if (!s.equals("lib")) {
					deleteRecursive(new File(appDir, s));
				}
			}
		}
	}

	/**
	 * Deletes children before the directory itself, since a directory must be empty to be removed,
	 * and stops at the first entry that cannot be deleted, returning false and leaving its parents
	 * in place.
	 */
	public static boolean deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
			for (String child : fileOrDirectory.list()) {
				if (!deleteRecursive(new File(fileOrDirectory, child)))
					return false;
			}
		}
		return fileOrDirectory.delete();
	}
}
