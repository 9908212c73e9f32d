/*
 * Hosts a site inside a single WebView and surrounds it with native controls: a toolbar menu
 * button, a side drawer, bottom icons with text labels, and three dialogs. onCreate builds all of
 * this once and wires every control. Each control does one of three things: loads one of a few
 * fixed pages into the shared browser, opens the phone dialer with a fixed number, or shows a
 * dialog. The drawer (mDrawerLayout with navigationView) and the browser's history are shared
 * state, and onBackPressed checks them before it allows the app to close. The WhatsApp controls
 * build their link through whatsappUrl and buildUrl.
 */
package com.ZalvaRen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Single activity that owns the browser, the drawer and the dialogs; every field below is assigned
 * in onCreate before any listener can run.
 */
public class ZalvaRen extends AppCompatActivity {
    /**
     * Keeps links that are followed inside the page in this same WebView instead of passing them
     * to another app.
     */
    public static class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Reloads the requested address in the same view; returning false also lets the
            // WebView continue the navigation itself.
            view.loadUrl(url);
            return false;
        }
    }
    // Time of the last back press, used to require a second press within 2 seconds to exit
    private static long back_pressed;
    /**
     * Back presses are handled in priority order: close the drawer, then step back through the
     * page history, and only then consider leaving the app.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(navigationView);
        } else {
            // Web history comes before exiting, so back first moves through the pages visited in
            // the browser.
            if (browser.canGoBack()) {
                browser.goBack();
            } else {
                // Example: a press at 10000 ms stores 10000; a second press at 11500 ms passes
                // because 12000 > 11500 and exits, while one at 12500 ms only shows the toast
                // again. back_pressed starts at 0, so the very first press always takes the toast
                // path.
                if (back_pressed + 2000 > System.currentTimeMillis()) {
                    super.onBackPressed();
                    overridePendingTransition(R.anim.btn_checkbox_to_unchecked_check_path_merged_animation, R.anim.btn_checkbox_to_unchecked_icon_null_animation);
                    // The process is killed right after finishing the activity, so nothing else in
                    // the app outlives the exit.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } else
                    Toast.makeText(getBaseContext(), "Press once again to exit!", Toast.LENGTH_SHORT).show();
                // Updated on every press that reaches here, so each toast restarts the two-second
                // window.
                back_pressed = System.currentTimeMillis();
            }
        }
    }
    /**
     * emergency, about and d_contact are built once in onCreate and reused every time they are
     * shown.
     */
    Dialog emergency,about,d_contact;
    Button contact1,aboutbtnok;
    ImageButton imgc1;
    Button bt,c_contact1;
    ImageButton c_imgc1;
    /**
     * The single WebView that every page-loading control and onBackPressed act on.
     */
    private WebView browser;
    /**
     * Progress bar that tracks page loads; it is hidden until the first progress callback arrives.
     */
    ProgressBar pb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doon_cabs);
        // Switches the action bar to show only a custom view, which the following lines install.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.action_bar_title);
        // A separate inflated copy is installed so the code holds a reference to the view and can
        // reach the Toolbar that hosts it once setCustomView has attached it.
        View view = getLayoutInflater().inflate(R.layout.action_bar_title,null);
        getSupportActionBar().setCustomView(view);
        Toolbar parent=(Toolbar)view.getParent();
        // Clearing the Toolbar's content insets lets the custom title span the full width without
        // the default left gap.
        parent.setContentInsetsAbsolute(0, 0);
        menu = findViewById(R.id.menu);
        mDrawerLayout=findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nvView);
        // Index 0 is the first header of the navigation view; the header text and image are looked
        // up inside it, not in the activity layout.
        final View hview=navigationView.getHeaderView(0);
        // The menu button toggles the drawer, closing it if open and opening it otherwise.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDrawerLayout.isDrawerOpen(GravityCompat.START)){
                    mDrawerLayout.closeDrawer(navigationView);
                }
                else
                    mDrawerLayout.openDrawer(navigationView);
            }
        });
        headertext = hview.findViewById(R.id.headertext);
        headerimg = hview.findViewById(R.id.headerimage);
        // Tapping either the header text or the header image closes the drawer before showing the
        // about dialog.
        headertext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(navigationView);
                about.show();
            }
        });
        headerimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(navigationView);
                about.show();
            }
        });
        browser = findViewById(R.id.wv1);
        pb=findViewById(R.id.pb1);
        pb.setVisibility(View.GONE);
        // An initial scale of 1, overview mode and a wide viewport together make a page start
        // zoomed out so its full width fits the screen.
        browser.setInitialScale(1);
        browser.getSettings().setLoadWithOverviewMode(true);
        // JavaScript and DOM storage are turned on for the loaded pages.
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setBuiltInZoomControls(true);
        browser.getSettings().setUseWideViewPort(true);
        browser.getSettings().setDomStorageEnabled(true);
        // Progress runs from 0 to 100; the bar stays visible while a load is below 100 and is
        // hidden when it completes.
        browser.setWebChromeClient(new WebChromeClient(){
            public void onProgressChanged(WebView view, int progress) {
                if (progress < 100) {
                    pb.setVisibility(View.VISIBLE);
                }
                else
                    pb.setVisibility(View.GONE);
            }
        });
        // Home page shown at start-up; the DoonText, CabsText and drawer Home controls load this
        // same address.
        browser.loadUrl("https://m.taxiapp.example/index.html");
        browser.setWebViewClient(new MyWebViewClient());
        emergency = new Dialog(this);
        // The no-title feature must be requested before setContentView, because Android rejects
        // window features once content has been added.
        emergency.requestWindowFeature(Window.FEATURE_NO_TITLE);
        emergency.setContentView(R.layout.activity_emergrncy_contact);
        emergency.setTitle("Emergency Contact");
        bt = emergency.findViewById(R.id.btn1);
        contact1 = emergency.findViewById(R.id.contact1);
        imgc1 = emergency.findViewById(R.id.imgc1);
        about = new Dialog(this);
        about.requestWindowFeature(Window.FEATURE_NO_TITLE);
        about.setContentView(R.layout.about_doon_cabs);
        aboutbtnok = about.findViewById(R.id.aboutbtnok);
        aboutbtnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                about.dismiss();
            }
        });
        // Contact dialog built with a separate style; its two controls below dial the same number.
        d_contact=new Dialog(this,R.style.FullHeightDialog);
        d_contact.setContentView(R.layout.contact_us);
        c_contact1 = d_contact.findViewById(R.id.c_contact1);
        c_imgc1 = d_contact.findViewById(R.id.c_imgc1);
        // The emergency dialog's button only closes the dialog.
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emergency.dismiss();
            }
        });
        contact1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and places no call, so
                // the user still has to confirm it.
                Intent callintent = new Intent(Intent.ACTION_DIAL);
                callintent.setData(Uri.parse("tel:+91-55501-55501"));
                startActivity(callintent);
            }
        });
        imgc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callintent = new Intent(Intent.ACTION_DIAL);
                callintent.setData(Uri.parse("tel:+91-55501-55501"));
                startActivity(callintent);
            }
        });
        c_contact1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callintent = new Intent(Intent.ACTION_DIAL);
                callintent.setData(Uri.parse("tel:+91-55501-55501"));
                startActivity(callintent);
            }
        });
        c_imgc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callintent = new Intent(Intent.ACTION_DIAL);
                callintent.setData(Uri.parse("tel:+91-55501-55501"));
                startActivity(callintent);
            }
        });
        travel = findViewById(R.id.travel);
        contact = findViewById(R.id.contact);
        pay = findViewById(R.id.pay);
        whatsapp = findViewById(R.id.whatsapp);
        tvtravel = findViewById(R.id.tvtravel);
        tvcontact = findViewById(R.id.tvcontact);
        tvpay = findViewById(R.id.tvpay);
        tvwhatsapp = findViewById(R.id.tvwhatsapp);
        DoonText = findViewById(R.id.DoonText);
        CabsText = findViewById(R.id.CabsText);
        // The two title texts behave like a Home button: they close the drawer if it is open and
        // reload the start page.
        DoonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mDrawerLayout.isDrawerOpen(GravityCompat.START)){
                    mDrawerLayout.closeDrawer(navigationView);
                }
                browser.loadUrl("https://m.taxiapp.example/index.html");
                browser.setWebViewClient(new MyWebViewClient());
            }
        });
        CabsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mDrawerLayout.isDrawerOpen(GravityCompat.START)){
                    mDrawerLayout.closeDrawer(navigationView);
                }
                browser.loadUrl("https://m.taxiapp.example/index.html");
                browser.setWebViewClient(new MyWebViewClient());
            }
        });
        // Icon and label pairs (travel/tvtravel, contact/tvcontact, pay/tvpay,
        // whatsapp/tvwhatsapp) have identical handlers, so a change to one should be copied to its
        // partner.
        travel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(navigationView);
                }
                browser.loadUrl("https://m.taxiapp.example/book-now.html");
                browser.setWebViewClient(new MyWebViewClient());
            }
        });
        contact.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(navigationView);
                }
                Intent callintent = new Intent(Intent.ACTION_DIAL);
                callintent.setData(Uri.parse("tel:+91-55501-55501"));
                startActivity(callintent);
            }
        });
        tvtravel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(navigationView);
                }
                browser.loadUrl("https://m.taxiapp.example/book-now.html");
                browser.setWebViewClient(new MyWebViewClient());
            }
        });
        tvcontact.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(navigationView);
                }
                Intent callintent = new Intent(Intent.ACTION_DIAL);
                callintent.setData(Uri.parse("tel:+91-55501-55501"));
                startActivity(callintent);
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(navigationView);
                }
                // Opens the payment page inside the same WebView rather than in an outside
                // browser.
                browser.loadUrl("https://www.payumoney.com/paybypayumoney/#/YOUR_MERCHANT_ID");
                browser.setWebViewClient(new MyWebViewClient());
            }
        });
        tvpay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(navigationView);
                }
                browser.loadUrl("https://www.payumoney.com/paybypayumoney/#/YOUR_MERCHANT_ID");
                browser.setWebViewClient(new MyWebViewClient());
            }
        });
        whatsapp.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Any exception thrown while building the link or starting the activity ends here
                // and is shown as the not-installed message.
                try {
                    Intent whatsapp = new Intent(Intent.ACTION_VIEW, Uri.parse(whatsappUrl()));
                    startActivity(whatsapp);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "WhatsApp Not Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvwhatsapp.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                try {
                    Intent whatsapp = new Intent(Intent.ACTION_VIEW, Uri.parse(whatsappUrl()));
                    startActivity(whatsapp);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "WhatsApp Not Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Drawer item handler: all drawers close first, and every branch returns true so the
        // tapped item is treated as selected.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem)
                    {
                        mDrawerLayout.closeDrawers();
                        switch (menuItem.getItemId())
                        {
                            case R.id.Home:
                                browser.loadUrl("https://m.taxiapp.example/index.html");
                                browser.setWebViewClient(new MyWebViewClient());
                                return true;

                            case R.id.BookMyCab:
                                browser.loadUrl("https://m.taxiapp.example/book-now.html");
                                browser.setWebViewClient(new MyWebViewClient());
                                return true;

                            case R.id.PayToConfirm:
                                browser.loadUrl("https://www.payumoney.com/paybypayumoney/#/YOUR_MERCHANT_ID");
                                browser.setWebViewClient(new MyWebViewClient());
                                return true;

                            // Shows the emergency contact dialog instead of loading a page.
                            case R.id.EmergencyContact:
                                emergency.show();
                                return true;

                            case R.id.FareTariff:
                                browser.loadUrl("https://m.taxiapp.example/fare-tariff.html");
                                browser.setWebViewClient(new MyWebViewClient());
                                return true;

                            // Asks for confirmation; YES kills the process the same way the double
                            // back press does, and NO, having no listener, only dismisses the
                            // prompt.
                            case R.id.Exit:
                                AlertDialog.Builder dialog = new AlertDialog.Builder(ZalvaRen.this);
                                dialog.setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle("Exit")
                                        .setMessage("Are you sure?")
                                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                overridePendingTransition(R.anim.btn_checkbox_to_unchecked_check_path_merged_animation, R.anim.btn_checkbox_to_unchecked_icon_null_animation);
                                                android.os.Process.killProcess(android.os.Process.myPid());
                                                System.exit(0);
                                            }
                                        })
                                        .setNegativeButton("NO", null)
                                        .show();
                                return true;

                            case R.id.About:
                                about.show();
                                return true;

                            // Unknown item IDs are still consumed, so the drawer simply closes.
                            default:
                                return true;
                        }
                    }
                });
    }
    /**
     * Converts an android Uri to a java.net.URL through its string form and returns null if that
     * string is not a valid URL, after printing the stack trace.
     */
    public static URL buildUrl(Uri uri) {
        URL url = null;
        try {
            url = new URL(uri.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }
    public static String whatsappUrl() {
        String phone="915550155501";
        String message="";
        Uri builtUri = Uri.parse("https://api.whatsapp.com/send").buildUpon()
                .appendQueryParameter("phone", phone)
                .appendQueryParameter("text", message)
                .build();
        // The link goes through buildUrl and then back to a string before the caller parses it
        // into a Uri.
        return buildUrl(builtUri).toString();
    }
    /**
     * Views from the activity layout and the drawer header, declared here but assigned in
     * onCreate.
     */
    TextView DoonText, CabsText,headertext;
    ImageView travel, contact, pay, whatsapp, menu,headerimg;
    TextView tvtravel, tvcontact, tvpay, tvwhatsapp;
    /**
     * Drawer container and its navigation view, which the back handler, the menu button and every
     * page control use to close the drawer.
     */
    DrawerLayout mDrawerLayout;
    NavigationView navigationView;
}
