/*
 * The replacement server's region lists (see ApiServer): provinces, kota and kecamatan, filtered by the names
 * sent, each list led by a placeholder row. A province's id equals its row in the list.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

class RegionApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.api("app_load_dist_provinsi.php", req -> list("provinsi", "Pilih Provinsi",
                db.where("provinsi", row -> Db.contains(row, req.p("search_provinsi"), "provinsi"))));
        server.api("app_load_dist_kota.php", req -> list("kota", "Pilih Kota",
                db.where("kota", row -> inProvince(db, row, req.p("search_provinsi"))
                        && Db.contains(row, req.p("search_kota"), "kota"))));
        server.api("app_load_dist_kecamatan.php", req -> list("kecamatan", "Pilih Kecamatan",
                db.where("kecamatan", row -> {
                    JsonObject kota = db.find("kota", "id", Db.s(row, "id_kota"));
                    return kota != null && inProvince(db, kota, req.p("search_provinsi"))
                            && (req.p("search_kota").isEmpty() || Db.s(kota, "kota").equals(req.p("search_kota")))
                            && Db.contains(row, req.p("search_kecamatan"), "kecamatan");
                })));
    }

    private static boolean inProvince(Db db, JsonObject kota, String provinsi) {
        JsonObject row = db.find("provinsi", "id", Db.s(kota, "id_provinsi"));
        return provinsi.isEmpty() || (row != null && Db.s(row, "provinsi").equals(provinsi));
    }

    /** {"result_X":[placeholder, rows…]} with the rows as distributor_idX and distributor_X. */
    private static JsonObject list(String level, String placeholder, List<JsonObject> rows) {
        JsonArray result = new JsonArray();
        result.add(item(level, "0", placeholder));
        for (JsonObject row : rows) {
            result.add(item(level, Db.s(row, "id"), Db.s(row, level)));
        }
        JsonObject reply = new JsonObject();
        reply.add("result_" + level, result);
        return reply;
    }

    private static JsonObject item(String level, String id, String name) {
        JsonObject item = new JsonObject();
        item.addProperty("distributor_id" + level, id);
        item.addProperty("distributor_" + level, name);
        return item;
    }
}
