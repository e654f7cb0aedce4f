/*
 * The replacement server's tables (see ApiServer): rows of JSON objects, held in memory and filled from
 * stubs/server/seed.json, where {HOST} stands for the server's own address.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Db {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();

    Db(String host) throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        JsonObject root = new JsonParser().parse(seed.replace("{HOST}", host)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> table : root.entrySet()) {
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                table(table.getKey()).add(row.getAsJsonObject());
            }
        }
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows of the table that pass the test, in their order. */
    public List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(name)) {
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The first row whose field equals the value, or null. */
    public JsonObject find(String name, String field, String value) {
        for (JsonObject row : table(name)) {
            if (s(row, field).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** Adds the row, giving it the next "id" when it has none. */
    public JsonObject insert(String name, JsonObject row) {
        if (!row.has("id")) {
            long id = 0;
            for (JsonObject other : table(name)) {
                id = Math.max(id, Long.parseLong(s(other, "id")));
            }
            row.addProperty("id", String.valueOf(id + 1));
        }
        table(name).add(row);
        return row;
    }

    /** The field as text, "" when it is missing or null. */
    public static String s(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Whether one of the fields holds the text, ignoring case ("" is in every field). */
    public static boolean contains(JsonObject row, String text, String... fields) {
        for (String field : fields) {
            if (s(row, field).toLowerCase().contains(text.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** A copy of the rows, for a reply. */
    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row.deepCopy());
        }
        return array;
    }
}
