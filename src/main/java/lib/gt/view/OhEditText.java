/*
 * EditText that calls a listener when BACK is released while the view gets keys before the input
 * method, which is when BACK hides the soft keyboard.
 */
package lib.gt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that tells its listener when the user hides the soft keyboard with BACK.
 */
public class OhEditText extends EditText {

	public interface OnSoftKeyboardHideListener {
		void onKeyboardHide();
	}

	private OnSoftKeyboardHideListener onSoftKeyboardHideListener;

	public OhEditText(Context context) {
		super(context);
	}

	public OhEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSoftKeyboardHideListener(OnSoftKeyboardHideListener listener) {
		this.onSoftKeyboardHideListener = listener;
	}

	/**
	 * BACK reaches the view before the keyboard, which then still hides as usual.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only the key's release calls the listener, so one press gives one call.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
				&& onSoftKeyboardHideListener != null) {
			onSoftKeyboardHideListener.onKeyboardHide();
		}
		// The event is not consumed, so default handling goes on and the keyboard still closes.
		return super.onKeyPreIme(keyCode, event);
	}
}
