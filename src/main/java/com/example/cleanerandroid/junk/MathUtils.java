package com.example.cleanerandroid.junk;

public class MathUtils {

	/***
	 * Find the index of the smallest value in the array
	 * @param numAry the values to search
	 * @return - the index of the smallest value in the array
	 */
	public static int findIndexOfMinimum(long[] numAry) {
		// numAry must hold at least one value; an empty array throws
		// ArrayIndexOutOfBoundsException here.
		int idxSmall = 0;
		long smallestNum = numAry[idxSmall];

		for (int i = 1; i < numAry.length; i++) {
			// Strict less-than keeps the first index when several values tie for the minimum.
			if (numAry[i] < smallestNum) {
				idxSmall = i;
				smallestNum = numAry[idxSmall];

			}
		}

		return idxSmall;
	}

	/**
	 * Example: 1073741824 bytes gives 1024 MB, then 1 GB.
	 */
	public static double convertBytesToGB(long b) {
		float f = convertBytesToMB(b);
		return convertMBToGB(f);
	}

	public static float convertBytesToMB(long b) {
		return b / (1024f * 1024f);
	}

	public static float convertMBToGB(float mb) {
		return mb / 1024f;
	}

}
