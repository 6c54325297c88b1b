// Stand-in for the outside Dropbox client library (no package registry serves it).
// The one exception type the stand-in throws: missing remote path, unlinked session, I/O failure.
package com.dropbox.client2.exception;

public class DropboxException extends Exception {

	private static final long serialVersionUID = 1L;

	public DropboxException(String message) {
		super(message);
	}

	public DropboxException(String message, Throwable cause) {
		super(message, cause);
	}
}
