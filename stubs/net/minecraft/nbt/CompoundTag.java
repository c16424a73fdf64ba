/*
 * Absent keys read as zero.
 */
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's saved-data compound, of ints. */
public class CompoundTag {
    private final Map<String, Integer> ints = new HashMap<>();

    public void putInt(String key, int value) {
        ints.put(key, value);
    }

    public int getInt(String key) {
        return ints.getOrDefault(key, 0);
    }

    public boolean contains(String key) {
        return ints.containsKey(key);
    }
}
