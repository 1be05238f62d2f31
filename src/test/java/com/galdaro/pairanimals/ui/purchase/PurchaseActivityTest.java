/*
 * Runs PurchaseActivity against an IabHelper whose purchase flow ends cancelled. Nothing is bought
 * unless a test swaps in PaidIabHelper, which reports each purchase as paid. The game starts a
 * purchase with RC_PURCHASE and the item in KEY_PURCHASE. The activity must finish by itself, with
 * RESULT_OK after payment, and its result is handed back to the game. Paid items raise SPUtils
 * counts, and the full version makes the player pro.
 */
package com.galdaro.pairanimals.ui.purchase;

import static com.galdaro.pairanimals.TestSupport.dialogView;
import static com.galdaro.pairanimals.TestSupport.field;
import static com.galdaro.pairanimals.TestSupport.idle;
import static com.galdaro.pairanimals.TestSupport.set;
import static com.galdaro.pairanimals.TestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galdaro.pairanimals.R;
import com.galdaro.pairanimals.inapputil.IabHelper;
import com.galdaro.pairanimals.inapputil.IabResult;
import com.galdaro.pairanimals.inapputil.Purchase;
import com.galdaro.pairanimals.ui.main.MainActivity;
import com.galdaro.pairanimals.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    /** A store that takes the payment: it lives among the tests alone. */
    private static class PaidIabHelper extends IabHelper {
        PaidIabHelper(Context context) {
            // The key is empty; the helper's constructor ignores both arguments.
            super(context, "");
        }

        @Override
        public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
            // Reports success at once on the caller's thread with a purchase for the asked sku; no
            // store screen opens, so no activity result follows.
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Bought."), new Purchase(sku));
        }
    }

    /**
     * Only create runs, and IabHelper posts its setup answer to the main looper. Swapping
     * mIabHelper before idle therefore lets the paid helper take the flow that answer starts.
     */
    private static PurchaseActivity buy(Intent intent, boolean paid) {
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, intent).create().get();
        if (paid) set(purchase, "mIabHelper", new PaidIabHelper(purchase));
        idle();
        assertTrue(purchase.isFinishing());
        return purchase;
    }

    @Test
    public void emptyItemStartsAnUnpaidPurchaseThatChangesNothing() {
        SPUtils spUtils = SPUtils.getInstance(RuntimeEnvironment.getApplication());
        // Adding minus the current count empties the hints, so a hint press opens a five-hint
        // purchase.
        spUtils.changeHintCount(-spUtils.getHintCount());
        MainActivity game = startGame(1, 0);
        game.findViewById(R.id.tv_hint).performClick();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(PurchaseActivity.RC_PURCHASE, started.requestCode);
        assertEquals(PurchaseActivity.FIVE_HINTS, started.intent.getStringExtra(PurchaseActivity.KEY_PURCHASE));

        // Unpaid, the activity ends with RESULT_CANCELED; the game then keeps no hints and no pro
        // status.
        PurchaseActivity purchase = buy(started.intent, false);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase).getResultCode());
        shadowOf(game).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, spUtils.getHintCount());
        assertFalse(spUtils.isPro());
    }

    @Test
    public void paidConsumablesAddTheirItems() {
        SPUtils spUtils = SPUtils.getInstance(RuntimeEnvironment.getApplication());
        Intent intent = new Intent().putExtra(PurchaseActivity.KEY_PURCHASE, PurchaseActivity.FIVE_HINTS);
        // Paid, five hints are added to the three held before, giving 8.
        assertEquals(Activity.RESULT_OK, shadowOf(buy(intent, true)).getResultCode());
        assertEquals(3 + 5, spUtils.getHintCount());
        // Each putExtra replaces KEY_PURCHASE, so each buy asks for another item; each count must
        // end at 2.
        buy(intent.putExtra(PurchaseActivity.KEY_PURCHASE, PurchaseActivity.REMOVE_BLOCKS), true);
        buy(intent.putExtra(PurchaseActivity.KEY_PURCHASE, PurchaseActivity.REMOVE_COUPLE), true);
        buy(intent.putExtra(PurchaseActivity.KEY_PURCHASE, PurchaseActivity.GO_NEXT_LEVEL), true);
        assertEquals(2, spUtils.getRemoveBlockCount());
        assertEquals(2, spUtils.getRemoveCardCount());
        assertEquals(2, spUtils.getNextLevelCount());
    }

    @Test
    public void paidFullVersionFromThePauseDialogMakesThePlayerPro() {
        MainActivity game = startGame(1, 0);
        game.onButtonPause(null);
        // bt_bottom_three asks for the full version; its paid result makes the player pro and
        // drops the held ad.
        dialogView(game, R.id.bt_bottom_three).performClick();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(PurchaseActivity.FULL_VERSION, started.intent.getStringExtra(PurchaseActivity.KEY_PURCHASE));

        PurchaseActivity purchase = buy(started.intent, true);
        shadowOf(game).receiveResult(started.intent, shadowOf(purchase).getResultCode(), null);
        assertTrue(SPUtils.getInstance(game).isPro());
        assertNull(field(game, "mInterstitial"));
    }
}
