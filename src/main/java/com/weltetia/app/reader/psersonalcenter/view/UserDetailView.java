package com.weltetia.app.reader.psersonalcenter.view;

/**
 * The personal centre's receiver of a user-detail load: the loaded detail or the failure.
 */
public interface UserDetailView extends UserDetailCallback {
}
