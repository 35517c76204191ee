/*
 * Left out of the build: the older "fish landed" branch of ActLocation.catchFish (taken when its
 * f argument was true). Only the older util/Pulling.java (aside) passed f = true; the built
 * gameplay/Pulling.kt lands the fish itself (Pulling.onFishCatch: keepnet, XP, records, log, tour
 * fish, catch dialog, treasure), so keeping this branch in the built catchFish would count a fish
 * twice. The lines are kept here as they stood, outside any class.
 */
        if (f && !haveFish) {
            // The whole game state that is read and changed below is the single GameEngine object,
            // so every step of this landing works on shared state.
            val engine = GameEngine.getInstance()
            if (engine.sounds) {
                Sounds.stop()
                Sounds.playFile(2, false)
            }

            // If the fishes database or the row for the fish can't be opened, the landing ends
            // before anything is changed: no keepnet file is written and no exp is given.
            val db = DBHelper(this, "fishes.db").writableDatabase ?: return
            val fp = getFishParams(rod)!!
            // fish_id comes from getFishParams(rod). The !! assumes that rod has a fish on it.
            val cursor = DB.query(db, "fishes", null, "id = " + fp.fish_id) ?: return

            val fish = Fish(cursor.getString(cursor.getColumnIndex("names_" + App.INSTANCE.lang)), fp.weight)
            // Exp is the row's xp per kilogram times the weight in grams / 1000. For example, xp
            // 20 and a 1500 g fish give 30.
            var exp = cursor.getString(cursor.getColumnIndex("xp")).toDouble() * fish.weight / 1000
            // Both trophy tests are inclusive, so a fish exactly at the threshold counts as a
            // trophy.
            val trofey = fish.weight >= cursor.getInt(cursor.getColumnIndex("trophy"))
            val valuable_trofey = fish.weight >= cursor.getInt(cursor.getColumnIndex("valuable_trophy"))
            if (fish.weight > Gameplay.findMaxWeight(cursor)) {
                AchievementsHandler.check(this, 49, 49, -1)
            }

            // The cursor and the database are closed as soon as every needed column has been read.
            // Nothing after this point reads from them.
            cursor.close()
            db.close()

            if (valuable_trofey) {
                AchievementsHandler.check(this, 50, 55, -1)
            }

            // The fish is stored as a new JSON file in inventory/sadok, the keepnet that FishSale
            // later lists and sells.
            val sadok = filesDir.toString() + "/inventory/sadok"
            fish.toJSON("$sadok/", FileUtils.getFreeID(sadok))

            // These bonuses multiply. On location -2 with premium, exp is 2.25 times, so 30
            // becomes 67.5.
            if (engine.locID == -2) exp *= 1.5
            if (engine.isPremium()) exp *= 1.5

            // the laboratory bonus of the rod is limited by the laboratory level
            val extra_props = engine.getInvSet(rod).rod.extra_props
            // The laboratory exp bonus is a percentage capped at twice the lab level. A higher
            // stored value is also lowered in the rod's extra_props. For example, lab level 3 caps
            // a bonus of 10 at 6.
            val max_bonus = engine.lab_level * 2.0
            var bonusexpfromlab = extra_props["exp"] ?: 0.0
            if (bonusexpfromlab > max_bonus) {
                extra_props["exp"] = max_bonus
                bonusexpfromlab = max_bonus
            }
            // With a 6% bonus, 67.5 becomes 67.5 * 1.06 = 71.55, truncated to 71. The exp is only
            // added here; recalcExp further down turns it into levels.
            val exp_int = (if (bonusexpfromlab > 0.0) exp * ((bonusexpfromlab + 100.0) / 100.0) else exp).toInt()
            engine.exp += exp_int

            // The connection state decides which nick appears in the log and whether the record
            // and the popup share actions are used.
            val connected = AuthHelper.getInstance().isConnected(this)

            var new_record = false
            // A record is new only when the stored record is lighter than this fish; then it is
            // overwritten with the new weight. The records database is closed on every path.
            val recordsDB = RecordsDB(this).writableDatabase
            val recordsCursor = if (recordsDB != null)
                DB.query(recordsDB, "records", arrayOf("record"), "id = " + fp.fish_id) else null
            if (recordsDB != null && recordsCursor != null) {
                new_record = recordsCursor.getInt(0) < fish.weight
                recordsCursor.close()
                if (new_record) {
                    recordsDB.update("records", contentValuesOf("record" to fish.weight), "id = " + fp.fish_id, null)
                }
                recordsDB.close()
            } else recordsDB?.close()

            var name = fish.name
            if (new_record || trofey || valuable_trofey)
                // Colours have a priority order: a new record is red even if it is also a trophy,
                // then a valuable trophy is blue, then a plain trophy is lime.
                name = HTML.font(if (new_record) "red" else if (valuable_trofey) "#1e90ff" else "lime", name)

            // %tR formats the game clock as a 24-hour hour:minute string.
            val time = String.format("%tR", engine.time)
            val nick = if (connected) engine.online_nick else engine.nick
            val weight = GameEngine.getWeight(this, fish.weight)
            val msg = getString(R.string.loc_logtext, HTML.player(nick), HTML.bold(name),
                    HTML.font("aqua", weight), HTML.font("aqua", exp_int.toString()))
            val log = HTML.log_msg(time, msg)
            write(log, 0)
            // The log line always goes to log 0, and also to log 1 while a bot tour controller is
            // running.
            if (engine.TC != null) write(log, 1)

            // Records are sent only when online, and never from location -2.
            if (connected && engine.locID != -2) {
                val record = Record()
                record.fish = fish.name
                record.fish_id = fp.fish_id
                // For a lure, the depth field holds the spin speed: -1 slow, -2 medium, -3 fast, 0
                // for anything else. Float rods send their real depth.
                record.depth = if (engine.isLure(rod)) when (engine.getSpinSpeed(rod)) {
                    "slow" -> -1
                    "medium" -> -2
                    "fast" -> -3
                    else -> 0
                } else getDepth(getRod(rod))
                record.weight = fish.weight
                record.bait = name_bait
                // The server takes locations numbered from 1.
                record.loc = engine.locID + 1
                record.time = time
                record.nick = engine.online_nick
                SendRecordAsyncTask(record).execute()
            }

            if (engine.locID == engine.onlinetourLocID && engine.isOnlineTour(this)) {
                // i stays 1, meaning the fish counts for the tour, unless the tour type's rule
                // rejects it. Types without a branch here accept every fish.
                var i = 1
                when (engine.onlinetourType) {
                    6 -> {
                        var sum = 0
                        // Type 6 compares the digit sum of the weight with onlinetourWeight. For
                        // example, 1234 g gives 10.
                        for (c in fish.weight.toString()) sum += Character.getNumericValue(c)
                        if (sum != engine.onlinetourWeight) i = 0
                    }

                    8 -> if (!trofey && !valuable_trofey) i = 0

                    9 -> {
                        // Type 9 accepts only weights inside the inclusive range that
                        // getWeightRange returns.
                        val weightRange = Gameplay.getWeightRange(this, engine.locID, fp.fish_id, engine.onlinetourWeight)
                        if (weightRange.first > fish.weight || fish.weight > weightRange.last) i = 0
                    }
                }

                if (i != 0) {
                    val hook = engine.getInvSet(rod).hook
                    // Without a hook, no tour fish is sent even when the fish qualifies.
                    if (hook != null) {
                        val tourFish = TourFish()
                        tourFish.tour = engine.onlinetourID
                        tourFish.loc = engine.locID
                        tourFish.nick = engine.online_nick
                        tourFish.gametime = time
                        // Adding time_shift (server time minus local time) stamps the fish in
                        // server time.
                        tourFish.time = GregorianCalendar().apply { add(Calendar.MILLISECOND, engine.time_shift.toInt()) }
                        tourFish.fish_id = fp.fish_id
                        tourFish.name = fish.name
                        tourFish.weight = fish.weight
                        // The tackle type is feeder when the hook name starts with either feeder
                        // prefix, otherwise spin on a spinning rod, otherwise ud.
                        tourFish.udtype = if (hook.name.startsWith("\u0424\u0438\u0434\u0435\u0440") ||
                                hook.name.startsWith("Feeder")
                        ) "feeder" else if (engine.isSpinning(rod)) "spin" else "ud"
                        tourFish.udprop = engine.getInvSet(rod).rod.prop
                        AsyncTask.sExecutor.execute { WebEngine.sendTourFish(tourFish) }
                    }
                }
            }

            // How the catch is shown follows the dialogtype setting. Any other value shows
            // nothing.
            when (engine.dialogtype) {
                "dialog" -> {
                    // Color 0 is passed when the fish is neither a record nor a trophy.
                    val color = if (new_record) R.color.red else if (valuable_trofey) R.color.blue else if (trofey) R.color.green else 0
                    try {
                        // Exceptions from the dialog are swallowed, so the wear, counters and save
                        // steps below still run.
                        CatchFishDialogs.showCatchedFishDialog(this, fp.fish_id, weight, color)
                    } catch (e: Exception) {}
                }
                "popup" -> {
                    val height = Loc.height
                    val info = FishPopupWindow(this, R.id.root, height, (height * 1.1).toInt())
                    info.setFish(fish.name, weight, fp.fish_id, trofey, valuable_trofey, new_record)
                    // Share actions are offered only for an online catch that is both a trophy and
                    // a new record, away from location -2.
                    if (connected && trofey && new_record && engine.locID != -2) {
                        info.actions = R.array.share_actions_chat
                    }
                }
                "toast" -> showShortToast(getString(R.string.loc_catch_toast, name, weight, exp_int).parseAsHtml(), true)
            }

            AsyncTask.sExecutor.execute(QuestHandler(this, fp.fish_id, fp.weight, null))
            val controller = engine.TC
            // A bot tour on this location receives the fish as the catch of bot 0.
            if (controller != null && controller.tour.loc == engine.locID) {
                controller.bots[0].params = fp
                controller.handleFish(controller.tour, 0)
            }
            ImgPress.isEnabled = false

            val w = fp.weight

            val rodItem = engine.getInvSet(rod).rod
            if (rodItem != null) {
                // Rod wear is the weight in kg divided by the rod's prop. For example, 1500 g with
                // prop 5 costs 0.3 condition. At zero or below, the rod breaks.
                rodItem.sost -= w / 1000.0 / rodItem.prop
                if (rodItem.sost <= 0) {
                    engine.breakItem(this, rod, "ud", false)
                    showShortToast(R.string.loc_worn_ud)
                }
            }

            val reel = engine.getInvSet(rod).reel
            if (reel != null) {
                // Reel wear is ten times smaller than rod wear: the same catch costs 0.03.
                reel.sost -= w / 10000.0 / reel.prop
                if (reel.sost <= 0) {
                    engine.breakItem(this, rod, "cat", false)
                    showShortToast(R.string.loc_worn_cat)
                }
            }

            val hook = engine.getInvSet(rod).hook
            if (hook != null) {
                // The hook loses a random amount of condition between 0 and 0.5.
                hook.sost -= Math.random() * 0.5
                if (hook.sost <= 0) {
                    engine.breakItem(this, rod, "cruk", false)
                    showShortToast(R.string.loc_worn_hook)
                } else if (hook.sost < 50 && Math.random() * 2.0 * hook.sost < 2) {
                    hook.prop++
                }
            }

            // countfish is raised before saveData, so both the new level and the new count are
            // saved together.
            engine.recalcExp(true)
            engine.countfish++
            engine.saveData(this)
            AchievementsHandler.check(this, 16, 22, GameEngine.getInstance().countfish)
            // A catch of exactly one of these weights checks that weight's own achievement.
            when (w) {
                666 -> AchievementsHandler.check(this, 45, 45, w)
                777 -> AchievementsHandler.check(this, 47, 47, w)
                6666 -> AchievementsHandler.check(this, 46, 46, w)
                7777 -> AchievementsHandler.check(this, 48, 48, w)
            }
            // updateExp redraws the exp bar using the tonext value that recalcExp has just set.
            engine.updateExp(this)

            // There is a 3% chance of a find. Of those finds, 60% are treasure and the rest are
            // keys.
            if (engine.rnd.nextInt(100) < 3) {
                val type = if (engine.rnd.nextInt(100) < 60) "treasure" else "key"
                val rand = engine.rnd.nextInt(100)
                // Rarity: 50% bronze. 30% silver, but bronze below 10000 g. 20% gold from 100000
                // g, silver from 10000 g, and bronze below that.
                val rarity = if (rand in 0..49) "bronze" else if (rand in 50..79) {
                    if (fish.weight < 10000) "bronze" else "silver"
                } else {
                    if (fish.weight >= 100000) "gold" else if (fish.weight < 10000) "bronze" else "silver"
                }

                MiscItems.give(type + "_" + rarity, 0)

                val height = Loc.height
                val popupwin = TreasurePopupWindow(this, R.id.root, height, (height * 1.1).toInt())

                val title: Int
                val image: String
                if (rarity.isEmpty()) {
                    title = R.string.loc_present
                    image = "present"
                } else {
                    title = if (type == "key") R.string.loc_treasure_key else R.string.loc_treasure_chest
                    image = type + "_" + rarity
                }

                // The popup uses the image named by type_rarity, for example key_silver.
                popupwin.setTreasure(getString(title), image, R.color.red)
                popupwin.text = getString(R.string.share_treasure_text, getString(image))
            }
        }
