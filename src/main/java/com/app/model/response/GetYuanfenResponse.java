/*
 * Holds a page of Yuanfen items along with paging numbers and a local-data flag. Either parseThree
 * or parse regroups the flat list into AdapterModeMember rows of three or two, then clears and
 * drops the flat list. listGroup has no setter, so these two methods are the only way it gets
 * filled.
 */
package com.app.model.response;

import com.app.model.AdapterModeMember;
import com.app.model.Yuanfen;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class GetYuanfenResponse implements Serializable {

	/**
	 * Fixed serial version for Java serialization of the page, including its lists.
	 */
	private static final long serialVersionUID = 7454621263994939883L;
	private int totalCount;
	private int pageSize;
	private int pageNum;
	private ArrayList<Yuanfen> listYuanfen;
	private ArrayList<AdapterModeMember> listGroup;
	/**
	 * False unless setLocalData is called.
	 */
	private boolean isLocalData = false;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public ArrayList<Yuanfen> getListYuanfen() {
		return listYuanfen;
	}

	public void setListYuanfen(ArrayList<Yuanfen> listYuanfen) {
		this.listYuanfen = listYuanfen;
	}

	public ArrayList<AdapterModeMember> getListGroup() {
		return listGroup;
	}

	/**
	 * Returns early on a null or empty list, which keeps any earlier listGroup. Running either
	 * parse method afterwards also returns early, because listYuanfen is null by then.
	 */
	public void parseThree() {
		if (listYuanfen == null)
			return;
		int size = listYuanfen.size();
		if (size <= 0)
			return;
		listGroup = new ArrayList<AdapterModeMember>();
		HashMap<String, Yuanfen> map = null;
		AdapterModeMember tmp = null;
		for (int i = 0; i < size; i++) {
			Yuanfen mtmp = listYuanfen.get(i);
			// Since 15 is a multiple of 3, la equals i % 3. Positions 0, 1 and 2 map to
			// memberMode1, memberMode2 and memberMode3.
			int in = i % 15;
			if (mtmp != null) {
				int la = in % 3;
				if (tmp == null) {
					map = new HashMap<String, Yuanfen>();
					tmp = new AdapterModeMember();
				}
				if (map != null) {
					if (la == 0) {
						map.put("memberMode1", mtmp);
					} else if (la == 1) {
						map.put("memberMode2", mtmp);
					} else if (la == 2) {
						map.put("memberMode3", mtmp);
					}
				}
				// A row is only added once it has three entries. With 7 items, rows come from
				// positions 0-2 and 3-5, and item 6 stays in a map that is never added. A null
				// item is skipped but its position still counts, so a later item can take over its
				// key.
				if (map != null && map.size() == 3) {
					tmp.setItemMap(map);
					listGroup.add(tmp);
					tmp = null;
					map = null;
				}

			}
		}
		// Empties the shared list object and nulls the field, so getListYuanfen returns null
		// afterwards.
		listYuanfen.clear();
		listYuanfen = null;
	}

	/**
	 * Works like parseThree but in pairs: even positions go under memberMode1 and odd positions
	 * under memberMode2. With 5 items, the rows are 0-1 and 2-3, and item 4 is not added.
	 */
	public void parse() {
		if (listYuanfen == null)
			return;
		int size = listYuanfen.size();
		if (size <= 0)
			return;
		listGroup = new ArrayList<AdapterModeMember>();
		HashMap<String, Yuanfen> map = null;
		AdapterModeMember tmp = null;
		for (int i = 0; i < size; i++) {
			Yuanfen mtmp = listYuanfen.get(i);
			int in = i % 10;
			if (mtmp != null) {
				int la = in % 2;
				if (tmp == null) {
					map = new HashMap<String, Yuanfen>();
					tmp = new AdapterModeMember();
				}
				if (map != null) {
					if (la == 0) {
						map.put("memberMode1", mtmp);
					} else if (la == 1) {
						map.put("memberMode2", mtmp);
					}
				}
				// Two entries complete a row. A trailing single item never reaches this point.
				if (map != null && map.size() == 2) {
					tmp.setItemMap(map);
					listGroup.add(tmp);
					tmp = null;
					map = null;
				}

			}
		}
		listYuanfen.clear();
		listYuanfen = null;
	}

	public boolean isLocalData() {
		return isLocalData;
	}

	public void setLocalData(boolean isLocalData) {
		this.isLocalData = isLocalData;
	}

}
