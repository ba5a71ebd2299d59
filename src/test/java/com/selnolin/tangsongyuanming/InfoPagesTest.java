/*
 * Tests the two static information screens. Each loads an HTML page from the server into a WebView
 * with loadDataWithBaseURL, and Robolectric's ShadowWebView records the last such call so the test
 * can compare its data with the seed's "about" or "faq" text.
 */
package com.selnolin.tangsongyuanming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class InfoPagesTest extends AppTestCase {

	private static ShadowWebView.LoadDataWithBaseURL loaded(WebView web) {
		// Stays null until the WebView has had loadDataWithBaseURL called on it, which the waits
		// below rely on.
		return shadowOf(web).getLastLoadDataWithBaseURL();
	}

	@Test
	public void aboutUsShowsTheAboutPage() {
		AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);
		final WebView web = (WebView) activity.findViewById(R.id.tv_aboutus);
		waitFor("the about page", () -> loaded(web) != null);
		// The page is loaded exactly as the seed holds it, with no wrapping or changes, as HTML.
		assertEquals(server().seed.get("about").getAsString(), loaded(web).data);
		assertEquals("text/html", loaded(web).mimeType);
		assertEquals("关于唐宋元明", ((android.widget.TextView) activity.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void faqShowsTheFaqPageAndBackCloses() {
		CommonProsActivity activity = Robolectric.setupActivity(CommonProsActivity.class);
		final WebView web = (WebView) activity.findViewById(R.id.tv_commonpro);
		waitFor("the FAQ page", () -> loaded(web) != null);
		assertEquals(server().seed.get("faq").getAsString(), loaded(web).data);
		// The title bar's imv_tilte view is the back control; tapping it finishes the screen.
		activity.findViewById(R.id.imv_tilte).performClick();
		assertTrue(activity.isFinishing());
	}
}
