/*
 * Stand-in for the photo service that BeritaActivity2 reads (Instagram's v1 "media/recent" feed of an account),
 * which cannot be had: it answers GET v1/users/<id>/media/recent/?count=N under AppConfig.URL_HOST_INSTAGRAM
 * (the system property kujangsmart.url_host_instagram, pointed at this server) from the seed table
 * instagram_media, and serves each post's page at instagram/p/<id>/.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class InstagramStandIn {

    static void register(ApiServer server) {
        Db db = server.db;
        server.path("v1/users/", req -> {
            // v1/users/<id>/media/recent/
            String[] parts = req.path.split("/");
            String user = parts.length > 2 ? parts[2] : "";
            int count = req.p("count").isEmpty() ? 20 : Integer.parseInt(req.p("count"));
            JsonArray data = new JsonArray();
            for (JsonObject post : newestFirst(db)) {
                if (data.size() < count && Db.s(post, "user_id").equals(user)) {
                    data.add(media(server.host, post));
                }
            }
            return ApiServer.data(data);
        });
        server.path("instagram/p/", req -> {
            String id = req.path.replaceAll("/+$", "");
            JsonObject post = db.find("instagram_media", "id", id.substring(id.lastIndexOf('/') + 1));
            if (post == null) {
                return InfoApi.page("Foto", "<p>Foto tidak ditemukan.</p>");
            }
            return InfoApi.page("Foto", "<img src=\"" + Db.s(post, "image") + "\"><p>" + Db.s(post, "caption")
                    + "</p><p><i>" + Db.s(post, "tanggal") + "</i></p>");
        });
    }

    /** The posts, the newest first. */
    static List<JsonObject> newestFirst(Db db) {
        List<JsonObject> posts = new ArrayList<>(db.table("instagram_media"));
        posts.sort(Comparator.comparing((JsonObject post) -> Db.s(post, "tanggal")).reversed());
        return posts;
    }

    private static JsonObject media(String host, JsonObject post) {
        JsonObject url = new JsonObject();
        url.addProperty("url", Db.s(post, "image"));
        JsonObject images = new JsonObject();
        // Both sizes point at the same image and carry no width or height, and there is no
        // low_resolution entry, unlike Instagram's v1 feed, which gives each size its own url,
        // width and height.
        images.add("standard_resolution", url);
        images.add("thumbnail", url);
        JsonObject item = new JsonObject();
        item.addProperty("id", Db.s(post, "id"));
        if (Db.s(post, "caption").isEmpty()) {
            item.add("caption", null);
        } else {
            JsonObject caption = new JsonObject();
            caption.addProperty("text", Db.s(post, "caption"));
            item.add("caption", caption);
        }
        item.add("images", images);
        // The time is midnight UTC of the row's date, not a real posting time.
        item.addProperty("created_time", String.valueOf(
                LocalDate.parse(Db.s(post, "tanggal")).atStartOfDay().toEpochSecond(ZoneOffset.UTC)));
        item.addProperty("link", host + "instagram/p/" + Db.s(post, "id") + "/");
        return item;
    }
}
