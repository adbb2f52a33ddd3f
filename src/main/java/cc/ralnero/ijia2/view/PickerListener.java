package cc.ralnero.ijia2.view;

/**
 * The entry a PickerView settled on.
 */
public interface PickerListener {

	void onSelect(String text);
}
