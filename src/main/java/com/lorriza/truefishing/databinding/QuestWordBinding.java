/*
 * Declares the binding for the quest word layout. It holds final references to the background,
 * content frame, back image, keyboard, word input and word layout, plus one QuestWordInfo variable
 * that is read through getInfo and set through the abstract setInfo. bind attaches the binding to
 * an inflated quest_word view.
 */
package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.gameplay.quests.QuestWordInfo;
import com.lorriza.truefishing.widget.InsetBackgroundView;
import com.lorriza.truefishing.widget.Keyboard;
import com.lorriza.truefishing.widget.QuestWordLayout;

public abstract class QuestWordBinding extends ViewDataBinding {
    public QuestWordInfo mInfo;
    public final InsetBackgroundView background;
    public final FrameLayout content;
    public final ImageView imgBack;
    public final Keyboard keyboard;
    public final LinearLayout ll;
    public final EditText textWord;
    public final QuestWordLayout wordLayout;

    public QuestWordBinding(View root, InsetBackgroundView background, FrameLayout content, ImageView imgBack,
            Keyboard keyboard, LinearLayout ll, EditText textWord, QuestWordLayout wordLayout) {
        // Unlike the other bindings here, it reserves 2 observable local fields, so the
        // implementing subclass can track changes on up to two observable objects.
        super(root, 2, null);
        this.background = background;
        this.content = content;
        this.imgBack = imgBack;
        this.keyboard = keyboard;
        this.ll = ll;
        this.textWord = textWord;
        this.wordLayout = wordLayout;
    }

    public abstract void setInfo(QuestWordInfo info);

    public QuestWordInfo getInfo() {
        return mInfo;
    }

    public static QuestWordBinding bind(View view) {
        // Builds the binding for an inflated quest_word view through the default component and
        // casts it to this type.
        return (QuestWordBinding) ViewDataBinding.bind(DataBindingUtil.sDefaultComponent, view, R.layout.quest_word);
    }
}
