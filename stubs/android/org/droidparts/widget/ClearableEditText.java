// Stand-in for the DroidParts library's ClearableEditText (not served by any registry): the app
// uses it as a plain EditText.
package org.droidparts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ClearableEditText extends EditText {

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
