package com.zenmeza.dzdy.bean;

import java.util.List;

public class SubjectData {
	private List<SubjectPoint> subjectPoint;
	private List<SubjectList> subjectList;

	public List<SubjectPoint> getSubjectPoint() {
		return subjectPoint;
	}

	public void setSubjectPoint(List<SubjectPoint> subjectPoint) {
		this.subjectPoint = subjectPoint;
	}

	public List<SubjectList> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<SubjectList> subjectList) {
		this.subjectList = subjectList;
	}
}
