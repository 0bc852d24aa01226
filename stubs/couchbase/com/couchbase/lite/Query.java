package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the Couchbase Lite stand-in, built in place of the real library on aarch64, where no
 * served Couchbase Lite has a native library that a JVM can load. It keeps documents for real, as
 * JSON files under the app's files folder, and answers the calls CouchbaseManager makes as the
 * real library does: properties come back with "_id" and "_rev", numbers as Integer, booleans as
 * Boolean, and a putProperties on an existing document without its current "_rev" is a conflict.
 */
public class Query {
	private final Database database;

	Query(Database database) {
		this.database = database;
	}

	/** Every saved document, in the order of their ids. */
	public QueryEnumerator run() throws CouchbaseLiteException {
		String[] names = database.folder.list();
		Arrays.sort(names);
		List<QueryRow> rows = new ArrayList<>();
		for (String name : names)
			rows.add(new QueryRow(database.getDocument(name.replaceFirst("\\.json$", ""))));
		return new QueryEnumerator(rows);
	}
}
