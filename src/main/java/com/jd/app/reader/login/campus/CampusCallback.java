/*
 * Declares an empty interface for campus login code, with no members to implement.
 */
package com.jd.app.reader.login.campus;

public interface CampusCallback {
}
