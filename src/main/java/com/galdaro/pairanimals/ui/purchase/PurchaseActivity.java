/*
 * Runs one in-app purchase without a layout of its own, then closes itself with a result. start
 * passes the product id as an extra, and onCreate sets up IabHelper asynchronously. Only after
 * setup succeeds does purchase launch the billing flow. The full-version product ends with
 * RESULT_OK on an OK or already-owned response. The four consumable products are consumed first,
 * and the consume listener then adds the bought amount to SPUtils counters before finishing.
 * mIabHelper is shared by all callbacks and becomes null after a failed setup or in onDestroy,
 * which the callbacks check.
 */
package com.galdaro.pairanimals.ui.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.galdaro.pairanimals.R;
import com.galdaro.pairanimals.inapputil.IabHelper;
import com.galdaro.pairanimals.inapputil.IabResult;
import com.galdaro.pairanimals.inapputil.Purchase;
import com.galdaro.pairanimals.utils.SPUtils;

public class PurchaseActivity extends AppCompatActivity {

    /**
     * Intent extra key under which start stores the product id that onCreate reads back.
     */
    public static final String KEY_PURCHASE = "Purchase";
    /**
     * Request code handed to launchPurchaseFlow; the billing answer returns through
     * onActivityResult.
     */
    public static final int RC_PURCHASE = 1010;

    /**
     * Product ids compared against Purchase.getSku. The first is bought once; the other four are
     * consumed so they can be bought again.
     */
    public static final String FULL_VERSION = "com.galdaro.pikachu.fullversion";
    public static final String FIVE_HINTS = "com.galdaro.nikmepikachu.5hints";
    public static final String REMOVE_BLOCKS = "com.galdaro.nikmepikachu.removeblocks";
    public static final String REMOVE_COUPLE = "com.galdaro.nikmepikachu.removecouple";
    public static final String GO_NEXT_LEVEL = "com.galdaro.nikmepikachu.gonextlevel";

    private String purchaseType;

    private SPUtils spUtils;
    private IabHelper mIabHelper;

    /**
     * The caller gets this activity's result in its own onActivityResult under requestCode.
     * RESULT_OK is set only once the item was granted.
     */
    public static void start(Activity activity, int requestCode, String purchaseType) {
        Intent i = new Intent(activity, PurchaseActivity.class);
        i.putExtra(KEY_PURCHASE, purchaseType);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        spUtils = SPUtils.getInstance(this);

        purchaseType = getIntent().getStringExtra(KEY_PURCHASE);

        mIabHelper = new IabHelper(this, getString(R.string.purchase_public_key));
        // Setup is asynchronous, so purchase runs from this callback rather than right after
        // construction. On failure the helper is dropped and the activity closes with the default
        // canceled result.
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    purchase();
                } else {
                    mIabHelper = null;
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the helper so the flow launched with RC_PURCHASE can finish. This is
        // skipped when the field is null after a failed setup or destroy.
        if (mIabHelper != null)
            mIabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the helper and nulling the field lets the consume listener detect that the
        // activity is gone.
        if (mIabHelper != null) {
            mIabHelper.disposeWhenFinished();
            mIabHelper = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Cannot back
    }

    private void purchase() {
        if (mIabHelper == null) {
            finish();
            return;
        }
        try {
            mIabHelper.launchPurchaseFlow(this, purchaseType, RC_PURCHASE, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase info) {
                    // A null purchase means nothing was bought, so the activity closes with the
                    // default canceled result.
                    if (info == null) {
                        finish();
                    } else {
                        Log.d("jdoe", "onIabPurchaseFinished: " + info.getSku());
                        switch (info.getSku()) {
                            case FULL_VERSION:
                                Log.d("jdoe", "Purchase is pro." + result.getResponse());
                                // Only an OK or already-owned response sets RESULT_OK. Any other
                                // response finishes without it, which leaves the caller with a
                                // canceled result.
                                switch (result.getResponse()){
                                    case IabHelper.BILLING_RESPONSE_RESULT_OK:
                                    case 7: // item already owned
                                        setResult(RESULT_OK);
                                        break;
                                    default:
                                        break;
                                }
                                finish();
                                break;
                            case FIVE_HINTS:
                            case REMOVE_BLOCKS:
                            case REMOVE_COUPLE:
                            case GO_NEXT_LEVEL:
                                // Consumables are not granted here. The grant happens in
                                // mConsumeFinishedListener once consumption succeeds, and that
                                // listener also finishes the activity.
                                try {
                                    mIabHelper.consumeAsync(info, mConsumeFinishedListener);
                                } catch (IabHelper.IabAsyncInProgressException e) {
                                    e.printStackTrace();
                                    finish();
                                }
                                break;
                        }

                    }
                }
            });

        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after consumeAsync and calls finish on every path. A null helper here means onDestroy
     * has already released it, so nothing is granted.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d("jdoe", "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (mIabHelper == null){
                finish();
                return;
            }

            if (result.isSuccess()) {
                // successfully consumed, so we apply the effects of the item in our
                // game world's logic
                Log.d("jdoe", "Consumption successful. Provisioning.");
                // Amounts added per product are five for hints and one for each other item. For
                // example, with the default hint count of 3 and no earlier purchases, FIVE_HINTS
                // stores 8.
                switch (purchase.getSku()) {
                    case FIVE_HINTS:
                        spUtils.changeHintCount(5);
                        break;
                    case REMOVE_BLOCKS:
                        spUtils.changeRemoveBlockCount(1);
                        break;
                    case REMOVE_COUPLE:
                        spUtils.changeRemoveCardCount(1);
                        break;
                    case GO_NEXT_LEVEL:
                        spUtils.changeNextLevelCount(1);
                        break;
                }
                // Set only after a successful consume. A failed consume closes with no grant and
                // no RESULT_OK.
                setResult(RESULT_OK);
            }else {
                // failure, log it
                Log.d("jdoe", "onConsumeFinished: error");

            }
            Log.d("jdoe", "End consumption flow.");
            finish();
        }

    };
}
