package com.zenmeza.dzdy.adapter;

/**
 * Adapter type of the horizontal strip field that RecommendAdapter declares.
 */
public class HorizontalScrollViewAdapter {
}
