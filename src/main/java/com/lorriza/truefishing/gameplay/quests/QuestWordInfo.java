/*
 * Holds the state of the word quest screen, read from the "quests" SharedPreferences and exposed
 * through data binding. Each setter stores its value with apply() and then calls
 * notifyPropertyChanged, so the UI and the stored value change together. recreateWord starts a
 * round: it picks a new word and resets the opened letters, used keys, attempts and points.
 */
package com.lorriza.truefishing.gameplay.quests;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.databinding.BaseObservable;

import com.lorriza.truefishing.ActQuestWord;
import com.lorriza.truefishing.R;
import com.lorriza.truefishing.util.ObservableSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import kotlin.collections.ArraysKt;
import kotlin.random.Random;

public final class QuestWordInfo extends BaseObservable {
    public final ActQuestWord context;
    public final SharedPreferences sp;
    public int shopTokens, wordAttempts, words, points;
    public String word = "";
    /**
     * The constructor leaves this empty and never restores "word" or "opened", so getCompleted
     * reports true until recreateWord runs.
     */
    public boolean[] opened = {};
    public final ObservableSet keys;

    public QuestWordInfo(ActQuestWord context) {
        this.context = context;

        sp = context.getSharedPreferences("quests", Context.MODE_PRIVATE);
        shopTokens = sp.getInt("tokens", 0);
        // Stored defaults: 2 attempts, 1 word, 0 tokens and 0 points.
        wordAttempts = sp.getInt("word_attempts", 2);
        words = sp.getInt("words", 1);
        points = sp.getInt("points", 0);

        String k = sp.getString("keys", null);
        HashSet<Character> keysTmp = new HashSet<>();
        // Keys are stored as one string with a character per key; duplicates collapse in the set.
        if (k != null) for (char c : k.toCharArray()) keysTmp.add(c);
        keys = new ObservableSet(keysTmp);
    }

    public final boolean getCompleted() {
        for (boolean value : opened) {
            if (!value) return false;
        }
        return true;
    }

    public final void recreateWord() {
        String[] words = context.getResources().getStringArray(R.array.words);
        // Locale.ROOT keeps the uppercasing independent of the device language.
        word = ArraysKt.random(words, Random.Default).toUpperCase(Locale.ROOT);

        opened = new boolean[word.length()];
        Arrays.fill(opened, false);
        keys.getSet().clear();
        keys.notifyChange();
        // Persists the cleared keys along with the all-false flags, and notifies listeners that
        // completed has changed.
        saveOpened();

        SharedPreferences.Editor ed = sp.edit();
        ed.putString("word", word);
        ed.apply();

        wordAttempts = 2;
        // 33: binding id of wordAttempts
        updateValue(wordAttempts, 33, "word_attempts");
        setPoints(0);
    }

    public final void saveOpened() {
        SharedPreferences.Editor ed = sp.edit();
        char[] s = new char[opened.length];
        for (int i = 0; i < s.length; i++)
            s[i] = opened[i] ? '1' : '0';
        ed.putString("opened", new String(s));
        ed.putString("keys", keys.toString());
        ed.apply();
        // 17: binding id of completed
        notifyPropertyChanged(17);
    }

    public final void setPoints(int value) {
        points = value;
        // 21: binding id of points
        updateValue(points, 21, "points");
    }

    /**
     * apply() writes asynchronously, so the field and the UI update before the preference reaches
     * disk.
     */
    public final void updateValue(int value, int bindingId, String key) {
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(key, value);
        ed.apply();
        notifyPropertyChanged(bindingId);
    }
}
