package com.lorriza.truefishing.inventory;

import com.lorriza.truefishing.web.models.Model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** JSON приёмник */
public abstract class Item implements Model
{

    /** Загрузить JSON файл */
    public static JSONObject getJSON(String fname)
    {
        return getJSON(new File(fname));
    }

    /** Загрузить JSON файл
     * @param file файл для загрузки JSON
     */
    public static JSONObject getJSON(File file)
    {
        // Returns null when the file is missing, unreadable or not a JSON object. Every exception
        // is swallowed.
        if (file.exists())
        {
            try
            {
                try (FileInputStream fin = new FileInputStream(file);
                     InputStreamReader in = new InputStreamReader(fin, StandardCharsets.UTF_8))
                {
                    StringWriter sw = new StringWriter();
                    char[] buf = new char[8192];
                    int n;

                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((n = in.read(buf)) >= 0)
                        sw.write(buf, 0, n);

                    return new JSONObject(sw.toString());
                }
            }
            catch (Exception e) {}
        }

        return null;
    }

    public JSONObject getJSON()
    {
        return getJson();
    }

    /** Сериализовать в JSON
     * @param file объект файла, куда сохранять JSON
     */
    public void toJSON(File file)
    {
        String json = getJSON().toString();

        // Overwrites any existing file. The text is written as UTF-8 to match the reader in
        // getJSON.
        try (FileOutputStream fos = new FileOutputStream(file))
        {
            fos.write(json.getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            throw sneakyThrow(e);
        }
    }

    /** Сериализовать в JSON
     * @param dir директория, файл называется по номеру: dir/id.json
     */
    public void toJSON(File dir, int id)
    {
        toJSON(new File(dir, id + ".json"));
    }

    /** Сериализовать в JSON
     * @param path путь к файлу, в который будет сохранён JSON
     */
    public void toJSON(String path)
    {
        toJSON(new File(path));
    }

    /** Сериализовать в JSON
     * @param path путь к файлу без номера и расширения
     * @param idx номер файла
     */
    public void toJSON(String path, int idx)
    {
        // No separator is inserted, so path ".../cat" with idx 1 writes ".../cat1.json".
        toJSON(path + idx + ".json");
    }

    /** Сериализовать в JSON
     * @param path имя директории для сохранения JSON
     * @param fname имя файла, в который будет сохранена json
     */
    public void toJSON(String path, String fname)
    {
        toJSON(path + "/" + fname);
    }

    /**
     * T is inferred as an unchecked type at the call site, so a checked exception escapes without
     * a throws clause. The return type lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
