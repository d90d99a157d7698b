package com.dalvavex.video.videodetails.ui.comment;

import com.dalvavex.video.videodetails.beans.CommentsDecodeBean;

import java.util.List;

/**
 * The comments of the video shown and how many it has in all.
 */
public class CommentData {
    public final List<CommentsDecodeBean.Comment> comments;
    public final int total;

    public CommentData(List<CommentsDecodeBean.Comment> comments, int total) {
        this.comments = comments;
        this.total = total;
    }
}
