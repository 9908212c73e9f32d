package com.ZalvaRen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZalvaRenTest {
    @Test
    public void startLoadsHomePage() {
        ZalvaRen activity = Robolectric.buildActivity(ZalvaRen.class).setup().get();
        WebView browser = activity.findViewById(R.id.wv1);
        assertEquals("http://m.taxiapp.example/index.html", shadowOf(browser).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.pb1).getVisibility());
    }
}
