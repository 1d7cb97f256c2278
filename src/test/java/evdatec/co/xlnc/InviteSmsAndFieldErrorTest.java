/*
 * Tests three separate pieces. InviteListActivity asks for contact access, lists the contacts and
 * texts the share message to the one that is tapped. ReceiveSMS reads an incoming SMS broadcast
 * and keeps the code from its text in the static ReceiveSMS.OTP. SetInputTextError marks a field
 * and its error label, and clears the mark on the first typing. The nested Contacts provider is
 * registered under the contacts authority, so the invite list reads two fixed people from it.
 */
package evdatec.co.xlnc;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;

import evdatec.co.xlnc.configure.Config;
import evdatec.co.xlnc.contactinvite.InviteListActivity;
import evdatec.co.xlnc.sms.ReceiveSMS;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteSmsAndFieldErrorTest extends AppTest {

    /** Stands in for the device's contacts store. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Two contacts, so the loaded list must hold two rows.
            String[][] contacts = {{"1", "Anil", "+919812300001"}, {"2", "Bina", "+919812300002"}};
            for (String[] contact : contacts) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : projection) {
                    row.add(column.equals(Phone._ID) ? contact[0] : column.equals(Phone.DISPLAY_NAME) ? contact[1] : contact[2]);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are ignored: insert returns no uri, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void inviteAsksForContactsAndTextsTheShareMessage() {
        // The provider is registered before the activity is built, so its contact query reaches
        // these rows.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        InviteListActivity invite = Robolectric.buildActivity(InviteListActivity.class,
                new Intent(app, InviteListActivity.class).putExtra("isback", true)).setup().get();
        ListView contacts = (ListView) invite.findViewById(R.id.contacts);
        // Without the permission, the activity requests READ_CONTACTS and leaves the list without
        // an adapter.
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, shadowOf(invite).getLastRequestedPermission().requestedPermissions);
        assertEquals(null, contacts.getAdapter());

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The grant is delivered by hand with request code 210. The activity answers it by loading
        // the two contacts.
        invite.onRequestPermissionsResult(210, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, contacts.getAdapter().getCount());

        // Position 1 is the second contact, so the SMS goes to that contact's number.
        contacts.performItemClick(null, 1, 1);
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+919812300002", sms.getDataString());
        assertEquals(Config.SHARE_MESSAGE, sms.getStringExtra("sms_body"));

        Toolbar toolbar = (Toolbar) invite.findViewById(R.id.toolbar);
        // The toolbar's navigation button is its ImageButton child. Clicking it must finish the
        // activity that was opened with "isback".
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(invite.isFinishing());
    }

    @Test
    public void smsGivesTheCodeAfterTheDelimiter() throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // SMS-DELIVER from 9812345678, 7-bit text
        pdu.write(new byte[]{0x00, 0x04, 0x0A, (byte) 0x81, (byte) 0x89, 0x21, 0x43, 0x65, (byte) 0x87, 0x00, 0x00,
                0x62, 0x21, 0x71, 0x41, 0x00, 0x00, 0x00});
        // The message text is appended as packed GSM 7-bit data after the header bytes.
        pdu.write(GsmAlphabet.stringToGsm7BitPacked("DEMO ACADEMY - Your One Time Password is :4821"));
        Bundle extras = new Bundle();
        // The "pdus" array and "3gpp" format are the extras the platform puts on an SMS_RECEIVED
        // broadcast.
        extras.putSerializable("pdus", new Object[]{pdu.toByteArray()});
        extras.putString("format", "3gpp");
        // Cleared first so a value left by another test cannot pass.
        ReceiveSMS.OTP = "";

        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtras(extras));
        // Running the looper delivers the broadcast to the registered receiver.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only the text after the ":" is kept: "...is :4821" gives "4821".
        assertEquals("4821", ReceiveSMS.OTP);
    }

    @Test
    public void fieldErrorShowsUntilTheFirstTyping() {
        // Plain views are enough; no activity is needed.
        EditText field = new EditText(app);
        TextView error = new TextView(app);
        new SetInputTextError(app).setError(field, error, "Enter your name");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Enter your name", error.getText().toString());
        // Marking an error shows the label and swaps the field's background to the dotted_error
        // drawable.
        assertEquals(R.drawable.dotted_error, shadowOf(field.getBackground()).getCreatedFromResId());

        // The first text change hides the label and restores the dotted background.
        field.setText("A");
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(R.drawable.dotted, shadowOf(field.getBackground()).getCreatedFromResId());
    }
}
