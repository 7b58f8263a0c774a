/*
 * Robolectric tests of InfoActivity. The tests check the version label and the intents its web
 * site, mail and library buttons start, and the screens behind the licences list. They also cover
 * how back, the nav-bar back button and the exit button leave the screen. Each test gets a fresh
 * activity from the field initialisers, and tearDown destroys whichever controller is current at
 * the end.
 */
package com.jalvodor.playmyiptv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.gms.oss.licenses.OssLicensesActivity;
import com.red.reddomiptv.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import support.Jobs;
import util.DialogHelper;

/** Info screen. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    /**
     * Built and taken through setup when the test instance is created. It is not final because the
     * back test replaces it twice, and tearDown must destroy the latest one.
     */
    private ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class).setup();
    private final InfoActivity info = controller.get();

    @After
    public void tearDown() {
        DialogHelper.hideLoading(); // the loading overlay is static: close it while this test's looper runs
        controller.destroy();
    }

    /**
     * Clicks a view and returns the intent that click started on this activity, or null when it
     * started none.
     */
    private Intent click(int id) {
        info.findViewById(id).performClick();
        return shadowOf(info).getNextStartedActivity();
    }

    @Test
    public void showsVersionAndOpensWebSiteAndMail() {
        // Exact text, so a changed version or label format fails here.
        assertEquals("Version: 2.1.3.12", ((TextView) info.findViewById(R.id.app_version)).getText().toString());
        Intent web = click(R.id.visit_web_site);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The expected value comes from resources, so only the wiring is checked and the address
        // can change freely.
        assertEquals(info.getString(R.string.web_site_url), web.getDataString());
        Intent mail = click(R.id.send_contact_email);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + info.getString(R.string.contact_email), mail.getDataString());
    }

    @Test
    public void usedLibrariesListsTheLicencesAndShowsOne() {
        Intent next = click(R.id.used_libraries);
        assertEquals(OssLicensesActivity.class.getName(), next.getComponent().getClassName());
        // The list screen is built from the exact intent the button started, so any extras it
        // carries reach it.
        ActivityController<OssLicensesActivity> list = Robolectric.buildActivity(OssLicensesActivity.class, next).setup();
        // The list view is taken as the first child of the content frame.
        ListView entries = (ListView) ((ViewGroup) list.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, entries.getAdapter().getCount());
        // Clicking position 0 with a null view runs the list's item listener, which starts the
        // detail screen for that entry.
        entries.performItemClick(null, 0, 0);
        Intent one = shadowOf(list.get()).getNextStartedActivity();
        ActivityController<OssLicensesActivity> text = Robolectric.buildActivity(OssLicensesActivity.class, one).setup();
        // The licence text view only exists once the text has loaded in the background, so the
        // test polls for it.
        assertTrue(Jobs.waitFor(() -> text.get().textView != null));
        assertTrue(text.get().textView.getText().toString().startsWith("Third-party libraries used by this app"));
        // Both activities built here are destroyed by hand, because tearDown only handles the
        // field controller.
        text.destroy();
        list.destroy();
    }

    @Test
    public void backAndNavBarLeadToProfilesOrExit() {
        info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ProfileActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.isFinishing());
        // The finishing activity is destroyed before the field is replaced, or tearDown would
        // never reach it.
        controller.destroy();
        controller = Robolectric.buildActivity(InfoActivity.class).setup();
        InfoActivity again = controller.get();
        again.findViewById(R.id.navigation_bar_back_button).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();
        controller = Robolectric.buildActivity(InfoActivity.class).setup();
        controller.get().findViewById(R.id.navigation_bar_exit_button).performClick();
        // The exit button asks for confirmation first; nothing finishes until its positive button
        // is pressed.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(controller.get().getString(R.string.are_you_sure), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing follows the confirmation asynchronously, so the test waits for it.
        assertTrue(Jobs.waitFor(() -> controller.get().isFinishing()));
    }
}
