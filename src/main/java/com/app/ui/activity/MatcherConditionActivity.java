package com.app.ui.activity;

/**
 * 择偶条件: the conditions (area, age, height) of the MatcherInfo the user looks for. The search
 * conditions screen edits and saves exactly these, so this is that screen; it also holds the text
 * that the conditions show, and the pickers give back, for "no limit".
 */
public class MatcherConditionActivity extends SearchMatcherActivity {

	/** 不限: shown for an unset bound; a picker giving it back means 0 */
	public static final String CONDITION_NO_LIMIT = "不限制";
}
