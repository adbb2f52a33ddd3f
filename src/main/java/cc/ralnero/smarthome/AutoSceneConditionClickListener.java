/*
 * Handles the buttons inside the condition and time pickers. Cancel closes them. Confirming either
 * picker returns its values to the caller through setResult and closes the page. A time choice
 * returns result code 8, and a sensor condition returns result code 1.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.view.View;

import cc.ralnero.app.R;

class AutoSceneConditionClickListener implements View.OnClickListener {
    AutoSceneConditionClickListener(final AutoSceneCondition page) {
        this.page = page;
    }

    final AutoSceneCondition page;

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.cancel:
                // Either popup may not have been created yet, so each dismiss is guarded.
                if (page.conditionHelper != null) {
                    page.conditionHelper.dismiss();
                }
                if (page.scenePicker != null) {
                    page.scenePicker.dismiss();
                }
                break;
            case R.id.ok:
                String timer = null;
                // The ok and default branches use scenePicker without a null check, so it must
                // exist whenever they run.
                page.scenePicker.dismiss();
                String repeat_flag = page.scenePicker.getRepeatMask();
                timer = page.scenePicker.getTimeText();
                String week = page.scenePicker.getRepeatSummary();
                Intent case2_intent = new Intent(page, AutoSceneInterpose.class);
                case2_intent.putExtra("EXTRA_REPEAT_FLAG", repeat_flag);
                case2_intent.putExtra("EXTRA_WEEK", week);
                case2_intent.putExtra("EXTRA_TIME", timer);
                case2_intent.putExtra("EXTRA_TYPE", 8);//ACTION CODE 为8 设置定时
                // Result code 8 carries the repeat mask, its summary and the time text; EXTRA_TYPE
                // 8 repeats the same code for the receiver.
                page.setResult(8, case2_intent);
                page.finish();
                break;
            case R.id.air_ok:
                // The values come from the popup that AutoSceneConditionButtonListener opened
                // last.
                page.conditionHelper.dismiss();
                String condition = page.conditionHelper.selectedCondition;
                String conditionvalue = page.conditionHelper.selectedValue;
                Intent case1_intent = new Intent(page, AutoSceneInterpose.class);
                case1_intent.putExtra("EXTRA_CONDITION", condition);
                case1_intent.putExtra("EXTRA_CONDITIONVALUE", conditionvalue);
                case1_intent.putExtra("EXTRA_TITLE", page.conditionHelper.titleRes);
                case1_intent.putExtra("EXTRA_UNIT", page.conditionHelper.unit);
                case1_intent.putExtra("EXTRA_TYPE", page.conditionHelper.type);
                // Result code 1 carries the condition, its value, title resource, unit and type
                // from that popup.
                page.setResult(1, case1_intent);
                page.finish();
                break;
            default:
                page.scenePicker.dismiss();
                break;
        }
    }
}
