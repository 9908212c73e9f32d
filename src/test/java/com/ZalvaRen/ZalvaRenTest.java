/*
 * Drives the ZalvaRen activity under Robolectric and checks what each button, drawer item, dialog
 * and back press does. Each test gets a fresh activity from start, with the WebView looked up by
 * id. Helpers read the shadow WebView's last loaded URL, pop the next started intent, and report
 * the drawer state after letting it animate. Drawer tests open it through the menu button and then
 * assert it closed, so every check goes through drawerOpen. Exit paths run inside assertExits,
 * which turns System.exit into an exception and then expects the process to be recorded as killed.
 */
package com.ZalvaRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.GravityCompat;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZalvaRenTest {
    /**
     * Tests compare these by exact string equality, so any change to the activity's URLs or phone
     * number must be mirrored here.
     */
    static final String HOME = "https://m.taxiapp.example/index.html";
    static final String BOOK = "https://m.taxiapp.example/book-now.html";
    static final String PAY = "https://www.payumoney.com/paybypayumoney/#/YOUR_MERCHANT_ID";
    static final String TEL = "tel:+91-55501-55501";
    /**
     * Rebuilt before each test; activity fields such as mDrawerLayout, navigationView, emergency,
     * about and headertext are read directly, so they must stay visible to this package.
     */
    ZalvaRen activity;
    WebView browser;

    @Before
    public void start() {
        // setup runs create, start and resume, so the home page load and all listeners are in
        // place before each test body runs.
        activity = Robolectric.buildActivity(ZalvaRen.class).setup().get();
        browser = activity.findViewById(R.id.wv1);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    String page() {
        // This is the URL of the latest loadUrl call recorded by the shadow, not a page actually
        // fetched.
        return shadowOf(browser).getLastLoadedUrl();
    }

    // Robolectric draws nothing: computeScroll stands in for the draw passes that let the drawer settle
    boolean drawerOpen() {
        // Twenty passes of 50 ms advance the main looper clock by 1000 ms in total.
        for (int i = 0; i < 20; i++) {
            activity.mDrawerLayout.computeScroll();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return activity.mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    void openDrawer() {
        click(R.id.menu);
        assertTrue(drawerOpen());
    }

    void pick(int item) {
        // Fires the item's action as if it were tapped, without needing the drawer to be open.
        activity.navigationView.getMenu().performIdentifierAction(item, 0);
    }

    String started(String action) {
        // Each call consumes one queued intent, so every click needs its own call; a missing
        // intent fails here with a NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent.getDataString();
    }

    // System.exit would end the test JVM: a SecurityManager stops it, and the kill is recorded
    static void assertExits(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check is allowed, so that installing this manager and running
            // the test code are not blocked.
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            action.run();
            fail("no exit");
        } catch (SecurityException e) {
            // Any exit status other than 0 fails the test.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored even when an assertion fails, so later tests run without this manager.
            System.setSecurityManager(old);
        }
        // Because the exit exception stops everything after it, the code under test must kill its
        // own pid before reaching System.exit.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void startLoadsHomePageAndShowsProgressWhileLoading() {
        View pb = activity.findViewById(R.id.pb1);
        assertEquals(HOME, page());
        assertEquals(View.GONE, pb.getVisibility());
        // Progress 99 shows the bar and 100 hides it, which checks both sides of the completion
        // edge.
        shadowOf(browser).getWebChromeClient().onProgressChanged(browser, 99);
        assertEquals(View.VISIBLE, pb.getVisibility());
        shadowOf(browser).getWebChromeClient().onProgressChanged(browser, 100);
        assertEquals(View.GONE, pb.getVisibility());
    }

    @Test
    public void linkOpensInSameWebView() {
        // Returning false leaves the link to the WebView, and the shadow only records explicit
        // loads, so the client must also load the URL itself.
        assertFalse(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, BOOK));
        assertEquals(BOOK, page());
    }

    @Test
    public void menuOpensAndClosesDrawer() {
        openDrawer();
        click(R.id.menu);
        assertFalse(drawerOpen());
    }

    @Test
    public void titleTextsCloseDrawerAndGoHome() {
        // Each pass first clicks travel to leave the home page, so the HOME check proves the title
        // text reloaded it.
        for (int title : new int[] {R.id.DoonText, R.id.CabsText}) {
            click(R.id.travel);
            openDrawer();
            click(title);
            assertFalse(drawerOpen());
            assertEquals(HOME, page());
        }
    }

    @Test
    public void bookAndPayLoadTheirPagesAndCloseDrawer() {
        openDrawer();
        click(R.id.travel);
        assertFalse(drawerOpen());
        assertEquals(BOOK, page());
        click(R.id.pay);
        assertEquals(PAY, page());
        // The tv-prefixed views must do the same as their image counterparts.
        click(R.id.tvtravel);
        assertEquals(BOOK, page());
        click(R.id.tvpay);
        assertEquals(PAY, page());
    }

    @Test
    public void callOpensDialer() {
        click(R.id.contact);
        assertEquals(TEL, started(Intent.ACTION_DIAL));
        click(R.id.tvcontact);
        assertEquals(TEL, started(Intent.ACTION_DIAL));
    }

    @Test
    public void whatsappOpensChatOrSaysNotInstalled() {
        String chat = "https://api.whatsapp.com/send?phone=915550155501&text=";
        click(R.id.whatsapp);
        assertEquals(chat, started(Intent.ACTION_VIEW));
        click(R.id.tvwhatsapp);
        assertEquals(chat, started(Intent.ACTION_VIEW));
        // With checkActivities on, startActivity throws when no activity resolves the intent,
        // which drives the not-installed toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(R.id.whatsapp);
        assertEquals("WhatsApp Not Installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerItemsLoadPagesAndCloseDrawer() {
        int[] items = {R.id.BookMyCab, R.id.PayToConfirm, R.id.FareTariff, R.id.Home};
        String[] pages = {BOOK, PAY, "https://m.taxiapp.example/fare-tariff.html", HOME};
        for (int i = 0; i < items.length; i++) {
            openDrawer();
            pick(items[i]);
            assertFalse(drawerOpen());
            assertEquals(pages[i], page());
        }
    }

    @Test
    public void emergencyContactDialogDialsAndCloses() {
        pick(R.id.EmergencyContact);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This proves the shown dialog is the one held in the activity's emergency field.
        assertSame(activity.emergency, dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.contact1).performClick();
        assertEquals(TEL, started(Intent.ACTION_DIAL));
        dialog.findViewById(R.id.imgc1).performClick();
        assertEquals(TEL, started(Intent.ACTION_DIAL));
        dialog.findViewById(R.id.btn1).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aboutDialogOpensFromHeaderAndMenuAndCloses() {
        // Both the header text and the header image must close the drawer before showing the about
        // dialog.
        for (View header : new View[] {activity.headertext, activity.headerimg}) {
            openDrawer();
            header.performClick();
            assertFalse(drawerOpen());
            assertTrue(activity.about.isShowing());
            activity.about.findViewById(R.id.aboutbtnok).performClick();
            assertFalse(activity.about.isShowing());
        }
        pick(R.id.About);
        assertTrue(activity.about.isShowing());
    }

    @Test
    public void exitAsksFirstNoKeepsAppYesEndsIt() {
        pick(R.id.Exit);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Button clicks post the dismissal, so the looper is idled before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(ask.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        pick(R.id.Exit);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // The looper is idled inside the action so that the posted click handler reaches the exit
        // call while the manager is installed.
        assertExits(() -> {
            again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        });
    }

    @Test
    public void backClosesDrawerThenGoesBackThenExitsOnSecondPress() throws Exception {
        openDrawer();
        activity.onBackPressed();
        assertFalse(drawerOpen());
        shadowOf(browser).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(browser).getGoBackInvocations());
        shadowOf(browser).setCanGoBack(false);
        // back_pressed is a private static timestamp, so it survives between tests; resetting it
        // to 0 makes the first press count as a fresh one.
        java.lang.reflect.Field pressed = ZalvaRen.class.getDeclaredField("back_pressed");
        pressed.setAccessible(true);
        pressed.setLong(null, 0);
        activity.onBackPressed();
        assertEquals("Press once again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A second press straight after the first must exit with status 0 and leave the activity
        // finishing.
        assertExits(activity::onBackPressed);
        assertTrue(activity.isFinishing());
    }
}
