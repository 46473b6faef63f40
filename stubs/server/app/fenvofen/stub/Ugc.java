/*
 * Stand-in backend, ApiServer's content routes: news and editorial categories (read from
 * content.json), fun items, wall / "mots d'enfants" / troc posts, comments and answers, likes,
 * reports, notifications and post stats.
 */
package app.fenvofen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import app.fenvofen.stub.Users.Member;

import static app.fenvofen.stub.ApiServer.Ko;
import static app.fenvofen.stub.ApiServer.Res;
import static app.fenvofen.stub.ApiServer.km;
import static app.fenvofen.stub.ApiServer.need;
import static app.fenvofen.stub.ApiServer.now;
import static app.fenvofen.stub.ApiServer.num;
import static app.fenvofen.stub.ApiServer.o;
import static app.fenvofen.stub.ApiServer.ok;
import static app.fenvofen.stub.ApiServer.opt;
import static app.fenvofen.stub.ApiServer.req;
import static app.fenvofen.stub.ApiServer.s;
import static app.fenvofen.stub.ApiServer.toDouble;
import static app.fenvofen.stub.ApiServer.toInt;

class Ugc {

    static final int PAGE = 10;

    /** A user post; type 1 wall, 2 "mots d'enfants", 3 troc. */
    static class Post {
        int id, author, type;
        String content, images, created;
        boolean deleted;
    }

    /** A comment on an item of kind "post", "fun" or "redaction"; parent 0 = top level. */
    static class Comment {
        int id, ugcId, author, parent;
        String kind, content, created;
        boolean deleted;
    }

    /** A like on "kind:id" (an item) or "comment:id". */
    static class Like {
        String key, created;
        int user;
    }

    static class Notif {
        int id, recipient, author, ugcId, commentId, status = 1;
        String content, updated, kind, notifType;
    }

    final ApiServer srv;
    final Users users;
    final Map<Integer, JsonObject> news = new LinkedHashMap<>();
    final Map<Integer, JsonObject> fun = new LinkedHashMap<>();
    final JsonArray categories;
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final List<Like> likes = new ArrayList<>();
    final List<Notif> notifs = new ArrayList<>();
    /** Reports: "post:<id>:<by>" or "comment:<id>:<by>". */
    final List<String> reports = new ArrayList<>();
    private int nextPost = 1, nextComment = 1, nextNotif = 1;

