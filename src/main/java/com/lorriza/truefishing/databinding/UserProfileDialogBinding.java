/*
 * Declares the binding for the user profile dialog that callers see. bind attaches it to an
 * inflated user_profile_dialog view. The setters are abstract, and the implementation stores the
 * profile and schedules a rebind. The getters read the stored fields directly.
 */
package com.lorriza.truefishing.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorriza.truefishing.R;
import com.lorriza.truefishing.web.models.UserProfile;

/**
 * Binding for the user profile dialog: the avatar and level views, and the nick and param
 * variables (the player's profile).
 */
public abstract class UserProfileDialogBinding extends ViewDataBinding {
    /**
     * These fields are public, so writing them directly sets no dirty bit; the views then update
     * only through setNick and setParam.
     */
    public UserProfile mNick;
    public UserProfile mParam;
    public final ImageView avatar;
    public final TextView level;

    public UserProfileDialogBinding(View root, ImageView avatar, TextView level) {
        super(root, 0, null);
        this.avatar = avatar;
        this.level = level;
    }

    public abstract void setNick(UserProfile nick);

    public abstract void setParam(UserProfile param);

    public UserProfile getNick() {
        return mNick;
    }

    public UserProfile getParam() {
        return mParam;
    }

    public static UserProfileDialogBinding bind(View view) {
        // Uses the default binding component and this layout's id; the result is cast to this
        // type.
        return (UserProfileDialogBinding) ViewDataBinding.bind(DataBindingUtil.sDefaultComponent, view, R.layout.user_profile_dialog);
    }
}
