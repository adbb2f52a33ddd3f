package cc.ralnero.ijia2.model;

/**
 * A labelled entry of a list or pad. The key names the learned key it sends; a null key means "back".
 */
public class ListItem {
	private final String label;
	private final String key;

	public ListItem(String label, String key) {
		this.label = label;
		this.key = key;
	}

	public String getLabel() {
		return label;
	}

	public String getKey() {
		return key;
	}
}
