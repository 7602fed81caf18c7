package com.jd.app.reader.menu.util;

/**
 * Layout helpers shared by the reader menus.
 */
public class MenuLayoutHelper {
}
