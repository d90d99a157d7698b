package com.zenmeza.dzdy.bean;

/**
 * 推荐栏目
 *
 */
public class RecommendBean {
}
