/*
 * Runs one pager page for picking a scenario: first a switch from the given list, then a scenario
 * number from 1 up to that switch's flag count. The query menu item sends a scene-config query for
 * the pair and reports it to the host activity through ScenarioSelectionCallback. Choosing a
 * switch clears any chosen number, so the steps must go switch, number, query. Views are bound in
 * onCreateView, and the callback is bound in onAttach.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.protocol.DeviceType;
import cc.ralnero.ijia2.model.Device;
import cc.ralnero.ijia2.remote.LightCommands;
import cc.ralnero.ijia2.util.TipToaster;

import java.util.ArrayList;
import java.util.List;

public class ScenarioSelectionSubFragment extends DeviceTypeFragment implements View.OnClickListener {

    /**
     * Bound to the host activity in onAttach; queryScenario reports the chosen switch and number
     * through it.
     */
    private ScenarioSelectionCallback callback;
    private View switchNameRow;
    private TextView switchNameText;
    private TextView switchAreaText;
    private View scenarioIdRow;
    private TextView scenarioIdText;
    /**
     * Stays null until a number is chosen, and goes back to null whenever a new switch is picked.
     */
    private Integer selectedScenarioId;
    private Device selectedSwitch;
    /**
     * Rebuilt each time the number chooser opens; ScenarioIdChooseListener reads it by dialog
     * position.
     */
    List scenarioIds;
    /**
     * ScenarioChooseListener reads this list by dialog position, so it must keep the order shown
     * in the chooser.
     */
    List switches;

    public ScenarioSelectionSubFragment() {
        // The no-argument form starts with an empty list and device type -1, so tapping the switch
        // row only shows the no-switch tip.
        this(new ArrayList(), -1);
    }

    public ScenarioSelectionSubFragment(List<Device> switches, int deviceType) {
        this.deviceType = deviceType;
        this.switches = switches;
    }
    
    private void showSwitchChooser() {
        // A null or empty list shows a tip instead of an empty dialog.
        if (this.switches != null && !this.switches.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            ArrayAdapter adapter = new ArrayAdapter(getActivity(), 17367043, this.switches);
            builder.setTitle(R.string.scenario_select_choose).setAdapter(adapter, new ScenarioChooseListener(this));
            builder.create().show();
            return;
        }
        TipToaster.showTip(getActivity(), R.string.scenario_select_no_switch);
    }
    
    void selectSwitch(Device switchInfo) {
        this.selectedSwitch = switchInfo;
        showSwitchInfo(this.selectedSwitch);
        // The valid numbers depend on the switch's flag count, so an earlier choice is cleared
        // rather than kept for another switch.
        resetScenarioId();
    }
    
    void selectScenarioId(Integer id) {
        this.selectedScenarioId = id;
        showScenarioId(this.selectedScenarioId);
    }
    
    private void showSwitchInfo(Device switchInfo) {
        if (switchInfo != null) {
            // A null name or area leaves that text view as it was, so text from an earlier switch
            // can remain.
            if (switchInfo.getName() != null) {
                this.switchNameText.setText(switchInfo.getName());
            }
            if (switchInfo.getArea() != null) {
                this.switchAreaText.setText(switchInfo.getArea().getName());
            }
        }
    }
    
    private void showScenarioId(Integer scenarioId) {
        this.scenarioIdText.setText(scenarioId.toString());
    }
    
    private void resetScenarioId() {
        this.selectedScenarioId = null;
        this.scenarioIdText.setText(R.string.scenario_select_click);
    }
    
    private void chooseScenarioId() {
        if (this.selectedSwitch == null) {
            TipToaster.showTip(getActivity(), R.string.scenario_select_first_one);
            return;
        }
        
        int flags = this.selectedSwitch.getFlags();
        // The flag count sets how many numbers are offered: flags 3 gives the choices 1, 2 and 3.
        // Zero or a negative value shows the no-id tip.
        if (flags > 0) {
            this.scenarioIds = new ArrayList();
            for (int i = 1; i < flags + 1; i++) {
                this.scenarioIds.add(Integer.valueOf(i));
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), 
            		android.R.layout.simple_list_item_1, this.scenarioIds);
            
            builder.setTitle(R.string.scenario_select_choose_id)
            		.setAdapter(arrayAdapter, new ScenarioIdChooseListener(this));
            
            builder.create().show();
            return;
        }
        TipToaster.showTip(getActivity(), R.string.scenario_select_no_id);
    }
    
    private void queryScenario() {
        // A missing switch is reported before a missing number, so only one tip shows per tap.
        if (this.selectedSwitch == null) {
            TipToaster.showTip(getActivity(), R.string.scenario_select_choose);
        } else if (this.selectedScenarioId == null) {
            TipToaster.showTip(getActivity(), R.string.scenario_select_choose_id2);
        } else {
            // The query is sent before the callback, so the activity is told only after the
            // request has gone out.
            LightCommands.querySceneConfig(DeviceType.LIGHT, this.selectedSwitch.getDeviceId(), this.selectedScenarioId.intValue());
            this.callback.onScenarioSelected(this.selectedSwitch, this.selectedScenarioId.intValue());
        }
    }
    
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // An activity that lacks the interface fails here with a ClassCastException, at attach
            // rather than at the first query.
            this.callback = (ScenarioSelectionCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("");
        }
    }
    
    public void onClick(View v) {
        // The rows are compared by identity against the views saved in onCreateView.
        if (v == this.switchNameRow) {
        	
            showSwitchChooser();
            
        } else if (v == this.scenarioIdRow) {
        	
            chooseScenarioId();
        }
    }
    
    public void onCreate(Bundle savedInstanceState) {
    	System.out.println("====SwitchScenarioSelectionSubFragment");
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never called and the query item never appears.
        setHasOptionsMenu(true);
    }
    
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.switch_scenario_selection_sub_fragment, menu);
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.switch_scenario_selection_sub_fragment, container, false);
        this.switchNameText = (TextView) view.findViewById(R.id.switchNameTextView);
        this.switchNameRow = view.findViewById(R.id.switchNameRow);
        this.switchNameRow.setOnClickListener(this);
        this.switchAreaText = (TextView) view.findViewById(R.id.switchAreaTextView);
        this.scenarioIdRow = view.findViewById(R.id.scenarioIdRow);
        this.scenarioIdRow.setOnClickListener(this);
        this.scenarioIdText = (TextView) view.findViewById(R.id.scenarioIdTextView);
        return view;
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	if (item.getItemId() == R.id.query) {
            queryScenario();
        }
    	// Returns true for every item, so the menu event counts as handled even when the item is
    	// not the query.
    	return true;
        
    }
    
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }
}
