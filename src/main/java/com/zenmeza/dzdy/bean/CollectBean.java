/*
 * Wraps a status code and a list of CollectBean_Data entries with plain getters and setters. Both
 * stay null until set.
 */
package com.zenmeza.dzdy.bean;

import java.util.List;

/**
 * 收藏的文章和视频的Bean
 */
public class CollectBean{

    private String statuses_code;
    private List<CollectBean_Data> data;

    public String getStatuses_code() {
        return statuses_code;
    }

    public void setStatuses_code(String statuses_code) {
        this.statuses_code = statuses_code;
    }

    public List<CollectBean_Data> getData() {
        return data;
    }

    public void setData(List<CollectBean_Data> data) {
        this.data = data;
    }
}
