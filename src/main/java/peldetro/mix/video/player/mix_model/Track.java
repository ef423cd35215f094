/*
 * A Track is built either from a cursor row by fromCursor or from a Parcel by CREATOR, and
 * writeToParcel writes it out, which is how activities pass it in extras such as EXTRA_TRACK.
 * fromCursor reads favorite rows by MySql's column names and media-store rows by MediaStore's. For
 * media-store rows it turns the stored seconds into display text; favorite rows already hold that
 * text. Any field may be null, since getString and readString can return null.
 */
package peldetro.mix.video.player.mix_model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * One video as the screens pass it around: its media-store id, file name, shown title, path,
 * category (channelTitle, the folder's bucket name), type and the date its row shows.
 */
public class Track implements Parcelable {

	private String id;
	private String name;
	private String title;
	private String path;
	private String channelTitle;
	private String type;
	private String publishedAt;

	/**
	 * fromCursor and CREATOR both start from this empty object and assign the fields directly.
	 */
	public Track() {
	}

	/**
	 * Reads the row the cursor stands on: favorite columns when favorite is true, else the media
	 * store's video columns.
	 */
	public static Track fromCursor(Cursor c, boolean favorite) {
		Track track = new Track();
		if (favorite) {
			// getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a
			// favorite cursor must hold all seven columns.
			track.id = c.getString(c.getColumnIndexOrThrow("track_id"));
			track.name = c.getString(c.getColumnIndexOrThrow("name"));
			track.title = c.getString(c.getColumnIndexOrThrow("track_name"));
			track.path = c.getString(c.getColumnIndexOrThrow("path"));
			track.channelTitle = c.getString(c.getColumnIndexOrThrow("channel_title"));
			track.type = c.getString(c.getColumnIndexOrThrow("type"));
			track.publishedAt = c.getString(c.getColumnIndexOrThrow("publishedAt"));
		} else {
			track.id = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
			track.name = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
			track.title = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
			track.path = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			track.channelTitle = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
			// "media" marks a track read from the media store; favorite rows keep whatever type
			// was saved with them.
			track.type = "media";
			long added = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
			// DATE_ADDED is in seconds, and multiplying by 1000 gives milliseconds as long
			// arithmetic. For example, 86400 becomes 86400000 ms, one day after the epoch, which
			// shows as "2 Jan 1970" in a UTC time zone; the device's own zone is used.
			track.publishedAt = DateFormat.format("d MMM yyyy", new Date(added * 1000)).toString();
		}
		return track;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public String getChannelTitle() {
		return channelTitle;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPublishedAt() {
		return publishedAt;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel; a new field has to be
		// added to both in the same place.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(title);
		dest.writeString(path);
		dest.writeString(channelTitle);
		dest.writeString(type);
		dest.writeString(publishedAt);
	}

	public static final Creator<Track> CREATOR = new Creator<Track>() {
		@Override
		public Track createFromParcel(Parcel in) {
			Track track = new Track();
			track.id = in.readString();
			track.name = in.readString();
			track.title = in.readString();
			track.path = in.readString();
			track.channelTitle = in.readString();
			track.type = in.readString();
			track.publishedAt = in.readString();
			return track;
		}

		@Override
		public Track[] newArray(int size) {
			// Lets Parcel build typed arrays of Track.
			return new Track[size];
		}
	};
}
