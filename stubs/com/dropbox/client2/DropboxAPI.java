// Stand-in for the outside Dropbox client library (no package registry serves it).
// Keeps the app folder's files in a local folder instead of on a server, with no network:
// the root is the system property "dropbox.stub.dir" if set, else <java.io.tmpdir>/dropbox-app-folder,
// and a remote path such as "/DbMyFuelTracker" is the file of that name in the root.
package com.dropbox.client2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.Session;

public class DropboxAPI<SESS_T extends Session> {

	/** Metadata of a file in the app folder. */
	public static class Entry {
		public boolean isDeleted;
		/** Last change, in the format RESTUtility.parseDate reads. */
		public String modified;
		public String rev;
		/** Size in bytes, as text. */
		public String size;
	}

	/** What getFile returns: the metadata of the downloaded file. */
	public static class DropboxFileInfo {
		private final Entry metadata;

		private DropboxFileInfo(Entry metadata) {
			this.metadata = metadata;
		}

		public Entry getMetadata() {
			return metadata;
		}
	}

	private final SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	/** Metadata of the file at path; the other arguments are ignored. A missing path throws. */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev)
			throws DropboxException {
		return entryOf(existingFile(path));
	}

	/** Stores length bytes of inputStream as the file at path, replacing any earlier one. */
	public Entry putFileOverwrite(String path, InputStream inputStream, long length, Object listener)
			throws DropboxException {
		File file = fileOf(path);
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				copy(inputStream, out, length);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new DropboxException("Upload of " + path + " failed: " + e, e);
		}
		return entryOf(file);
	}

	/** Copies the file at path into outputStream, which stays open. */
	public DropboxFileInfo getFile(String path, String rev, OutputStream outputStream, Object listener)
			throws DropboxException {
		File file = existingFile(path);
		try {
			InputStream in = new FileInputStream(file);
			try {
				copy(in, outputStream, file.length());
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new DropboxException("Download of " + path + " failed: " + e, e);
		}
		return new DropboxFileInfo(entryOf(file));
	}

	private static void copy(InputStream in, OutputStream out, long length) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while (length > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, length))) > 0) {
			out.write(buf, 0, n);
			length -= n;
		}
		out.flush();
	}

	private File existingFile(String path) throws DropboxException {
		File file = fileOf(path);
		if (!file.isFile())
			throw new DropboxException("404 Not Found: " + path);
		return file;
	}

	private File fileOf(String path) throws DropboxException {
		if (!session.isLinked())
			throw new DropboxException("401 Unauthorized: session is not linked");
		String dir = System.getProperty("dropbox.stub.dir");
		File root = dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "dropbox-app-folder");
		return new File(root, path);
	}

	private static Entry entryOf(File file) {
		Entry e = new Entry();
		e.isDeleted = false;
		e.modified = RESTUtility.dateFormat().format(new Date(file.lastModified()));
		e.rev = Long.toHexString(file.lastModified());
		e.size = file.length() + " bytes";
		return e;
	}
}
