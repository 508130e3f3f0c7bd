/*
 * Converts Chinese text to pinyin, as full syllables or as just their first letters. pinyin4j
 * supplies the readings, and a polyphone table loaded from a raw resource picks one when a
 * character has several. The constructor fills mPolyphoneMap once; each public getter then calls
 * convertChineseToPinyin, which builds the result one character at a time, capitalizes each
 * syllable's first letter and applies the requested case at the end. An instance holds the loaded
 * table, so reusing one avoids reading the resource again.
 */
package com.privero.daiyanren.utils;

import android.content.Context;
import android.text.TextUtils;

import com.privero.daiyanren.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {
	/**
	 * Maps a toneless reading to the words in which a character takes that reading; only the
	 * constructor fills it.
	 */
	private Map<String, List<String>> mPolyphoneMap = new HashMap<String, List<String>>();

	/**
	 * Selects the final case: AxxBxx keeps the capital on each syllable, AXXBXX uppercases
	 * everything and axxbxx lowercases everything.
	 */
	private final int OUTPUT_FORMAT_AxxBxx = 0; // 中文输出格式AbCd
	private final int OUTPUT_FORMAT_AXXBXX = 1; // 中文输出格式ABCD
	private final int OUTPUT_FORMAT_axxbxx = 2; // 中文输出格式abcd

	/**
	 * Each resource line must look like pinyin#word word ...; a line without '#' throws
	 * ArrayIndexOutOfBoundsException, which the IOException handler doesn't catch. A repeated
	 * pinyin key replaces the earlier list.
	 */
	public PinyinUtil(Context ctx) {
		InputStream file = ctx.getResources().openRawResource(R.raw.polyphone);
		// InputStreamReader decodes the table with the platform default charset.
		BufferedReader br = new BufferedReader(new InputStreamReader(file));
		try {
			String s;
			while ((s = br.readLine()) != null) {
				String pinyin;
				String chinese;
				if (s != null) {
					String[] arr = s.split("#");
					pinyin = arr[0];
					chinese = arr[1];
					String[] strs;
					if (chinese != null) {
						strs = chinese.split(" ");
						List<String> list = Arrays.asList(strs);
						mPolyphoneMap.put(pinyin, list);
					}
				}
			}
			LogMgr.showLog(ctx, "拼音多音字表加载完毕");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// close
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Full syllables, each capitalized: readings zhong and guo give "ZhongGuo", and the AXXBXX and
	 * axxbxx variants give "ZHONGGUO" and "zhongguo".
	 */
	public String getPinyinWithAxxBxx(String chinese) {
		return convertChineseToPinyin(chinese, OUTPUT_FORMAT_AxxBxx, false);
	}

	/**
	 * The Jp variants append only each syllable's first letter, so readings zhong and guo give
	 * "zg" here and "ZG" from getJpWithAXXBXX.
	 */
	public String getJpWithAxxBxx(String chinese) {
		return convertChineseToPinyin(chinese, OUTPUT_FORMAT_AxxBxx, true);
	}

	public String getPinyinWithAXXBXX(String chinese) {
		return convertChineseToPinyin(chinese, OUTPUT_FORMAT_AXXBXX, false);
	}

	public String getJpWithAXXBXX(String chinese) {
		return convertChineseToPinyin(chinese, OUTPUT_FORMAT_AXXBXX, true);
	}

	public String getPinyinWithaxxbxx(String chinese) {
		return convertChineseToPinyin(chinese, OUTPUT_FORMAT_axxbxx, false);
	}

	public String getJpWithaxxbxx(String chinese) {
		return convertChineseToPinyin(chinese, OUTPUT_FORMAT_axxbxx, true);
	}

	private String convertChineseToPinyin(String chinese, int chineseOutputFormat, boolean onlyOutputJP) {
		if (TextUtils.isEmpty(chinese)) {
			return "";
		}
		// The output format is lowercase and toneless, with ü written as v, so tone variants of
		// one spelling come back as equal strings.
		StringBuffer pyResult = new StringBuffer();
		// 设置拼音格式
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

		// 设置大小写
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		// 设置声调
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// 设置 ü 显示
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		char[] arr = chinese.toCharArray();
		for (int i = 0; i < arr.length; i++) {
			// Only chars above 128 are looked up. pinyin4j returns null for non-Han chars, and
			// those are copied unchanged.
			if (arr[i] > 128) {
				try {
					String[] results = PinyinHelper.toHanyuPinyinStringArray(arr[i], format);
					if (null == results) {
						pyResult.append(arr[i]);
						continue;
					}
					// A single reading is used directly, and so are two first readings that are
					// equal once tones are dropped. Only results[0] and results[1] are compared,
					// so in that case a third, different reading is ignored.
					int len = results.length;
					// 非多音字
					if (len == 1) {
						String py = results[0];
						if (onlyOutputJP) {
							pyResult.append(getInitial(py));
						} else {
							pyResult.append(convertInitialToUpperCase(py));
						}
					} else if (results[0].equals(results[1])) { // results[0]和results[1]是同一个值，其实是同一个字
						if (onlyOutputJP) {
							pyResult.append(getInitial(results[0]));
						} else {
							pyResult.append(convertInitialToUpperCase(results[0]));
						}
					} else { // 有多音字
						// For each candidate reading, in pinyin4j order, tries five windows around
						// i and takes the first reading whose table list contains the window text.
						// Readings form the outer loop, so an earlier reading that matches any
						// window beats a later reading.
						boolean findPinyin = false;
						// 寻找多音字对应的拼音
						int LENGTH = chinese.length();
						// Windows are bounded by the char count, in the same units as i: in a
						// two-char string at i = 1, only the preceding-character window
						// substring(0, 2) fits.
						for (int k = 0; k < len; k++) {
							String py = results[k];
							List<String> keyList = mPolyphoneMap.get(py);
							String s;
							// 取前后相邻的字组成词，再在多音字拼音表中寻找，如果找到，则跳出
							// 寻找之后的两个字，即index+3，+2
							if ((i + 3) <= LENGTH) {
								// This window is the character plus the two after it; at i = 0 in
								// a three-char string it is the whole string.
								s = chinese.substring(i, i + 3);
								if (null != keyList && keyList.contains(s)) {
									System.out.println("last 2 > " + py);
									if (onlyOutputJP) {
										pyResult.append(getInitial(py));
									} else {
										pyResult.append(convertInitialToUpperCase(py));
									}
									findPinyin = true;
									break;
								}
							}
							// 寻找之后的第一个字，即index+2
							if ((i + 2) <= LENGTH) {
								s = chinese.substring(i, i + 2);
								if (null != keyList && keyList.contains(s)) {
									System.out.println("last 1 > " + py);
									if (onlyOutputJP) {
										pyResult.append(getInitial(py));
									} else {
										pyResult.append(convertInitialToUpperCase(py));
									}
									findPinyin = true;
									break;
								}
							}
							// 寻找之前的两个字，即index+1，-2，-1
							if (((i - 2) >= 0) && ((i + 1) <= LENGTH)) { // 当前位置（index+1）的值不能大于LENGTH
								s = chinese.substring(i - 2, i + 1);
								if (null != keyList && keyList.contains(s)) {
									System.out.println("before 2 < " + py);
									if (onlyOutputJP) {
										pyResult.append(getInitial(py));
									} else {
										pyResult.append(convertInitialToUpperCase(py));
									}
									findPinyin = true;
									break;
								}
							}
							// 寻找之前的一个字，即index+1，-1，0
							if (((i - 1) >= 0) && ((i + 1) <= LENGTH)) { // 当前位置（index+1）的值不能大于LENGTH
								s = chinese.substring(i - 1, i + 1);
								if (null != keyList && keyList.contains(s)) {
									System.out.println("before 1 < " + py);
									if (onlyOutputJP) {
										pyResult.append(getInitial(py));
									} else {
										pyResult.append(convertInitialToUpperCase(py));
									}
									findPinyin = true;
									break;
								}
							}
							// 寻找之间的字，即index-1，0，+1
							if (((i - 1) >= 0) && ((i + 2) <= LENGTH)) { // 当前位置（index+2）的值不能大于LENGTH
								s = chinese.substring(i - 1, i + 2);
								if (null != keyList && keyList.contains(s)) {
									System.out.println("before last 1 <> " + py);
									if (onlyOutputJP) {
										pyResult.append(getInitial(py));
									} else {
										pyResult.append(convertInitialToUpperCase(py));
									}
									findPinyin = true;
									break;
								}
							}
						}// end search for polyphone
							// 如果没找到
						if (!findPinyin) {
							// When no window matches, the first pinyin4j reading is used.
							String py = results[0]; // 取其中之一
							List<String> list = mPolyphoneMap.get(py);
							if (onlyOutputJP) {
								pyResult.append(getInitial(py));
							} else {
								pyResult.append(convertInitialToUpperCase(py));
							}
						}
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					// On a format error nothing is appended, so the character is left out of the
					// output.
					e.printStackTrace();
				} catch (ExceptionInInitializerError e) {
					e.printStackTrace();
				}
			} else {
				// 非中文字符：简拼取其首字符，否则原样输出
				if (onlyOutputJP) {
					// In the short form a non-Han char passes through getInitial, so it is kept
					// only when StringUtil.isVisibleStr accepts it.
					StringBuffer sb = new StringBuffer();
					sb.append(arr[i]);
					pyResult.append(getInitial(sb));
				} else {
					pyResult.append(arr[i]);
				}
			}
		}
		// Case is applied last, over everything appended, including the copied non-Han characters.
		switch (chineseOutputFormat) {
		case OUTPUT_FORMAT_AxxBxx:
			return pyResult.toString();
		case OUTPUT_FORMAT_AXXBXX:
			return convertAllToUpperCase(pyResult.toString());
		case OUTPUT_FORMAT_axxbxx:
			return convertAllToLowerCase(pyResult.toString());
		default:
			return pyResult.toString();
		}
	}

	/**
	 * Uppercases only the first char, using Locale.US so the result doesn't change with the device
	 * locale; null gives "".
	 */
	private String convertInitialToUpperCase(String str) {
		if (str != null) {
			StringBuffer sb = new StringBuffer();
			char[] arr = str.toCharArray();
			for (int i = 0; i < arr.length; i++) {
				char c = arr[i];
				if (i == 0) {
					sb.append(String.valueOf(c).toUpperCase(Locale.US));
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		}
		return "";
	}
	
	private String convertAllToUpperCase(String str) {
		if (str == null) {
			return "";
		}
		return str.toUpperCase(Locale.US);
	}
	
	private String convertAllToLowerCase(String str) {
		if (str == null) {
			return "";
		}
		return str.toLowerCase(Locale.US);
	}

	/**
	 * Returns the first char of the input, or "" when StringUtil.isVisibleStr rejects it.
	 */
	private CharSequence getInitial(CharSequence inputStr) {
		if (!StringUtil.isVisibleStr(inputStr.toString())) {
			return "";
		}
		return inputStr.subSequence(0, 1);
	}

	private static boolean isChinese(char ch) {
		String s = Character.toString(ch);
		return s.matches("[\\u4E00-\\u9FA5]+");
	}

	private static void withV(String py) {
		// ü情况下
		if (py.contains("u:")) {
			py.replace("u:", "v");
		}
	}
}
