/*
 * Turns an inflated Android layout into its data-binding object. Both getDataBinder overloads
 * first convert the R.layout resource id into a small index from 1 to 23 through
 * INTERNAL_LAYOUT_ID_LOOKUP, which the static block fills once when the class loads. The
 * single-view overload then checks the root view's tag string and picks the matching binding
 * class, with a separate class for some "layout-land" variants. For some layouts it builds the
 * binding inline: it collects the tagged child views with ViewDataBinding.mapBindings, passes them
 * to the constructor, clears their tags and attaches the binding to the root. collectDependencies
 * adds the base adapters mapper alongside this one.
 */
package com.lorriza.truefishing;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.lorriza.truefishing.databinding.AuthBindingImpl;
import com.lorriza.truefishing.databinding.BuyDialogImpl;
import com.lorriza.truefishing.databinding.BuyHookDialogImpl;
import com.lorriza.truefishing.databinding.ChatBindingImpl;
import com.lorriza.truefishing.databinding.ClanBindingImpl;
import com.lorriza.truefishing.databinding.ClanBuildingBindingImpl;
import com.lorriza.truefishing.databinding.ClanChatBindingImpl;
import com.lorriza.truefishing.databinding.ClanPlayersBindingImpl;
import com.lorriza.truefishing.databinding.ClanPopupBindingImpl;
import com.lorriza.truefishing.databinding.ClanViewBindingImpl;
import com.lorriza.truefishing.databinding.ImproveTacklePopupBindingImpl;
import com.lorriza.truefishing.databinding.InventoryBindingImpl;
import com.lorriza.truefishing.databinding.InventoryBindingLandImpl;
import com.lorriza.truefishing.databinding.LocationBindingImpl;
import com.lorriza.truefishing.databinding.LogViewOnlineBindingImpl;
import com.lorriza.truefishing.databinding.ProfileBindingImpl;
import com.lorriza.truefishing.databinding.QuestWordBindingImpl;
import com.lorriza.truefishing.databinding.RecordInfoImpl;
import com.lorriza.truefishing.databinding.SelfBaseBindingImpl;
import com.lorriza.truefishing.databinding.SettingsBindingImpl;
import com.lorriza.truefishing.databinding.SettingsBindingLandImpl;
import com.lorriza.truefishing.databinding.SkillPopupBindingImpl;
import com.lorriza.truefishing.databinding.StatBindingImpl;
import com.lorriza.truefishing.databinding.UserProfileDialogBindingImpl;
import com.lorriza.truefishing.databinding.ZipInfoBindingImpl;
import com.lorriza.truefishing.widget.ChatScrollView;
import com.lorriza.truefishing.widget.ChatTextSwitcher;
import com.lorriza.truefishing.widget.LogTabLayout;
import com.lorriza.truefishing.widget.TimeTextSwitcher;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Unknown layout ids produce null rather than an exception, so the data-binding runtime can fall
 * back to the mappers returned by collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * These indices are the values stored in INTERNAL_LAYOUT_ID_LOOKUP and matched by the switch
     * in getDataBinder, so all three must agree. Numbering starts at 1 because SparseIntArray.get
     * returns 0 for a missing key, and 0 therefore means "not one of ours".
     */
    private static final int LAYOUT_AUTH = 1;
    private static final int LAYOUT_CHAT = 2;
    private static final int LAYOUT_CLAN = 3;
    private static final int LAYOUT_CLANBUILDING = 4;
    private static final int LAYOUT_CLANCHAT = 5;
    private static final int LAYOUT_CLANPLAYERS = 6;
    private static final int LAYOUT_CLANPOPUP = 7;
    private static final int LAYOUT_CLANVIEW = 8;
    private static final int LAYOUT_IMPROVETACKLEPOPUP = 9;
    private static final int LAYOUT_INVENTORY = 10;
    private static final int LAYOUT_LOCATION = 11;
    private static final int LAYOUT_LOGVIEWONLINE = 12;
    /**
     * The or_info layout is bound by RecordInfoImpl, as the LAYOUT_ORINFO case shows, even though
     * the name pattern differs from the other layouts.
     */
    private static final int LAYOUT_ORINFO = 13;
    private static final int LAYOUT_QUESTWORD = 14;
    private static final int LAYOUT_SELFBASE = 15;
    private static final int LAYOUT_SETTINGS = 16;
    private static final int LAYOUT_SHOPBUY = 17;
    private static final int LAYOUT_SHOPBUYHOOK = 18;
    private static final int LAYOUT_SKILLPOPUP = 19;
    private static final int LAYOUT_STAT = 20;
    private static final int LAYOUT_ZIPINFO = 21;
    private static final int LAYOUT_PROFILE = 22;
    private static final int LAYOUT_USERPROFILEDIALOG = 23;

    /**
     * The capacity of 23 matches the number of layouts registered in the static block.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(23);

    static {
        // The static block writes literal numbers rather than the LAYOUT_* constants, so
        // renumbering a constant means editing the matching put here as well. Each key is a
        // generated R.layout resource id. For example, R.layout.stat maps to 20, which selects the
        // LAYOUT_STAT case.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.auth, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat, 2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.clan, 3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.clan_building, 4);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.clan_chat, 5);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.clan_players, 6);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.clan_popup, 7);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.clan_view, 8);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.improve_tackle_popup, 9);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inventory, 10);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.location, 11);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.log_view_online, 12);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.or_info, 13);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.quest_word, 14);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.self_base, 15);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings, 16);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_buy, 17);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_buy_hook, 18);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.skill_popup, 19);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.stat, 20);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.zip_info, 21);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.profile, 22);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_profile_dialog, 23);
    }

    /**
     * Returns a one-element list holding the androidx base adapters mapper. The data-binding
     * runtime can consult it for layouts that are not in this class's table.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The initial capacity of 1 matches the single mapper added on the next line.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Returns null when layoutId is not registered. It throws RuntimeException when a registered
     * layout's root has no tag, and IllegalArgumentException when the tag matches none of the
     * strings expected for that layout. Every index from 1 to 23 has a case that either returns or
     * throws, so a registered id never reaches the final return null.
     */
    @Override
    public ViewDataBinding getDataBinder(View view, int layoutId) {
        // An unregistered id yields SparseIntArray's default of 0, which fails the > 0 test below
        // and skips straight to return null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // The root's plain tag names the layout file and its configuration, for example
            // "layout/auth_0" or "layout-land/inventory_0". The cases below use it to pick the
            // concrete binding class.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                // mapBindings fills an array of 19 slots, one for each view it locates in the
                // hierarchy, using AuthBindingImpl.sViewsWithIds for views that carry ids. Slot 0
                // is the root LinearLayout. The casts and the argument order must match
                // AuthBindingImpl's constructor exactly, or construction fails with a
                // ClassCastException or silently wires the wrong view to a field.
                case  LAYOUT_AUTH: {
                    if ("layout/auth_0".equals(tag)) {
                        Object[] bindings = ViewDataBinding.mapBindings(view, 19, AuthBindingImpl.sViewsWithIds);
                        AuthBindingImpl binding = new AuthBindingImpl(view, (Button) bindings[4],
                                (LinearLayout) bindings[14], (CheckBox) bindings[17], (TextInputEditText) bindings[10],
                                (TextInputLayout) bindings[9], (TextView) bindings[13], (TextView) bindings[15],
                                (LinearLayout) bindings[0], (TextView) bindings[7], (TextInputEditText) bindings[8],
                                (TextInputLayout) bindings[1], (TextInputEditText) bindings[2],
                                (TextInputLayout) bindings[11], (TextInputEditText) bindings[12],
                                (TextInputLayout) bindings[3], (TextView) bindings[5], (TextView) bindings[6],
                                (LinearLayout) bindings[16], (Button) bindings[18]);
                        // Setting mDirtyFlags to -1L turns on all 64 bits, so every binding
                        // expression counts as changed. The first evaluation after invalidateAll
                        // then writes every bound value.
                        binding.mDirtyFlags = -1L;
                        // The listed child views were found through their binding tags. Once they
                        // are captured in fields, those tags are cleared so the tag slots are free
                        // again.
                        binding.button.setTag(null);
                        binding.ll.setTag(null);
                        binding.login.setTag(null);
                        binding.nickLayout.setTag(null);
                        binding.pwd.setTag(null);
                        binding.pwdcheckLayout.setTag(null);
                        binding.recover.setTag(null);
                        binding.register.setTag(null);
                        // Storing the binding under R.id.dataBinding on the root is where the
                        // data-binding runtime looks up an existing binding for that view.
                        view.setTag(R.id.dataBinding, binding);
                        // invalidateAll must come after the fields and the root tag are in place,
                        // because it schedules the pending bindings that read those fields.
                        binding.invalidateAll();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for auth is invalid. Received: " + tag);
                }
                case  LAYOUT_CHAT: {
                    if ("layout/chat_0".equals(tag)) {
                        // For layouts like chat, all setup is left to the binding class's
                        // single-argument constructor, and only the tag check happens here.
                        return new ChatBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for chat is invalid. Received: " + tag);
                }
                case  LAYOUT_CLAN: {
                    if ("layout/clan_0".equals(tag)) {
                        return new ClanBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for clan is invalid. Received: " + tag);
                }
                case  LAYOUT_CLANBUILDING: {
                    if ("layout/clan_building_0".equals(tag)) {
                        return new ClanBuildingBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for clan_building is invalid. Received: " + tag);
                }
                case  LAYOUT_CLANCHAT: {
                    if ("layout/clan_chat_0".equals(tag)) {
                        // Five slots are collected for clan_chat. Slot 0 is the root LinearLayout,
                        // and only the root-side view tab3 has its tag cleared here.
                        Object[] bindings = ViewDataBinding.mapBindings(view, 5, ClanChatBindingImpl.sViewsWithIds);
                        ClanChatBindingImpl binding = new ClanChatBindingImpl(view, (EditText) bindings[3],
                                (ChatScrollView) bindings[1], (AppCompatTextView) bindings[2], (ImageButton) bindings[4],
                                (LinearLayout) bindings[0]);
                        binding.mDirtyFlags = -1L;
                        binding.tab3.setTag(null);
                        view.setTag(R.id.dataBinding, binding);
                        binding.invalidateAll();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for clan_chat is invalid. Received: " + tag);
                }
                case  LAYOUT_CLANPLAYERS: {
                    if ("layout/clan_players_0".equals(tag)) {
                        Object[] bindings = ViewDataBinding.mapBindings(view, 5, ClanPlayersBindingImpl.sViewsWithIds);
                        // The root LinearLayout in slot 0 is also a constructor argument, as the
                        // ll field. Its tag is cleared together with the three tab TextViews.
                        ClanPlayersBindingImpl binding = new ClanPlayersBindingImpl(view, (LinearLayout) bindings[0],
                                (RecyclerView) bindings[4], (TextView) bindings[1], (TextView) bindings[2],
                                (TextView) bindings[3]);
                        binding.mDirtyFlags = -1L;
                        binding.ll.setTag(null);
                        binding.tab1.setTag(null);
                        binding.tab2.setTag(null);
                        binding.tab3.setTag(null);
                        view.setTag(R.id.dataBinding, binding);
                        binding.invalidateAll();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for clan_players is invalid. Received: " + tag);
                }
                case  LAYOUT_CLANPOPUP: {
                    if ("layout/clan_popup_0".equals(tag)) {
                        return new ClanPopupBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for clan_popup is invalid. Received: " + tag);
                }
                case  LAYOUT_CLANVIEW: {
                    if ("layout/clan_view_0".equals(tag)) {
                        return new ClanViewBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for clan_view is invalid. Received: " + tag);
                }
                case  LAYOUT_IMPROVETACKLEPOPUP: {
                    if ("layout/improve_tackle_popup_0".equals(tag)) {
                        // Ten slots are collected, but only slots 1, 2 and 4 reach the
                        // constructor. The RelativeLayout root in slot 0 is not kept as a field,
                        // so its tag is cleared through the array directly.
                        Object[] bindings = ViewDataBinding.mapBindings(view, 10, ImproveTacklePopupBindingImpl.sViewsWithIds);
                        ImproveTacklePopupBindingImpl binding = new ImproveTacklePopupBindingImpl(view,
                                (ListView) bindings[4], (TextView) bindings[1], (TextView) bindings[2]);
                        binding.mDirtyFlags = -1L;
                        ((RelativeLayout) bindings[0]).setTag(null);
                        binding.tab1.setTag(null);
                        binding.tab2.setTag(null);
                        // Here the binding is attached to the root with setRootTag, not with
                        // view.setTag(R.id.dataBinding, ...) as in the auth case.
                        binding.setRootTag(view);
                        binding.invalidateAll();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for improve_tackle_popup is invalid. Received: " + tag);
                }
                // The inventory layout has a portrait and a landscape version. The tag's prefix
                // decides which class is built, so one tag can match only one of the two checks.
                case  LAYOUT_INVENTORY: {
                    if ("layout/inventory_0".equals(tag)) {
                        return new InventoryBindingImpl(view);
                    }
                    if ("layout-land/inventory_0".equals(tag)) {
                        return new InventoryBindingLandImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for inventory is invalid. Received: " + tag);
                }
                case  LAYOUT_LOCATION: {
                    if ("layout/location_0".equals(tag)) {
                        // location collects 29 slots. The ViewStub in slot 2 is wrapped in a
                        // ViewStubProxy, so the stub's content, which is not inflated yet, can be
                        // bound later.
                        Object[] bindings = ViewDataBinding.mapBindings(view, 29, LocationBindingImpl.sViewsWithIds);
                        LocationBindingImpl binding = new LocationBindingImpl(view, (ChatTextSwitcher) bindings[24],
                                (ImageView) bindings[7], (ImageView) bindings[6], (ImageView) bindings[20],
                                (TextView) bindings[21], (RelativeLayout) bindings[19], (FrameLayout) bindings[1],
                                (ImageView) bindings[16], (ImageView) bindings[17], (ImageView) bindings[12],
                                (ImageView) bindings[13], (ImageView) bindings[14], (ImageView) bindings[15],
                                (TextView) bindings[22], (TextView) bindings[23], (ImageView) bindings[9],
                                (ImageView) bindings[26], new ViewStubProxy((ViewStub) bindings[2]),
                                (ImageView) bindings[27], (ImageView) bindings[3], (ImageView) bindings[25],
                                (ImageView) bindings[4], (ImageView) bindings[10], (ImageView) bindings[5],
                                (RelativeLayout) bindings[0], (ImageView) bindings[11],
                                (TimeTextSwitcher) bindings[18], (TextView) bindings[28]);
                        binding.mDirtyFlags = -1L;
                        binding.echo.setTag(null);
                        binding.enc.setTag(null);
                        binding.fl.setTag(null);
                        // setContainingBinding links the panel stub's proxy to this binding, so a
                        // binding created when the stub inflates is tied to this parent.
                        binding.panel.setContainingBinding(binding);
                        binding.press.setTag(null);
                        binding.quest.setTag(null);
                        binding.redrop.setTag(null);
                        binding.rl.setTag(null);
                        view.setTag(R.id.dataBinding, binding);
                        binding.invalidateAll();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for location is invalid. Received: " + tag);
                }
                case  LAYOUT_LOGVIEWONLINE: {
                    if ("layout/log_view_online_0".equals(tag)) {
                        // The ViewStubs in slots 2 and 3 become the chat and clanChat proxies.
                        // Each proxy is then linked to this binding, as with the location panel.
                        Object[] bindings = ViewDataBinding.mapBindings(view, 4, LogViewOnlineBindingImpl.sViewsWithIds);
                        LogViewOnlineBindingImpl binding = new LogViewOnlineBindingImpl(view,
                                new ViewStubProxy((ViewStub) bindings[2]), new ViewStubProxy((ViewStub) bindings[3]),
                                (LogTabLayout) bindings[1]);
                        binding.mDirtyFlags = -1L;
                        binding.chat.setContainingBinding(binding);
                        binding.clanChat.setContainingBinding(binding);
                        ((LinearLayout) bindings[0]).setTag(null);
                        binding.setRootTag(view);
                        binding.invalidateAll();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for log_view_online is invalid. Received: " + tag);
                }
                case  LAYOUT_ORINFO: {
                    if ("layout/or_info_0".equals(tag)) {
                        return new RecordInfoImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for or_info is invalid. Received: " + tag);
                }
                case  LAYOUT_QUESTWORD: {
                    if ("layout/quest_word_0".equals(tag)) {
                        return new QuestWordBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for quest_word is invalid. Received: " + tag);
                }
                case  LAYOUT_SELFBASE: {
                    if ("layout/self_base_0".equals(tag)) {
                        return new SelfBaseBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for self_base is invalid. Received: " + tag);
                }
                // The settings layout, like inventory, has a separate class for the landscape tag.
                case  LAYOUT_SETTINGS: {
                    if ("layout/settings_0".equals(tag)) {
                        return new SettingsBindingImpl(view);
                    }
                    if ("layout-land/settings_0".equals(tag)) {
                        return new SettingsBindingLandImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for settings is invalid. Received: " + tag);
                }
                case  LAYOUT_SHOPBUY: {
                    if ("layout/shop_buy_0".equals(tag)) {
                        return new BuyDialogImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for shop_buy is invalid. Received: " + tag);
                }
                case  LAYOUT_SHOPBUYHOOK: {
                    if ("layout/shop_buy_hook_0".equals(tag)) {
                        return new BuyHookDialogImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for shop_buy_hook is invalid. Received: " + tag);
                }
                case  LAYOUT_SKILLPOPUP: {
                    if ("layout/skill_popup_0".equals(tag)) {
                        return new SkillPopupBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for skill_popup is invalid. Received: " + tag);
                }
                case  LAYOUT_STAT: {
                    // Both stat variants use StatBindingImpl. The second constructor argument is 1
                    // for the "layout-land" tag and 0 for the portrait tag.
                    if ("layout-land/stat_0".equals(tag)) {
                        return new StatBindingImpl(view, 1);
                    }
                    if ("layout/stat_0".equals(tag)) {
                        return new StatBindingImpl(view, 0);
                    }
                    throw new IllegalArgumentException("The tag for stat is invalid. Received: " + tag);
                }
                case  LAYOUT_ZIPINFO: {
                    if ("layout/zip_info_0".equals(tag)) {
                        return new ZipInfoBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for zip_info is invalid. Received: " + tag);
                }
                case  LAYOUT_PROFILE: {
                    if ("layout/profile_0".equals(tag)) {
                        return new ProfileBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for profile is invalid. Received: " + tag);
                }
                case  LAYOUT_USERPROFILEDIALOG: {
                    if ("layout/user_profile_dialog_0".equals(tag)) {
                        return new UserProfileDialogBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for user_profile_dialog is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when layoutId is not registered, because each case above returns a binding
        // or throws.
        return null;
    }

    /**
     * Used for layouts whose content spans several root views. An empty array returns null at
     * once. For a registered layout, a null tag on the first view throws RuntimeException. In
     * every other case this method returns null, because no switch follows the tag check.
     */
    @Override
    public ViewDataBinding getDataBinder(View[] views, int layoutId) {
        if(views.length == 0) {
            return null;
        }
        // The lookup and the > 0 test work the same way as in the single-view overload, so
        // unregistered ids skip the tag check entirely.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
}
