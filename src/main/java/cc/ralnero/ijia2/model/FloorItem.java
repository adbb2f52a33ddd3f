/*
 * Wraps a floor number with a Context so that toString can show it as a localized label.
 */
package cc.ralnero.ijia2.model;

import android.content.Context;

import cc.ralnero.app.R;

public class FloorItem {
    private final int floorId;
    private Context context;

    public FloorItem(Context context, int floorId) {
		super();
		this.context = context;
		this.floorId = floorId;
	}

    public int getFloorId (){
        return floorId;
    }

    @Override
    public String toString() {
    	String result;
        // Floor 0 gives the basement string. Any other number, negatives included, becomes the
        // number plus the floor suffix, so 2 gives "2" and the suffix. There is no 0 to 5 range
        // check as in AreaItem.floorLabel.
        if(getFloorId() == 0){
        	result = context.getString(R.string.area_b1);
        }else{
        	result = Integer.toString(getFloorId()) + context.getString(R.string.area_floor);
        }
        return result;
    }
}
