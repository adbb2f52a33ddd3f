package cc.ralnero.ijia2.db;

/**
 * One row of the info table: a text and the time it was stored.
 */
public class InfoItem {
	private final int id;
	private final String content;
	private final long time;

	public InfoItem(int id, String content, long time) {
		this.id = id;
		this.content = content;
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public long getTime() {
		return time;
	}
}
