// Stand-in for the app's base activity: an AndroidX AppCompatActivity that reads the route's
// parameters (the query of the intent's data URI, as the router sends them) into mParams, and knows
// whether it is in the foreground.
package com.jalnelix.android.wdb.business.common.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultActivity extends AppCompatActivity {

    /** Query parameters of getIntent().getData(); null when the intent has no data URI. */
    protected Map<String, String> mParams;

    private boolean active;

    public DefaultActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mParams = readParams(getIntent());
        super.onCreate(savedInstanceState);
    }

    private static Map<String, String> readParams(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            return null;
        }
        Map<String, String> params = new LinkedHashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }

    /** True between onResume and onPause. */
    public boolean isActive() {
        return active;
    }

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }
}
