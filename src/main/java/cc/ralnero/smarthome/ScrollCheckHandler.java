/*
 * Snaps the air box detail chart to a data point once the user stops scrolling. Each message
 * compares the view's current scroll y with the last value seen. While they differ, it checks
 * again after 500 ms. Once they match, it scrolls to the key nearest the page's offset, or to the
 * first or last key when the offset lies outside them.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ScrollCheckHandler extends Handler {
	final DetailTouchListener owner;
	
	ScrollCheckHandler(DetailTouchListener owner) {
		this.owner = owner;
	}
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        View scrollView = (View) msg.obj;
        // Messages with any other what are dropped, and an empty key list also stops the check
        // here.
        if (msg.what != owner.touchMessageWhat)
        	return;
        if (owner.page.sortedKeys.length == 0) return;
        // An unchanged scroll y since the last check means scrolling has stopped.
        if (owner.lastScrollY == scrollView.getScrollY()) {
        	if (owner.page.sortedKeys.length > 1) {
        		int firstKey = Integer.parseInt(owner.page.sortedKeys[0].toString());
        		int lastKey = Integer.parseInt(owner.page.sortedKeys[owner.page.sortedKeys.length - 1].toString());
        		for (int i = 1; i < owner.page.sortedKeys.length; i++) {
        			int min = (int) owner.page.sortedKeys[i - 1];
        			int max =  Integer.parseInt(owner.page.sortedKeys[i].toString());
        			// The offset must lie strictly between two neighbouring keys, and a tie goes
        			// to the larger key. With keys 100 and 200 and offset 150, 150 - 100 = 50 >=
        			// 200 - 150 = 50, so the view scrolls to 200 minus leftPadding.
        			if (min < owner.page.offset && max > owner.page.offset) {
        				int next;
            			if ((owner.page.offset - min) >= (max - owner.page.offset))
            				next = max;
            			else 
            				next = min;
            			owner.page.scrollView.smoothScrollTo(next - owner.page.leftPadding, 0);
        				break;
        			}
        			// These end checks sit inside the loop, so an offset outside the keys snaps to
        			// that end on the first pass. An offset exactly on a key fails all three tests
        			// and leaves the view where it is.
        			if (firstKey > owner.page.offset) {
        				owner.page.scrollView.smoothScrollTo(firstKey - owner.page.leftPadding, 0);
        				break;
        			}
        			if (lastKey < owner.page.offset) {
        				owner.page.scrollView.smoothScrollTo(lastKey - owner.page.leftPadding, 0);
        				break;
        			}
        		}
        	} else if (owner.page.sortedKeys.length == 1) {
        		int only = Integer.parseInt(owner.page.sortedKeys[0].toString());
        		owner.page.scrollView.smoothScrollTo(only - owner.page.leftPadding, 0);
        	}
        } else {
        	// The view is still moving, so it checks again in 500 ms and remembers this y for the
        	// next comparison.
        	Message msgag = owner.handler.obtainMessage(owner.touchMessageWhat, scrollView);
		   	owner.handler.sendMessageDelayed(msgag, 500);
		   	owner.lastScrollY = scrollView.getScrollY();
        }
    }
}
