/*
 * Runs a simulated fishing tournament against generated bots as a background task. onPreExecute
 * loads the tour for props.tourID and builds the bots array, with slot 0 for the player and the
 * other slots for bots. doInBackground then sleeps until the next bot's timer runs out, publishes
 * that catch or breakage to the UI thread, scores it with handleFish and rolls a new timer for
 * that bot. When the task is cancelled, onCancelled ranks everyone with showResults, pays prizes
 * to any places held by slot 0, and clears the tour file and its log. The bots array, the three
 * TourResult slots and the GameEngine singleton are the state these steps share.
 */
package com.lorriza.truefishing.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorriza.truefishing.ActInventory;
import com.lorriza.truefishing.ActLocation;
import com.lorriza.truefishing.ActOnlineTourDescription;
import com.lorriza.truefishing.AppInit;
import com.lorriza.truefishing.GameEngine;
import com.lorriza.truefishing.Gameplay;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.api.auth.AuthHelper;
import com.lorriza.truefishing.api.web.models.TourPrize;
import com.lorriza.truefishing.async.AsyncTask;
import com.lorriza.truefishing.classes.InventoryItem;
import com.lorriza.truefishing.classes.Permit;
import com.lorriza.truefishing.classes.Tour;
import com.lorriza.truefishing.util.achievements.AchievementsHandler;
import com.lorriza.truefishing.util.inventory.MiscItems;
import com.annimon.stream.IntStream;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public final class TourController extends AsyncTask {

    /**
     * Application context, used for strings, resources and file paths whenever act may be null.
     */
    private final Context app = AppInit.getContext();
    final GameEngine props = GameEngine.getInstance();

    /**
     * When true, onCancelled skips the result dialog and prizes but still deletes the tour file
     * and resets props.tourID.
     */
    public volatile boolean interrupted;
    public int esttime = 480;

    /**
     * May be null. Every UI step checks it, while ranking and prizes still run without it.
     */
    public ActLocation act;
    public Tour tour;
    public Bot[] bots;
    /**
     * Written on the background thread: min_time is the length of the current sleep in
     * milliseconds, and slom is the latest 0..99 roll.
     */
    private int min_time, slom;
    /**
     * Top three placements filled by showResults. Each id indexes bots, and -1 means the place is
     * empty.
     */
    private TourResult first, second, third;

    /**
     * Indexed by tour.loc - 1, so only locations 1..20 are valid. Each entry is the exclusive
     * upper bound of the random depth in getResults.
     */
    private static final int[] MAX_DEPTHS =
		{275, 412, 250, 405, 416, 535, 624, 656, 700, 1000,
		 1000, 1000, 701, 650, 914, 250, 600, 500, 800, 1000};

    /**
     * countfish counts scoring catches. weight holds the weight score, and -1 means no qualifying
     * catch yet.
     */
    public static final class Bot {
		final String name;
		public FishParams params;
		int countfish, weight = -1;
		private Bot(String name) {this.name = name;}
	}

    /**
     * Starts with value and id at -1, so any real score above -1 beats an empty place.
     */
    private static final class TourResult {
        int value = -1; int id = -1;
    }

    @Override
    protected final void onPreExecute() {
        // The tour must be loaded before generateBots, which sizes the array from tour.bots.
        tour = Tour.fromJSON(app.getFilesDir() + "/tours/", props.tourID);
        generateBots();

        final String tour_started = app.getString(R.string.tour_started);
        if (props.currentAct != null)
            props.currentAct.runOnUiThread(() -> props.currentAct.showToast(tour_started, Toast.LENGTH_SHORT));

        // Without a location screen only the toast is shown, with no timer view and no log line.
        if (act == null) return;

        act.runOnUiThread(() -> act.TTourTime.setVisibility(View.VISIBLE));
        Logger.write(HTML.log_msg(tour_started), 1);
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        // Index 0 gives every bot except the player a fresh timer.
        calcBotsTimes(0);

        while (!mCancelled.get()) {
            // Subtracting the smallest timer from all bots makes the earliest one reach 0 after
            // the sleep. For example, timers 5000, 7200 and 6100 become 0, 2200 and 1100 after a
            // 5000 ms sleep.
            min_time = IntStream.range(1, bots.length)
                    .map(i -> bots[i].params.time)
                    .min().getAsInt();

            for (int i = 1; i < bots.length; i++)
                bots[i].params.time -= min_time;

            try {
                Thread.sleep(min_time);
            } catch (InterruptedException e) {
                // An interrupt ends the task without publishing or scoring anything further.
                return null;
            }

            // 0..2 means a broken tackle item instead of a catch
            slom = props.rnd.nextInt(100);

            // Ties go to the lowest index. Other bots already at 0 fire on later passes with a
            // zero-length sleep.
            int index = IntStream.range(1, bots.length)
            		.filter(i -> bots[i].params.time == 0)
            		.findFirst().orElse(-1);

            if (index != -1) {
                // The old params object is published. calcBotsTimes then gives the bot a new one,
                // so the UI reads the catch that just happened.
                publishProgress(bots[index], bots[index].params, slom);
                // A breakage still costs the bot a new timer but adds nothing to its score.
                if (slom > 2) handleFish(index);
                calcBotsTimes(index);
            }
        }
        return null;
    }

    @Override
    protected final void onProgressUpdate(Object[] objects) {
        // Runs on the UI thread. objects holds the bot, its params and the roll from
        // publishProgress.
        if (act == null) return;
        Bot bot = (Bot) objects[0];
        FishParams params = (FishParams) objects[1];
        int slom = (Integer) objects[2];

        // Rolls 0, 1 and 2 stand for the three kinds of broken tackle, and anything higher is a
        // catch.
        switch (slom) {
            case 0: breakItem(bot.name, "ud"); return;
            case 1: breakItem(bot.name, "cat"); return;
            case 2: breakItem(bot.name, "leska"); return;
        }

        String fish = Gameplay.getFishNameByID(params.fish_id);
        if (fish == null) return;

        // "all" both logs and toasts, "log" only logs, "toast" only toasts, and any other setting
        // shows nothing.
        if (props.botfishestype.equals("all") || props.botfishestype.equals("log")) {
            String player = HTML.player(bot.name, false, false, -1L);
            String bold_fish = HTML.font("aqua", HTML.bold(fish));
            String weight = HTML.font("aqua", GameEngine.getWeight(app, params.weight));
            Logger.write(HTML.log_msg(app.getString(R.string.loc_logtext_bot, player, bold_fish, weight)), 1);
        }

        if (!props.botfishestype.equals("all") && !props.botfishestype.equals("toast")) return;

        String weight = GameEngine.getWeight(app, params.weight);
        String text = app.getString(R.string.loc_logtext_bot, bot.name, fish, weight);

        Toast toast = Toast.makeText(app, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }

    private void generateBots() {
        String[] names = app.getResources().getStringArray(R.array.bot_names);
        // One extra slot, because index 0 is always the player.
        bots = new Bot[tour.bots + 1];

        // The online nickname is used while signed in, otherwise the local one.
        String nick = AuthHelper.getInstance().isConnected(app) ? props.online_nick : props.nick;
        bots[0] = new Bot(nick);

        // The set keeps bot names distinct and in draw order. bot_names must hold at least
        // tour.bots distinct names, or this loop never ends.
        Set<String> bots_set = new LinkedHashSet<>(tour.bots);
        while (bots_set.size() < tour.bots)
            bots_set.add(ArrayUtils.getRandomItem(names));

        int i = 1;
        for (String bot_name : bots_set)
            bots[i++] = new Bot(bot_name);
    }

    private void breakItem(String bot_name, String type) {
    	if (act == null) return;
    	
        // The type string picks the log string, which is then formatted with the bot's name.
        int id = 0;
        switch (type) {
        case("ud"): id = R.string.loc_break_log_ud; break;
        case("cat"): id = R.string.loc_break_log_cat; break;
        case("leska"): id = R.string.loc_break_log_leska; break;
        }

        if (props.botfishestype.equals("all") || props.botfishestype.equals("toast")) {
            Toast toast = Toast.makeText(act, app.getString(id, bot_name), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        }

        if (props.botfishestype.equals("all") || props.botfishestype.equals("log")) {
            String text = HTML.player(bot_name, false, false, -1L);
            Logger.write(HTML.log_msg(HTML.font("red", app.getString(id, text))), 1);
        }
    }

    private void calcBotsTimes(int index) {
        // Index 0 never gets a timer of its own here, so 0 serves as "all bots" and the player is
        // never scheduled.
        if (index == 0) {
            for (int i = 1; i < bots.length; i++)
                setResults(i);
        } else
            setResults(index);
    }

    private void setResults(int index) {
        Bot bot = bots[index];

        // Picks one of the player's two tackle slots at random and falls back to the other if it
        // yields nothing.
        int spinner = props.rnd.nextInt(2) + 1; // 1 or 2

        FishParams params = tryGetResults(spinner);
        if (params == null)
            params = tryGetResults((spinner == 1) ? 2 : 1);

        // No usable tackle, or a raw time above 6000, falls back to the default bait.
        if (params == null || params.time > 6000)
            params = getDefaultResults();

        // Scales the raw time and adds 2000..4999 ms of random delay. For example, raw 130 becomes
        // 2500 + 2000..4999, so 4500..7499 ms.
        params.time = (int) (params.time / 130d * 2500) + props.rnd.nextInt(3000) + 2000;
        bot.params = params;

        // Bots with these names bite faster. The int result is truncated, so 6001 becomes 4500.
        if (bot.name.equals("Тестер") || bot.name.equals("Tester"))
        	bot.params.time *= 0.75;
    }

    private FishParams tryGetResults(int spinner) {
    	// A bait in the slot takes priority over a spinning setup.
    	if (props.getBait(spinner) != null)
    		return getResults(props.getBait(spinner).name);
    	
    	if (props.isSpin(spinner)) {
            String hook = props.getInvSet(spinner).hook.name;
            // Random position 0..32 passed to the spinning lookup.
            int depth = props.rnd.nextInt(33);
            
            FishParams params = Gameplay.getFishParams(tour.loc - 1, hook, props.getSpinSpeed(spinner), depth);
            // A zero time would divide by zero below, so the default bait is used instead.
            if (params.time == 0)
            	return getDefaultResults();
            
            // Converts the spinning value to a raw time, 12500 divided by it. For example, 50
            // gives 250, which setResults then scales to 4807 plus its random delay.
            params.time = (int) (25000d / 2 / params.time);
            return params;
        }
    	return null;
    }
    
    private FishParams getDefaultResults() {
    	// Element 14 of bait_names is the fixed fallback bait.
    	String bait = app.getResources().getStringArray(R.array.bait_names)[14]; // default bait
    	return getResults(bait);
    }
    
    private FishParams getResults(String bait) {
    	// Depth is random below the location's MAX_DEPTHS entry, position is 0..32 and bottom is
    	// 0..14.
    	int depth = props.rnd.nextInt(MAX_DEPTHS[tour.loc - 1]);
        int pos = props.rnd.nextInt(33);
        int bottom = props.rnd.nextInt(15);
        
        return Gameplay.getFishParams(tour.loc - 1, bait, depth, pos, bottom);
    }
    
    /**
     * Updates the bot's score from its current params according to tour.type. Types not handled
     * below, including 7, leave it unchanged.
     */
    public final void handleFish(int index) {
        Bot bot = bots[index];

        // Type 1 counts catches of the target species tour.vid.
        if (tour.type == 1 && bot.params.fish_id == tour.vid)
        	bot.countfish++;
        
        // Type 2 sums the weight of every catch of any species. Math.max turns the starting -1
        // into 0 first.
        if (tour.type == 2)
        	bot.weight = Math.max(bot.weight, 0) + bot.params.weight;

        // Type 3 keeps the lightest catch of the target species.
        if (tour.type == 3 && bot.params.fish_id == tour.vid) {
        	if (bot.weight == -1) bot.weight = bot.params.weight;
        	else if (bot.params.weight < bot.weight) bot.weight = bot.params.weight;
        }
        
        // Type 4 keeps the heaviest catch of the target species. The starting -1 lets any catch
        // count.
        if (tour.type == 4 && bot.params.fish_id == tour.vid && bot.params.weight > bot.weight)
        	bot.weight = bot.params.weight;
        
        // Type 5 stores the smallest absolute difference from tour.tweight instead of a weight.
        // For example, target 1500 and catch 1420 give 80.
        if (tour.type == 5 && bot.params.fish_id == tour.vid) {
        	int df = Math.abs(bot.params.weight - tour.tweight);
        	if (bot.weight == -1 || df < Math.abs(bot.weight))
        		bot.weight = df;
        }
        
        // Type 6 counts catches whose weight digits add up to tour.tweight. For example, 1234
        // gives 1+2+3+4 = 10.
        if (tour.type == 6) {
        	String fish = String.valueOf(bot.params.weight);
            int sum = IntStream.range(0, fish.length())
            		.map(i -> Character.getNumericValue(fish.charAt(i)))
            		.sum();
            if (sum == tour.tweight)
                bot.countfish++;
        }
    }

    @Override
    protected final void onCancelled() {
        if (!interrupted) {
            String text = app.getString(R.string.tour_end);
            Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
            if (act != null) Logger.write(HTML.log_msg(text), 0);

            // showResults must run before the first, second and third checks below, because it
            // creates those objects.
            showResults(true);
            // Index 0 is the player, so prizes go only to places the player holds. Only first
            // place also checks tour achievements.
            if (first.id == 0) {
                getPrize(app, tour.first);
                AchievementsHandler.check_tours(app);
            }
            if (second.id == 0) getPrize(app, tour.second);
            if (third.id == 0) getPrize(app, tour.third);

            if (act != null) props.updateExp(act);
        }

        // Runs even when interrupted, so a finished or abandoned tour is never loaded again.
        new File(app.getFilesDir() + "/tours", props.tourID + ".json").delete();
        Logger.deleteLog(1);

        props.tourID = -1;
    }

    /**
     * Ranks all slots into first, second and third, then, when act is set, shows a dialog. islive
     * adds the title, hides the timer and lists the player's prizes.
     */
    public final void showResults(boolean islive) {
        first = new TourResult();
        second = new TourResult();
        third = new TourResult();

        // For the lowest-wins types, first starts as the largest recorded score. The less-than
        // comparisons below then push that entry down as smaller scores arrive.
        if (tour.type == 3 || tour.type == 5)
            for (int i = 0; i < bots.length; i++) {
                int weight = bots[i].weight;
                if (weight != -1 && weight > first.value) {
                    first.value = weight;
                    first.id = i;
                }
            }

        String vid = null;
        switch (tour.type) {
            case 1:
            case 7: vid = Gameplay.getFishNameByID(tour.vid); break;
            case 3: case 4: case 5: vid = Gameplay.getFishNameByID(tour.vid); break;
        }

        int i;
        // Count-based types rank highest first. Bots with zero count are skipped, and ties keep
        // the earlier index because of the strict comparison.
        if (tour.type == 1 || tour.type == 6) {
            for (i = 0; i < bots.length; i++) {
                Bot bot = bots[i];
                if (bot.countfish != 0) {
                    if (bot.countfish > first.value) {
                        pushAll();
                        first.value = bot.countfish;
                        first.id = i;
                    } else if (bot.countfish > second.value) {
                        pushThird();
                        second.value = bot.countfish;
                        second.id = i;
                    } else if (bot.countfish > third.value) {
                        third.value = bot.countfish;
                        third.id = i;
                    }
                }
            }
        } else for (i = 0; i < bots.length; i++) {
            Bot bot = bots[i];
            // Weight types rank highest first. A bot still at -1 never beats a place that starts
            // at -1.
            if (tour.type == 2 || tour.type == 4) {
                if (bot.weight > first.value) {
                    pushAll();
                    first.value = bot.weight;
                    first.id = i;
                } else if (bot.weight > second.value) {
                    pushThird();
                    second.value = bot.weight;
                    second.id = i;
                } else if (bot.weight > third.value) {
                    third.value = bot.weight;
                    third.id = i;
                }
            }
            // Types 3 and 5 rank lowest first and skip bots with no qualifying catch. For example,
            // weights 5, 3 and 8 end as 3, 5 and 8.
            if ((tour.type == 3 || tour.type == 5) && bot.weight != -1) {
                if (bot.weight < first.value) {
                    pushAll();
                    first.value = bot.weight;
                    first.id = i;
                } else if (bot.weight < second.value) {
                    pushThird();
                    second.value = bot.weight;
                    second.id = i;
                } else if (bot.weight < third.value) {
                    third.value = bot.weight;
                    third.id = i;
                }
            }
        }

        // The ranking above still runs without a screen, because onCancelled needs it for prizes.
        if (act == null) return;

        if (islive) act.TTourTime.setVisibility(View.INVISIBLE);

        View layout = act.getLayoutInflater().inflate(R.layout.tour_end, null);
        TextView textView = layout.findViewById(R.id.tour_end_text);

        Resources res = app.getResources();

        // Location and type names are looked up by 1-based loc and type.
        textView.append(app.getString(R.string.tour_loc_now, res.getStringArray(R.array.loc_names)[tour.loc - 1]));
        textView.append("\n");
        textView.append(app.getString(R.string.tour_type, res.getStringArray(R.array.tour_names)[tour.type - 1]));
        textView.append("\n");

        switch (tour.type) {
            case 1: textView.append(res.getString(R.string.tour_descr_col, vid)); break;
            case 2: textView.append(res.getString(R.string.tour_descr_weight)); break;
            case 3:
                textView.append(res.getString(R.string.tour_descr, vid));
                textView.append(res.getString(R.string.tour_descr_min));
                break;
            case 4:
                textView.append(res.getString(R.string.tour_descr, vid));
                textView.append(res.getString(R.string.tour_descr_max));
                break;
            case 5:
                textView.append(res.getString(R.string.tour_descr, vid));
                textView.append(res.getString(R.string.tour_descr_around, GameEngine.getWeight(app, tour.tweight)));
                break;
            case 6: textView.append(res.getString(R.string.tour_descr_math, tour.tweight)); break;
            case 7:
                textView.append(res.getString(R.string.tour_descr, vid));
                textView.append(res.getString(R.string.tour_descr_prof));
                break;
        }

        if (tour.type == 1 || tour.type == 6) {
            String text;

            if (first.id != -1) {
                // The plural form is chosen from the count, which is also the format argument.
                text = app.getResources().getQuantityString(R.plurals.fishes, first.value, first.value);
                textView.append(app.getString(R.string.tour_1st, bots[first.id].name, text));
            }
            if (second.id != -1) {
                text = app.getResources().getQuantityString(R.plurals.fishes, second.value, second.value);
                textView.append(app.getString(R.string.tour_2st, bots[second.id].name, text));
            }
            if (third.id != -1) {
                text = app.getResources().getQuantityString(R.plurals.fishes, third.value, third.value);
                textView.append(app.getString(R.string.tour_3st, bots[third.id].name, text));
            }
        } else {
            String weight;

            if (first.id != -1) {
                weight = GameEngine.getWeight(app, first.value);
                textView.append(app.getString(R.string.tour_1st, bots[first.id].name, weight));
                // For type 5 the value is a difference from the target, so a suffix marks it.
                if (tour.type == 5) textView.append(app.getString(R.string.tour_diff));
            }
            if (second.id != -1) {
                weight = GameEngine.getWeight(app, second.value);
                textView.append(app.getString(R.string.tour_2st, bots[second.id].name, weight));
                if (tour.type == 5) textView.append(app.getString(R.string.tour_diff));
            }
            if (third.id != -1) {
                weight = GameEngine.getWeight(app, third.value);
                textView.append(app.getString(R.string.tour_3st, bots[third.id].name, weight));
                if (tour.type == 5) textView.append(app.getString(R.string.tour_diff));
            }
        }

        if (islive) {
            if (first.id == 0)
                ActOnlineTourDescription.appendPrize(textView, tour.first, R.string.tour_prize_money_exp);
            if (second.id == 0)
                ActOnlineTourDescription.appendPrize(textView, tour.second, R.string.tour_prize_money_exp);
            if (third.id == 0)
                ActOnlineTourDescription.appendPrize(textView, tour.third, R.string.tour_prize_money_exp);
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(act);
        if (islive) dialog.setTitle(app.getString(R.string.tour_end));

        dialog.setView(layout).setPositiveButton("OK", null);

        // If the dialog cannot be shown, a short toast is shown instead.
        try {
            dialog.show();
        } catch (Exception e) {
            act.showShortToast(R.string.tour_end);
        }
    }

    /**
     * Adds the prize money and experience first. Then it delivers the item according to
     * prize.type, where value means a count, a permit id or an item amount depending on the case.
     */
    public static void getPrize(Context ctx, TourPrize prize) {
    	GameEngine props = GameEngine.getInstance();
        props.balance += prize.money;
        props.exp += prize.exp;
        props.recalcExp();
        AchievementsHandler.check_money(ctx, true);

        switch (prize.type) {
            case "repairkit":
            case "modifier":
                MiscItems.give(prize.type, prize.value); break;
            case "permit":
                String permit_file = ctx.getFilesDir() + "/permits/" + prize.value + ".json";
                Permit p = Permit.fromJSON(permit_file);

                // A missing permit file ends here, after money and experience have already been
                // added.
                if (p == null) return;

                // A permit with time -1 pays three times its price instead. Any other permit gets
                // 4320 added to its time and is saved back.
                if (p.time == -1) props.balance += p.price * 3;
                else {
                    p.time += 4320;
                    p.toJSON(permit_file);
                }
                break;
            case "key_bronze":
                // Keys are given one at a time, value times.
                for (int i = 0; i < prize.value; i++) MiscItems.give(prize.type);
                break;
            case "key_silver":
            	for (int i = 0; i < prize.value; i++) MiscItems.give(prize.type);
            	break;
            case "key_gold":
            	for (int i = 0; i < prize.value; i++) MiscItems.give(prize.type);
            	break;
            default:
                // "cat" items get a percent unit and every other item kilograms, before the item
                // is saved to the inventory.
                String type = prize.type.equals("cat") ? " %" : ctx.getString(R.string.kg);
                InventoryItem item = new InventoryItem(prize.type, prize.name, prize.value, type, 100);
                ActInventory.serializeItem(item); break;
        }
    }

    /**
     * Shifts first down to second and second down to third, making room for a new first.
     */
    private void pushAll() {
        // Third must take the old second before second is overwritten.
        pushThird();
        second.id = first.id;
        second.value = first.value;
    }

    /**
     * Shifts second down to third, dropping the old third.
     */
    private void pushThird() {
        third.id = second.id;
        third.value = second.value;
    }
}
