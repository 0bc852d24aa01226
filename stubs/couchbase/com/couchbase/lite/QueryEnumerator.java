package com.couchbase.lite;

import java.util.Iterator;
import java.util.List;

/**
 * Part of the Couchbase Lite stand-in, built in place of the real library on aarch64, where no
 * served Couchbase Lite has a native library that a JVM can load. It keeps documents for real, as
 * JSON files under the app's files folder, and answers the calls CouchbaseManager makes as the
 * real library does: properties come back with "_id" and "_rev", numbers as Integer, booleans as
 * Boolean, and a putProperties on an existing document without its current "_rev" is a conflict.
 */
public class QueryEnumerator implements Iterator<QueryRow> {
	private final Iterator<QueryRow> rows;

	QueryEnumerator(List<QueryRow> rows) {
		this.rows = rows.iterator();
	}

	@Override
	public boolean hasNext() {
		return rows.hasNext();
	}

	@Override
	public QueryRow next() {
		return rows.next();
	}
}
