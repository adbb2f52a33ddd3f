/*
 * Shows converter groups in an expandable list so the user can pick one controller for a scenario.
 * Tapping a child in a DeviceItem group whose device type is 8 opens an air page (remote type 6)
 * or a wind page (remote type 7), preloaded with the state given to setConverter, and waits for
 * its result. When that page returns RESULT_OK, the returned state is set on the returned
 * controller, which is then passed to the host activity through ConverterSelectionListener.
 * onAttach takes the host activity as both the ScenarioConfigPage used to build intents and the
 * listener.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.DeviceGroupAdapter;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.model.AirControlState;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.model.DeviceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConverterSelectionFragment extends Fragment implements ExpandableListView.OnChildClickListener {
    private static final String TAG = ConverterSelectionFragment.class.getSimpleName();
    /**
     * Groups shown in the list, indexed directly by groupPosition in onChildClick. The constructor
     * keeps the caller's list, and the adapter is built on the same list.
     */
    List groups;
    private ScenarioConfigPage page;
    private HashMap childMap = new HashMap();
    private DeviceGroupAdapter adapter;
    private ConverterSelectionListener listener;
    private int visibleGroupCount;
    private ExpandableListView listView;
    private AirControlState selectedConverter;
    private Converter2 selectedGroup;

    /**
     * Gives an empty group list, so the fragment can be created without data.
     */
    public ConverterSelectionFragment() {
        this(new ArrayList());
    }

    public ConverterSelectionFragment(List groups) {
        this.groups = groups;
    }

    /**
     * Must be called before a child is tapped, because onChildClick sends this state as the
     * initial air state of the page it opens.
     */
    public void setConverter(AirControlState selectedConverter) {
        this.selectedConverter = selectedConverter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are dropped. Both accepted remote types copy the returned state onto the
        // controller and notify the listener. Other types are ignored.
        if (resultCode == Activity.RESULT_OK) {
            Controller controller = (Controller) data.getSerializableExtra(ControllerPage.controllerExtra);
            int type = controller.getRemoteType();
            if (type == 6) {
                AirControlState state = (AirControlState) data.getSerializableExtra(ControllerPage.controllerAirStateExtra);
                controller.setState(state);
                listener.onConverterSelected(controller);
            }
            else if (type == 7) {
                AirControlState state = (AirControlState) data.getSerializableExtra(ControllerPage.controllerAirStateExtra);
                controller.setState(state);
                listener.onConverterSelected(controller);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity fails either cast, the exception is swallowed and page or listener keeps
        // its earlier value.
        try {
            page = (ScenarioConfigPage) activity;
            listener = (ConverterSelectionListener) activity;
        }
        catch (ClassCastException ex) {
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
        selectedGroup = (Converter2) groups.get(groupPosition);

        List childList = selectedGroup.getItems();
        // Clears the selected flag on every controller in the tapped group. The tapped controller
        // itself is not marked here.
        for (Object oChild: childList)
            ((Controller)oChild).setSelected(false);
        Controller controller = (Controller) childList.get(childPosition);
        Intent intent = null;
        if (selectedGroup instanceof DeviceItem) {
            int deviceType = controller.getType();
            controller.getId();
            controller.isSelected();
            // air conditioning

            if (deviceType == 8) {
                switch (controller.getRemoteType()) {
                    case 6: {
                        intent = new Intent(page, ControllerAirPage.class);
                        intent.putExtra(ControllerPage.controllerAirStateExtra, selectedConverter);
                        break;
                    }
                    case 7: {
                        intent = new Intent(page, ConverterWindPage.class);
                        intent.putExtra(ControllerPage.controllerAirStateExtra, selectedConverter);
                        break;
                    }
                    // Any other remote type returns before an intent is built, so nothing is
                    // launched.
                    default:
                        return false;
                }
                intent.putExtra(ControllerPage.modeExtra, false);
                intent.putExtra(ControllerPage.SCENE_MODE_EXTRA, true);
                intent.putExtra(ControllerPage.controllerExtra, controller);
                // Request code 0. The result comes back to this fragment's onActivityResult.
                startActivityForResult(intent, 0);
            }
        }

        // Always returns false, so the list view treats the click as not consumed.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.scenario_converter_selection_fragment, container, false);
        listView = (ExpandableListView) fragmentView.findViewById(R.id.listView);
        listView.setGroupIndicator(null);

        // Counts groups that are selected and have type 1 or 2. The count is taken only when the
        // first group is a DeviceItem, so it is left unchanged for an empty list.
        if (groups.size() > 0 && groups.get(0) instanceof DeviceItem) {
            visibleGroupCount = 0;
            for (Object oGroup : groups) {
                DeviceItem deviceItem = (Converter2) oGroup;
                int type = deviceItem.getType();
                if (deviceItem.isSelected() && (type == 1 || type == 2)) {
                    visibleGroupCount++;
                }
            }
        }

        adapter = new DeviceGroupAdapter(getActivity(), groups);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
