/*
 * Binds suggestion strings as rows, marks the first occurrence of the current keyword in each one,
 * and forwards row taps to an optional listener.
 */
package com.dalvavex.video.search.remind;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.dalvavex.video.R;
import com.dalvavex.video.adapter2.BaseListAdapter;
import com.dalvavex.video.adapter2.ViewHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchRemindAdapter extends BaseListAdapter<String> {
    private String keyword;
    private OnRemindItemClickListener itemClickListener;

    SearchRemindAdapter(Context context, @LayoutRes int layoutResId) {
        super(context, layoutResId);
    }

    public void setItemClickListener(OnRemindItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void bindViewHolder(ViewHolder holder, final String item) {
        String hightlightText = "";
        if (!TextUtils.isEmpty(item) && !TextUtils.isEmpty(keyword)) {
            // 转义后再拼接 HTML，关键词按字面匹配
            String safeItem = TextUtils.htmlEncode(item);
            String safeKeyword = TextUtils.htmlEncode(keyword);
            String hightlighKeyword = "<font color=\"#FB3B3B\">" + safeKeyword + "</font>";
            // Pattern.quote makes the encoded keyword match literally, and
            // Matcher.quoteReplacement keeps a $ or backslash in it from being read as a group
            // reference. Example: item a<b with keyword b becomes a&lt; followed by b wrapped in
            // the font tag, and only the first match is wrapped.
            hightlightText = safeItem.replaceFirst(Pattern.quote(safeKeyword), Matcher.quoteReplacement(hightlighKeyword));
        }

        // When the keyword is absent the escaped item is still non-empty and goes through
        // Html.fromHtml, which turns the entities back into the original characters; plain text is
        // used only when item or keyword is empty.
        if (!TextUtils.isEmpty(hightlightText)) {
            holder.setText(R.id.remind_text, Html.fromHtml(hightlightText));
        }
        else {
            holder.setText(R.id.remind_text, item);
        }

        holder.setOnRootClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onRemindClick(item);
                }
            }
        });
    }


    /**
     * 联想列表项点击事件
     */
    public interface OnRemindItemClickListener {
        void onRemindClick(String text);
    }
}
