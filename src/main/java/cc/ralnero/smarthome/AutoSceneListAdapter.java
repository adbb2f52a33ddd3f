/*
 * Backs a two-level list of automatic scenes. Group titles and images, and each child's name, icon
 * and scene item, are all read live from fields on AutoScenePage. Group rows show an image, a
 * title and an expand indicator. Child rows show an icon, a name and a toggle whose checked state
 * follows the scene's order value. Every child toggle carries its group index, child index and
 * scene item as tags and shares the one listener passed in, so that listener can find the toggled
 * scene. Nothing is copied here, so the page must call notifyDataSetChanged after it swaps its
 * lists.
 */
package cc.ralnero.smarthome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.AutoSceneItem;

import java.util.List;

/**
 * Expandable list over parallel per-group lists held on the page: group i's children come from
 * groupSceneLists, groupSceneIcons and adminScenes at the same index, so all three must keep the
 * same shape.
 */
class AutoSceneListAdapter extends
        BaseExpandableListAdapter {
    /**
     * Scratch reference that is reassigned on every child bind, so it holds only the scene bound
     * last.
     */
    private AutoSceneItem sceneItem;
    final AutoScenePage page;
    private Context context;
    private View.OnClickListener toggleListener;

    public AutoSceneListAdapter(AutoScenePage page, Context context,
                                View.OnClickListener toggleListener) {
        super();
        this.page = page;
        this.context = context;
        this.toggleListener = toggleListener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Returns the child's display name, not its AutoSceneItem; the item sits in adminScenes at
        // the same indices.
        return ((List) page.groupSceneLists.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        AutoSceneToggleViewHolder holder = null;
        // Inflates only when no recycled row is offered; the holder stored in the view's tag saves
        // repeated findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_group_auto, null);
            holder = new AutoSceneToggleViewHolder(page);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.item_iv_auto);
            holder.title = (TextView) convertView
                    .findViewById(R.id.item_tv_auto);
            holder.toggle = (ToggleButton) convertView
                    .findViewById(R.id.auto_toggle_button);
            convertView.setTag(holder);
        } else {
            holder = (AutoSceneToggleViewHolder) convertView.getTag();
        }
        holder.title.setText((CharSequence) ((List) page.groupSceneLists.get(groupPosition)).get(childPosition));
        holder.icon.setBackgroundResource((Integer) ((List) page.groupSceneIcons.get(groupPosition)).get(childPosition));
        sceneItem = (AutoSceneItem) ((List) page.adminScenes.get(groupPosition)).get(childPosition);
        if (sceneItem instanceof AutoSceneItem) {
            // An order of 0 shows the toggle off; any other value, positive or negative, shows it
            // on.
            if (sceneItem.getOrder() == 0)
                holder.toggle.setChecked(false);
            else
                holder.toggle.setChecked(true);
            // These three tags let the shared listener read back the group index, the child index
            // and the scene item from the clicked toggle alone.
            holder.toggle.setTag(R.id.top, groupPosition);
            holder.toggle.setTag(R.id.top_img, childPosition);
            holder.toggle.setTag(R.id.topGroup, sceneItem);
            holder.toggle.setOnClickListener(toggleListener);
        }
        // Position tags on the row: the group index plus the child index here, while group rows
        // store -1 as the child index.
        convertView.setTag(R.id.save, groupPosition);
        convertView.setTag(R.id.scenarioIdRow, childPosition);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list means no scene data has arrived yet, so every group reports zero children.
        if (page.groupSceneLists == null) {
            return 0;
        }
        return ((List) page.groupSceneLists.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return page.groupTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return page.groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        AutoSceneViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.expandlist_group, null);
            holder = new AutoSceneViewHolder(page);
            holder.title = (TextView) convertView.findViewById(R.id.group_txt);
            holder.icon = (ImageView) convertView.findViewById(R.id.group_img);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.img_up);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.img_down);
            convertView.setTag(holder);
        } else {
            holder = (AutoSceneViewHolder) convertView.getTag();
        }
        holder.icon.setBackgroundResource((Integer) page.groupImages.get(groupPosition));
        holder.title.setText((CharSequence) page.groupTitles.get(groupPosition));
        // An expanded group shows the up indicator and hides the down arrow; a collapsed group
        // does the reverse.
        if (isExpanded) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.arrowIcon.setVisibility(View.GONE);
        } else {
            holder.statusIcon.setVisibility(View.GONE);
            holder.arrowIcon.setVisibility(View.VISIBLE);
        }
        convertView.setTag(R.id.save, groupPosition);
        convertView.setTag(R.id.scenarioIdRow, -1);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
