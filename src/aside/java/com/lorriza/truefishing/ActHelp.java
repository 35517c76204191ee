/*
 * Shows help as a list of topic titles or as one topic's text, using the main help arrays when the
 * intent's "type" extra is exactly "main_help" and a second set otherwise. onPostCreate reads the
 * extras, and loadInfo shows the list or jumps straight to a preselected topic. A tapped row's
 * position becomes the topic index for loadText, and page lets Back return from a topic to the
 * list.
 */
package com.lorriza.truefishing;

import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorriza.truefishing.util.URLOpener;

import io.fabric.sdk.android.services.common.ExecutorUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okio.BufferedSource;

public class ActHelp extends BaseActList implements AdapterView.OnItemClickListener {

    public static final Pattern URL = Pattern.compile("https://[-a-z0-9+&#/%?=_:.]+");

    /**
     * These are title positions in the main list that loadText handles specially; positions 22,
     * 23, 25 and 26 are special there too.
     */
    static final int MAIN_HOME = 0;
    static final int ABOUT = 24;
    static final int CHANGELOG = 27;

    /**
     * page is 0 on the title list and 1 on a topic; selected -1 means start on the list.
     */
    public int page, selected;
    public boolean main_help;

    @Override
    public void onPostCreate() {
        main_help = "main_help".equals(getIntent().getStringExtra("type"));
        selected = getIntent().getIntExtra("selected", -1);
        setForcedOrientation();
    }

    @Override
    public void loadInfo() {
        if (selected != -1) loadText(selected);
        else {
            setContentView(R.layout.list, R.drawable.help_topic);
            page = 0;
            List<Map<String, String>> map = UtilsJ.getAdapterData(this, main_help ?
                    R.array.help_titles : R.array.self_base_help_titles, "capture");
            lv.setAdapter(new SimpleAdapter(this, map, R.layout.help_item, new String[] {"capture"}, new int[] {R.id.text}));
            lv.setOnItemClickListener(this);
        }
    }

    // Reads a raw resource as UTF-8 text; returns an empty string on I/O failure
    public final String loadFromRaw(int id) {
        try (BufferedSource source = ExecutorUtils.buffer(ExecutorUtils.source(getResources().openRawResource(id)))) {
            return source.readUtf8();
        } catch (IOException e) {
            return "";
        }
    }

    public final void loadText(int index) {
        setContentView(R.layout.help_view, R.drawable.help_topic);
        page = 1;
        String help = null;

        // In the second help set, every index goes straight to self_base_help, so no topic opens a
        // link.
        if (!main_help) help = UtilsJ.getStringArray(this, R.array.self_base_help)[index];
        else {
            // Link topics open an external page and leave help null, so nothing is written into
            // the help view, though page is already 1 and Back returns to the list.
            switch (index) {
                case ABOUT:
                    help = loadFromRaw(R.raw.about);
                    break;
                case CHANGELOG:
                    help = loadFromRaw(R.raw.changelog);
                    break;
                case 25:
                    URLOpener.openURL(this, "https://forum.example/viewtopic.php?f=8&t=643");
                    break;
                case 26:
                    URLOpener.openURL(this, "https://forum.example/viewtopic.php?f=8&t=772");
                    break;
                case 22:
                    URLOpener.openURL(this, "https://www.youtube.com/channel/CHANNEL_ID");
                    break;
                case 23:
                    // The app's language code picks the language of the page.
                    URLOpener.openURL(this, "https://support.google.com/googleplay/answer/1267137?co=GENIE.Platform%3DAndroid&hl="+App.INSTANCE.lang);
                    break;
                case MAIN_HOME:
                    URLOpener.openURL(this, "https://www.youtube.com/watch?v=VIDEO_ID");
                    break;
                default:
                    help = UtilsJ.getStringArray(this, R.array.help_texts)[index];
                    break;
            }
        }

        // Topics that only open a link have no text to show
        if (help == null) return;
        TextView t = findViewById(R.id.text);
        // Any '<' makes the text be parsed as HTML, so a plain-text topic containing one would be
        // parsed too.
        if (help.contains("<")) {
            t.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(help, Html.FROM_HTML_MODE_COMPACT)
                    : Html.fromHtml(help));
            // Without this, links in the HTML would not respond to taps.
            t.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            t.setText(help);
            if(main_help && index == CHANGELOG) Linkify.addLinks(t, URL, null);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back from a topic chosen in the list rebuilds the list; from the list, or from a topic
        // opened directly through "selected", it closes the screen.
        if (page == 1 && selected == -1) loadInfo();
        else finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        loadText(position);
    }
}