    Ugc(ApiServer srv) {
        this.srv = srv;
        this.users = srv.users;
        for (JsonElement e : srv.content.getAsJsonArray("news")) {
            news.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : srv.content.getAsJsonArray("fun")) {
            fun.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        categories = srv.content.getAsJsonArray("categories");
        Map<String, Function<JsonObject, Res>> r = srv.routes;
        r.put("news", this::actus);
        r.put("v2/news/single", this::singleNews);
        r.put("news/cats", b -> {
            users.me(b);
            return ok(categories);
        });
        r.put("news/bycategory", this::byCategory);
        r.put("ugc/fun", this::funList);
        r.put("ugc/posts", this::postList);
        r.put("ugc/open_notif", this::openNotif);
        r.put("ugc/notifs", this::notifList);
        r.put("ugc/likes", this::likers);
        r.put("ugc/posts/stats", this::stats);
        r.put("ugc/post/add", this::addPost);
        r.put("ugc/post/edit", this::editPost);
        r.put("ugc/post/delete", this::deletePost);
        r.put("ugc/post/flag", b -> {
            Member me = users.me(b);
            reports.add("post:" + post(b, false).id + ":" + me.id);
            return ok();
        });
        for (String kind : new String[]{"post", "fun", "redac"}) {
            String k = kind.equals("redac") ? "redaction" : kind;
            r.put("ugc/" + kind + "/comments", b -> commentList(b, k));
            r.put("ugc/" + kind + "/comment/add", b -> addComment(b, k));
            r.put("ugc/" + kind + "/like", b -> like(b, k));
        }
        r.put("ugc/comment/edit", this::editComment);
        r.put("ugc/comment/delete", this::deleteComment);
        r.put("ugc/comment/like", this::likeComment);
        r.put("ugc/comment/flag", b -> {
            Member me = users.me(b);
            reports.add("comment:" + comment(b).id + ":" + me.id);
            return ok();
        });
    }

    /** The app names kinds in several ways ("post", "share", "funmots", "funpensees", "redaction", ...). */
    static String kind(String type) {
        String t = type == null ? "" : type.trim().toLowerCase();
        if (t.equals("redaction") || t.equals("news")) {
            return "redaction";
        }
        return t.startsWith("fun") && !t.equals("funmots") ? "fun" : "post";
    }

    boolean exists(String kind, int id) {
        switch (kind) {
            case "fun":
                return fun.containsKey(id);
            case "redaction":
                return news.containsKey(id);
            default:
                Post p = posts.get(id);
                return p != null && !p.deleted;
        }
    }

    private Post post(JsonObject b, boolean own) {
        Post p = posts.get(num(b, "ugc_id"));
        if (p == null || p.deleted) {
            throw new Ko("Publication introuvable.");
        }
        if (own && p.author != users.me(b).id) {
            throw new Ko("Vous ne pouvez modifier que vos propres publications.");
        }
        return p;
    }

    private Comment comment(JsonObject b) {
        Comment c = comments.get(num(b, "comment_id"));
        if (c == null || c.deleted || !exists(c.kind, c.ugcId)) {
            throw new Ko("Commentaire introuvable.");
        }
        return c;
    }

    private int likeCount(String key) {
        return (int) likes.stream().filter(l -> l.key.equals(key)).count();
    }

    private boolean liked(String key, int user) {
        return likes.stream().anyMatch(l -> l.key.equals(key) && l.user == user);
    }

    /** Toggles a like; true when the user now likes it. */
    private boolean toggle(String key, int user) {
        if (likes.removeIf(l -> l.key.equals(key) && l.user == user)) {
            return false;
        }
        Like l = new Like();
        l.key = key;
        l.user = user;
        l.created = now();
        likes.add(l);
        return true;
    }

    private int commentCount(String kind, int id) {
        return (int) comments.values().stream().filter(c -> !c.deleted && c.kind.equals(kind) && c.ugcId == id).count();
    }

    private JsonObject counters(JsonObject item, String kind, int id, int viewer) {
        item.addProperty("counter_like", likeCount(kind + ":" + id));
        item.addProperty("counter_comment", commentCount(kind, id));
        item.addProperty("liked", liked(kind + ":" + id, viewer) ? 1 : 0);
        return item;
    }

    String contentUrl(int id) {
        return srv.getBaseUrl() + "news/page/" + id;
    }

    /** One item in the shape the app reads for its kind (wall post, fun item or article). */
    JsonObject item(String kind, int id, int viewer) {
        if (kind.equals("fun")) {
            JsonObject f = fun.get(id);
            return counters(o("id", id, "image_url", s(f, "image"), "title", s(f, "title"), "content", s(f, "content"),
                    "created", s(f, "created")), kind, id, viewer);
        }
        if (kind.equals("redaction")) {
            JsonObject n = news.get(id);
            return counters(o("id", id, "title", s(n, "title"), "imageUrl", s(n, "image"), "image_url", s(n, "image"),
                    "content", s(n, "desc"), "content_url", contentUrl(id), "created", s(n, "created")), kind, id, viewer);
        }
        Post p = posts.get(id);
        Member a = users.members.get(p.author);
        return counters(o("id", id, "author_id", a.id, "avatar_url", a.avatar, "firstname", a.firstname,
                "lastname", Users.initial(a), "zipcode", a.zipcode, "nb_childrens", a.kids.size(), "title", "",
                "content", p.content, "images", p.images, "created", p.created), kind, id, viewer);
    }

    private static <T> List<T> page(List<T> all, int offset) {
        int from = Math.min(all.size(), Math.max(0, offset) * PAGE);
        return all.subList(from, Math.min(all.size(), from + PAGE));
    }

    // ----- editorial content -----

    private Res actus(JsonObject b) {
        users.me(b);
        JsonArray out = new JsonArray();
        for (JsonObject n : news.values()) {
            out.add(o("id", n.get("id").getAsInt(), "title", s(n, "title"), "titre", s(n, "title"), "desc", s(n, "desc"),
                    "description", s(n, "desc"), "image_url", s(n, "image"), "imageUrl", s(n, "image"),
                    "content", s(n, "content"), "created", s(n, "created")));
        }
        return out.size() == 0 ? new Res("", "[ ]") : ok(out);
    }

    private Res singleNews(JsonObject b) {
        Member me = users.me(b);
        int id = num(b, "news_id");
        markRead(me, toInt(opt(b, "notif_id", "0"), 0));
        if (!news.containsKey(id)) {
            throw new Ko("Article introuvable.");
        }
        return ok(item("redaction", id, me.id));
    }

    private Res byCategory(JsonObject b) {
        Member me = users.me(b);
        String cat = opt(b, "category", "une").trim();
        List<JsonObject> list = new ArrayList<>(news.values());
        list.sort(Comparator.comparing((JsonObject n) -> s(n, "created")).thenComparing(n -> n.get("id").getAsInt()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject n : list) {
            if (n.getAsJsonArray("cats").contains(new com.google.gson.JsonPrimitive(cat.isEmpty() ? "une" : cat))) {
                out.add(item("redaction", n.get("id").getAsInt(), me.id));
            }
        }
        return ok(out);
    }

    private Res funList(JsonObject b) {
        Member me = users.me(b);
        String type = opt(b, "type", "").trim();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : fun.values()) {
            if (type.isEmpty() || type.equals(s(f, "type"))) {
                list.add(f);
            }
        }
        list.sort(Comparator.comparing((JsonObject f) -> s(f, "created")).thenComparing(f -> f.get("id").getAsInt()).reversed());
        JsonArray out = new JsonArray();
        page(list, toInt(opt(b, "offset", "0"), 0)).forEach(f -> out.add(item("fun", f.get("id").getAsInt(), me.id)));
        return ok(out);
    }

    /** Simple HTML page for an article's content_url. */
    String articlePage(String id) {
        JsonObject n = news.get(toInt(id, -1));
        return n == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + s(n, "title") + "</title></head><body><h1>"
                + s(n, "title") + "</h1>" + s(n, "content") + "</body></html>";
    }

    // ----- posts -----

    private Res postList(JsonObject b) {
        Member me = users.me(b);
        int type = toInt(opt(b, "ugc_type", "1"), 1);
        String scope = opt(b, "type", "all").trim();
        String keyword = Users.norm(opt(b, "keyword", ""));
        double perimeter = toDouble(opt(b, "perimeter", "0"));
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) {
            Member a = users.members.get(p.author);
            if (p.deleted || p.type != type || (scope.equals("own") && p.author != me.id)
                    || (scope.equals("perimeter") && km(me.lat, me.lng, a.lat, a.lng) > perimeter)
                    || (!keyword.isEmpty() && !Users.norm(p.content).contains(keyword))) {
                continue;
            }
            list.add(0, p);
        }
        JsonArray out = new JsonArray();
        page(list, toInt(opt(b, "offset", "0"), 0)).forEach(p -> out.add(item("post", p.id, me.id)));
        return ok(out);
    }

