package com.couchbase.lite;

import com.couchbase.lite.android.AndroidContext;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the Couchbase Lite stand-in, built in place of the real library on aarch64, where no
 * served Couchbase Lite has a native library that a JVM can load. It keeps documents for real, as
 * JSON files under the app's files folder, and answers the calls CouchbaseManager makes as the
 * real library does: properties come back with "_id" and "_rev", numbers as Integer, booleans as
 * Boolean, and a putProperties on an existing document without its current "_rev" is a conflict.
 */
public class Manager {
	public static final ManagerOptions DEFAULT_OPTIONS = new ManagerOptions();
	private final File directory;
	private final Map<String, Database> databases = new HashMap<>();

	public Manager(AndroidContext context, ManagerOptions options) throws IOException {
		directory = context.getFilesDir();
		if (!directory.isDirectory() && !directory.mkdirs())
			throw new IOException("Cannot create " + directory);
	}

	public Database getDatabase(String name) throws CouchbaseLiteException {
		Database database = databases.get(name);
		if (database == null) {
			File folder = new File(directory, name + ".cblite2");
			if (!folder.isDirectory() && !folder.mkdirs())
				throw new CouchbaseLiteException("Cannot create database " + name);
			database = new Database(folder);
			databases.put(name, database);
		}
		return database;
	}
}
