// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.JsonOps: only what the mod calls.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;
import java.util.Map;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {
    }

    public JsonElement empty() { return JsonNull.INSTANCE; }

    public JsonElement createNumeric(Number value) { return new JsonPrimitive(value); }

    public JsonElement createString(String value) { return new JsonPrimitive(value); }

    public JsonElement createBoolean(boolean value) { return new JsonPrimitive(value); }

    public DataResult<Number> getNumberValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isNumber()) return DataResult.success(p.getAsNumber());
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean() ? 1 : 0);
        }
        return DataResult.error(() -> "Not a number: " + input);
    }

    public DataResult<String> getStringValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && p.isString()) return DataResult.success(p.getAsString());
        return DataResult.error(() -> "Not a string: " + input);
    }

    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean());
            if (p.isNumber()) return DataResult.success(p.getAsNumber().byteValue() != 0);
        }
        return DataResult.error(() -> "Not a boolean: " + input);
    }

    public JsonElement createList(Stream<JsonElement> input) {
        JsonArray array = new JsonArray();
        input.forEach(array::add);
        return array;
    }

    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        // Null elements of the array stay JsonNull here, while the library's JsonOps gives null
        // for them, as getMapValues below does for map values.
        if (input instanceof JsonArray a) return DataResult.success(StreamSupport.stream(a.spliterator(), false));
        return DataResult.error(() -> "Not a json array: " + input);
    }

    public JsonElement emptyMap() { return new JsonObject(); }

    public DataResult<JsonElement> mergeToMap(JsonElement map, JsonElement key, JsonElement value) {
        if (!(map instanceof JsonObject) && map != JsonNull.INSTANCE) return DataResult.error(() -> "mergeToMap called with not a map: " + map);
        if (!(key instanceof JsonPrimitive k) || !k.isString()) return DataResult.error(() -> "key is not a string: " + key);
        JsonObject output = new JsonObject();
        if (map instanceof JsonObject o) for (Map.Entry<String, JsonElement> e : o.entrySet()) output.add(e.getKey(), e.getValue());
        output.add(k.getAsString(), value);
        return DataResult.success(output);
    }

    public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement input) {
        if (!(input instanceof JsonObject o)) return DataResult.error(() -> "Not a JSON object: " + input);
        return DataResult.success(o.entrySet().stream().map(e -> Pair.of(new JsonPrimitive(e.getKey()), e.getValue() instanceof JsonNull ? null : e.getValue())));
    }

    public JsonElement getField(JsonElement map, String key) {
        return map instanceof JsonObject o ? o.get(key) : null;
    }

    @Override
    public String toString() {
        return "JSON";
    }
}
