package com.ralnevio.common.customization;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the extra views the customization JSON describes, {"top": [items], "bottom": [items]}:
 * an item {"text": ...} is a label; one with a "tag" is a button carrying that tag, whose clicks go
 * to the click listener.
 */
public final class CustomizationInflater {
    public static void inflate(ViewGroup top, ViewGroup bottom, JSONObject customization, View.OnClickListener clickListener) {
        fill(top, customization.optJSONArray("top"), clickListener);
        fill(bottom, customization.optJSONArray("bottom"), clickListener);
    }

    public static void fill(ViewGroup parent, JSONArray items, View.OnClickListener clickListener) {
        parent.removeAllViews();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String tag = item.optString("tag", null);
            TextView view = tag == null ? new TextView(parent.getContext()) : new Button(parent.getContext());
            view.setText(item.optString("text"));
            if (tag != null) {
                view.setTag(tag);
                view.setOnClickListener(clickListener);
            }
            parent.addView(view);
        }
    }
}
