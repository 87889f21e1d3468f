/*
 * Carries a topic, a flat list of Dynamic items, a notice text and a list of DynamicMode rows
 * built from the flat list. Callers fill dynamicList and then call parse, which pairs the items
 * into DynamicMode rows and drops the flat list.
 */
package com.app.model.response;

import com.app.model.Dynamic;
import com.app.model.DynamicMode;
import com.app.model.TopicModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynamicIndexResponse {
	private TopicModel topic;
	private List<Dynamic> dynamicList;
	private ArrayList<DynamicMode> dynamicModes;
	private String notice;//全局公告
	
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	
	public TopicModel getTopic() {
		return topic;
	}
	public void setTopic(TopicModel topic) {
		this.topic = topic;
	}
	public List<Dynamic> getDynamicList() {
		return dynamicList;
	}
	public void setDynamicList(List<Dynamic> dynamicList) {
		this.dynamicList = dynamicList;
	}
	public ArrayList<DynamicMode> getDynamicModes() {
		return dynamicModes;
	}
	public void setDynamicModes(ArrayList<DynamicMode> dynamicModes) {
		this.dynamicModes = dynamicModes;
	}
	/**
	 * An early return on a null or empty list leaves any earlier dynamicModes untouched. Once the
	 * flat list has been consumed, a second call also returns early.
	 */
	public void parse(){
		if(dynamicList == null) return;
		int size = dynamicList.size();
		if(size <= 0) return;
		dynamicModes = new ArrayList<DynamicMode>();
		HashMap<String, Dynamic> map = null;
		DynamicMode tmp = null;
		for (int i = 0; i < size; i++) {
			Dynamic mtmp = dynamicList.get(i);
			// Because 10 is even, in % 2 is the same as i % 2. Items at even positions go under
			// key "1" and items at odd positions go under key "2".
			int in = i % 10;
			if(mtmp != null){
				// A null item is skipped, but its position still counts. In [A, null, B, C], A
				// goes under "1", then B replaces it under "1", and C completes the row as {1:B,
				// 2:C}.
				int la = in%2;
				if(tmp == null){
					map = new HashMap<String, Dynamic>();
					tmp = new DynamicMode();
				}
				if(map != null) {
					if(la == 0) {
						map.put("1", mtmp);
					}else if(la == 1) {
						map.put("2", mtmp);
					}	
				}
				// A row is only added once it holds two entries. With 5 items, rows come from
				// positions 0-1 and 2-3, and item 4 is left in a map that is never added.
				if(map != null && map.size()== 2){
					tmp.setItemMap(map);
					dynamicModes.add(tmp);
					tmp = null;
					map = null;
				}
				
			}
		}
		//动态列表已经转成model中的动态项，释放
		dynamicList.clear();
		// clear() empties the list object itself, so any other holder of that reference also sees
		// it empty. Nulling the field makes getDynamicList return null afterwards.
		dynamicList = null;
	}
}
