/*
 * A TextView subclass that adds nothing: both constructors pass their arguments straight to
 * TextView.
 */
package lib.gt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view, used in layouts and built in code.
 */
public class OhTextView extends TextView {

	public OhTextView(Context context) {
		super(context);
	}

	public OhTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
