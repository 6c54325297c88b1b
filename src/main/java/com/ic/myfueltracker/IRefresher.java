package com.ic.myfueltracker;

/**
 * Implemented by the main screen's pages. MainActivity calls it on every page after the active car
 * changes, and on a page when it is selected.
 */
public interface IRefresher {
	void RefreshData();
}
