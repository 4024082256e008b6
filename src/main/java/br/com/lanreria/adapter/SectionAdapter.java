/*
 * Backs an expandable list: each section is a group, and its children are the contents stored in a
 * map under the section's name. Group rows show the section name with a chevron that points up
 * when the group is expanded and down when it is collapsed. Child rows show the content name, or a
 * fixed fallback text when the name is empty.
 */
package br.com.lanreria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lanreria.R;
import br.com.lanreria.objects.Content;
import br.com.lanreria.objects.Section;

import java.util.HashMap;
import java.util.List;

public class SectionAdapter extends BaseExpandableListAdapter {

    private final Context                    context;
    private final List<Section>              listGroup;
    /**
     * Keyed by section name; every group's name must be a key here, or the child count and lookups
     * fail with a NullPointerException.
     */
    private final HashMap<String, List<Content>> listItem;
    private final HashMap<String, Boolean>   groupStatus;

    public SectionAdapter(Context context, List<Section> listGroup, HashMap<String, List<Content>> listChild) {
        this.context   = context;
        this.listGroup = listGroup;
        this.listItem  = listChild;

        this.groupStatus = new HashMap<>();
    }


    /**
     * Stores a flag per group name, and a repeated name overwrites the earlier flag;
     * notifyDataSetChanged then makes the list redraw.
     */
    public void setGroupStatus(String groupName, boolean status) {
        this.groupStatus.put(groupName, status);
        notifyDataSetChanged();
    }


    @Override
    public int getGroupCount() {
        return listGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Two sections with the same name share one child list.
        return listItem.get(listGroup.get(groupPosition).getName()).size();
    }

    @Override
    public Section getGroup(int groupPosition) {
        return listGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listItem.get(listGroup.get(groupPosition).getName()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final Section group = getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; the title and chevron are set again on each call, so a
            // recycled row takes the current group's state.
            convertView = inflater.inflate(R.layout.group_item_layout, null);
        }

        TextView tv = convertView.findViewById(R.id.group_title);
        tv.setText(group.getName());

        ImageView image = convertView.findViewById(R.id.group_indicator);

        // isExpanded comes from the list view, so the chevron follows the real state; expanded
        // shows chevron_up, collapsed shows chevron_down.
        if (isExpanded) {
            image.setImageResource(R.drawable.chevron_up);
        } else {
            image.setImageResource(R.drawable.chevron_down);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final Content item = (Content) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.child_item_layout, null);
        }

        // The child layout must contain a view with the platform id text1.
        TextView tv = convertView.findViewById(android.R.id.text1);
        // An empty name fails the isEmpty check and falls through to the fallback text; any other
        // name is shown as given.
        if (item.getName() != "" && !item.getName().isEmpty() && !item.getName().equals("")) {
            tv.setText(item.getName());
        }
        else {
            tv.setText("Sem t\u00edtulo");
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be clicked and selected.
        return true;
    }
}
