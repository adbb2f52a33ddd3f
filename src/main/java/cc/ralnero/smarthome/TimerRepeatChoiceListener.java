/*
 * Applies the repeat mode picked in the dialog. It stores the mode on the page, updates the repeat
 * text, then sets the page's day checkboxes to match. The custom mode opens the day picker on the
 * current state.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

import java.util.List;

class TimerRepeatChoiceListener implements DialogInterface.OnClickListener {
	final TimerSettingPage page;
	private final List repeatModes;
	TimerRepeatChoiceListener(TimerSettingPage timerSettingPage, List<TimerRepeat> repeatModes) {
	    this.page = timerSettingPage;
	    this.repeatModes = repeatModes;
	}
	
	public void onClick(DialogInterface dialog, int which) {
	    TimerRepeat repeat = (TimerRepeat) this.repeatModes.get(which);
	    this.page.mRepeat = repeat;
	    // updateRepeatText runs before mMultiSelectedStatus is updated for the new mode.
	    this.page.updateRepeatText();
	    switch (repeat) {
	        case ONE_TIME:
	        	
	            for (int i = 0; i < this.page.mMultiSelectedStatus.length; i++) {
	                this.page.mMultiSelectedStatus[i] = false;
	            }
	            
	            break;
	        case EVERYDAY:
	        	
	            for (int i2 = 0; i2 < this.page.mMultiSelectedStatus.length; i2++) {
	                this.page.mMultiSelectedStatus[i2] = true;
	            }
	            
	            break;
	        case WEEKDAY:
	        	
	            for (int i3 =  0; i3 < this.page.mMultiSelectedStatus.length; i3++) {
	                // Slots 0 to 4 are set true and the rest false; with seven slots that gives
	                // T,T,T,T,T,F,F.
	                if (i3 < 0 || i3 > 4) {
	                    this.page.mMultiSelectedStatus[i3] = false;
	                } else {
	                    this.page.mMultiSelectedStatus[i3] = true;
	                }
	            }
	            
	            break;
	        case WEEKEND:
	        	
	            for (int i4 = 0; i4 < this.page.mMultiSelectedStatus.length; i4++) {
	                // The reverse of the weekday case: with seven slots only 5 and 6 are true.
	                if (i4 < 0 || i4 > 4) {
	                    this.page.mMultiSelectedStatus[i4] = true;
	                } else {
	                    this.page.mMultiSelectedStatus[i4] = false;
	                }
	            }
	            break;
	        case CUSTOM:
	            // The array is not reset first, so the picker opens on whatever days the previous
	            // mode left checked.
	            this.page.showCustomDaysDialog(this.page.mWeekDayNames, this.page.mMultiSelectedStatus);
	            break;
	    }
	    
	    
	}
}
