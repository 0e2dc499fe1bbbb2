package com.example.muheda.idas.utils;

import android.content.Context;

import com.example.muheda.idas.model.MyTip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The navigation search history, kept as a serialised list in the app's files.
 */
public class FileUtil {
    private static final String HISTORY_FILE = "search_history";

    /** The stored history, or null when there is none. */
    @SuppressWarnings("unchecked")
    public static List<MyTip> readObjectFromLocal(Context context) {
        File file = new File(context.getFilesDir(), HISTORY_FILE);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (List<MyTip>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Stores the list; null clears the history. */
    public static void writeObjectIntoLocal(Context context, List<MyTip> list) {
        File file = new File(context.getFilesDir(), HISTORY_FILE);
        if (list == null) {
            file.delete();
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new ArrayList<>(list));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
