// Part of the stand-in for SQLCipher (the encrypted database library): a net.sqlcipher.Cursor over a plain android cursor.
package net.sqlcipher.database;

import android.database.CursorWrapper;

import net.sqlcipher.Cursor;

class CipherCursor extends CursorWrapper implements Cursor {

    CipherCursor(android.database.Cursor cursor) {
        super(cursor);
    }
}
