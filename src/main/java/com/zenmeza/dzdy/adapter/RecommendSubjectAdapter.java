package com.zenmeza.dzdy.adapter;

/**
 * Adapter of the subject rows of the recommended feed; RecommendAdapter2 only declares a field of it.
 */
public class RecommendSubjectAdapter {
}
