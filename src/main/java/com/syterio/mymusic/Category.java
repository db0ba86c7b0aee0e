package com.syterio.mymusic;

/**
 * A catalogue category, as listed in the category strip.
 */
public class Category {
	String id;
	String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