    private Res addPost(JsonObject b) {
        Member me = users.me(b);
        String content = req(b, "content").trim();
        String images = opt(b, "images", "");
        if (content.isEmpty() && images.trim().isEmpty()) {
            throw new Ko("Votre publication est vide.");
        }
        Post p = new Post();
        p.id = nextPost++;
        p.author = me.id;
        p.type = Math.max(1, Math.min(3, toInt(opt(b, "ugc_type", "1"), 1)));
        p.content = content;
        p.images = images;
        p.created = now();
        posts.put(p.id, p);
        return ok();
    }

    private Res editPost(JsonObject b) {
        Post p = post(b, true);
        p.content = req(b, "content").trim();
        p.images = opt(b, "images", p.images);
        return ok();
    }

    private Res deletePost(JsonObject b) {
        post(b, true).deleted = true;
        return ok();
    }

    private Res stats(JsonObject b) {
        Member me = users.me(b);
        String kind = kind(opt(b, "ugc_type", "post"));
        JsonArray out = new JsonArray();
        for (String part : req(b, "ids").split(",")) {
            int id = toInt(part, -1);
            if (id < 0) {
                continue;
            }
            boolean there = exists(kind, id);
            String stat = (there ? likeCount(kind + ":" + id) : 0) + ":" + (there ? commentCount(kind, id) : 0) + ":" + (there ? 1 : 0);
            out.add(o("id", String.valueOf(id), "stat", stat, "mId", String.valueOf(id), "mStat", stat));
        }
        return ok(out);
    }

