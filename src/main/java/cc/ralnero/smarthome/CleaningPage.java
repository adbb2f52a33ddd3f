/*
 * Lets the user lock or unlock the cleaning state of lights and curtains taken from HomeCache.
 * Devices are grouped by type in a SparseArray, then by floor in a Map of Device lists, with one
 * CleaningTabFragment per type in a ViewPager. Device.isOn serves as the selection flag: the
 * action-bar checkbox writes it on every device and refreshes the fragments, and child checks
 * update the checkbox. Lock and unlock gather the selected ids, split them into sets that each fit
 * in one Packet.cleaningRequest, and send one sendConfigCleaning per set.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.ChildCheckCallback;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.h.devices.DeviceType;
import cc.ralnero.ijia2.model.Device;
import cc.ralnero.ijia2.protocol.base.ProtocolException;
import cc.ralnero.ijia2.protocol.CleanMode;
import cc.ralnero.ijia2.protocol.Packet;
import cc.ralnero.ijia2.remote.LightCommands;
import cc.ralnero.ijia2.util.LogUtil;
import cc.ralnero.ijia2.util.TipToaster;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CleaningPage extends BaseActivity implements View.OnClickListener,
	CompoundButton.OnCheckedChangeListener, ChildCheckCallback {
    private final static String TAG = CleaningPage.class.getSimpleName();
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private Button lockButton;
    private Button unlockButton;
    /**
     * Type key to a Map of floor to List of Device; stays null when the cache returns null, and
     * then lock, unlock and select-all do nothing.
     */
    private SparseArray itemsByType;
    private ImageButton checkBox;
    /**
     * Mirrors what the action-bar checkbox shows; only setCheckBoxState writes it.
     */
    private boolean allChecked = false;
    /**
     * One fragment per device type, in the SparseArray's index order, and also the list given to
     * the pager adapter.
     */
    private List groups;

    /**
     * Walks every type and floor and keeps the ids of devices whose isOn is set; a null map gives
     * an empty set.
     */
    private HashSet collectCheckedIds(SparseArray devices) {
		HashSet retval = new HashSet();
		if (devices != null) {
			for (int index = 0; index < devices.size(); index++) {
			Map floors = (Map)devices.valueAt(index);
			Set<Map.Entry> entrySet = floors.entrySet();
			for (Map.Entry entry : entrySet) {
				Object object = entry.getValue();
				List<Device> floorDevices = (List<Device>) object;
				for (Device device : floorDevices) {
				if (device.isOn()) {
					retval.add(device.getDeviceId());
				}
				}
			}
			}
		}
		return retval;
    }

    // Moves ids out of the set until one cleaning request can hold the rest,
    // then splits the moved ids the same way.
    private List splitIntoGroups(final HashSet devices) {
		// The caller's set is changed: moved ids are removed from it. Suppose a request holds at
		// most 6 ids and 10 are selected: 4 are moved out, the remaining 6 become the first group,
		// and the recursive call on the 4 returns the second group. HashSet order decides which
		// ids land in which group.
		if (devices == null)
			return null;
		List retval = new ArrayList();
		HashSet ids = new HashSet();
		// Becomes true only when the remaining ids fit; if every id is removed without a fit, the
		// method returns null and applyToSelected shows the too-long tip.
		boolean lockOk = false;
		Iterator<Integer> iterator = devices.iterator();
		for (; iterator.hasNext();) {
			// canLock returning true here means the remaining set still cannot be built into a
			// request, so one more id is moved out.
			if (canLock(devices)) {
				Integer item = iterator.next();
				iterator.remove();
				ids.add(item);
			} else {
				lockOk = true;
				HashSet newSet = new HashSet();
				// The group is a copy, so later changes to the working set do not reach the group
				// list.
				newSet.addAll(devices);
				retval.add(newSet);
				break;
			}
		}
		if (!lockOk)
			return null;
		if (!ids.isEmpty()) {
			List part = splitIntoGroups(ids);
			if (part != null && !part.isEmpty()) {
				retval.addAll(part);
			}
		}
		return retval;
    }

    /**
     * Sends one sendConfigCleaning per group, with LOCK when the flag is true and UNLOCK
     * otherwise; null groups are skipped.
     */
    private void applyLockState(final List groups, boolean lockOrUnlock) {
		if (groups != null) {
			for (HashSet devices : (List<HashSet>) groups) {
				if (devices != null)
					LightCommands
							.sendConfigCleaning(
									lockOrUnlock ? CleanMode.LOCK
											: CleanMode.UNLOCK, devices);
			}
		}
    }

    private void setCheckBoxState(boolean isCheck) {
		allChecked = isCheck;
		if (allChecked)
			checkBox.setBackgroundResource(R.drawable.checkbox_checked);
		else
			checkBox.setBackgroundResource(R.drawable.checkbox_unchecked);
    }

    // Returns true when no cleaning request can be built for these ids.
    private boolean canLock(HashSet devices) {
		// Builds a request only as a size test and discards it; a ProtocolException leaves the
		// result true.
		boolean retval = true;
		try {
			Packet.cleaningRequest(CleanMode.LOCK, devices);
			retval = false;
		} catch (ProtocolException e) {
		}
		return retval;
    }

    /**
     * The XOR is true when a device's isOn differs from the target, which ends the scan with
     * false; all matching, or no devices at all, gives true; a null map gives false.
     */
    private boolean allItemsMatch(boolean targetState) {
		if (itemsByType != null) {
			for (int index = 0; index < itemsByType.size(); index++) {
			Map floors = (Map)itemsByType.valueAt(index);
			Set<Map.Entry> entrySet = floors.entrySet();
			for (Map.Entry entry : entrySet) {
				Object object = entry.getValue();
				List<Device> floorDevices = (List<Device>) object;
				for (Device device : floorDevices) {
				if (device.isOn() ^ targetState) {
					return false;
				}
				}
			}
			}

			return true;
		}
		return false;
    }

    /**
     * An empty selection and a selection that cannot be split each get their own tip, and neither
     * sends anything.
     */
    private void applyToSelected(boolean lockOrUnlock) {
		if (itemsByType != null && itemsByType.size() != 0) {
			HashSet devices = collectCheckedIds(itemsByType);
			if (devices == null || devices.isEmpty()) {
				TipToaster.showTip(this, R.string.cleaning_choose_first);
				return;
			}
			List list = splitIntoGroups(devices);
			if (list == null || list.isEmpty()) {
				TipToaster.showTip(this, R.string.cleaning_data_too_long);
			} else {

				applyLockState(list, lockOrUnlock);
			}
		}
    }

    /**
     * Returns the checkbox flag and changes nothing.
     */
    private boolean hideNetworkStatus() {
		return allChecked;
    }

    /**
     * Asks each tab fragment to refresh so it shows isOn values changed on the shared Device
     * objects.
     */
    private void createObserver() {
		if (groups != null) {
			for (Iterator<CleaningTabFragment> iterator = groups.iterator(); iterator
					.hasNext();) {
				CleaningTabFragment fragment = iterator.next();
				fragment.refresh();
			}
		}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleaning_page);

        lockButton = (Button) findViewById(R.id.lockButton);
        lockButton.setOnClickListener(this);
        unlockButton = (Button) findViewById(R.id.unlockButton);
        unlockButton.setOnClickListener(this);

        viewPager = (ViewPager)findViewById(R.id.viewPager);

        tabIndicator = (TabPageIndicator)findViewById(R.id.pageIndicator);

        // Only lights and curtains are fetched, so the page has at most one tab per type that the
        // cache returns.
        Set types = new HashSet();
		types.add(DeviceType.LIGHT);
		types.add(DeviceType.CURTAIN);
		itemsByType = HomeCache.getInstance().getDevicesByTypes(types);
		if (itemsByType != null) {
			groups = new ArrayList();
			for (int index = 0; index < itemsByType.size(); index++) {
				int type = itemsByType.keyAt(index);
				Map floors = (Map) itemsByType.valueAt(index);
				// The floor keys are copied into a list in the map's iteration order for the
				// fragment to use.
				List forwardKeys = new ArrayList();
				forwardKeys.addAll(floors.keySet());
				CleaningTabFragment fragment = new CleaningTabFragment(
						forwardKeys, floors, type);
				groups.add(fragment);
			}

			CleaningPagerAdapter adapter = new CleaningPagerAdapter(this, getSupportFragmentManager(), groups);
			viewPager.setAdapter(adapter);

			tabIndicator.setViewPager(viewPager);
		}
    }

	@Override
	public void onChildCheckChanged(Device mdeviceId, boolean isChecked) {
		// The checkbox ends up checked only when the change was a check and every device is now
		// on; any other case unchecks it.
		if (allItemsMatch(isChecked)) {
			setCheckBoxState(isChecked);
		} else {
			setCheckBoxState(false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// buttonView is not read, which lets onClick pass null; every device of every type gets
		// the same isOn before the fragments are refreshed.
		if (itemsByType != null) {
			for (int index = 0; index < itemsByType.size(); index++) {
				Map floors = (Map) itemsByType.valueAt(index);
				Set<Map.Entry> entrySet = floors.entrySet();
				for (Map.Entry entry : entrySet) {
					Object object = entry.getValue();
					List<Device> floorDevices = (List<Device>) object;
					for (Device device : floorDevices) {
						device.setOn(isChecked);
					}
				}
			}
			createObserver();
		}
		LogUtil.log(TAG, "");
	}

    @Override
    public void onClick(View v) {
		if (v == lockButton) {
			applyToSelected(true);
		} else if (v == unlockButton) {
			applyToSelected(false);
		} else if (v == checkBox) {
			// Flips the flag first, then pushes the new state to every device through
			// onCheckedChanged.
			boolean newState = !hideNetworkStatus();
			setCheckBoxState(newState);
			onCheckedChanged(null, hideNetworkStatus());
		}

		// Checked for every click, apart from the chain above; the left text of the custom action
		// bar acts as back.
		if (v.getId() == R.id.lefttext) {
			finish();
		}

    }

	@Override
	protected void initActionBar() {
		android.support.v7.app.ActionBar.LayoutParams lp = new android.support.v7.app.ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.RIGHT);
		View view = LayoutInflater.from(this).inflate(
				R.layout.cleaning_page_actionbar, null);

		checkBox = (ImageButton) view.findViewById(R.id.checkBox);
		checkBox.setOnClickListener(this);
		TextView leftText = (TextView) view.findViewById(R.id.lefttext);
		leftText.setOnClickListener(this);

		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(view, lp);
		// 16 is ActionBar.DISPLAY_SHOW_CUSTOM, so the custom view replaces the standard title and
		// home layout.
		actionBar.setDisplayOptions(16);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.while_drawable));
	}

}
