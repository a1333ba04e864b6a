package ir.nordetro.civilservices.helpers.sharp;

import com.caverock.androidsvg.SVG;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps parsed SVG files in memory, by path, so each icon file is parsed once.
 */
public class MemoryCache {

    private static MemoryCache instance;

    private final Map<String, SVG> cache = new HashMap<>();

    public static synchronized MemoryCache getInstance() {
        if (instance == null) {
            instance = new MemoryCache();
        }
        return instance;
    }

    synchronized SVG get(String key) {
        return cache.get(key);
    }

    synchronized void put(String key, SVG svg) {
        cache.put(key, svg);
    }

    public synchronized void clean() {
        cache.clear();
    }
}
