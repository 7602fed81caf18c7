// Stand-in for SQLCipher's net.sqlcipher.Cursor (the encrypted database library): a plain android.database.Cursor.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
