/*
 * Holds one row of the navigation drawer list, an icon and a label, and acts as that row's own
 * click listener. A click assumes the row's view context is MainActivity and closes that
 * activity's drawer. It then acts on the adapter position: 1 opens My Courses, 2 opens All Courses
 * and 3 opens the invite list. Position 4 clears the stored account, opens registration and
 * finishes MainActivity. Any other position, including 0, only closes the drawer.
 */
package evdatec.co.xlnc.navigation;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import evdatec.co.xlnc.MainActivity;
import evdatec.co.xlnc.R;
import evdatec.co.xlnc.SQLiteAdapter;
import evdatec.co.xlnc.contactinvite.InviteListActivity;
import evdatec.co.xlnc.register.RegisterAccountActivity;

public class SolventViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView listname;
    public ImageView icon;

    public SolventViewHolders(View itemView) {
        super(itemView);

        // Registering in the constructor means every row this holder binds sends its clicks to
        // onClick below, whatever data it shows.
        itemView.setOnClickListener(this);

        icon = (ImageView)itemView.findViewById(R.id.icon);
        listname = (TextView)itemView.findViewById(R.id.listname);
    }

    @Override
    public void onClick(View view) {

        boolean replaceFragment = false;

        // The cast throws ClassCastException if the row was inflated with any other context, such
        // as the application context.
        MainActivity mainActivity = (MainActivity)view.getContext();
        mainActivity.drawer.closeDrawers();

        FragmentManager fm = mainActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        Fragment fragment = null;

        // The case numbers match the order of rows in the drawer list, so reordering those rows
        // changes which action each one triggers.
        switch (getPosition()) {
            case 1:
                Intent i = new Intent(view.getContext(), MyCoursesActivity.class);
                view.getContext().startActivity(i);
                break;

            case 2:
                Intent all = new Intent(view.getContext(), AllCoursesActivity.class);
                view.getContext().startActivity(all);
                break;

            case 3:
                Intent invite = new Intent(view.getContext(), InviteListActivity.class);
                // isback is set to true for InviteListActivity to read.
                invite.putExtra("isback", true);
                view.getContext().startActivity(invite);
                break;

            case 4:
                // The account is cleared before registration starts and MainActivity finishes, so
                // Back from registration does not land on MainActivity.
                SQLiteAdapter db = new SQLiteAdapter(view.getContext());
                db.openToWrite();
                db.clearUserAccount();
                db.close();

                Intent i1 = new Intent(view.getContext(), RegisterAccountActivity.class);
                view.getContext().startActivity(i1);
                mainActivity.finish();
                break;
        }

        if (replaceFragment) {
            fragmentTransaction.replace(R.id.container_main, fragment);
            fragmentTransaction.commit();
        }
    }
}
