package com.base.util.text;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * 账号、密码输入过滤：只保留可见的 ASCII 字符（字母、数字和符号），空白、中文等其它字符被丢弃。
 */
public class InputCharFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		boolean allowed = true;
		for (int i = start; i < end; i++) {
			if (!isAllowed(source.charAt(i))) {
				allowed = false;
				break;
			}
		}
		// null keeps the input as it is
		if (allowed) {
			return null;
		}
		SpannableStringBuilder kept = new SpannableStringBuilder();
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (isAllowed(c)) {
				kept.append(c);
			}
		}
		return kept;
	}

	private static boolean isAllowed(char c) {
		return c > ' ' && c < 127;
	}
}
