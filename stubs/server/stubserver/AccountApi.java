/*
 * The replacement server's accounts (see ApiServer): login, forgotten password and the device registration.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

class AccountApi {

    static void register(ApiServer server) {
        Db db = server.db;
        server.api("app_login.php", req -> {
            JsonObject user = db.find("users", "user_email", req.p("user_email"));
            if (user == null || !Db.s(user, "user_password").equals(req.p("user_password"))) {
                return ApiServer.reply(false, "Email atau password salah.");
            }
            // The login stores the sent firebase_id on the user row; app_get_tokenkios later hands
            // it out as the kios's push token.
            user.addProperty("firebase_id", req.p("firebase_id"));
            JsonObject reply = ApiServer.reply(true, "Login berhasil.");
            // Every column of the user row goes into the reply, so a column added to users reaches
            // the app unasked.
            for (Map.Entry<String, com.google.gson.JsonElement> field : user.entrySet()) {
                reply.add(field.getKey(), field.getValue());
            }
            // Set after the copy, so it always wins over any user_id column.
            reply.addProperty("user_id", Db.s(user, "id"));
            return reply;
        });
        server.api("app_sales_forgetpassword.php", req -> {
            JsonObject user = db.find("users", "user_email", req.p("sales_email"));
            if (user == null) {
                return ApiServer.reply(false, "Email " + req.p("sales_email") + " tidak terdaftar.");
            }
            // Only a row in mails is recorded; nothing is sent.
            JsonObject mail = new JsonObject();
            mail.addProperty("to", req.p("sales_email"));
            mail.addProperty("subject", "Reset password");
            db.insert("mails", mail);
            return ApiServer.reply(true, "Petunjuk reset password telah dikirim ke " + req.p("sales_email") + ".");
        });
        server.path("kujangsmart_api/services/insertOneDevice", req -> {
            // Keyed by regid: a known regid updates its row, and a missing regid ("") matches a
            // row whose regid is empty.
            JsonObject device = db.find("devices", "regid", req.p("regid"));
            if (device == null) {
                device = db.insert("devices", new JsonObject());
            }
            for (String field : new String[] {"regid", "serial", "app_version", "os_version", "device"}) {
                device.addProperty(field, req.p(field));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "success");
            return reply;
        });
    }
}
