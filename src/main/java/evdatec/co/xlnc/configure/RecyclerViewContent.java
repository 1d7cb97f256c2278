/*
 * Builds a new list of the five navigation-drawer entries, each an icon resource and a label. The
 * order is fixed, from Home at position 0 to Logout at position 4, and Home and My Courses share
 * one icon.
 */
package evdatec.co.xlnc.configure;

import java.util.ArrayList;
import java.util.List;

import evdatec.co.xlnc.R;
import evdatec.co.xlnc.navigation.ItemObjects;

public class RecyclerViewContent {

    public List<ItemObjects> getDrawerListItem() {
        List<ItemObjects> listViewItems = new ArrayList<>();
        listViewItems.add(new ItemObjects(R.drawable.ic_home, "Home"));
        listViewItems.add(new ItemObjects(R.drawable.ic_home, "My Courses"));
        listViewItems.add(new ItemObjects(R.drawable.ic_course_catalog, "Course Catalog"));
        listViewItems.add(new ItemObjects(R.drawable.ic_invite, "Invite"));
        listViewItems.add(new ItemObjects(R.drawable.sign_out, "Logout"));

        return listViewItems;
    }
}
