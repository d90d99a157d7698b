/*
 * Maps the integers 0, 1 and 2 to TOP, BOTTOM and BOTH; getFromInt scans values() and returns BOTH
 * for any other number, e.g. 7.
 */
package com.zenmeza.view.swipyrefreshlayout;

public enum SwipyRefreshLayoutDirection {
	TOP(0),BOTTOM(1),BOTH(2);

	private int mValue = 0;
	
	private SwipyRefreshLayoutDirection(int value) {
		this.mValue = value;
	}
	
	public static SwipyRefreshLayoutDirection getFromInt(int value) {
		for (SwipyRefreshLayoutDirection direction : SwipyRefreshLayoutDirection.values()) {
			if (direction.mValue == value) {
				return direction;
			}
		}
		return BOTH;
	}

}
