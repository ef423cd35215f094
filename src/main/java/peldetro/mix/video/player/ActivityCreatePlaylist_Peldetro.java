/*
 * Collects a playlist name for the activity that started this one for a result. The ok button
 * validates the name and returns it, and the cancel button only finishes.
 */
package peldetro.mix.video.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks for a playlist name and returns it as EXTRA_ALBUM_TITLE; an empty name is refused.
 */
public class ActivityCreatePlaylist_Peldetro extends Activity implements View.OnClickListener {

	private EditText mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peldetro_activity_create_playlist);
		mTitle = (EditText) findViewById(R.id.titleEdit);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			// Trimming makes a name of only spaces count as empty, and "  Jazz " comes back as
			// "Jazz".
			String name = mTitle.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, R.string.empty_field, Toast.LENGTH_SHORT).show();
				// Returning early keeps the screen open so the user can type again.
				return;
			}
			setResult(RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE", name));
		}
		// Cancel reaches here without setResult, so the caller gets the default RESULT_CANCELED
		// with no data.
		finish();
	}
}
