/*
 * Shows the given names one per row with the platform's simple_spinner_item layout. PageType has
 * the single value FAVORITE.
 */
package peldetro.mix.video.player.mix_adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The names a page's spinner offers.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

	public enum PageType {
		FAVORITE
	}

	public SpinnerAdapter(Context context, String[] names, PageType pageType) {
		super(context, android.R.layout.simple_spinner_item, names);
	}
}
