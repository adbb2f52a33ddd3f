/*
 * Fragment for editing a scene. It lists the scene's items, lets the user rename the scene and
 * pick an environment icon, and reports create, update or delete requests to the host activity as
 * Bundles. The host must implement ScenarioConfigListener, which is checked in onAttach.
 * onCreateView builds the list, the item popup and the icon. Tapping the icon runs
 * EnvironmentPickerClickListener, whose popup writes the chosen name back into environment through
 * EnvironmentClickListener. Saving checks the items and the name, then sends action 0 or 1
 * depending on type.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.popup.ScenarioEditListener;
import cc.ralnero.ijia2.popup.ScenarioEditPopup;
import cc.ralnero.ijia2.adapter.ScenarioConfigAdapter;
import cc.ralnero.ijia2.util.LogUtil;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.drawable.DrawableRes;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ScenarioConfigFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private static final String TAG = ScenarioConfigFragment.class
			.getSimpleName();
	/**
	 * Index of the last tapped list row, recorded before the item popup is shown.
	 */
	public int position;

	private ScenarioConfigListener listener;

	private String name;
	private int id;
	/**
	 * Scene items, shared by reference with the adapter, with getItems and with the bundles sent
	 * on save.
	 */
	private ArrayList items = new ArrayList();
	private String icon;
	private ScenarioConfigAdapter adapter;
	private ListView listView;

	/**
	 * Chooses what saving sends: 0 creates, 1 updates, and any other value sends nothing.
	 */
	private int type;
	/**
	 * Always 1 here; sent as BUNDLE_TYPE in update bundles only.
	 */
	private int scenarioType = 1;
	private ScenarioEditListener iconPicker;
	private EditText nameInput;
	private ScenarioEditPopup selectorPopup;

	/**
	 * Shared with the environment listeners: the picker replaces this popup on each open, and the
	 * click listener dismisses it.
	 */
	EnvironmentPopup environmentPopup;
	ImageView environmentIcon;

	/**
	 * Name of a static int field in DrawableRes; saving also sends it as the scene icon.
	 */
	String environment = "enviro_default";
	/**
	 * Set to DrawableRes.class in onCreateView; every reflection lookup in the environment
	 * listeners depends on it.
	 */
	Class resourceClass;
	/**
	 * mode 1 shows the rename row; any other value hides it.
	 */
	private int mode;

	/**
	 * Used when the system re-creates the fragment; it starts with an empty list.
	 */
	public ScenarioConfigFragment() {
		this(new ArrayList(), 0, 0, null, null, null, 0);
	}

	/**
	 * Keeps the given list itself rather than a copy; a null environment keeps the default name.
	 */
	public ScenarioConfigFragment(ArrayList arrayList, int type, int sceneId,
			String name, ScenarioEditListener iconPicker,
			String environment, int mode) {
		this.iconPicker = iconPicker;
		this.items = arrayList;
		this.type = type;
		this.id = sceneId;
		this.name = name;
		if (environment != null)
			this.environment = environment;
		this.mode = mode;
	}

	/**
	 * Created during field initialisation, so it exists before onCreateView and is handed to every
	 * new picker popup.
	 */
	View.OnClickListener environmentClick = new EnvironmentClickListener(this);

	private void saveScenario(String name, String icon) {
		// icon is the environment name at this point; an empty name or icon shows a tip and sends
		// nothing.
		if ((name.length() == 0) || (icon.length() == 0)) {
			TipToaster.showTip(getActivity(), R.string.scenario_input_name2);
			return;
		}

		this.name = name;
		this.icon = icon;

		// Any type other than 0 or 1 still stores name and icon but sends no bundle.
		if (type == 0)
			sendCreateBundle();
		else if (type == 1)
			sendUpdateBundle();
	}

	private void sendCreateBundle() {
		if (listener != null) {
			Bundle bundle = new Bundle();
			// Action codes: 0 creates, 1 updates with id and type added, and 2 deletes with only
			// the id.
			bundle.putInt("BUNDLE_ACTION", 0);
			bundle.putString("BUNDLE_NAME", name);
			bundle.putString("BUNDLE_ICON", icon);
			bundle.putSerializable("BUNDLE_ITEMS", items);

			listener.onConfigSubmitted(bundle);
		}
	}

	private void sendUpdateBundle() {
		if (listener != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("BUNDLE_ACTION", 1);
			bundle.putInt("BUNDLE_ID", id);
			bundle.putString("BUNDLE_NAME", name);
			bundle.putString("BUNDLE_ICON", icon);
			bundle.putSerializable("BUNDLE_ITEMS", items);
			bundle.putInt("BUNDLE_TYPE", scenarioType);

			listener.onConfigSubmitted(bundle);
		}
	}

	private void sendDeleteBundle() {
		if (listener != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("BUNDLE_ACTION", 2);
			bundle.putInt("BUNDLE_ID", id);

			listener.onConfigSubmitted(bundle);
		}
	}

	public void onSaveClick() {
		// An empty item list blocks saving before the name is even checked.
		if (items.size() == 0)
			TipToaster.showTip(getActivity(), R.string.scenario_choose_one);
		else
			saveScenario(nameInput.getText().toString(), environment);
	}

	public List getItems() {
		return items;
	}

	/**
	 * Only valid after onCreateView, which creates the adapter.
	 */
	public void refreshList() {
		adapter.notifyDataSetChanged();
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A host that does not implement ScenarioConfigListener fails here at attach time
			// rather than on the first save.
			listener = (ScenarioConfigListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnDeviceSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Required for this fragment to receive onOptionsItemSelected calls.
		setHasOptionsMenu(true);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.scenario_config_list_fragment, container,
				false);

		environmentIcon = (ImageView) view.findViewById(R.id.enviroment_iv);
		View v = view.findViewById(R.id.layout_rename);
		if (mode == 1) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
		nameInput = (EditText) view.findViewById(R.id.enviroment_et);
		listView = (ListView) view.findViewById(R.id.listView);

		// The item popup gets the host's icon-picker callback and is set to insert mode once here,
		// then reused for every row tap.
		selectorPopup = new ScenarioEditPopup(getActivity(), iconPicker);
		selectorPopup.showInsertMode();

		// A caller can pass a null list; replacing it keeps the adapter and getItems non-null.
		if (this.items == null) {
			this.items = new ArrayList();
		}

		adapter = new ScenarioConfigAdapter(getActivity(), this.items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		registerForContextMenu(listView);

		nameInput.setText(name);

		// environment names a static int field in DrawableRes, read by reflection as a drawable
		// id. An unknown name leaves the background unchanged.
		resourceClass = DrawableRes.class;
		Field field = null;
		try {
			field = resourceClass.getDeclaredField(environment);
			int i = field.getInt(null);
			environmentIcon.setBackgroundResource(i);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only the icon opens the picker; the fragment's environmentClick handles choices inside
		// the popup.
		environmentIcon
				.setOnClickListener(new EnvironmentPickerClickListener(this));
		return view;
	}

	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.log(TAG, "onDestroyView");
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.position = position;
		selectorPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Returns true for any item, marking it handled; remove sends a delete bundle for the
		// scene id.
		if (itemId == R.id.save) {
		} else if (itemId == R.id.remove)
			sendDeleteBundle();

		return true;
	}

	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}
}
