/*
 * Exposes methods to JavaScript running in a WebView. Each one builds an Intent and starts it from
 * the stored Context. One opens a URL in a browser, one opens a mail draft to a given address, and
 * one shares a fixed HTML message.
 */
package com.rennevel.newmans.Utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class WebAppInterface {

    Context mContext;
    String tag = "WebAppInterface";


    public WebAppInterface(Context c) {
        mContext = c;
    }


    /**
     * Callable from page JavaScript. The string is parsed as given, so the Intent opens whatever
     * scheme the page supplies.
     */
    @JavascriptInterface
    public void openWebBrowser(String uriString) {
        Uri uri = Uri.parse(uriString);
        Log.e("openWebBrowser", "uriString" + uri);
        Intent browseIntent = new Intent(Intent.ACTION_VIEW);
        browseIntent.setData(uri);
        mContext.startActivity(browseIntent);
    }

    @JavascriptInterface
    public void openShareIntent(String mailto) {
        Log.e("openShareIntent", "mailto" + mailto);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The address and subject are percent-encoded, so characters such as '&' or '?' in them
        // cannot end the mailto query early. The body is left empty.
        Uri uri = Uri.parse("mailto:" + Uri.encode(mailto) + "?subject=" + Uri.encode("Newman's Bird App") + "&body=" + Uri.encode(""));
        Log.e("openShareIntent", "uriString" + uri);
        intent.setData(uri);
        // The chooser lets the user pick a mail app under the title "Send mail to" instead of
        // going straight to a default one.
        mContext.startActivity(Intent.createChooser(intent, "Send mail to"));
    }

    @JavascriptInterface
    public void sendEmailIntent() {
        String subject = "Check out the NewMans birds  Android App";
        String body = "Check out the NewMans birds app for Android! Visit the <a href=\"https://play.google.com/store/apps/details?id=za.co.randomstruik.FirstFieldGuideMammals\">Google Play Store</a>";
        Log.e("openShareIntent", "subject" + subject + "body" + body);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Html.fromHtml turns the anchor into styled text with a link. Apps that accept rich text
        // keep the link, and others receive the plain text.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
        mContext.startActivity(Intent.createChooser(intent, "Send mail to"));
    }


}
