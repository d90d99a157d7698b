/*
 * Groups a list of SubjectPoint entries and a list of SubjectList entries, each set through a
 * setter and never read back here.
 */
package com.zenmeza.dzdy.bean;

import java.util.List;

public class SubjectData {
	private List<SubjectPoint> subjectPoint;
	private List<SubjectList> subjectList;

	public void setSubjectPoint(List<SubjectPoint> subjectPoint) {
		this.subjectPoint = subjectPoint;
	}

	public void setSubjectList(List<SubjectList> subjectList) {
		this.subjectList = subjectList;
	}
}
