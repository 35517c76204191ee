/*
 * Holds typed references to the views of a profile screen: nick and two pwd text fields, a
 * progress bar, button rows and a scroll container. The constructor stores each view once, and
 * concrete subclasses supply setError for the error variable.
 */
package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ProfileBinding extends ViewDataBinding {
    public final TextView btnTourStats;
    public final LinearLayout buttons;
    public final LinearLayout ll;
    public final ProgressBar loading;
    public final EditText nick;
    public final EditText pwd;
    public final EditText pwdcheck;
    public final ScrollView sv;
    /**
     * Backing value for the error variable; unlike the view fields it is not final and can change
     * after construction.
     */
    public String mError;

    public ProfileBinding(View view, TextView btnTourStats, LinearLayout buttons, LinearLayout ll, ProgressBar loading, EditText nick, EditText pwd, EditText pwdcheck, ScrollView sv) {
        super(view, 0, (Object) null);
        this.btnTourStats = btnTourStats;
        this.buttons = buttons;
        this.ll = ll;
        this.loading = loading;
        this.nick = nick;
        this.pwd = pwd;
        this.pwdcheck = pwdcheck;
        this.sv = sv;
    }

    public abstract void setError(String error);
}
