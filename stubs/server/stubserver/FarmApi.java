/*
 * The replacement server's farm tools (see ApiServer): the fertiliser calculator's commodity lists and its
 * amounts (table farmcalc: a commodity item's rate per hectare of a product, id_produk being the shop's
 * produkdetail id, times the land area), the distributors (the kios users) by region and text, and the guides'
 * documents (table pdf) by title.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

class FarmApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.api("app_farmcalc_load_komoditas_utama.php", req -> {
            JsonArray result = new JsonArray();
            result.add(komoditas("komoditas_utama_idkomoditas", "0", "komoditas_utama_namaitem", "Pilih Jenis Komoditas"));
            for (JsonObject row : db.table("komoditas_utama")) {
                result.add(komoditas("komoditas_utama_idkomoditas", Db.s(row, "id"),
                        "komoditas_utama_namaitem", Db.s(row, "namaitem")));
            }
            JsonObject reply = new JsonObject();
            reply.add("result_komoditas_utama", result);
            return reply;
        });
        server.api("app_farmcalc_load_komoditas_items.php", req -> {
            JsonArray result = new JsonArray();
            result.add(komoditas("komoditas_items_iditemkomoditas", "0", "komoditas_items_namaitemkomoditas", "Pilih Komoditas"));
            for (JsonObject row : db.where("komoditas_items",
                    row -> Db.s(row, "id_komoditas_utama").equals(req.p("komoditas_utama_idkomoditas")))) {
                result.add(komoditas("komoditas_items_iditemkomoditas", Db.s(row, "id"),
                        "komoditas_items_namaitemkomoditas", Db.s(row, "namaitemkomoditas")));
            }
            JsonObject reply = new JsonObject();
            reply.add("result_komoditas_items", result);
            return reply;
        });
        server.api("app_farmcalc_calculate.php", req -> {
            JsonArray result = new JsonArray();
            BigDecimal luas;
            try {
                luas = new BigDecimal(req.p("farmcalcdetail_luaslahan").trim().replace(',', '.'));
            } catch (NumberFormatException e) {
                return result;
            }
            JsonObject item = db.find("komoditas_items", "id", req.p("komoditas_items_iditemkomoditas"));
            if (item == null || !Db.s(item, "id_komoditas_utama").equals(req.p("komoditas_utama_idkomoditas"))) {
                return result;
            }
            for (JsonObject rate : db.where("farmcalc", row -> Db.s(row, "id_komoditas_items").equals(Db.s(item, "id")))) {
                BigDecimal jumlah = rate.get("dosis_per_ha").getAsBigDecimal().multiply(luas).setScale(2, RoundingMode.HALF_UP);
                JsonObject row = new JsonObject();
                row.addProperty("farmcalcdetail_id", Db.s(rate, "id"));
                row.addProperty("farmcalcdetail_idfarmcalc", Db.s(item, "id"));
                row.addProperty("farmcalcdetail_idprodukdetail", Db.s(rate, "id_produk"));
                JsonObject produk = db.find("produkdetail", "id", Db.s(rate, "id_produk"));
                row.addProperty("farmcalcdetail_namaitemproduk", produk == null ? "" : Db.s(produk, "produkdetail_namaitem"));
                row.addProperty("farmcalcdetail_jumlah", jumlah.signum() == 0 ? "0" : jumlah.stripTrailingZeros().toPlainString());
                row.addProperty("farmcalcdetail_satuan", Db.s(rate, "satuan"));
                row.addProperty("id_produk", Long.parseLong(Db.s(rate, "id_produk")));
                result.add(row);
            }
            return result;
        });
        server.api("app_load_distributor.php", req -> {
            String search = req.p("search").toLowerCase();
            JsonArray result = new JsonArray();
            for (JsonObject user : db.where("users", row -> Db.s(row, "user_whois").equals("kios")
                    && matches(row, "idprovinsi", req.p("search_provinsi"))
                    && matches(row, "id_kota", req.p("search_kota"))
                    && matches(row, "idkecamatan", req.p("search_kecamatan"))
                    && (Db.s(row, "user_namadistributor") + " " + Db.s(row, "user_namalengkap") + " "
                        + Db.s(row, "user_alamat")).toLowerCase().contains(search))) {
                result.add(distributor(db, user));
            }
            return result;
        });
        server.api("app_get_download_pdf.php", req -> {
            String judul = req.p("pdf_judul");
            for (JsonObject pdf : db.table("pdf")) {
                if (Db.s(pdf, "pdf_judul").replace(" ", "").equalsIgnoreCase(judul.replace(" ", ""))) {
                    JsonObject reply = ApiServer.reply(true, "Dokumen ditemukan.");
                    for (String field : new String[] {"pdf_judul", "pdf_keterangan", "pdf_urlphoto", "pdf_urlpdf"}) {
                        reply.addProperty(field, Db.s(pdf, field));
                    }
                    reply.addProperty("pdf_id", Db.s(pdf, "id"));
                    return reply;
                }
            }
            return ApiServer.reply(false, "Dokumen " + judul + " tidak ditemukan.");
        });
    }

    /** A filter on the region id: "" takes every row. */
    private static boolean matches(JsonObject row, String field, String id) {
        return id.isEmpty() || Db.s(row, field).equals(id);
    }

    private static JsonObject komoditas(String idKey, String id, String nameKey, String name) {
        JsonObject row = new JsonObject();
        row.addProperty(idKey, id);
        row.addProperty(nameKey, name);
        return row;
    }

    /** A kios user as a distributor row, with all the keys the list needs; a missing coordinate is "0". */
    private static JsonObject distributor(Db db, JsonObject user) {
        JsonObject provinsi = db.find("provinsi", "id", Db.s(user, "idprovinsi"));
        JsonObject kota = db.find("kota", "id", Db.s(user, "id_kota"));
        JsonObject kecamatan = db.find("kecamatan", "id", Db.s(user, "idkecamatan"));
        JsonObject row = new JsonObject();
        row.addProperty("distributor_id", Db.s(user, "id"));
        row.addProperty("distributor_status", "Aktif");
        row.addProperty("distributor_namadistributor", Db.s(user, "user_namadistributor"));
        row.addProperty("distributor_namapemilik", Db.s(user, "user_namalengkap"));
        row.addProperty("distributor_kontak", Db.s(user, "user_kontak"));
        row.addProperty("distributor_email", Db.s(user, "user_email"));
        row.addProperty("distributor_alamat", Db.s(user, "user_alamat"));
        row.addProperty("distributor_latitude", Db.s(user, "user_latitude").isEmpty() ? "0" : Db.s(user, "user_latitude"));
        row.addProperty("distributor_longitude", Db.s(user, "user_longitude").isEmpty() ? "0" : Db.s(user, "user_longitude"));
        row.addProperty("distributor_urlphoto", Db.s(user, "user_urlphotoprofile"));
        row.addProperty("distributor_imageencode", "");
        row.addProperty("distributor_idprovinsi", Db.s(user, "idprovinsi"));
        row.addProperty("distributor_provinsi", provinsi == null ? "" : Db.s(provinsi, "provinsi"));
        row.addProperty("distributor_idkota", Db.s(user, "id_kota"));
        row.addProperty("distributor_kota", kota == null ? "" : Db.s(kota, "kota"));
        row.addProperty("distributor_idkecamatan", Db.s(user, "idkecamatan"));
        row.addProperty("distributor_kecamatan", kecamatan == null ? "" : Db.s(kecamatan, "kecamatan"));
        return row;
    }
}
