/*
 * Shows a styled icon button whose icon follows its enabled and multi-state status. The
 * constructor reads the styled attributes, caps the view bounds when an icon size is given, and
 * calls showIcon. showIcon picks the disabled or normal icon and reapplies the current state as
 * the image level. setState stores the state, sets the level and selects the button for any
 * non-zero state; performClick advances the state modulo getStateCount before the listener runs,
 * and setEnabled picks the icon again. onDraw paints the optional caption, centred along the
 * bottom edge, over the image.
 */
package lib.gt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.LevelListDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.dortafen.musicholic.R;

/**
 * Image button styled by OhImageButtonStyle: an icon (iconDrawable, else android:src), an icon for
 * the disabled button, an optional text drawn under the icon, and, when multiState is set, a state
 * that each click moves on before the click listener runs. The state is the icon's level and the
 * button is selected in any state but 0; a level-list icon has one state per level, any other icon
 * two (off and on).
 */
public class OhImageButton extends ImageButton {
	private Drawable iconDrawable;
	private Drawable disableIconDrawable;
	private String text;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean multiState;
	/**
	 * Current state. showIcon applies it again as the image level whenever it swaps the icon, and
	 * 0 leaves the button unselected.
	 */
	private int state = 0;

	public OhImageButton(Context context) {
		this(context, null);
	}

	public OhImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OhImageButtonStyle);
		iconDrawable = a.getDrawable(R.styleable.OhImageButtonStyle_iconDrawable);
		disableIconDrawable = a.getDrawable(R.styleable.OhImageButtonStyle_disableIconDrawable);
		text = a.getString(R.styleable.OhImageButtonStyle_text);
		textPaint.setColor(a.getColor(R.styleable.OhImageButtonStyle_textColor, Color.WHITE));
		// The default is 12 scaled pixels, so it follows the user's font scale; for example, at a
		// scaledDensity of 2 the text is 24 px.
		textPaint.setTextSize(a.getDimension(R.styleable.OhImageButtonStyle_textSize,
				12 * getResources().getDisplayMetrics().scaledDensity));
		// CENTER alignment makes the x that onDraw passes to drawText the middle of the text.
		textPaint.setTextAlign(Paint.Align.CENTER);
		int iconWidth = a.getDimensionPixelSize(R.styleable.OhImageButtonStyle_iconWidth, 0);
		int iconHeight = a.getDimensionPixelSize(R.styleable.OhImageButtonStyle_iconHeight, 0);
		multiState = a.getBoolean(R.styleable.OhImageButtonStyle_multiState, false);
		a.recycle();

		// Only a positive size caps a side, and 0, the default, leaves it free; adjustViewBounds
		// makes the caps keep the drawable's aspect ratio.
		if (iconWidth > 0 || iconHeight > 0) {
			setAdjustViewBounds(true);
			if (iconWidth > 0) {
				setMaxWidth(iconWidth);
			}
			if (iconHeight > 0) {
				setMaxHeight(iconHeight);
			}
		}
		// When iconDrawable is set it replaces android:src; without it the src drawable stays.
		showIcon();
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		setImageLevel(state);
		setSelected(state > 0);
	}

	private int getStateCount() {
		Drawable icon = iconDrawable != null ? iconDrawable : getDrawable();
		if (icon instanceof LevelListDrawable) {
			// A level list has one state per child; for example, three items give states 0, 1 and
			// 2.
			return ((DrawableContainer.DrawableContainerState) icon.getConstantState()).getChildCount();
		}
		// Any other icon, or no icon at all, toggles between 0 and 1.
		return 2;
	}

	@Override
	public boolean performClick() {
		if (multiState) {
			// With 3 states, clicks go 0, 1, 2, 0. The state changes before super.performClick, so
			// the click listener already sees the new value.
			setState((state + 1) % getStateCount());
		}
		return super.performClick();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		showIcon();
	}

	private void showIcon() {
		// The disabled icon is used only while the button is disabled and one was given. When the
		// chosen icon is null, the current drawable stays.
		Drawable icon = (!isEnabled() && disableIconDrawable != null) ? disableIconDrawable : iconDrawable;
		if (icon != null) {
			setImageDrawable(icon);
		}
		setImageLevel(state);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (text != null) {
			// The baseline sits one descent above the bottom, so descenders end at the bottom
			// edge; the text is drawn over the image, with no space set apart for it.
			canvas.drawText(text, getWidth() / 2f, getHeight() - textPaint.descent(), textPaint);
		}
	}
}
