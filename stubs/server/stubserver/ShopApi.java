/*
 * The replacement server's shop (see ApiServer): the cities, the kios of a city, and the products a kios sells.
 * Tables: kota (the cities), users rows with user_whois "kios" (a kios: id, user_namadistributor, id_kota,
 * idkecamatan), produk (the categories: id, produk_namaitem), produkdetail (a product: id, id_produk and its
 * produkdetail_* texts; produkdetail_bobotbarang is the weight of one item, such as "50 Kg") and produk_kios
 * (what a kios sells: id, id_kios, id_produkdetail, harga, qty). A product's id, as the app passes it around
 * (id_produk, ActivityProductDetails), is its produkdetail id.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ShopApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.api("app_wilayah.php", req -> {
            JsonArray data = new JsonArray();
            for (JsonObject kota : db.where("kota", row -> Db.contains(row, req.p("nama"), "kota"))) {
                JsonObject item = new JsonObject();
                item.addProperty("kota", Db.s(kota, "kota"));
                item.addProperty("idkota", Db.s(kota, "id"));
                data.add(item);
            }
            return ApiServer.data(data);
        });
        server.api("app_kios.php", req -> {
            JsonArray data = new JsonArray();
            for (JsonObject kios : db.where("users", row -> Db.s(row, "user_whois").equals("kios")
                    && Db.s(row, "id_kota").equals(req.p("id_kota"))
                    && Db.contains(row, req.p("nama"), "user_namadistributor"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", Db.s(kios, "id"));
                item.addProperty("namadistributor", Db.s(kios, "user_namadistributor"));
                item.addProperty("idkota", Db.s(kios, "id_kota"));
                item.addProperty("idkecamatan", Db.s(kios, "idkecamatan"));
                data.add(item);
            }
            return ApiServer.data(data);
        });
        // the kios's products, by category
        server.api("app_load_produk_v2.php", req -> {
            List<JsonObject> items = items(db, req.p("id_kios"), "");
            items.sort(Comparator.comparing((JsonObject row) -> Db.s(row, "produk_id"))
                    .thenComparing(row -> Db.s(row, "produkdetail_namaitem")));
            JsonArray reply = new JsonArray();
            for (JsonObject item : items) {
                item.remove("harga");
                item.remove("qty");
                item.remove("idprodukkios");
                reply.add(item);
            }
            return reply;
        });
        server.api("app_load_produk_items.php", req -> {
            JsonArray reply = new JsonArray();
            for (JsonObject item : items(db, req.p("id_kios"), req.p("search"))) {
                reply.add(item);
            }
            return reply;
        });
        // whether a kios of the city sells the product
        server.api("app_prepare_produk.php", req -> {
            for (JsonObject sold : db.where("produk_kios", row -> Db.s(row, "id_produkdetail").equals(req.p("id_produk")))) {
                JsonObject kios = db.find("users", "id", Db.s(sold, "id_kios"));
                if (kios != null && Db.s(kios, "id_kota").equals(req.p("id_kota"))) {
                    return ApiServer.reply(true, "Produk tersedia.");
                }
            }
            return ApiServer.reply(false, "Produk tidak tersedia di kota ini.");
        });
    }

    /** The kios's products whose name holds the search text, each with its price, stock and category. */
    private static List<JsonObject> items(Db db, String idKios, String search) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject sold : db.where("produk_kios", row -> Db.s(row, "id_kios").equals(idKios))) {
            JsonObject detail = db.find("produkdetail", "id", Db.s(sold, "id_produkdetail"));
            if (detail == null || !Db.contains(detail, search, "produkdetail_namaitem")) {
                continue;
            }
            JsonObject produk = db.find("produk", "id", Db.s(detail, "id_produk"));
            JsonObject item = new JsonObject();
            item.addProperty("produkdetail_id", Db.s(detail, "id"));
            for (Map.Entry<String, com.google.gson.JsonElement> field : detail.entrySet()) {
                if (field.getKey().startsWith("produkdetail_")) {
                    item.add(field.getKey(), field.getValue());
                }
            }
            item.addProperty("produk_id", Db.s(detail, "id_produk"));
            item.addProperty("produk_namaitem", produk == null ? "" : Db.s(produk, "produk_namaitem"));
            item.addProperty("harga", Db.s(sold, "harga"));
            item.addProperty("qty", Db.s(sold, "qty"));
            item.addProperty("idprodukkios", Db.s(sold, "id"));
            items.add(item);
        }
        return items;
    }
}
