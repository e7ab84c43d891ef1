// Stand-in for the DroidParts library's ArrayAdapter (not served by any registry): Android's own
// ArrayAdapter does the work the app calls (constructor, getItem, getContext).
package org.droidparts.adapter.widget;

import android.content.Context;

import java.util.List;

public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {

    public ArrayAdapter(Context ctx, int rowResId, List<T> list) {
        super(ctx, rowResId, list);
    }
}
