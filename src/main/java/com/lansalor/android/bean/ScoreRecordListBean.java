/*
 * Holds one list of ScoreRecord entries, stored and returned as given by its accessors; the list
 * stays null until set.
 */
package com.lansalor.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 积分记录列表
 */
public class ScoreRecordListBean implements Serializable {
	private List<ScoreRecord> scoreRecordList;

	public List<ScoreRecord> getScoreRecordList() {
		return scoreRecordList;
	}

	public void setScoreRecordList(List<ScoreRecord> scoreRecordList) {
		this.scoreRecordList = scoreRecordList;
	}
}
