/*
 * Converts between a list of strings and one delimited string, with ";" offered as the separator
 * constant.
 */
package com.dalvavex.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class StringListUtils {

    public static final String SEPARATOR = ";";

    public static String join(List<String> strings, String separator) {
        StringBuffer sb = new StringBuffer();
        // A null or empty list gives an empty string; null elements are appended as "null".
        if (strings != null && !strings.isEmpty()) {
            sb.append(strings.get(0));
            for (int i = 1; i < strings.size(); i++) {
                sb.append(separator).append(strings.get(i));
            }
        }
        return sb.toString();
    }

    public static List<String> split(String src, String separator) {
        List<String> items = new ArrayList<>();
        if (!TextUtils.isEmpty(src)) {
            // String.split treats separator as a regular expression and drops trailing empty
            // items, so "a;b;;" gives [a, b]; a null or empty src gives an empty list.
            String[] itemValues = src.split(separator);
            for (String itemValue : itemValues) {
                items.add(itemValue);
            }
        }
        return items;
    }
}
