/*
 * Holds one gender choice as an id, a label and whether it is chosen. All three are fixed at
 * construction.
 */
package com.privero.daiyanren.models;

/**
 * 性别选项
 */
public class GenderInfo {

	private String id;
	private String name;
	private boolean chosen;

	public GenderInfo(String id, String name, boolean chosen) {
		this.id = id;
		this.name = name;
		this.chosen = chosen;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isChosen() {
		return chosen;
	}
}
