package com.selsaro.android.tellme.api.classes;

public class LectureEntity {

	private String text = null;

	public LectureEntity(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/**
	 * The text, as the rows show it.
	 */
	@Override
	public String toString() {
		return text;
	}
}
