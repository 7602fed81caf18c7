/*
 * Implements the download database interface but adds no members of its own.
 */
package com.jd.app.reader.downloader.core.interfImpl;

import com.jd.app.reader.downloader.core.interf.InterfDownloadDatabase;

public class DownloadDatabaseImpl implements InterfDownloadDatabase {
}
