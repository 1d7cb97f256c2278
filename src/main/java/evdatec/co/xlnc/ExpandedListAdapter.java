/*
 * Supplies an ExpandableListView with one text row per header and one per lesson. getGroup reads
 * the header list by position, and getChild reads the list stored in the map under that same group
 * position. Both view methods go through getTextView. The header list and the map are held as
 * given, not copied, so they must stay in step: every group position needs a map entry.
 */
package evdatec.co.xlnc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * The lessons of a course: each header is a group, and its children are listed under the group's
 * position in the map.
 */
public class ExpandedListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> listDataHeader;
    private HashMap<Integer, List<String>> listDataChild;

    public ExpandedListAdapter(Context context, List<String> listDataHeader, HashMap<Integer, List<String>> listDataChild) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Keyed by group position, not by header text: the lessons of header 0 sit under key 0.
        return listDataChild.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listDataChild.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so they are unique only within one group; with
        // hasStableIds false the list does not rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return getTextView((String) getGroup(groupPosition), android.R.layout.simple_expandable_list_item_1, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return getTextView((String) getChild(groupPosition, childPosition), android.R.layout.simple_list_item_1, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Both platform layouts hold a TextView with id text1, which is why one helper serves groups
     * and children. A non-null convertView is a recycled row of the same kind and only gets its
     * text replaced.
     */
    private View getTextView(String text, int layout, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }
}
