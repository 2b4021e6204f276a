/*
 * Builds image file names from a millisecond timestamp plus a random four-digit suffix taken from
 * one shared Random.
 */
package com.fenrivex.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 字符工具.
 */
public class CharacterUtil {

	private static final Random RANDOM = new Random();

	/**
	 * Makes a file name (no folder, no extension) from the current time and a random suffix, so
	 * two names made in the same millisecond still differ.
	 */
	public static String createFileName() {
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
		// nextInt(9000) yields 0 to 8999, so the suffix runs from 1000 to 9999 and always has four
		// digits.
		return "IMG_" + time + "_" + (1000 + RANDOM.nextInt(9000));
	}
}