    // ----- comments and likes -----

    private JsonObject commentJson(Comment c, int viewer) {
        Member a = users.members.get(c.author);
        Comment parent = comments.get(c.parent);
        Member pa = parent == null ? null : users.members.get(parent.author);
        int answers = (int) comments.values().stream().filter(x -> !x.deleted && x.parent == c.id).count();
        return o("comment_id", c.id, "user_id", c.author, "ugc_id", c.ugcId, "content", c.content, "created", c.created,
                "firstname", a.firstname, "lastname", Users.initial(a), "zipcode", a.zipcode, "avatar_url", a.avatar,
                "liked", liked("comment:" + c.id, viewer) ? 1 : 0, "counter_like", likeCount("comment:" + c.id),
                "counter_comment", answers, "parent_id", c.parent,
                "parent_username", pa == null ? "" : pa.firstname + " " + Users.initial(pa) + ".",
                "parent_content", parent == null ? "" : parent.content);
    }

    private Res commentList(JsonObject b, String kind) {
        Member me = users.me(b);
        int id = num(b, "ugc_id");
        if (!exists(kind, id)) {
            throw new Ko("Publication introuvable.");
        }
        JsonArray out = new JsonArray();
        List<Comment> list = new ArrayList<>(comments.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            Comment c = list.get(i);
            if (!c.deleted && c.kind.equals(kind) && c.ugcId == id) {
                out.add(commentJson(c, me.id));
            }
        }
        return ok(out);
    }

    private Res addComment(JsonObject b, String kind) {
        Member me = users.me(b);
        int id = num(b, "ugc_id");
        if (!exists(kind, id)) {
            throw new Ko("Publication introuvable.");
        }
        String content = need(b, "content", "Votre commentaire est vide.");
        int parentId = toInt(opt(b, "parent_id", "0"), 0);
        Comment parent = comments.get(parentId);
        if (parentId != 0 && (parent == null || parent.deleted || !parent.kind.equals(kind) || parent.ugcId != id)) {
            throw new Ko("Commentaire introuvable.");
        }
        Comment c = new Comment();
        c.id = nextComment++;
        c.kind = kind;
        c.ugcId = id;
        c.author = me.id;
        c.parent = parentId;
        c.content = content;
        c.created = now();
        comments.put(c.id, c);
        int itemAuthor = kind.equals("post") ? posts.get(id).author : 0;
        notify(itemAuthor, me, "#NAME# a commenté votre publication", kind, id, c.id, "comment");
        if (parent != null && parent.author != itemAuthor) {
            notify(parent.author, me, "#NAME# a répondu à votre commentaire", kind, id, c.id, "answer");
        }
        return ok();
    }

    private Res editComment(JsonObject b) {
        Member me = users.me(b);
        req(b, "type");
        Comment c = comment(b);
        if (c.author != me.id) {
            throw new Ko("Vous ne pouvez modifier que vos propres commentaires.");
        }
        c.content = need(b, "content", "Votre commentaire est vide.");
        return ok();
    }

    private Res deleteComment(JsonObject b) {
        Member me = users.me(b);
        Comment c = comment(b);
        if (c.author != me.id) {
            throw new Ko("Vous ne pouvez supprimer que vos propres commentaires.");
        }
        c.deleted = true;
        comments.values().forEach(x -> x.deleted |= x.parent == c.id);
        return ok();
    }

