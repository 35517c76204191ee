/*
 * Base for items stored as JSON text files. getJSON reads and parses a file, and toJSON writes the
 * JSON that a subclass builds in getJSONImpl. When reading or writing fails, both delete the file.
 */
package com.lorriza.truefishing.classes;

import com.lorriza.truefishing.web.models.Model;


import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.json.JSONObject;

public abstract class Item implements Model {
    public static JSONObject getJSON(String path) {
        File invitem_file = new File(path);
        if (!invitem_file.exists())
            return null;
        BufferedSource source;
        JSONObject json;
        try {
            source = Okio.buffer(Okio.source(invitem_file));
            try {
                json = new JSONObject(source.readUtf8());
            } catch (Throwable th) {
                try {
                    source.close();
                } catch (Throwable ignored) {
                }
                throw th;
            }
            source.close();
            return json;
        } catch (Exception _ignored) {
            invitem_file.delete();
            return null;
        }
    }

    // a JSONException from getJSONImpl() is passed on to the caller undeclared
    @SneakyThrows
    public void toJSON(String path) {
        File invitem_file = new File(path);
        BufferedSink sink;
        try {
            // Okio.sink replaces any existing content, so each call rewrites the whole file.
            sink = Okio.buffer(Okio.sink(invitem_file));
            try {
                sink.writeUtf8(this.getJSONImpl().toString());
            } catch (Throwable th) {
                try {
                    sink.close();
                } catch (Throwable ignored) {
                }
                throw th;
            }
            sink.close();
        } catch (IOException _ignored) {
            // A failed write deletes the file, so getJSON never finds partial JSON.
            invitem_file.delete();
        }
    }
    public void toJSON(String dir, String name) {
        toJSON(dir + "/" + name);
    }
    public void toJSON(String dir, int invset) {
        // The number is appended straight to the path, so ("files/cat", 1) writes files/cat1.json.
        toJSON(dir + invset + ".json");
    }
}
