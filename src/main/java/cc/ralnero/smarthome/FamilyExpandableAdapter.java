/*
 * Feeds the family page's expandable list from parallel lists kept on the page. groupTitles and
 * groupIcons hold one entry per group. For each group there are lists of child icons, subtitles,
 * texts and names, plus groups, which holds each child's HomeFamily. Rows are inflated once and
 * keep their view holder as the view tag. Each row is also tagged with its group and child index
 * under R.id.about and R.id.account, which FamilyItemLongClickListener reads back on a long press.
 */
package cc.ralnero.smarthome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.HomeFamily;

import java.util.List;

class FamilyExpandableAdapter extends BaseExpandableListAdapter {
	final FamilyPage page;
	private Context context;

	public FamilyExpandableAdapter(FamilyPage page, Context context) {
		this.page=page;
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the child's text entry, not its HomeFamily; callers that need the family read
		// page.groups.
		return ((List) page.childTexts.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		FamilyChildHolder holder;

		// A null convertView means a fresh row is needed; a recycled row already carries its
		// holder as its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.expandlist_item, null);
			holder = new FamilyChildHolder(page);
			holder.icon = ((ImageView) convertView.findViewById(R.id.zi_iv));
			holder.familyName = ((TextView)convertView.findViewById(R.id.family_name));
			holder.managerLabel = ((TextView)convertView.findViewById(R.id.manager));
			holder.managerName = ((TextView)convertView.findViewById(R.id.manager_name));
			holder.checkBox = ((ImageView)convertView.findViewById(R.id.check_select));

			convertView.setTag(holder);
		} else {
			holder = (FamilyChildHolder) convertView.getTag();
		}

		// All five per-child lists are indexed by the same group and child positions. Each must
		// therefore have at least as many entries as childTexts, which sets the child count.
		holder.icon.setBackgroundResource(((List<Integer>)page.childIcons
				.get(groupPosition)).get(childPosition).intValue());
		holder.familyName.setText((CharSequence)((List)page.childSubtitles
				.get(groupPosition)).get(childPosition));
		holder.managerLabel.setText((CharSequence)((List)page.childTexts
				.get(groupPosition)).get(childPosition));
		holder.managerName.setText((CharSequence)((List)page.childNames
				.get(groupPosition)).get(childPosition));
		
		HomeFamily family = ((List<HomeFamily>)page.groups
				.get(groupPosition)).get(childPosition);
		int loggedIn = family.getLoggedIn();
		// Only the values 0 and 1 change the check mark; any other value keeps whatever visibility
		// the recycled row last had.
		if(loggedIn==0){
			holder.checkBox.setVisibility(View.GONE);
		}
		else if(loggedIn==1){
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		// Keyed tags sit beside the holder tag, so both survive recycling and are rewritten on
		// every bind.
		convertView.setTag(R.id.about, groupPosition);
		convertView.setTag(R.id.account, childPosition);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null childTexts gives every group zero children.
		if (page.childTexts == null) {
			return 0;
		}
		return ((List) page.childTexts.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return page.groupTitles.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// groupTitles sets the group count, so groupIcons needs at least as many entries.
		return page.groupTitles.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		FamilyGroupHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.expandlist_group, null);
			holder = new FamilyGroupHolder(page);
			holder.title = ((TextView)convertView.findViewById(R.id.group_txt));
			holder.icon = ((ImageView)convertView.findViewById(R.id.group_img));
			holder.arrowUp = ((ImageView)convertView.findViewById(R.id.img_up));
			holder.arrowDown = ((ImageView)convertView.findViewById(R.id.img_down));
			convertView.setTag(holder);
		} else {
			holder = (FamilyGroupHolder) convertView.getTag();
		}

		holder.icon.setBackgroundResource(((Integer)page.groupIcons
				.get(groupPosition)).intValue());
		holder.title.setText((CharSequence)page.groupTitles.get(groupPosition));

		// Exactly one arrow is visible: up while the group is expanded, down while it is
		// collapsed.
		if (isExpanded) {
			holder.arrowUp.setVisibility(View.VISIBLE);
			holder.arrowDown.setVisibility(View.GONE);
		} else {
			holder.arrowUp.setVisibility(View.GONE);
			holder.arrowDown.setVisibility(View.VISIBLE);
		}

		// group rows are tagged with -1 as child index
		convertView.setTag(R.id.about, groupPosition);
		convertView.setTag(R.id.account, -1);
		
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
