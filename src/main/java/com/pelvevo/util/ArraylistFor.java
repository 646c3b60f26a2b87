/*
 * Static helpers that parse every element of a string list as a float and return the largest
 * value, the smallest value or the sum.
 */
package com.pelvevo.util;

import java.util.ArrayList;

public class ArraylistFor {
	/*
	 * =============================================================
	 * 对字符数组操作 - 返回数组的最大值
	 * =============================================================
	 */
	public static float ArrayListMax(ArrayList<String> list) {
		// The catch rethrows unchanged, so a NumberFormatException from a bad element, or a
		// NullPointerException from a null list or element, reaches the caller.
		try {
			float MaxDevation = 0;
			int totalCount = list.size();
			float temp = 0;
			// An empty list returns 0; otherwise the first element seeds the maximum, so ["3",
			// "-1.5", "7"] gives 7.
			if (totalCount >= 1) {
				MaxDevation = Float.parseFloat(list.get(0).toString());
			}
			for (int i = 0; i < totalCount; i++) {
				temp = Float.parseFloat(list.get(i).toString());
				if (temp > MaxDevation) {
					MaxDevation = temp;
				}
			}
			return MaxDevation;
		} catch (Exception ex) {
			throw ex;
		}
	}
	/*
	 * =============================================================
	 * 对字符数组操作 - 返回数组的最小值
	 * =============================================================
	 */
	public static float ArrayListMin(ArrayList<String> list) {
		try {
			float MixDevation = 0;
			int totalCount = list.size();
			float temp = 0;
			// Same seeding as the maximum; ["3", "-1.5", "7"] gives -1.5, and an empty list gives
			// 0.
			if (totalCount >= 1) {
				MixDevation = Float.parseFloat(list.get(0).toString());
			}
			for (int i = 0; i < totalCount; i++) {
				temp = Float.parseFloat(list.get(i).toString());
				if (MixDevation > temp) {
					MixDevation = temp;
				}
			}
			return MixDevation;
		} catch (Exception ex) {
			throw ex;
		}
	}
	/*
	 * =============================================================
	 * 对字符数组操作 -返回数组的和
	 * =============================================================
	 */
	public static float ArrayZe(ArrayList<String> list) {
		// An empty list sums to 0, and an element that does not parse throws.
		float ze = 0;
		int totalCount = list.size();
		for (int i = 0; i < totalCount; i++) {
			ze=ze+ Float.parseFloat(list.get(i).toString());
		}
		return ze;
	}
}
