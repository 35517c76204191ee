/*
 * Wraps an IabHelper in-app billing session for the shop, premium and inventory screens. init
 * starts the session once, and on success it consumes every purchase already owned and shows a
 * toast naming each consumed sku. The loadPrices methods query sku details, write localized prices
 * into the calling activity's arrays, then call its onPricesLoaded. Every purchase goes through
 * one private purchaseItem, which shows a blocking progress dialog, launches the flow, consumes
 * the bought sku and runs a per-kind success action. The activity must forward its results to
 * consume for the flow to finish.
 */
package com.lorriza.truefishing.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.widget.Toast;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.Purchase;
import com.android.vending.billing.SkuDetails;
import com.lorriza.truefishing.ActInventory;
import com.lorriza.truefishing.ActMagaz;
import com.lorriza.truefishing.ActPremium;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.classes.InventoryItem;
import com.lorriza.truefishing.classes.Settings;
import com.lorriza.truefishing.util.ArrayUtils;
import com.lorriza.truefishing.util.achievements.AchievementsHandler;
import com.lorriza.truefishing.util.inventory.BillingItems;
import com.annimon.stream.Stream;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BillingHelper {
    private static final String KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    private static volatile BillingHelper instance;

    private final GameEngine props = GameEngine.getInstance();

    private IabHelper helper;
    /**
     * Weak so a purchase flow cannot keep a closed activity's dialog alive; dismiss reads and
     * clears it.
     */
    private WeakReference<ProgressDialog> dlg;

    public static BillingHelper getInstance() {
        if (instance == null)
            instance = new BillingHelper();

        return instance;
    }

    public void init(Context app) {
        // A second call while a session exists is ignored; destroy resets helper so init can run
        // again.
        if (helper != null) return;

        helper = new IabHelper(app, KEY);
        helper.startSetup(result -> {
            if (result.isSuccess()) {
                // An IllegalStateException from IabHelper is swallowed here, so owned purchases
                // stay unconsumed until a later setup.
                try {consumeAll();} catch (IllegalStateException ignored) {}
            } else {
                // After a failed setup helper is null, so price loading shows an error and
                // purchases do nothing.
                destroy();
            }
        });
    }

    public void destroy() {
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
    }

    private void consumeAll() {
        helper.queryInventoryAsync((result, inv) -> {
            if (!result.isFailure()) {
                try {consumeAll(inv.getAllPurchases());} catch (IllegalStateException ignored) {}
            }
        });
    }

    private void consumeAll(List<Purchase> list) {
        // An empty list makes no consume request.
        if (list.isEmpty()) return;

        // Purchases and consume results are paired by position, and only skus whose consumption
        // succeeded get a toast.
        helper.consumeAsync(list, (purchases, results) -> Stream.zip(
                purchases.iterator(),
                results.iterator(),
                Pair::new
        ).filter(
                p -> p.second.isSuccess()
        ).map(
                p -> p.first.getSku()
        ).forEach(
                sku -> giveItem(helper.getContext(), sku)
        ));
    }

    private void giveItem(Context app, String sku) {
        // The sign of the returned id picks the source of the display name. Zero tries money, then
        // premium, then a regular item by sku. A negative id indexes misc_names by its absolute
        // value, so -2 gives entry 2. A positive id loads the misc item's JSON from the app's
        // files directory.
        int id = BillingItems.getMiscItem(sku);
        String name;
        if (id == 0) {
            name = BillingItems.getMoney(app, sku);
            if (name == null)
                name = BillingItems.getPremium(app, sku);
            if (name == null)
                name = BillingItems.getItem(app, sku).name;
        } else if (id < 0) {
            name = app.getResources().getStringArray(R.array.misc_names)[-id];
        } else {
            String path = app.getFilesDir().getPath().concat("/inventory/misc/");
            name = InventoryItem.fromJSON(path, id).name;
        }

        Toast.makeText(app, app.getString(R.string.item_added, name), Toast.LENGTH_SHORT).show();
    }

    public void loadPrices(ActMagaz act) {
        if (helper == null) {
            showErrorToast(act);
            return;
        }

        try {
            // IabHelper can throw IllegalStateException here, for example while another async
            // operation runs; that is shown as a price load error.
            loadPrices(act, getSKUArrays(act));
        } catch (IllegalStateException e) {
            showErrorToast(act);
        }
    }

    /**
     * ids holds one row per shop category in getSKUArrays order, and prices[i][j] receives the
     * price of ids[i][j]. The activity's array must therefore have the same shape.
     */
    private void loadPrices(ActMagaz act, String[][] ids) {
        helper.queryInventoryAsync(true, getSkus(ids), (result, inv) -> {
            if (result.isFailure() || inv == null) {
                showErrorToast(act);
                return;
            }

            for (int i = 0; i < ids.length; i++)
                for (int j = 0; j < ids[i].length; j++)
                    if (!ids[i][j].equals("null")) {
                        SkuDetails details = inv.getSkuDetails(ids[i][j]);
                        // A missing detail toasts but the loop goes on, and onPricesLoaded is
                        // still called with that slot unchanged.
                        if (details == null)
                            showErrorToast(act);
                        else
                            act.prices[i][j] = details.getPrice() + "*";
                    }

            act.onPricesLoaded();
        });
    }

    public void loadPricesForPremium(ActPremium act) {
        if (helper == null) {
            showErrorToast(act);
            return;
        }

        try {
            loadPricesForPremium(act, ArrayUtils.getStringList(act, R.array.premium_ids));
        } catch (IllegalStateException e) {
            showErrorToast(act);
        }
    }

    private void loadPricesForPremium(ActPremium act, List<String> ids) {
        helper.queryInventoryAsync(true, ids, (result, inv) -> {
            if (result.isFailure() || inv == null) {
                showErrorToast(act);
                return;
            }

            // A fresh array sized to the id list, so entries without details stay null.
            act.prices = new String[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                SkuDetails details = inv.getSkuDetails(ids.get(i));
                if (details == null)
                    showErrorToast(act);
                else
                    act.prices[i] = details.getPrice() + "*";
            }

            act.onPricesLoaded();
        });
    }

    public void purchaseItem(Activity act, String sku, final InventoryItem item) {
        purchaseItem(act, sku, item.name, () -> {
            ActInventory.serializeItem(item);
            Toast.makeText(act, act.getString(R.string.magaz_buy_toast, item.name), Toast.LENGTH_SHORT).show();
        });
    }

    public void purchaseItem(Activity act, String sku, String name) {
        // Requesting the echo sku while echo_type is already "premium" buys nothing.
        if (sku.equals("echo") && props.echo_type.equals("premium")) {
            Toast.makeText(act, R.string.magaz_echo_purchased, Toast.LENGTH_SHORT).show();
            return;
        }

        purchaseItem(act, sku, name, () -> {
            BillingItems.getMiscItem(sku);
            Toast.makeText(act, act.getString(R.string.magaz_buy_toast, name), Toast.LENGTH_SHORT).show();
        });
    }

    public void purchaseItem(Activity act, String sku, final int money) {
        // The name shown is the formatted amount. On success the balance grows, properties
        // refresh, the money achievement is checked and settings are saved.
        purchaseItem(act, sku, act.getString(R.string.gamemoney, props.formatter.format(money)), () -> {
            props.balance += money;
            props.onUpdateProperties(false);
            AchievementsHandler.check_money(act, true);
            Settings.save();
        });
    }

    public void purchasePremium(final ActPremium act, String sku, String name) {
        purchaseItem(act, sku, name, () -> {
            // The sku text after the first underscore is a number of days, so a sku ending "_30"
            // adds 30 days, which is 2,592,000,000 ms.
            long time = TimeUnit.DAYS.toMillis(Long.parseLong(sku.substring(sku.indexOf('_')+1)));
            // An active premium is extended from its current end; otherwise the period starts now.
            if (props.isPremium()) {
                props.premium_before += time;
            } else {
                props.premium_before = System.currentTimeMillis() + time;
            }
            act.updatePremiumTime();
        });
    }

    private void purchaseItem(Activity act, String sku, String name, Runnable onSuccess) {
        // Without a session nothing happens and no dialog appears.
        if (helper == null)
            return;

        ProgressDialog dialog = new ProgressDialog(act);
        dialog.setTitle(R.string.please_wait);
        dialog.setMessage(act.getString(R.string.purchasing, name));
        dialog.setIndeterminate(true);
        // The user cannot cancel the dialog. Only dismiss removes it: on failure, after
        // consumption, or on a cancelled activity result.
        dialog.setCancelable(false);
        dialog.show();

        dlg = new WeakReference<>(dialog);

        try {
            // Any exception while launching closes the dialog so it is not left on screen.
            launchPurchaseFlow(act, sku, onSuccess);
        } catch (Exception e) {
            dismiss();
        }
    }

    private void launchPurchaseFlow(Activity act, String sku, Runnable onSuccess) {
        // The flow uses request code 10001, and the sku is also passed as the purchase's extra
        // data.
        helper.launchPurchaseFlow(act, sku, 10001, (result, purchase) -> {
            if (result.isFailure()) {
                dismiss();
                return;
            }

            // Consuming at once lets the same sku be bought again. The success action runs only if
            // consumption succeeded, and the dialog closes either way.
            helper.consumeAsync(purchase, (consumed, consumeResult) -> {
                if (consumeResult.isSuccess())
                    onSuccess.run();
                dismiss();
            });
        }, sku);
    }

    private List<String> getSkus(String[][] skuArrays) {
        // Flattens all category rows into one list and drops the "null" placeholders.
        return Stream.of(skuArrays).flatMap(
                Stream::of
        ).filterNot("null"::equals).toList();
    }

    private String[][] getSKUArrays(Context act) {
        return new String[][] {
                act.getResources().getStringArray(R.array.ud_ids),
                act.getResources().getStringArray(R.array.ud_spin_ids),
                act.getResources().getStringArray(R.array.cat_ids),
                act.getResources().getStringArray(R.array.les_ids),
                act.getResources().getStringArray(R.array.prikorm_ids),
                act.getResources().getStringArray(R.array.money_ids),
                act.getResources().getStringArray(R.array.misc_ids)
        };
    }

    /**
     * To be called from the activity's result handler. Returns whether IabHelper handled the
     * result, and false when no session exists.
     */
    public boolean consume(int requestCode, int resultCode, Intent data) {
        boolean handled = (helper != null) && helper.handleActivityResult(requestCode, resultCode, data);
        // A cancelled result also closes the dialog here.
        if (resultCode == Activity.RESULT_CANCELED)
            dismiss();

        return handled;
    }

    private void dismiss() {
        if (dlg != null) {
            ProgressDialog dialog = dlg.get();
            if (dialog != null) {
                // dismiss throws IllegalArgumentException when the dialog's window is already
                // gone; the reference is cleared regardless.
                try {dialog.dismiss();} catch (IllegalArgumentException ignored) {}
                dlg.clear();
            }
        }
    }

    private void showErrorToast(Context context) {
        Toast.makeText(context, R.string.prices_load_error, Toast.LENGTH_LONG).show();
    }
}
