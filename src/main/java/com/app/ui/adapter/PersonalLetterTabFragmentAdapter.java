/*
 * Supplies pages and tab titles to a ViewPager from a title array and a fragment list set by
 * setData. The page count comes from the title array, while getItem indexes the fragment list, so
 * callers pass as many fragments as titles. Before setData, the count is 0.
 */
package com.app.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.base.ui.fragment.MyFragment;

import java.util.ArrayList;

public class PersonalLetterTabFragmentAdapter extends FragmentPagerAdapter {
	
	private ArrayList<MyFragment> fragments;
	private String[] strs = null;

	public PersonalLetterTabFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setData(String[] strs,ArrayList<MyFragment> fragmentLists){
		// A null title array becomes empty, so getCount returns 0.
		if(strs == null){
			strs = new String[0];
		}
		this.strs = strs;
		// A null fragment list becomes an empty one, and getItem then returns null.
		if(fragmentLists == null){
			fragmentLists = new ArrayList<MyFragment>();
		}
		fragments = fragmentLists;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A position past the last title gives an empty title.
		if(strs == null || strs.length <= position){
			return "";
		}
		return strs[position];
	}

	@Override
	public android.support.v4.app.Fragment getItem(int pos) {
		if(fragments == null || fragments.size() <= 0){
			return null;
		}
		return fragments.get(pos);
	}

	@Override
	public int getCount() {
		return strs == null ? 0 : strs.length;
	}

}
