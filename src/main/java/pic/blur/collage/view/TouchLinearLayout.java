/*
 * Linear layout that can claim a whole touch gesture at its start, before its children see it,
 * when an optional callback says so.
 */
package pic.blur.collage.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TouchLinearLayout extends LinearLayout {

	public interface TouchInterceptor {
		boolean consumesTouch();
	}

	private TouchInterceptor touchable;

	public void setTouchable(TouchInterceptor touchable) {
		this.touchable = touchable;
	}

	public TouchLinearLayout(Context context) {
		super(context);
	}

	public TouchLinearLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked; returning true claims the gesture without calling super, so
		// children and this view's own touch handling miss it. Later events, and all events when
		// no interceptor is set, go through normal dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && touchable != null && touchable.consumesTouch()) {
			return true;
		}

		return super.dispatchTouchEvent(ev);
	}
}
