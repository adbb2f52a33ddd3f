package cc.ralnero.ijia2.view;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cc.ralnero.app.R;

import java.util.List;

/**
 * A one-choice list of names in a view already in the activity layout: contentView holds a
 * ListView with id layout (like MenuOverlay's). The first name is chosen at the start and a tap
 * chooses another.
 */
public class ListSpinner {

	private final ListView listView;

	public ListSpinner(View contentView, List names) {
		listView = (ListView) contentView.findViewById(R.id.layout);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter(contentView.getContext(),
				android.R.layout.simple_list_item_single_choice, names));
		if (!names.isEmpty()) {
			listView.setItemChecked(0, true);
		}
	}

	/**
	 * The position of the chosen name, or ListView.INVALID_POSITION with no names.
	 */
	public int getSelectedPosition() {
		return listView.getCheckedItemPosition();
	}
}
