// Stand-in for Forge's Configuration (not the real class), written from SRP Logger's calls.
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A .cfg file: categories "name {" ... "}" written in name order, each entry with its "# comment"
 * and "B:name=value", "S:name=value", or a list "S:name <" ... ">". A value asked for that the file
 * lacks takes its default and marks the file changed.
 */
public class Configuration {
    private final File file;
    private final Map<String, Map<String, Entry>> categories = new TreeMap<String, Map<String, Entry>>();
    private boolean changed;

    /**
     * The constructor only stores the file. Forge's Configuration constructor also loads it, so
     * here load() must be called before reading. Otherwise every getter finds an empty category,
     * returns its default and marks the file changed.
     */
    public Configuration(File file) {
        this.file = file;
    }

    public void load() {
        categories.clear();
        if (!file.isFile()) return;
        try {
            List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            Map<String, Entry> category = null;
            Entry list = null;
            for (String raw : lines) {
                String line = raw.trim();
                if (list != null) {
                    if (line.equals(">")) {
                        list = null;
                    } else {
                        list.values.add(line);
                    }
                } else if (line.endsWith("{")) {
                    category = category(line.substring(0, line.length() - 1).trim());
                } else if (line.equals("}")) {
                    category = null;
                } else if (category != null && line.length() > 2 && line.charAt(1) == ':') {
                    int equals = line.indexOf('=');
                    if (equals < 0 && line.endsWith("<")) {
                        list = new Entry(line.charAt(0), null);
                        list.values = new ArrayList<String>();
                        category.put(line.substring(2, line.length() - 1).trim(), list);
                    } else if (equals > 0) {
                        category.put(line.substring(2, equals), new Entry(line.charAt(0), line.substring(equals + 1)));
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + file, e);
        }
    }

    public boolean getBoolean(String name, String category, boolean defaultValue, String comment) {
        return Boolean.parseBoolean(get(name, category, 'B', String.valueOf(defaultValue), null, comment).value);
    }

    public String getString(String name, String category, String defaultValue, String comment) {
        return get(name, category, 'S', defaultValue, null, comment).value;
    }

    public String[] getStringList(String name, String category, String[] defaultValues, String comment) {
        return get(name, category, 'S', null, defaultValues, comment).values.toArray(new String[0]);
    }

    public boolean hasChanged() {
        return changed;
    }

    public void save() {
        StringBuilder text = new StringBuilder("# Configuration file\n\n");
        for (Map.Entry<String, Map<String, Entry>> category : categories.entrySet()) {
            text.append(category.getKey()).append(" {\n");
            boolean first = true;
            for (Map.Entry<String, Entry> named : category.getValue().entrySet()) {
                Entry entry = named.getValue();
                if (!first) text.append('\n');
                first = false;
                if (entry.comment != null) text.append("    # ").append(entry.comment).append('\n');
                text.append("    ").append(entry.type).append(':').append(named.getKey());
                if (entry.values == null) {
                    text.append('=').append(entry.value).append('\n');
                } else {
                    text.append(" <\n");
                    for (String value : entry.values) text.append("        ").append(value).append('\n');
                    text.append("     >\n");
                }
            }
            text.append("}\n\n");
        }
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
            changed = false;
        } catch (IOException e) {
            throw new RuntimeException("Cannot write " + file, e);
        }
    }

    private Map<String, Entry> category(String name) {
        Map<String, Entry> category = categories.get(name);
        if (category == null) {
            category = new LinkedHashMap<String, Entry>();
            categories.put(name, category);
        }
        return category;
    }

    private Entry get(String name, String categoryName, char type, String defaultValue, String[] defaultValues, String comment) {
        Map<String, Entry> category = category(categoryName);
        Entry entry = category.get(name);
        if (entry == null || entry.type != type || (entry.values == null) != (defaultValues == null)) {
            entry = new Entry(type, defaultValue);
            if (defaultValues != null) entry.values = new ArrayList<String>(Arrays.asList(defaultValues));
            category.put(name, entry);
            changed = true;
        }
        // The comment is kept exactly as passed. Forge's getBoolean and getString also append the
        // default, as " [default: value]", to the stored comment, so a file saved by this stub
        // lacks that suffix.
        entry.comment = comment;
        return entry;
    }

    private static class Entry {
        final char type;
        final String value;
        List<String> values;
        String comment;

        Entry(char type, String value) {
            this.type = type;
            this.value = value;
        }
    }
}
