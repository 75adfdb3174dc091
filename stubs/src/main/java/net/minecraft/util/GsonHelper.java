// Stand-in for Minecraft 1.20.1's net.minecraft.util.GsonHelper: only what the mod calls.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class GsonHelper {

    private static JsonElement member(JsonObject json, String key) {
        JsonElement e = json.get(key);
        // The message says "a value" for every lookup, where Minecraft names the kind it expected,
        // such as a string or a JsonArray.
        if (e == null) throw new JsonSyntaxException("Missing " + key + ", expected to find a value");
        return e;
    }

    /** getAsString */
    public static String m_13906_(JsonObject json, String key) {
        JsonElement e = member(json, key);
        if (!e.isJsonPrimitive()) throw new JsonSyntaxException("Expected " + key + " to be a string, was " + e);
        return e.getAsString();
    }

    /** getAsString with a default */
    public static String m_13851_(JsonObject json, String key, String fallback) {
        JsonElement e = json.get(key);
        if (e == null) return fallback;
        if (!e.isJsonPrimitive()) throw new JsonSyntaxException("Expected " + key + " to be a string, was " + e);
        return e.getAsString();
    }

    /** getAsInt with a default */
    public static int m_13824_(JsonObject json, String key, int fallback) {
        JsonElement e = json.get(key);
        if (e == null) return fallback;
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) throw new JsonSyntaxException("Expected " + key + " to be a Int, was " + e);
        return e.getAsInt();
    }

    /** getAsBoolean with a default */
    public static boolean m_13855_(JsonObject json, String key, boolean fallback) {
        JsonElement e = json.get(key);
        if (e == null) return fallback;
        if (!e.isJsonPrimitive()) throw new JsonSyntaxException("Expected " + key + " to be a Boolean, was " + e);
        return e.getAsBoolean();
    }

    /** getAsJsonObject */
    public static JsonObject m_13930_(JsonObject json, String key) {
        JsonElement e = member(json, key);
        if (!e.isJsonObject()) throw new JsonSyntaxException("Expected " + key + " to be a JsonObject, was " + e);
        return e.getAsJsonObject();
    }

    /** getAsJsonObject with a default */
    public static JsonObject m_13841_(JsonObject json, String key, JsonObject fallback) {
        JsonElement e = json.get(key);
        if (e == null) return fallback;
        if (!e.isJsonObject()) throw new JsonSyntaxException("Expected " + key + " to be a JsonObject, was " + e);
        return e.getAsJsonObject();
    }

    /** parse a reader into an object */
    public static JsonObject m_13859_(java.io.Reader reader) {
        // JsonParser.parseReader reads leniently, so input that Minecraft's strict parse rejects,
        // such as unquoted names, can pass here.
        JsonElement e = com.google.gson.JsonParser.parseReader(reader);
        if (!e.isJsonObject()) throw new JsonSyntaxException("Expected a JsonObject, was " + e);
        return e.getAsJsonObject();
    }

    /** getAsJsonArray */
    public static JsonArray m_13933_(JsonObject json, String key) {
        JsonElement e = member(json, key);
        if (!e.isJsonArray()) throw new JsonSyntaxException("Expected " + key + " to be a JsonArray, was " + e);
        return e.getAsJsonArray();
    }

    /** getAsJsonArray, or the fallback when the key is absent */
    public static JsonArray m_13832_(JsonObject json, String key, JsonArray fallback) {
        return json.has(key) ? m_13933_(json, key) : fallback;
    }

    /** getAsFloat */
    public static float m_13915_(JsonObject json, String key) {
        JsonElement e = member(json, key);
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) throw new JsonSyntaxException("Expected " + key + " to be a Float, was " + e);
        return e.getAsFloat();
    }
}
