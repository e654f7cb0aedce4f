/*
 * The replacement server's kios screens (see ApiServer): the kios's bank accounts (table bank: id, id_kios,
 * nama_bank, no_rekening, nama_pemilik; the same rows the checkout offers), the products it sells (table
 * produk_kios, see ShopApi; the list itself is ShopApi's app_load_produk_items.php) and its profile (its users
 * row, with the photo it is sent kept in table photos and served back under photo/). A kios's id is its user id.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;

class KiosApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.api("app_load_bank.php", req -> {
            JsonArray reply = new JsonArray();
            String search = req.p("search").toLowerCase();
            for (JsonObject bank : db.where("bank", row -> Db.s(row, "id_kios").equals(req.p("id_kios"))
                    && (Db.s(row, "nama_bank") + " " + Db.s(row, "no_rekening") + " " + Db.s(row, "nama_pemilik"))
                        .toLowerCase().contains(search))) {
                JsonObject item = new JsonObject();
                item.addProperty("id_bank", Db.s(bank, "id"));
                for (String field : new String[] {"nama_bank", "nama_pemilik", "no_rekening"}) {
                    item.addProperty(field, Db.s(bank, field));
                }
                reply.add(item);
            }
            return reply;
        });
        server.api("app_submit_bank.php", req -> {
            if (kios(db, req.p("id_kios")) == null || !filled(req, "nama_bank", "no_rekening", "nama_pemilik")) {
                return error("1");
            }
            JsonObject bank = new JsonObject();
            bank.addProperty("id_kios", req.p("id_kios"));
            copy(req, bank, "nama_bank", "no_rekening", "nama_pemilik");
            db.insert("bank", bank);
            return error("0");
        });
        server.api("app_update_bank.php", req -> {
            JsonObject bank = db.find("bank", "id", req.p("id_bank"));
            if (bank == null || !filled(req, "nama_bank", "no_rekening", "nama_pemilik")) {
                return error("1");
            }
            copy(req, bank, "nama_bank", "no_rekening", "nama_pemilik");
            return error("0");
        });
        server.api("app_delete_bank.php", req -> {
            JsonObject bank = db.find("bank", "id", req.p("id_bank"));
            if (bank == null || !Db.s(bank, "id_kios").equals(req.p("id_kios"))) {
                return error("1");
            }
            db.table("bank").remove(bank);
            return error("0");
        });
        // the products a kios can add, after a placeholder row
        server.api("app_load_produkdetail.php", req -> {
            JsonArray result = new JsonArray();
            result.add(produk("0", "Pilih Produk"));
            for (JsonObject detail : db.table("produkdetail")) {
                result.add(produk(Db.s(detail, "id"), Db.s(detail, "produkdetail_namaitem")));
            }
            JsonObject reply = new JsonObject();
            reply.add("result", result);
            return reply;
        });
        server.api("app_submit_produk.php", req -> {
            if (kios(db, req.p("id_kios")) == null || db.find("produkdetail", "id", req.p("id_produk")) == null
                    || !count(req.p("harga")) || !count(req.p("stok"))
                    || !db.where("produk_kios", row -> Db.s(row, "id_kios").equals(req.p("id_kios"))
                        && Db.s(row, "id_produkdetail").equals(req.p("id_produk"))).isEmpty()) {
                return error("1");
            }
            JsonObject sold = new JsonObject();
            sold.addProperty("id_kios", req.p("id_kios"));
            sold.addProperty("id_produkdetail", req.p("id_produk"));
            sold.addProperty("harga", req.p("harga"));
            sold.addProperty("qty", req.p("stok"));
            db.insert("produk_kios", sold);
            return error("0");
        });
        server.api("app_update_produk.php", req -> {
            JsonObject sold = sold(db, req);
            if (sold == null || !count(req.p("harga")) || !count(req.p("stok"))) {
                return error("1");
            }
            sold.addProperty("harga", req.p("harga"));
            sold.addProperty("qty", req.p("stok"));
            return error("0");
        });
        server.api("app_delete_produk.php", req -> {
            JsonObject sold = sold(db, req);
            if (sold == null) {
                return error("1");
            }
            db.table("produk_kios").remove(sold);
            return error("0");
        });
        server.api("app_update_kiosprofile.php", req -> {
            JsonObject user = kios(db, req.p("user_id"));
            JsonObject kota = db.find("kota", "id", req.p("id_kota"));
            JsonObject kecamatan = db.find("kecamatan", "id", req.p("id_kecamatan"));
            if (user == null || !filled(req, "user_namalengkap", "user_namadistributor", "user_kontak", "user_alamat")
                    || db.find("provinsi", "id", req.p("id_provinsi")) == null || kota == null || kecamatan == null) {
                return ApiServer.reply(false, "Data profil tidak lengkap.");
            }
            copy(req, user, "user_namalengkap", "user_namadistributor", "user_kontak", "user_alamat");
            user.addProperty("idprovinsi", req.p("id_provinsi"));
            user.addProperty("id_kota", req.p("id_kota"));
            user.addProperty("idkecamatan", req.p("id_kecamatan"));
            user.addProperty("kota", Db.s(kota, "kota"));
            user.addProperty("kecamatan", Db.s(kecamatan, "kecamatan"));
            if (!req.p("user_encode_photo").trim().isEmpty()) {
                JsonObject photo = new JsonObject();
                photo.addProperty("data", req.p("user_encode_photo").replaceAll("\\s", ""));
                db.insert("photos", photo);
                user.addProperty("user_urlphotoprofile", server.host + "photo/" + Db.s(photo, "id") + ".jpg");
            }
            JsonObject reply = ApiServer.reply(true, "Profil berhasil diperbarui.");
            for (String field : new String[] {"user_namalengkap", "user_namadistributor", "user_kontak", "user_alamat",
                    "user_urlphotoprofile", "kecamatan", "kota"}) {
                reply.addProperty(field, Db.s(user, field));
            }
            return reply;
        });
        server.path("photo/", req -> {
            JsonObject photo = db.find("photos", "id", req.path.replaceAll("^photo/|\\.jpg$", ""));
            return photo == null ? ApiServer.reply(false, "Foto tidak ditemukan.") : Base64.getDecoder().decode(Db.s(photo, "data"));
        });
    }

    private static JsonObject kios(Db db, String id) {
        JsonObject user = db.find("users", "id", id);
        return user != null && Db.s(user, "user_whois").equals("kios") ? user : null;
    }

    /** The kios's row of produk_kios named by idprodukkios. */
    private static JsonObject sold(Db db, ApiServer.Req req) {
        JsonObject sold = db.find("produk_kios", "id", req.p("idprodukkios"));
        return sold != null && Db.s(sold, "id_kios").equals(req.p("id_kios")) ? sold : null;
    }

    private static boolean filled(ApiServer.Req req, String... fields) {
        for (String field : fields) {
            if (req.p(field).trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** A whole number above 0, as the forms allow. */
    private static boolean count(String value) {
        return value.matches("[0-9]+") && !value.matches("0+");
    }

    private static void copy(ApiServer.Req req, JsonObject row, String... fields) {
        for (String field : fields) {
            row.addProperty(field, req.p(field).trim());
        }
    }

    private static JsonObject produk(String id, String name) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("itemproduk", name);
        return row;
    }

    private static JsonObject error(String error) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", error);
        return reply;
    }
}
