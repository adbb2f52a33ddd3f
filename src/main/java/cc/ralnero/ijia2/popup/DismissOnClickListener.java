/*
 * Click listener that dismisses its ItemPickerPopup; it is set on the popup's root view, so taps
 * on the background close the list.
 */
package cc.ralnero.ijia2.popup;

import android.view.View;

class DismissOnClickListener implements View.OnClickListener {
    final ItemPickerPopup popup;

    DismissOnClickListener(ItemPickerPopup popup) {
            this.popup = popup;
        }
    
    @Override
    public void onClick(View v) {
            popup.dismiss();
        }
}
