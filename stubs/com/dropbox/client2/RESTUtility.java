// Stand-in for the outside Dropbox client library (no package registry serves it).
// Parses the date strings that DropboxAPI.Entry.modified holds.
package com.dropbox.client2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class RESTUtility {

	static final String DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss Z";

	private RESTUtility() {
	}

	static SimpleDateFormat dateFormat() {
		SimpleDateFormat f = new SimpleDateFormat(DATE_PATTERN, Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}

	/** Returns the date of a string like "Tue, 03 Jun 2014 18:21:05 +0000", or null if it does not parse. */
	public static Date parseDate(String date) {
		if (date == null)
			return null;
		try {
			return dateFormat().parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
