/*
 * Caches one family row's views, reused through the row's view tag.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class FamilyMemberHolder {
    ImageView avatar;
    ImageView deleteButton;
    TextView nameText;
    TextView roleText;

    FamilyMemberHolder() {
    }
}
