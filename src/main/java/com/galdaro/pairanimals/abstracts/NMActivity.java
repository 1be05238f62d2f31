/*
 * Base for the app's activities: onCreate hands the saved state to four hooks in a fixed order,
 * and a static helper starts another activity for a result.
 */
package com.galdaro.pairanimals.abstracts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Creating an activity runs initData, initRootView, initUI and loadData, in that order.
 */
public abstract class NMActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate comes first, so every hook runs on an activity the framework has already
        // set up; data is read before the root view and widgets are built from it.
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
        initRootView(savedInstanceState);
        initUI(savedInstanceState);
        loadData(savedInstanceState);
    }

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initRootView(Bundle savedInstanceState);

    protected abstract void initUI(Bundle savedInstanceState);

    protected abstract void loadData(Bundle savedInstanceState);

    /**
     * A null bundle starts the activity with no extras; the answer comes back through the calling
     * activity's onActivityResult with requestCode.
     */
    public static void startActivityForResult(Activity activity, Class<? extends Activity> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }
}
