/*
 * Holds one position's id and name. It is serializable, so it can be passed between screens.
 */
package com.privero.daiyanren.models;

import java.io.Serializable;

/**
 * 职位
 */
public class PositionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
}
