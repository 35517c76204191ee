/*
 * Holds fixed references to the auth screen's views: the email, nickname, password and
 * password-check fields with their layouts, the rules checkbox, error and ban labels, and the
 * login, register, recover and confirm controls. It also holds two bindable values, an action
 * string and a login flag. Their setters are abstract, so a concrete subclass decides how each one
 * is stored and applied. The static bind method builds the binding for an already inflated auth
 * view.
 */
package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class AuthBinding extends ViewDataBinding {
    /**
     * Both values are read by the getters below, which only reflect what a subclass's setter has
     * written here; until then they hold the defaults, null and false.
     */
    public String mAction;
    public boolean mIsLogin;
    public final Button button;
    public final LinearLayout changeEmail;
    public final CheckBox checkRules;
    public final TextInputEditText email;
    public final TextInputLayout emailLayout;
    public final TextView error;
    public final TextView labelBanReason;
    public final LinearLayout ll;
    public final TextView login;
    public final TextInputEditText nick;
    public final TextInputLayout nickLayout;
    public final TextInputEditText pwd;
    public final TextInputLayout pwdLayout;
    public final TextInputEditText pwdcheck;
    public final TextInputLayout pwdcheckLayout;
    public final TextView recover;
    public final TextView register;
    public final LinearLayout rules;
    public final Button sendConfirmButton;

    /**
     * Each view is passed in already found in the layout, and the fields are final, so a binding
     * keeps the same view objects for its whole life.
     */
    public AuthBinding(View root,
                          Button button, LinearLayout changeEmail, CheckBox checkRules, TextInputEditText email,
                          TextInputLayout emailLayout, TextView error, TextView labelBanReason, LinearLayout ll,
                          TextView login, TextInputEditText nick, TextInputLayout nickLayout, TextInputEditText pwd,
                          TextInputLayout pwdLayout, TextInputEditText pwdcheck, TextInputLayout pwdcheckLayout,
                          TextView recover, TextView register, LinearLayout rules, Button sendConfirmButton) {
        super(root, 0, null);
        this.button = button;
        this.changeEmail = changeEmail;
        this.checkRules = checkRules;
        this.email = email;
        this.emailLayout = emailLayout;
        this.error = error;
        this.labelBanReason = labelBanReason;
        this.ll = ll;
        this.login = login;
        this.nick = nick;
        this.nickLayout = nickLayout;
        this.pwd = pwd;
        this.pwdLayout = pwdLayout;
        this.pwdcheck = pwdcheck;
        this.pwdcheckLayout = pwdcheckLayout;
        this.recover = recover;
        this.register = register;
        this.rules = rules;
        this.sendConfirmButton = sendConfirmButton;
    }

    /**
     * Implemented by the concrete binding, which is expected to store the flag in mIsLogin so that
     * getIsLogin reports it.
     */
    public abstract void setIsLogin(boolean isLogin);

    public abstract void setAction(String action);

    public String getAction() {
        return mAction;
    }

    public boolean getIsLogin() {
        return mIsLogin;
    }

    /**
     * Uses the default binding component and the auth layout id; the cast fails at run time if the
     * binding made for this view is not an AuthBinding.
     */
    public static AuthBinding bind(View view) {
        return (AuthBinding) ViewDataBinding.bind(DataBindingUtil.sDefaultComponent, view, R.layout.auth);
    }

}
