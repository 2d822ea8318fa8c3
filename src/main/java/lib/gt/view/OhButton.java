/*
 * A plain Button with the code and XML-inflation constructors, adding nothing else.
 */
package lib.gt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button, used in layouts.
 */
public class OhButton extends Button {

	public OhButton(Context context) {
		super(context);
	}

	public OhButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
