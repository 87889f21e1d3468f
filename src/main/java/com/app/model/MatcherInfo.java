/*
 * Serializable, cloneable set of partner criteria: an Area plus bounds for age and height. clone
 * lets a caller edit a copy of the numbers without changing the original.
 */
package com.app.model;

import java.io.Serializable;

/**
 * Partner criteria: area, age and height ranges. 0 means no limit.
 */
public class MatcherInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = -2876244907036553545L;
	private Area area;
	/**
	 * The setters store any pair, with no check that the min is at most the max.
	 */
	private int minAge;
	private int maxAge;
	private int minHeight;
	private int maxHeight;

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	public int getMinAge() {
		return minAge;
	}

	public void setMinAge(int minAge) {
		this.minAge = minAge;
	}

	public int getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
	}

	public int getMinHeight() {
		return minHeight;
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	/**
	 * Shallow copy; the area object is shared.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Setting a new Area on the copy leaves the original alone, but changing fields inside the
		// shared Area changes both.
		return super.clone();
	}
}
