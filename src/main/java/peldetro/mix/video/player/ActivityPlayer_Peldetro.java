/*
 * Reads the Track from EXTRA_TRACK, shows its title and plays its path in a VideoView that has a
 * MediaController for pause and seek. The menu button forwards the same Track to
 * MenuActivitymain_Peldetro with EXTRA_IS_FROM_PLAYER set to true.
 */
package peldetro.mix.video.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import peldetro.mix.video.player.mix_model.Track;

/**
 * Plays EXTRA_TRACK's file; the menu button opens the favorite menu for it.
 */
public class ActivityPlayer_Peldetro extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peldetro_activity_player);
		// The extra is required. The variable is final so the click listener below can capture it.
		final Track track = getIntent().getParcelableExtra("EXTRA_TRACK");
		((TextView) findViewById(R.id.title)).setText(track.getTitle());

		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(track.getPath());
		// Calling start before the video is prepared is allowed: VideoView begins playback once it
		// is ready.
		videoView.start();

		findViewById(R.id.menuButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityPlayer_Peldetro.this, MenuActivitymain_Peldetro.class)
						.putExtra("EXTRA_TRACK", track)
						.putExtra("EXTRA_IS_FROM_PLAYER", true));
			}
		});
	}
}
