/*
 * The replacement server's customer paths (see ApiServer): sign-up, change of password, the customer's
 * profile, the customer's orders (list, lines, receipt) and an order checked by its number without login.
 * Accounts are rows of users; orders those of the tables orders and order_items that the checkout fills.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.Base64;

class CustomerApi {

    /** The keys of an order in the customer's list, besides the bank account it is paid to. */
    private static final String[] ORDER_KEYS = {"tgl_pemesanan", "no_pemesanan", "status", "total_bayar",
            "namalengkap", "no_resi", "kurir", "ongkir", "ongkir_etd", "ongkir_description", "statuspembayaran"};

    /** What the profile answers and the login stores. */
    private static final String[] PROFILE_KEYS = {"user_namalengkap", "user_jeniskelamin", "user_tempatlahir",
            "user_tanggallahir", "user_kontak", "user_alamat", "user_urlphotoprofile", "kecamatan", "kota"};

    static void register(ApiServer server) {
        Db db = server.db;
        server.api("app_signup.php", req -> {
            // Both are required; the other fields may be empty.
            if (req.p("user_email").isEmpty() || req.p("user_password").isEmpty()) {
                return ApiServer.reply(false, "Email dan password harus diisi.");
            }
            if (db.find("users", "user_email", req.p("user_email")) != null) {
                return ApiServer.reply(false, "Email " + req.p("user_email") + " sudah terdaftar.");
            }
            // An invalid birth date is stored as "" here, unlike the profile update, which rejects
            // it.
            String date = date(req.p("user_tanggallahir"));
            JsonObject user = new JsonObject();
            for (String field : new String[] {"user_email", "user_password", "user_namalengkap", "user_tempatlahir",
                    "user_kontak", "user_alamat", "user_urlphotoprofile"}) {
                user.addProperty(field, req.p(field));
            }
            user.addProperty("user_tanggallahir", date == null ? "" : date);
            // what the form does not ask: no gender, no region yet, a customer
            String[][] defaults = {{"user_jeniskelamin", ""}, {"user_whois", "customer"}, {"id_kota", "0"},
                    {"idprovinsi", "0"}, {"idkecamatan", "0"}, {"kecamatan", ""}, {"kota", ""}, {"user_latitude", ""},
                    {"user_longitude", ""}, {"user_namadistributor", ""}};
            for (String[] field : defaults) {
                user.addProperty(field[0], field[1]);
            }
            db.insert("users", user);
            return ApiServer.reply(true, "Pendaftaran berhasil, silakan login dengan " + req.p("user_email") + ".");
        });
        server.api("app_gantipassword.php", req -> {
            // Checked in order: user, old password (pl), new password (pb) not empty. Nothing
            // changes until all pass.
            JsonObject user = db.find("users", "id", req.p("id"));
            if (user == null) {
                return ApiServer.reply(false, "Pengguna tidak ditemukan.");
            }
            if (!Db.s(user, "user_password").equals(req.p("pl"))) {
                return ApiServer.reply(false, "Password lama salah.");
            }
            if (req.p("pb").isEmpty()) {
                return ApiServer.reply(false, "Password baru belum diisi.");
            }
            user.addProperty("user_password", req.p("pb"));
            return ApiServer.reply(true, "Password berhasil diganti.");
        });
        server.api("app_update_customerprofile.php", req -> {
            JsonObject user = db.find("users", "id", req.p("user_id"));
            // Looked up before the checks; the order of the checks decides which message a bad
            // request gets.
            String date = date(req.p("user_tanggallahir"));
            JsonObject kota = db.find("kota", "id", req.p("id_kota"));
            JsonObject kecamatan = db.find("kecamatan", "id", req.p("id_kecamatan"));
            if (user == null) {
                return ApiServer.reply(false, "Pengguna tidak ditemukan.");
            }
            if (req.p("user_namalengkap").isEmpty()) {
                return ApiServer.reply(false, "Nama lengkap belum diisi.");
            }
            // "-0-" gives "", which passes, so the update may clear the birth date.
            if (date == null) {
                return ApiServer.reply(false, "Tanggal lahir tidak valid.");
            }
            // The region must form a chain (kota in the provinsi, kecamatan in the kota); any
            // unknown or mismatched link gets this one message.
            if (db.find("provinsi", "id", req.p("id_provinsi")) == null || kota == null || kecamatan == null
                    || !Db.s(kota, "id_provinsi").equals(req.p("id_provinsi"))
                    || !Db.s(kecamatan, "id_kota").equals(req.p("id_kota"))) {
                return ApiServer.reply(false, "Wilayah belum dipilih.");
            }
            for (String field : new String[] {"user_namalengkap", "user_jeniskelamin", "user_tempatlahir",
                    "user_kontak", "user_alamat"}) {
                user.addProperty(field, req.p(field));
            }
            user.addProperty("user_tanggallahir", date);
            user.addProperty("idprovinsi", req.p("id_provinsi"));
            user.addProperty("id_kota", req.p("id_kota"));
            user.addProperty("idkecamatan", req.p("id_kecamatan"));
            user.addProperty("kota", Db.s(kota, "kota"));
            user.addProperty("kecamatan", Db.s(kecamatan, "kecamatan"));
            // Whitespace is dropped first, since Base64 encoders often wrap lines.
            String photo = req.p("user_encode_photo").replaceAll("\\s", "");
            if (!photo.isEmpty()) {
                // Decoded only as a check. Bad Base64 throws after the fields above are written,
                // so the reply is 500 but those changes stay.
                Base64.getDecoder().decode(photo);
                JsonObject upload = db.insert("photos", new JsonObject());
                upload.addProperty("data", photo);
                // For upload id 3 this gives ".../kujangsmart_api/upload/photo3.jpg", served by
                // the upload/ handler below.
                user.addProperty("user_urlphotoprofile", server.host + "kujangsmart_api/upload/photo"
                        + Db.s(upload, "id") + ".jpg");
            }
            JsonObject reply = ApiServer.reply(true, "Profil berhasil diperbarui.");
            for (String key : PROFILE_KEYS) {
                reply.addProperty(key, Db.s(user, key));
            }
            return reply;
        });
        server.path("kujangsmart_api/upload/", req -> {
            // Strips everything up to "photo" and the ".jpg" ending: "upload/photo3.jpg" gives
            // "3".
            JsonObject upload = db.find("photos", "id", req.path.replaceAll(".*/photo|\\.jpg$", ""));
            return upload == null ? ApiServer.reply(false, "Foto tidak ditemukan.")
                    : Base64.getDecoder().decode(Db.s(upload, "data"));
        });
        server.api("app_status_transaksi.php", req -> {
            // Orders that OrderApi.guest accepts are left out.
            JsonArray rows = OrderApi.rows(db.where("orders", order -> !OrderApi.guest(order)
                    && Db.s(order, "id_customer").equals(req.p("id_customer"))), ORDER_KEYS);
            for (int i = 0; i < rows.size(); i++) {
                JsonObject row = rows.get(i).getAsJsonObject();
                // The list rows carry only ORDER_KEYS, so the order is looked up again for its
                // id_bank. A COD order has none, so the bank fields are "".
                JsonObject order = db.find("orders", "no_pemesanan", Db.s(row, "no_pemesanan"));
                JsonObject bank = db.find("bank", "id", Db.s(order, "id_bank"));
                for (String key : new String[] {"nama_bank", "nama_pemilik", "no_rekening"}) {
                    row.addProperty(key, bank == null ? "" : Db.s(bank, key));
                }
            }
            return ApiServer.data(rows);
        });
        server.api("app_status_transaksi_detail.php", req -> {
            JsonObject order = customerOrder(db, req);
            // Another customer's order gives an empty list, not an error.
            return ApiServer.data(order == null ? new JsonArray() : OrderApi.itemRows(db, req.p("no_pemesanan")));
        });
        server.api("app_status_transaksi_receive.php", req -> {
            JsonObject order = customerOrder(db, req);
            if (order == null) {
                return ApiServer.reply(false, "Pesanan tidak ditemukan.");
            }
            // Set from any status, unlike app_update_pemesanannologin, which needs status 3 or 4.
            order.addProperty("status", "4");
            return ApiServer.reply(true, "Terima kasih, pesanan " + req.p("no_pemesanan") + " telah diterima.");
        });
        server.api("app_status_transaksinologin.php", req -> {
            JsonObject order = db.find("orders", "no_pemesanan", req.p("no_pemesanan"));
            JsonObject bank = order == null ? null : db.find("bank", "id", Db.s(order, "id_bank"));
            JsonObject reply = new JsonObject();
            reply.add("data", order == null ? new JsonArray() : OrderApi.itemRows(db, req.p("no_pemesanan")));
            reply.addProperty("msg", order == null ? "Pesanan tidak ditemukan." : message(Db.s(order, "status")));
            reply.addProperty("status", order == null ? "" : Db.s(order, "status"));
            String resi = order == null ? "0" : Db.s(order, "no_resi");
            // no_resi "0" means none yet and is sent as "".
            reply.addProperty("noresi", resi.equals("0") ? "" : resi);
            reply.addProperty("nomor_rekening", bank == null ? "" : Db.s(bank, "no_rekening"));
            reply.addProperty("nama_pemilik", bank == null ? "" : Db.s(bank, "nama_pemilik"));
            reply.addProperty("nama_bank", bank == null ? "" : Db.s(bank, "nama_bank"));
            reply.addProperty("o_serv", order == null ? "" : Db.s(order, "kurir"));
            reply.addProperty("service", order == null ? "" : Db.s(order, "ongkir_service"));
            reply.addProperty("o_desc", order == null ? "" : Db.s(order, "ongkir_description"));
            // The stored numbers as they are; 0 when there is no order.
            reply.add("ongkir", order == null ? new JsonPrimitive(0) : order.get("ongkir"));
            reply.add("t_fees", order == null ? new JsonPrimitive(0) : order.get("total_bayar"));
            return reply;
        });
        server.api("app_update_pemesanannologin.php", req -> {
            JsonObject order = db.find("orders", "no_pemesanan", req.p("no_pemesanan"));
            // Only a shipped (3) or received (4) order passes, so confirming twice also succeeds.
            if (order == null || !(Db.s(order, "status").equals("3") || Db.s(order, "status").equals("4"))) {
                return ApiServer.reply(false, "Pesanan belum dikirim.");
            }
            order.addProperty("status", "4");
            return ApiServer.reply(true, "Terima kasih, pesanan " + req.p("no_pemesanan") + " telah diterima.");
        });
    }

    /** The customer's order named by no_pemesanan, or null. */
    private static JsonObject customerOrder(Db db, ApiServer.Req req) {
        JsonObject order = db.find("orders", "no_pemesanan", req.p("no_pemesanan"));
        // Guest orders and other customers' orders both give null, so a caller cannot tell them
        // from an unknown number.
        return order != null && !OrderApi.guest(order)
                && Db.s(order, "id_customer").equals(req.p("id_customer")) ? order : null;
    }

    private static String message(String status) {
        switch (status) {
            case "1": return "Pesanan baru, menunggu diproses kios.";
            case "2": return "Pesanan sedang diproses.";
            case "3": return "Barang telah dikirim.";
            // Covers "4" and any status not listed.
            default: return "Barang telah diterima.";
        }
    }

    /**
     * The date as YYYY-MM-DD, from year-month-day as the forms send it (day and month may lack their zero);
     * "" for a form left empty ("-0-"), null for anything else.
     */
    static String date(String text) {
        // Matches both "--" and "-0-".
        if (text.matches("-0?-")) {
            return "";
        }
        // The year must have exactly four digits. Month 13 or a day past the month's end passes
        // this check but fails LocalDate.of below.
        if (!text.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            return null;
        }
        String[] parts = text.split("-");
        try {
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[2])).toString();
        } catch (DateTimeException e) {
            return null;
        }
    }
}
