/*
 * The replacement server's kios orders and payments (see ApiServer): the kios's lists of orders from
 * logged-in buyers and from guests, an order's lines, sending an order or closing a COD one, the buyer's
 * token for the notice, and the transfers buyers reported, which the kios marks received. Orders live in
 * the tables orders and order_items, as the checkout stores them; reported transfers in pembayaran.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

class OrderApi {

    /** The keys of an order in the kios's list of orders from logged-in buyers. */
    private static final String[] ORDER_KEYS = {"tgl_pemesanan", "no_pemesanan", "status", "total_bayar",
            "namalengkap", "alamat", "kontak", "keterangan", "ongkir", "no_resi", "kurir", "is_cod", "ongkir_service",
            "ongkir_etd", "ongkir_description", "statuspembayaran"};

    /** The keys of an order in the kios's list of guest orders. */
    private static final String[] GUEST_KEYS = {"tgl_pemesanan", "no_pemesanan", "status", "total_bayar",
            "namalengkap", "alamat", "kontak"};

    static void register(ApiServer server) {
        Db db = server.db;
        server.api("app_pemesanan.php", req -> ApiServer.data(rows(db.where("orders", order -> ofKios(order, req)
                && !guest(order) && Db.contains(order, req.p("no"), "no_pemesanan")),
                ORDER_KEYS)));
        server.api("app_pemesanan2.php", req -> ApiServer.data(rows(db.where("orders", order -> ofKios(order, req)
                && guest(order)), GUEST_KEYS)));
        server.api("app_pemesanan_detail.php", req -> ApiServer.data(lines(db, req)));
        server.api("app_pemesanan_detail2.php", req -> ApiServer.data(lines(db, req)));
        server.api("app_pemesanan_send.php", req -> {
            JsonObject order = order(db, req);
            if (order == null || guest(order)) {
                return ApiServer.reply(false, "Pesanan tidak ditemukan.");
            }
            order.addProperty("status", "3");
            order.addProperty("no_resi", req.p("noresi"));
            return ApiServer.reply(true, "Pesanan " + req.p("no_pemesanan") + " telah dikirim.");
        });
        server.api("app_pemesanan_sendcod.php", req -> {
            JsonObject order = order(db, req);
            if (order == null || guest(order) || !Db.s(order, "is_cod").equals("1")) {
                return ApiServer.reply(false, "Pesanan COD tidak ditemukan.");
            }
            order.addProperty("status", "4");
            order.addProperty("statuspembayaran", "1");
            return ApiServer.reply(true, "Pesanan " + req.p("no_pemesanan") + " telah diterima dan dibayar pelanggan.");
        });
        server.api("app_pemesanan_send2.php", req -> {
            JsonObject order = order(db, req);
            if (order == null || !guest(order)) {
                return ApiServer.reply(false, "Pesanan tidak ditemukan.");
            }
            order.addProperty("status", "3");
            return ApiServer.reply(true, "Pesanan " + req.p("no_pemesanan") + " telah dikirim.");
        });
        server.api("app_sendnotif.php", req -> {
            JsonObject order = db.find("orders", "no_pemesanan", req.p("no_pemesanan"));
            JsonObject reply = new JsonObject();
            reply.addProperty("data", order == null ? "" : Db.s(order, "token"));
            return reply;
        });
        server.api("app_getpembayaran.php", req -> {
            JsonArray rows = new JsonArray();
            List<JsonObject> payments = db.table("pembayaran");
            for (int i = payments.size() - 1; i >= 0; i--) {
                JsonObject payment = payments.get(i).deepCopy();
                JsonObject order = db.find("orders", "no_pemesanan", Db.s(payment, "no_pemesanan"));
                if (order != null && ofKios(order, req) && (!req.has("no_pemesanan")
                        || Db.s(order, "no_pemesanan").equals(req.p("no_pemesanan")))) {
                    payment.remove("id");
                    payment.addProperty("statuspembayaran", Db.s(order, "statuspembayaran"));
                    rows.add(payment);
                }
            }
            return ApiServer.data(rows);
        });
        server.api("app_terima_dana.php", req -> {
            JsonObject order = db.find("orders", "no_pemesanan", req.p("no_pemesanan"));
            JsonObject reply = new JsonObject();
            if (order == null || db.find("pembayaran", "no_pemesanan", req.p("no_pemesanan")) == null) {
                reply.addProperty("error", "Pembayaran pesanan " + req.p("no_pemesanan") + " tidak ditemukan.");
            } else {
                order.addProperty("statuspembayaran", "1");
                reply.addProperty("error", "0");
            }
            return reply;
        });
    }

    static boolean guest(JsonObject order) {
        return Db.s(order, "id_customer").equals("0");
    }

    private static boolean ofKios(JsonObject order, ApiServer.Req req) {
        return Db.s(order, "id_kios").equals(req.p("id_kios"));
    }

    /** The kios's order named by no_pemesanan, or null. */
    private static JsonObject order(Db db, ApiServer.Req req) {
        JsonObject order = db.find("orders", "no_pemesanan", req.p("no_pemesanan"));
        return order != null && ofKios(order, req) ? order : null;
    }

    /** The lines of the kios's order, as the detail screens show them: product, amount and unit price. */
    private static JsonArray lines(Db db, ApiServer.Req req) {
        return order(db, req) == null ? new JsonArray() : itemRows(db, req.p("no_pemesanan"));
    }

    /** The order's lines as {itemproduk, qty, harga}. */
    static JsonArray itemRows(Db db, String noPemesanan) {
        JsonArray lines = new JsonArray();
        for (JsonObject item : db.where("order_items", row -> Db.s(row, "no_pemesanan").equals(noPemesanan))) {
            JsonObject line = new JsonObject();
            line.add("itemproduk", item.get("product_name"));
            line.add("qty", item.get("amount"));
            line.add("harga", item.get("price_item"));
            lines.add(line);
        }
        return lines;
    }

    /** The orders newest first, each with only the keys given. */
    static JsonArray rows(List<JsonObject> orders, String[] keys) {
        orders.sort(Comparator.comparing((JsonObject order) -> Db.s(order, "tgl_pemesanan"))
                .thenComparing(order -> Long.parseLong(Db.s(order, "id"))).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject order : orders) {
            JsonObject row = new JsonObject();
            for (String key : keys) {
                row.add(key, order.get(key));
            }
            rows.add(row);
        }
        return rows;
    }
}
