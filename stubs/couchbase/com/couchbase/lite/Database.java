package com.couchbase.lite;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the Couchbase Lite stand-in, built in place of the real library on aarch64, where no
 * served Couchbase Lite has a native library that a JVM can load. It keeps documents for real, as
 * JSON files under the app's files folder, and answers the calls CouchbaseManager makes as the
 * real library does: properties come back with "_id" and "_rev", numbers as Integer, booleans as
 * Boolean, and a putProperties on an existing document without its current "_rev" is a conflict.
 */
public class Database {
	final File folder;
	private final Map<String, Document> documents = new HashMap<>();

	Database(File folder) {
		this.folder = folder;
	}

	/** The document with this id, made (not yet saved) when there is none. */
	public Document getDocument(String documentId) {
		Document document = documents.get(documentId);
		if (document == null) {
			document = new Document(new File(folder, documentId + ".json"));
			documents.put(documentId, document);
		}
		return document;
	}

	public Document getExistingDocument(String documentId) {
		return new File(folder, documentId + ".json").exists() ? getDocument(documentId) : null;
	}

	public Query createAllDocumentsQuery() {
		return new Query(this);
	}
}
