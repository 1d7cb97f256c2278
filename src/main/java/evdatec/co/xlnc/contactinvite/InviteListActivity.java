/*
 * Lists phone numbers from the contacts provider once READ_CONTACTS is held, asking for it first
 * if needed. The rows come from a cursor, and tapping a row reads that row's number and hands an
 * SMS draft to whichever app handles smsto. The up arrow appears only when the caller sets the
 * "isback" extra.
 */
package evdatec.co.xlnc.contactinvite;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import evdatec.co.xlnc.R;
import evdatec.co.xlnc.configure.Config;

/**
 * The phone's contacts; tapping one opens an SMS to that number with the app's share message.
 */
public class InviteListActivity extends AppCompatActivity {

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this screen's own
     * permission request.
     */
    private static final int REQUEST_CODE_READ_CONTACTS = 210;

    Toolbar toolbar;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("INVITE");
        // Without "isback" the toolbar has no up arrow, and only the system back leaves the
        // screen.
        if (getIntent().getBooleanExtra("isback", false)) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = ContextCompat.getDrawable(getApplicationContext(), R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            upArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorDrawer), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        listView = (ListView) findViewById(R.id.contacts);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // SimpleCursorAdapter returns its cursor moved to the tapped row, so the NUMBER
                // column read next belongs to that row.
                Cursor contact = (Cursor) parent.getItemAtPosition(position);
                String number = contact.getString(contact.getColumnIndex(Phone.NUMBER));
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
                sms.putExtra("sms_body", Config.SHARE_MESSAGE);
                startActivity(sms);
            }
        });

        // While the request is pending the list has no adapter; it is filled only from the
        // permission result.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS}, REQUEST_CODE_READ_CONTACTS);
        } else {
            showContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from an interrupted request, leaves the list empty; only a
        // grant loads contacts.
        if (requestCode == REQUEST_CODE_READ_CONTACTS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showContacts();
        }
    }

    private void showContacts() {
        // The Phone table has one row per number, so a contact with two numbers shows twice. _ID
        // is in the projection because a cursor adapter needs an _id column.
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME + " ASC");
        // The name goes to text1 and the number to text2 of the two-line platform row; flags 0
        // sets up no content observer, so the list is not refreshed when contacts change.
        listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, new int[]{android.R.id.text1, android.R.id.text2}, 0));
    }
}
