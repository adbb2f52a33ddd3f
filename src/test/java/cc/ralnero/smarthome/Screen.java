/*
 * Collects the text that a view tree shows, walking it depth first, so tests can assert on a page
 * as a plain list of strings.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the texts that an activity's window shows, in view order. */
final class Screen {
    private Screen() {
    }

    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        // Starts from the decor view, so dialogs in their own windows are not included.
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** The texts that a view (e.g. a fragment's or a popup's) shows, in view order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Anything not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // A TextView with no text contributes its hint in brackets instead, so an empty field
            // with hint "Name" adds "[Name]".
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                out.add("[" + hint + "]");
            }
        }
        // Children are visited in index order, which gives the view order of the list.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
