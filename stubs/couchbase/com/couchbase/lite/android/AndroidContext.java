package com.couchbase.lite.android;

import android.content.Context;

import java.io.File;

/**
 * Part of the Couchbase Lite stand-in, built in place of the real library on aarch64, where no
 * served Couchbase Lite has a native library that a JVM can load. It keeps documents for real, as
 * JSON files under the app's files folder, and answers the calls CouchbaseManager makes as the
 * real library does: properties come back with "_id" and "_rev", numbers as Integer, booleans as
 * Boolean, and a putProperties on an existing document without its current "_rev" is a conflict.
 */
public class AndroidContext {
	private final Context context;

	public AndroidContext(Context context) {
		this.context = context;
	}

	public File getFilesDir() {
		return context.getFilesDir();
	}
}
