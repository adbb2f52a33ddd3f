/*
 * Receives the area tapped in EnvironmentPagerAdapter and its absolute index.
 */
package cc.ralnero.ijia2.adapter;

import cc.ralnero.ijia2.model.AreaItem;

public interface EnvironmentAreaListener {
    void onEnvironmentAreaClick(AreaItem area, int position);
}
