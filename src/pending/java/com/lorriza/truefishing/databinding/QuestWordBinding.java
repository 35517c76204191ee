package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.gameplay.quests.QuestWordInfo;
import com.lorriza.truefishing.widget.ActivityLayout;
import com.lorriza.truefishing.widget.Keyboard;
import com.lorriza.truefishing.widget.QuestWordLayout;

/**
 * Base binding for the quest word screen. mInfo is the bound QuestWordInfo and is null until set.
 */
public abstract class QuestWordBinding extends ViewDataBinding {
    public QuestWordInfo mInfo;
    public final ActivityLayout activityLayout;
    public final Keyboard keyboard;
    public final EditText textWord;
    public final QuestWordLayout wordLayout;

    public QuestWordBinding(View root, ActivityLayout activityLayout, Keyboard keyboard, EditText textWord, QuestWordLayout wordLayout) {
        // Reserves two observable fields that subclasses can watch for changes.
        super(root, 2, null);
        this.activityLayout = activityLayout;
        this.keyboard = keyboard;
        this.textWord = textWord;
        this.wordLayout = wordLayout;
    }
}
