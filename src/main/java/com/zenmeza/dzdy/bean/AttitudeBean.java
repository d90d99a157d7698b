/*
 * Holds a status code and a list of AttitudeBeanData entries through plain getters and setters.
 * Both stay null until set, and nothing is checked.
 */
package com.zenmeza.dzdy.bean;

import java.util.List;

/**
 * 态度的Bean
 */
public class AttitudeBean {

    private String statuses_code;
    private List<AttitudeBeanData> data;
    public String getStatuses_code() {
        return statuses_code;
    }

    public void setStatuses_code(String statuses_code) {
        this.statuses_code = statuses_code;
    }
    public List<AttitudeBeanData> getData() {
        return data;
    }

    public void setData(List<AttitudeBeanData> data) {
        this.data = data;
    }
}
