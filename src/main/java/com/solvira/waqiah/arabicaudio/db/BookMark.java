/*
 * Holds a bookmark's label and ayah number, both as text, with no setters.
 */
package com.solvira.waqiah.arabicaudio.db;

public class BookMark {
	private String name;
	private String ayahNumber;

	public BookMark(String name, String ayahNumber) {
		this.name = name;
		this.ayahNumber = ayahNumber;
	}

	public String getName() {
		return name;
	}

	public String getAyahNumber() {
		return ayahNumber;
	}
}
