/*
 * Keeps a position map over a cursor whose rows never move. The i-th entry of mOrder is the cursor
 * row shown at list place i. DragSortListView calls drop as a row is dragged, which moves one
 * entry and redraws the list. getView, getItem and getItemId all translate through the map, and
 * getDragModel reads the final order out as row ids.
 */
package peldetro.mix.video.player.mix_adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;
import java.util.LinkedList;

import peldetro.mix.video.player.mix_dragsortlist.DragSortListView;

/**
 * The cursor's rows in the order the user drags them to.
 */
public class DragListAdapter extends SimpleCursorAdapter implements DragSortListView.DropListener {

	/** The cursor position shown at each place of the list. */
	private final ArrayList<Integer> mOrder = new ArrayList<Integer>();

	public DragListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		// The map starts as the identity and is built once from the count at construction: a
		// cursor of 3 rows gives [0, 1, 2].
		for (int i = 0; i < c.getCount(); i++) {
			mOrder.add(i);
		}
	}

	@Override
	public void drop(int from, int to) {
		// For example, [0, 1, 2, 3] with drop(0, 2) removes 0, leaving [1, 2, 3], then inserts it
		// at index 2, giving [1, 2, 0, 3].
		mOrder.add(to, mOrder.remove(from));
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(mOrder.get(position), convertView, parent);
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(mOrder.get(position));
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(mOrder.get(position));
	}

	/** The rows' ids in the dragged order. */
	public LinkedList<String> getDragModel() {
		LinkedList<String> ids = new LinkedList<String>();
		for (int position : mOrder) {
			// The loop already holds cursor positions, so it calls super.getItemId directly;
			// calling the override would map each position a second time.
			ids.add(String.valueOf(super.getItemId(position)));
		}
		return ids;
	}
}
