/*
 * The replacement server's checkout (see ApiServer): the kios's bank accounts, the shipping costs, the orders
 * and the kios's notice of a new order.
 * Tables: bank (a kios's account: id, id_kios, nama_bank, no_rekening, nama_pemilik), ongkir (a courier's service
 * with its rates per kg: courier, service, description, etd, and dalam_kota, luar_kota and luar_provinsi for a
 * destination in the kios's kota, in its province, or further), orders and order_items (as the order lists
 * return them) and notifications (each message sent through services/sendNotif).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.List;

class CheckoutApi {

    static void register(ApiServer server) {
        Db db = server.db;
        // a header row, then the kios's accounts
        server.api("app_bank.php", req -> {
            JsonArray result = new JsonArray();
            JsonObject header = new JsonObject();
            header.addProperty("nama_bank", "Pilih rekening tujuan");
            result.add(header);
            for (JsonObject bank : db.where("bank", row -> Db.s(row, "id_kios").equals(req.p("id_kios")))) {
                JsonObject item = new JsonObject();
                item.addProperty("id_bank", Db.s(bank, "id"));
                item.addProperty("nama_bank", Db.s(bank, "nama_bank"));
                item.addProperty("no_rekening", Db.s(bank, "no_rekening"));
                item.addProperty("nama_pemilik", Db.s(bank, "nama_pemilik"));
                result.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("result", result);
            return reply;
        });
        // the courier's services for the weight (in grams, counted in whole kg) between the two kecamatan
        server.api("app_ongkos_kirim.php", req -> {
            JsonArray data = new JsonArray();
            String zone = zone(db, req.p("kecamatan_asal"), req.p("kecamatan_tujuan"));
            long kg = Math.max(1, (Long.parseLong(req.p("gram").isEmpty() ? "0" : req.p("gram")) + 999) / 1000);
            for (JsonObject rate : db.where("ongkir", row -> Db.s(row, "courier").equalsIgnoreCase(req.p("courier")))) {
                if (zone == null) {
                    break;
                }
                JsonObject item = new JsonObject();
                item.addProperty("service", Db.s(rate, "service"));
                item.addProperty("description", Db.s(rate, "description"));
                item.addProperty("cost", String.valueOf(kg * Long.parseLong(Db.s(rate, zone))));
                item.addProperty("etd", Db.s(rate, "etd"));
                data.add(item);
            }
            return ApiServer.data(data);
        });
        // an order from the checkout (Retrofit's JSON body): stored new ("1") and unpaid, with its lines
        server.path("kujangsmart_api/services/submitProductOrder", req -> {
            JsonObject head = new JsonParser().parse(req.p("product_order")).getAsJsonObject();
            JsonArray lines = new JsonParser().parse(req.p("product_order_detail")).getAsJsonArray();
            JsonObject reply = new JsonObject();
            if (lines.size() == 0 || Db.s(head, "buyer").isEmpty()) {
                reply.addProperty("status", "failed");
                return reply;
            }
            boolean cod = Db.s(head, "is_cod").equals("1");
            long ongkir = cod ? 0 : Math.round(number(Db.s(head, "ongkir_cost")));
            long subtotal = 0;
            for (JsonElement line : lines) {
                subtotal += Math.round(number(Db.s(line.getAsJsonObject(), "amount"))
                        * number(Db.s(line.getAsJsonObject(), "price_item")));
            }
            JsonObject order = db.insert("orders", new JsonObject());
            String code = "KS" + LocalDate.now().toString().replace("-", "") + String.format("%04d", Long.parseLong(Db.s(order, "id")));
            order.addProperty("no_pemesanan", code);
            order.addProperty("id_kios", Db.s(head, "id_kios"));
            order.addProperty("id_customer", Db.s(head, "id_customer").isEmpty() ? "0" : Db.s(head, "id_customer"));
            order.addProperty("tgl_pemesanan", LocalDate.now().toString());
            order.addProperty("status", "1");
            order.addProperty("total_bayar", subtotal + ongkir);
            order.addProperty("namalengkap", Db.s(head, "buyer"));
            order.addProperty("email", Db.s(head, "email"));
            order.addProperty("alamat", Db.s(head, "address"));
            order.addProperty("kontak", Db.s(head, "phone"));
            order.addProperty("keterangan", Db.s(head, "comment"));
            order.addProperty("kurir", Db.s(head, "shipping"));
            order.addProperty("ongkir", ongkir);
            order.addProperty("ongkir_service", Db.s(head, "ongkir_service"));
            order.addProperty("ongkir_etd", Db.s(head, "ongkir_etd"));
            order.addProperty("ongkir_description", Db.s(head, "ongkir_description"));
            order.addProperty("is_cod", cod ? "1" : "0");
            order.addProperty("statuspembayaran", "0");
            order.addProperty("no_resi", "0");
            order.addProperty("id_bank", cod ? "" : Db.s(head, "id_bank"));
            order.addProperty("token", Db.s(head, "token"));
            for (JsonElement element : lines) {
                JsonObject line = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("no_pemesanan", code);
                item.addProperty("product_id", Db.s(line, "product_id"));
                item.addProperty("product_name", Db.s(line, "product_name"));
                item.addProperty("amount", Math.round(number(Db.s(line, "amount"))));
                item.addProperty("price_item", Math.round(number(Db.s(line, "price_item"))));
                item.addProperty("id_kios", Db.s(line, "id_kios"));
                db.insert("order_items", item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", Long.parseLong(Db.s(order, "id")));
            data.addProperty("code", code);
            reply.addProperty("status", "success");
            reply.add("data", data);
            return reply;
        });
        // the kios's token (from its login) and the order's row in the kios's list, newest first (1-based)
        server.api("app_get_tokenkios.php", req -> {
            JsonObject reply = new JsonObject();
            JsonObject order = db.find("orders", "no_pemesanan", req.p("no_pemesanan"));
            JsonObject kios = order == null ? null : db.find("users", "id", Db.s(order, "id_kios"));
            String itemview = "-1";
            if (order != null) {
                List<JsonObject> newer = db.where("orders", row -> Db.s(row, "id_kios").equals(Db.s(order, "id_kios"))
                        && Long.parseLong(Db.s(row, "id")) >= Long.parseLong(Db.s(order, "id")));
                itemview = String.valueOf(newer.size());
            }
            reply.addProperty("data", kios == null ? "" : Db.s(kios, "firebase_id"));
            reply.addProperty("itemview", itemview);
            return reply;
        });
        // the push relay (FCM's legacy format): keeps each message, one row per token
        server.path("kujangsmart_api/services/sendNotif", req -> {
            // No push reaches any device here: each message is only stored, once per token, and
            // the reply counts every token as a success and none as a failure, whereas FCM itself
            // delivers the message and counts each token it cannot reach as a failure.
            JsonObject message = new JsonParser().parse(req.p("data")).getAsJsonObject();
            JsonArray tokens = new JsonParser().parse(req.p("registration_ids")).getAsJsonArray();
            for (JsonElement token : tokens) {
                JsonObject notification = message.deepCopy();
                notification.addProperty("token", token.isJsonNull() ? "" : token.getAsString());
                db.insert("notifications", notification);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("success", tokens.size());
            reply.addProperty("failure", 0);
            return reply;
        });
    }

    /** Which rate applies from the one kecamatan to the other, or null when either is unknown. */
    private static String zone(Db db, String from, String to) {
        JsonObject a = db.find("kecamatan", "id", from);
        JsonObject b = db.find("kecamatan", "id", to);
        if (a == null || b == null) {
            return null;
        }
        JsonObject kotaA = db.find("kota", "id", Db.s(a, "id_kota"));
        JsonObject kotaB = db.find("kota", "id", Db.s(b, "id_kota"));
        if (Db.s(a, "id_kota").equals(Db.s(b, "id_kota"))) {
            return "dalam_kota";
        }
        return kotaA != null && kotaB != null && Db.s(kotaA, "id_provinsi").equals(Db.s(kotaB, "id_provinsi"))
                ? "luar_kota" : "luar_provinsi";
    }

    private static double number(String text) {
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }
}
