/*
 * Keeps the auth screen's views in step with two inputs, isLogin and action, and with the rules
 * checkbox. Each setter stores its value, sets a dirty bit and asks for a rebind. Later,
 * executeBindings takes and clears the bits under the lock and updates only the views that depend
 * on them. In login mode the recover and register links are shown and the login, nick and
 * password-check blocks are hidden; the other mode reverses this. The button's label comes from a
 * string named after the action, and its enabled state follows the rules checkbox, which reports
 * changes through an inverse listener.
 */
package com.lorriza.truefishing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.util.HTML;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class AuthBindingImpl extends AuthBinding {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nick, 8);
        sViewsWithIds.put(R.id.email_layout, 9);
        sViewsWithIds.put(R.id.email, 10);
        sViewsWithIds.put(R.id.pwd_layout, 11);
        sViewsWithIds.put(R.id.pwdcheck, 12);
        sViewsWithIds.put(R.id.error, 13);
        sViewsWithIds.put(R.id.change_email, 14);
        sViewsWithIds.put(R.id.label_ban_reason, 15);
        sViewsWithIds.put(R.id.rules, 16);
        sViewsWithIds.put(R.id.check_rules, 17);
        sViewsWithIds.put(R.id.send_confirm_button, 18);
    }
    /** The rules checkbox changed: the button's enabled state (bit 0x4) is bound to it. */
    public final InverseBindingListener checkRulesandroidCheckedAttrChanged = () -> {
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }
        requestRebind();
    };
    /**
     * Pending-change bits: 0x1 is isLogin, 0x2 is action, 0x4 is the checkbox and 0x8 is a full
     * refresh. The higher bits are set only on the local copy inside executeBindings. The field is
     * guarded by this object's lock.
     */
    public long mDirtyFlags;

    public AuthBindingImpl(View root, Button button, LinearLayout changeEmail, CheckBox checkRules,
            TextInputEditText email, TextInputLayout emailLayout, TextView error, TextView labelBanReason,
            LinearLayout login, TextView infoText, TextInputEditText nick, TextInputLayout nickLayout,
            TextInputEditText pwd, TextInputLayout pwdLayout, TextInputEditText pwdcheck,
            TextInputLayout pwdcheckLayout, TextView recover, TextView register, LinearLayout rules,
            Button sendConfirmButton) {
        super(root, button, changeEmail, checkRules, email, emailLayout, error, labelBanReason, login, infoText,
                nick, nickLayout, pwd, pwdLayout, pwdcheck, pwdcheckLayout, recover, register, rules,
                sendConfirmButton);
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with 0x8. Every group test in executeBindings (0x9, 0xa, 0xc,
                // 0x8) matches it, so the next pass rebinds every view and attaches the checkbox
                // listener.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setIsLogin(boolean IsLogin) {
        this.mIsLogin = IsLogin;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property IDs 11 and 1 tell observers of this binding that isLogin or action changed.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public final void setAction(String Action) {
        this.mAction = Action;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change made during this pass sets fresh
            // bits and causes another rebind, instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isLogin = mIsLogin;
        java.lang.String action = mAction;
        int androidxDatabindingViewDataBindingSafeUnboxIsLoginViewVISIBLEViewGONE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxIsLoginViewGONEViewVISIBLE = 0;
        boolean actionCheckRulesChecked = false;
        java.lang.String actionJavaLangString = null;
        int isLoginInt2Int5 = 0;

        // 0x9 means isLogin changed or a full refresh is pending. Only then are both visibility
        // values and the IME option computed.
        if ((dirtyFlags & 0x9L) != 0) {
                if (isLogin) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }

            androidxDatabindingViewDataBindingSafeUnboxIsLoginViewVISIBLEViewGONE = isLogin ? android.view.View.VISIBLE : android.view.View.GONE;
            androidxDatabindingViewDataBindingSafeUnboxIsLoginViewGONEViewVISIBLE = isLogin ? android.view.View.GONE : android.view.View.VISIBLE;
            // IME_ACTION_GO when logging in, IME_ACTION_NEXT otherwise
            isLoginInt2Int5 = isLogin ? 2 : 5;
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // The key is "auth_" plus the action; for example, an action of "register" gives
            // "auth_register". A null action gives "auth_null" through Java string concatenation.
            actionJavaLangString = HTML.getString(getRoot().getContext(), "auth_" + action);
        }
        // 0xc means the checkbox changed or a full refresh is pending. The checked state is read
        // from the view itself, not from a stored field.
        if ((dirtyFlags & 0xcL) != 0) {
            actionCheckRulesChecked = this.checkRules.isChecked();
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The listener is attached only on a full refresh. Until the first 0x8 pass runs,
            // checkbox changes do not reach the button.
            CompoundButtonBindingAdapter.setListeners(this.checkRules, checkRulesandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.button.setEnabled(actionCheckRulesChecked);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.button, actionJavaLangString);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.login.setVisibility(androidxDatabindingViewDataBindingSafeUnboxIsLoginViewGONEViewVISIBLE);
            this.nickLayout.setVisibility(androidxDatabindingViewDataBindingSafeUnboxIsLoginViewGONEViewVISIBLE);
            this.pwdcheckLayout.setVisibility(androidxDatabindingViewDataBindingSafeUnboxIsLoginViewGONEViewVISIBLE);
            this.recover.setVisibility(androidxDatabindingViewDataBindingSafeUnboxIsLoginViewVISIBLEViewGONE);
            this.register.setVisibility(androidxDatabindingViewDataBindingSafeUnboxIsLoginViewVISIBLEViewGONE);
            // This guard requires API level 3, where setImeOptions became available.
            if (ViewDataBinding.SDK_INT >= 3) {
                this.pwd.setImeOptions(isLoginInt2Int5);
            }
        }
    }
}
