// Stand-in for the open-source licence screens: without an entry it lists the licences; with one it shows its text through TaskHandler.
package com.google.android.gms.oss.licenses;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;

import app.handler.TaskHandler;
import osslicenses.LicenseEntry;
import osslicenses.LicenseResources;
import osslicenses.LicenseTextReader;

public class OssLicensesActivity extends AppCompatActivity {
    // The licence shown, its text, the views holding it and the scroll position to restore.
    public LicenseEntry license;
    public String licenseText;
    public ScrollView scrollView;
    public TextView textView;
    public int scrollPosition;
    // The licence text and the package holding the licence files, when another source serves them.
    public Task<String> licenseTextTask;
    public Task<String> licensePackageTask;
    public LicenseResources licenseResources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        license = getIntent().getParcelableExtra("license");
        // Without an entry, this stub lists the licences itself; in Play services that list is
        // OssLicensesMenuActivity, and this screen shows only one licence.
        if (license == null) {
            showList();
            return;
        }
        setTitle(license.name);
        scrollPosition = savedInstanceState != null ? savedInstanceState.getInt("scroll_pos") : 0;
        // No other source serves licences here, so both fail and TaskHandler reads this app's own files.
        licenseTextTask = licensePackageTask = Tasks.forException(new IllegalStateException("no licence service"));
        licensePackageTask.addOnCompleteListener(this, new TaskHandler(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (scrollView != null) {
            outState.putInt("scroll_pos", scrollView.getScrollY());
        }
    }

    // Entries come from the raw resource third_party_license_metadata, one "offset:length name" a line;
    // without it the whole third_party_licenses file is the only entry.
    private void showList() {
        ArrayList<LicenseEntry> entries = new ArrayList<>();
        String metadata = LicenseTextReader.readRawResource(this, "third_party_license_metadata", 0, Integer.MAX_VALUE);
        if (metadata == null) {
            entries.add(new LicenseEntry(0, Integer.MAX_VALUE, getTitle().toString()));
        } else {
            for (String line : metadata.split("\n")) {
                int colon = line.indexOf(':');
                int space = line.indexOf(' ');
                if (colon > 0 && space > colon) {
                    entries.add(new LicenseEntry(Long.parseLong(line.substring(0, colon)),
                            Integer.parseInt(line.substring(colon + 1, space)), line.substring(space + 1).trim()));
                }
            }
            Collections.sort(entries);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries));
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, OssLicensesActivity.class).putExtra("license", entries.get(position))));
        setContentView(list);
    }
}
