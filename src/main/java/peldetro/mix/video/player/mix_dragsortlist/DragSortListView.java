/*
 * Tracks one drag between ACTION_DOWN and ACTION_UP or ACTION_CANCEL. On each move over a
 * different row, it calls the adapter's drop with the last and current places, then makes the
 * current place the new start.
 */
package peldetro.mix.video.player.mix_dragsortlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView whose rows the user drags with a finger: each time the dragged row passes another
 * place, the adapter is told (from, to) and shows the new order.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private int mDragPosition = INVALID_POSITION;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		// This is computed from the state before the switch, so on ACTION_UP it still reports the
		// drag that is ending.
		boolean dragging = mDragPosition != INVALID_POSITION;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDragPosition = position;
			dragging = position != INVALID_POSITION;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging && position != INVALID_POSITION && position != mDragPosition) {
				((DropListener) getAdapter()).drop(mDragPosition, position);
				mDragPosition = position;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragPosition = INVALID_POSITION;
			break;
		}
		// While a drag is active, including from a DOWN over a row, super is never called, so the
		// list neither scrolls nor clicks.
		return dragging || super.onTouchEvent(ev);
	}
}
