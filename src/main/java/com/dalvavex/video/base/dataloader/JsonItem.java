/*
 * Base for items that fill themselves from a JSONObject through parse, with a public watched flag.
 */
package com.dalvavex.video.base.dataloader;

import org.json.JSONObject;

/**
 *    data parser
 */

public abstract class JsonItem {

    public boolean watched;

    public abstract boolean parse(JSONObject data);
}
