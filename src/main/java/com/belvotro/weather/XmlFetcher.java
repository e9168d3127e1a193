/*
 * Opens an HttpURLConnection to the URL, parses its input stream with a fresh default
 * DocumentBuilder and returns the DOM; the connection is disconnected whether parsing succeeds or
 * throws.
 */
package com.belvotro.weather;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Fetches a URL over HTTP and parses the answer as XML.
 */
final class XmlFetcher {

	/**
	 * Not namespace-aware, so prefixed tags such as "yweather:location" are found by their
	 * full name. A failure throws; the callers catch it.
	 */
	Document fetchDocument(String url) throws Exception {
		final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// An HTTP error status, such as a 404 for an unknown place, makes getInputStream
			// throw, and that exception reaches the caller.
			final InputStream in = conn.getInputStream();
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} finally {
			conn.disconnect();
		}
	}
}
