/*
 * Callback that receives a tapped area and its absolute item index.
 */
package cc.ralnero.ijia2.adapter;

import cc.ralnero.ijia2.model.AreaItem;

public interface LightSelectListener {
    public void onSelect(AreaItem item, int position);
}
