/*
 * Builds one "Name (+code)" label per region that libphonenumber supports, sorts the labels with
 * the locale's collator and shows them in a ListView created in code. The chosen label is parsed
 * back to its code and returned with RESULT_OK.
 */
package evdatec.co.xlnc.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Every country with its dialling code; a pick returns the code as "+NN" in the extra
 * "country_code".
 */
public class CountryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        final List<String> countries = new ArrayList<>();
        for (String region : phoneNumberUtil.getSupportedRegions()) {
            // Names come in the device's locale, so the list text and order change with it.
            countries.add(new Locale("", region).getDisplayCountry() + " (+" + phoneNumberUtil.getCountryCodeForRegion(region) + ")");
        }
        // Collator sorts by the locale's rules, so accented names sit with their base letters
        // rather than after Z.
        Collections.sort(countries, Collator.getInstance());

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, countries));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String country = countries.get(position);
                // Example: for "France (+33)" the cut starts at the '+' after the last "(+" and
                // stops before the closing bracket, giving "+33". Using lastIndexOf copes with
                // names that contain brackets.
                String code = country.substring(country.lastIndexOf("(+") + 1, country.length() - 1);
                setResult(RESULT_OK, new Intent().putExtra("country_code", code));
                finish();
            }
        });
        setContentView(listView);
    }
}