    private Res like(JsonObject b, String kind) {
        Member me = users.me(b);
        int id = num(b, "ugc_id");
        if (!exists(kind, id)) {
            throw new Ko("Publication introuvable.");
        }
        boolean now = toggle(kind + ":" + id, me.id);
        if (now && kind.equals("post")) {
            notify(posts.get(id).author, me, "#NAME# a aimé votre publication", kind, id, 0, "like");
        }
        return new Res(now ? "liked" : "unliked", "[]");
    }

    private Res likeComment(JsonObject b) {
        Member me = users.me(b);
        Comment c = comment(b);
        boolean now = toggle("comment:" + c.id, me.id);
        if (now) {
            notify(c.author, me, "#NAME# a aimé votre commentaire", c.kind, c.ugcId, c.id, "comment_like");
        }
        return new Res(now ? "liked" : "unliked", "[]");
    }

    private Res likers(JsonObject b) {
        Member me = users.me(b);
        int commentId = toInt(opt(b, "comment_id", "0"), 0);
        String key = commentId != 0 ? "comment:" + commentId : kind(req(b, "type")) + ":" + num(b, "ugc_id");
        JsonArray out = new JsonArray();
        for (int i = likes.size() - 1; i >= 0; i--) {
            Like l = likes.get(i);
            Member a = users.members.get(l.user);
            if (l.key.equals(key)) {
                out.add(o("user_id", a.id, "firstname", a.firstname, "lastname", Users.initial(a),
                        "avatar_url", a.avatar, "created", l.created));
            }
        }
        return ok(out);
    }

    // ----- notifications -----

    private void notify(int recipient, Member actor, String text, String kind, int ugcId, int commentId, String type) {
        if (recipient == 0 || recipient == actor.id) {
            return;
        }
        Notif n = new Notif();
        n.id = nextNotif++;
        n.recipient = recipient;
        n.author = actor.id;
        n.content = text;
        n.kind = kind;
        n.ugcId = ugcId;
        n.commentId = commentId;
        n.notifType = type;
        n.updated = now();
        notifs.add(n);
    }

    private boolean visible(Notif n) {
        Comment c = comments.get(n.commentId);
        return exists(n.kind, n.ugcId) && (n.commentId == 0 || (c != null && !c.deleted));
    }

    int unreadNotifs(int user) {
        return (int) notifs.stream().filter(n -> n.recipient == user && n.status == 1 && visible(n)).count();
    }

    private void markRead(Member me, int notifId) {
        notifs.stream().filter(n -> n.id == notifId && n.recipient == me.id).forEach(n -> n.status = 0);
    }

    private Res notifList(JsonObject b) {
        Member me = users.me(b);
        List<Notif> list = new ArrayList<>();
        for (Notif n : notifs) {
            if (n.recipient == me.id && visible(n)) {
                list.add(0, n);
            }
        }
        JsonArray out = new JsonArray();
        for (Notif n : page(list, toInt(opt(b, "offset", "0"), 0))) {
            Member a = users.members.get(n.author);
            out.add(o("id", n.id, "author_id", a.id, "author_name", a.firstname + " " + Users.initial(a) + ".",
                    "author_avatar_url", a.avatar, "content", n.content, "updated", n.updated, "status", n.status,
                    "ugc_id", n.ugcId, "comment_id", n.commentId, "ugc_type", n.kind,
                    "post_type", n.kind.equals("post") ? String.valueOf(posts.get(n.ugcId).type) : "",
                    "notif_type", n.notifType));
        }
        return ok(out);
    }

    private Res openNotif(JsonObject b) {
        Member me = users.me(b);
        String kind = kind(opt(b, "type", "post"));
        int id = num(b, "ugc_id");
        markRead(me, toInt(opt(b, "notif_id", "0"), 0));
        if (!exists(kind, id)) {
            throw new Ko("Publication introuvable.");
        }
        return ok(item(kind, id, me.id));
    }
}
