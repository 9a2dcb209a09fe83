/*
 * Shows one bundled HTML help page in a WebView, chosen by the intent's "option" extra, under a
 * heading taken from its "title" extra. JavaScript is enabled and a WebAppInterface is exposed to
 * the page under the name Android. The options menu switches pages by starting this same activity
 * again with another option and title, then finishing the current one. The heading hides itself on
 * the first scroll of the page.
 */
package com.rennevel.newmans.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rennevel.newmans.R;
import com.rennevel.newmans.Utility.ObservableWebView;
import com.rennevel.newmans.Utility.WebAppInterface;

public class OptionsDetailsActivity extends AppCompatActivity  {
    private String TAG="OptionDetailActivity";
    private ObservableWebView mWebView;
    private String url;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent intent=getIntent();
        String name = intent.getStringExtra("option");
        String title_header=intent.getStringExtra("title");
        title=findViewById(R.id.title);
        title.setText(title_header);
        // The option names an asset file, e.g. "habitats" loads habitats.html from the app's
        // assets; with no option extra the concatenation yields "null.html".
        url = "file:///android_asset/" +name+".html";
        mWebView=findViewById(R.id.webView1);
        // Page scripts reach the public, annotated methods of WebAppInterface through a global
        // JavaScript object named Android.
        mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.requestFocusFromTouch();
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing the URL to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int dx, int dy) {
                // The heading is hidden at most once and nothing shows it again, so scrolling back
                // to the top leaves it gone.
                if(title.getVisibility()==View.VISIBLE)
                    title.setVisibility(View.GONE);
            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.option_menu, menu);
        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Each handled item replaces this screen with a new instance for another page, so back leaves
     * the help pages instead of stepping through them; the option value picks the asset file and
     * the title sets the heading.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.e("onOptionsItemSelected", "onOptionsItemSelected");
        int id = item.getItemId();
        if (id == R.id.feedback) {
            Intent intent=new Intent(OptionsDetailsActivity.this,OptionsDetailsActivity.class);
            intent.putExtra("option","contactus");
            intent.putExtra("title","Feedback/Contact Us");
            startActivity(intent);
            finish();
            return true;
        }
        if (id == R.id.how_to_use_this_app) {
            Intent intent=new Intent(OptionsDetailsActivity.this,OptionsDetailsActivity.class);
            intent.putExtra("option","howtouseapp");
            intent.putExtra("title","How to use this app");
            startActivity(intent);
            finish();
            return true;
        }
        if (id == R.id.identifying_birds) {
            Intent intent=new Intent(OptionsDetailsActivity.this,OptionsDetailsActivity.class);
            intent.putExtra("option","identifyingbirds");
            intent.putExtra("title","Identifying birds");
            startActivity(intent);
            finish();
            return true;
        }

        if (id == R.id.distribution_maps) {
            Intent intent=new Intent(OptionsDetailsActivity.this,OptionsDetailsActivity.class);
            intent.putExtra("title","Distribution maps");
            intent.putExtra("option","distributionmaps");
            startActivity(intent);
            finish();
            return true;
        }
        if (id == R.id.habitats) {
            Intent intent=new Intent(OptionsDetailsActivity.this,OptionsDetailsActivity.class);
            intent.putExtra("option","habitats");
            intent.putExtra("title","Habitats");
            startActivity(intent);
            finish();
            return true;
        }
        if (id == R.id.status_of_species) {
            Intent intent=new Intent(OptionsDetailsActivity.this,OptionsDetailsActivity.class);
            intent.putExtra("option","statusofthespecies");
            intent.putExtra("title","Status of Species");
            startActivity(intent);
            finish();
            return true;
        }

        if (id == R.id.acknowledgements) {
            Intent intent=new Intent(OptionsDetailsActivity.this,OptionsDetailsActivity.class);
            intent.putExtra("title","Copyright and Acknowledgement");
            intent.putExtra("option","copyright");
            startActivity(intent);
            finish();
            return true;
        }
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Finishes the screen; the single View parameter is the form an XML onClick attribute
     * requires.
     */
    public void onClickBack(View view) {
        finish();
    }
}
