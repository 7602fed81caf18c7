package com.weltetia.app.reader.tools.permission;

/**
 * One runtime permission to ask for, with the name the user is shown for it.
 */
public class PermissionItem {
    private final String permission;
    private final String name;

    public PermissionItem(String permission, String name) {
        this.permission = permission;
        this.name = name;
    }

    public String getPermission() {
        return permission;
    }

    public String getName() {
        return name;
    }
}
