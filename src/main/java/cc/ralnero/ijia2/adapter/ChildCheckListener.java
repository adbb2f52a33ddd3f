/*
 * Checkbox listener bound to one device: on each change it first stores the new state on the
 * device, then forwards it through the owning adapter's callback.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.CompoundButton;

import cc.ralnero.ijia2.model.Device;

class ChildCheckListener implements CompoundButton.OnCheckedChangeListener{

    final CleaningExpandableAdapter parent;
    private final Device child;

    ChildCheckListener(CleaningExpandableAdapter parent, Device child) {
        this.parent = parent;
        this.child = child;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        child.setOn(isChecked);
        parent.listener.onChildCheckChanged(child, isChecked);
    }
}
