/*
 * The replacement server's information paths (see ApiServer): news and their pages, the photo feed of
 * insta3.php, videos by month, the FAQ by search, the chat of a user with customer service, the customer
 * service page of a kios, the version check and the about text.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

class InfoApi {

    /** The sender id of customer service's messages in table chat_detail. */
    static final String CUSTOMER_SERVICE = "0";

    static void register(ApiServer server) {
        Db db = server.db;

        // news: every row, or those whose title or text holds the search
        server.api("app_load_berita.php", req -> {
            JsonArray rows = Db.array(db.where("berita", row -> Db.contains(row, req.p("search"),
                    "berita_judul", "berita_keterangan")));
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).getAsJsonObject().remove("berita_isi");
            }
            return rows;
        });
        // a news article's page, which the detail screen shows
        server.path("kujangsmart_api/berita/", req -> {
            JsonObject row = db.find("berita", "berita_id", req.path.substring(req.path.lastIndexOf('/') + 1));
            if (row == null) {
                return page("Berita", "<p>Berita tidak ditemukan.</p>");
            }
            return page(Db.s(row, "berita_judul"), "<h2>" + Db.s(row, "berita_judul") + "</h2><p><i>"
                    + Db.s(row, "berita_tglposting") + " - " + Db.s(row, "berita_penulis") + "</i></p><p>"
                    + Db.s(row, "berita_isi") + "</p>");
        });
        // the photo feed as graph nodes whose caption edges carry the text
        server.path("kujangsmart_api/insta3.php", req -> {
            JsonArray result = new JsonArray();
            for (JsonObject post : InstagramStandIn.newestFirst(db)) {
                JsonObject text = new JsonObject();
                text.addProperty("text", Db.s(post, "caption"));
                JsonObject edge = new JsonObject();
                edge.add("node", text);
                JsonArray edges = new JsonArray();
                edges.add(edge);
                JsonObject caption = new JsonObject();
                caption.add("edges", edges);
                JsonObject node = new JsonObject();
                node.add("edge_media_to_caption", caption);
                JsonObject item = new JsonObject();
                item.add("node", node);
                result.add(item);
            }
            return result;
        });
        // videos: every row, or those uploaded in the month "01".."12"
        server.api("app_load_video.php", req -> Db.array(db.where("video", row -> req.p("search_bulan").isEmpty()
                || Db.s(row, "video_dateupload").substring(5, 7).equals(req.p("search_bulan")))));
        server.api("app_load_faq.php", req -> Db.array(db.where("faq", row -> Db.contains(row, req.p("search"),
                "faq_question", "faq_answer"))));

        server.api("app_load_chat.php", req -> {
            JsonArray result = new JsonArray();
            JsonObject chat = db.find("chat", "id_user", req.p("user_id"));
            if (chat != null) {
                for (JsonObject row : db.where("chat_detail", row -> Db.s(row, "id_chat").equals(Db.s(chat, "id")))) {
                    result.add(chatRow(server, row));
                }
            }
            return result;
        });
        server.api("app_send_chat.php", req -> {
            if (db.find("users", "id", req.p("user_id")) == null) {
                return ApiServer.reply(false, "Silakan login dahulu.");
            }
            if (req.p("chatdetail_isichat").trim().isEmpty()) {
                return ApiServer.reply(false, "Pesan belum diisi.");
            }
            JsonObject chat = db.find("chat", "id_user", req.p("user_id"));
            if (chat == null) {
                chat = new JsonObject();
                chat.addProperty("id_user", req.p("user_id"));
                db.insert("chat", chat);
            }
            JsonObject row = new JsonObject();
            row.addProperty("id_chat", Db.s(chat, "id"));
            row.addProperty("id_user", req.p("user_id"));
            row.addProperty("isi_chat", req.p("chatdetail_isichat"));
            row.addProperty("status", "Terkirim");
            db.insert("chat_detail", row);
            return ApiServer.reply(true, "Pesan terkirim.");
        });
        // the user has seen the messages of customer service
        server.api("app_update_chat_read.php", req -> {
            JsonObject chat = db.find("chat", "id_user", req.p("user_id"));
            int read = 0;
            if (chat != null) {
                for (JsonObject row : db.where("chat_detail", row -> Db.s(row, "id_chat").equals(Db.s(chat, "id"))
                        && !Db.s(row, "id_user").equals(req.p("user_id")) && !Db.s(row, "status").equals("Dibaca"))) {
                    row.addProperty("status", "Dibaca");
                    read++;
                }
            }
            return ApiServer.reply(true, read + " pesan dibaca.");
        });

        server.path("kujang-smart/admin/customer_service", req -> {
            JsonObject kios = db.find("users", "id", req.p("id_kios"));
            if (kios == null || !Db.s(kios, "user_whois").equals("kios")) {
                return page("Customer Service", "<p>Kios tidak ditemukan.</p>");
            }
            JsonObject cs = db.table("customer_service").get(0);
            return page("Customer Service", "<h2>Customer Service " + Db.s(cs, "nama") + "</h2><p>Untuk "
                    + Db.s(kios, "user_namadistributor") + " (" + Db.s(kios, "user_namalengkap") + ")</p><p>Telepon: "
                    + Db.s(cs, "kontak") + "<br>Email: " + Db.s(cs, "email") + "<br>Jam layanan: " + Db.s(cs, "jam")
                    + "</p>");
        });

        // an update is offered when the build code sent is below the current one
        server.api("app_checkversion.php", req -> {
            JsonObject current = db.find("app_version", "app_version_id", req.p("app_version_id"));
            if (current == null) {
                return ApiServer.reply(false, "Aplikasi tidak dikenal.");
            }
            boolean outdated = parse(req.p("app_version_code")) < parse(Db.s(current, "app_version_code"));
            JsonObject reply = ApiServer.reply(true, outdated
                    ? "Versi baru " + Db.s(current, "app_version_name") + " tersedia."
                    : "Aplikasi sudah versi terbaru.");
            reply.addProperty("app_version_openplaystore", outdated ? "1" : "0");
            reply.addProperty("app_version_urlplaystore", Db.s(current, "app_version_urlplaystore"));
            return reply;
        });
        server.api("app_getaboutus.php", req -> {
            List<JsonObject> about = db.table("about");
            if (about.isEmpty()) {
                return ApiServer.reply(false, "Belum ada keterangan.");
            }
            JsonObject reply = ApiServer.reply(true, "Berhasil.");
            reply.addProperty("about_description", Db.s(about.get(0), "about_description"));
            return reply;
        });
    }

    /** A message as the chat list shows it, with its sender's name and picture (never empty). */
    private static JsonObject chatRow(ApiServer server, JsonObject row) {
        Db db = server.db;
        String sender = Db.s(row, "id_user");
        JsonObject user = sender.equals(CUSTOMER_SERVICE) ? null : db.find("users", "id", sender);
        JsonObject cs = db.table("customer_service").get(0);
        JsonObject out = new JsonObject();
        out.addProperty("chatdetail_id", Db.s(row, "id"));
        out.addProperty("chatdetail_idchat", Db.s(row, "id_chat"));
        out.addProperty("chatdetail_iduser", sender);
        out.addProperty("chatdetail_isichat", Db.s(row, "isi_chat"));
        out.addProperty("chatdetail_status", Db.s(row, "status"));
        out.addProperty("chatdetail_customer_namalengkap", Db.s(user == null ? cs : user,
                user == null ? "nama" : "user_namalengkap"));
        String photo = Db.s(user == null ? cs : user, user == null ? "urlphoto" : "user_urlphotoprofile");
        out.addProperty("chatdetail_urlphotoprofile", photo.isEmpty() ? server.host + "img/user" + sender + ".png" : photo);
        return out;
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }
}
