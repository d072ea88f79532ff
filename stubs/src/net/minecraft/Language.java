// Stand-in for Minecraft 1.21.1 util/Language: the en_us strings of every assets/<namespace>/lang/en_us.json
// found on the class path (directories and jars), loaded once.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class Language {
    private static Map<String, String> strings;

    private Language() {}

    /**
     * A key with no entry gives null here, unlike Minecraft's Language, whose get(key) falls back
     * to the key itself.
     */
    public static synchronized String get(String key) {
        if (strings == null) strings = load();
        return strings.get(key);
    }

    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        try {
            ClassLoader loader = Language.class.getClassLoader();
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    File[] namespaces = new File(root.toURI()).listFiles();
                    if (namespaces == null) continue;
                    for (File ns : namespaces) {
                        File lang = new File(ns, "lang/en_us.json");
                        if (lang.isFile()) try (InputStream in = lang.toURI().toURL().openStream()) { read(in, map); }
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String name = e.nextElement().getName();
                        if (name.matches("assets/[^/]+/lang/en_us\\.json"))
                            try (InputStream in = jar.getInputStream(jar.getJarEntry(name))) { read(in, map); }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the language files", e);
        }
        return map;
    }

    private static void read(InputStream in, Map<String, String> map) {
        JsonObject obj = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        obj.entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
    }
}
