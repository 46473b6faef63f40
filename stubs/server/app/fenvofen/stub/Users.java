/*
 * Stand-in backend, ApiServer's user routes: accounts, sign-up steps, children, schools,
 * relations (likes, matches, invitations, favourites), propositions, chats and messages.
 */
package app.fenvofen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static app.fenvofen.stub.ApiServer.Ko;
import static app.fenvofen.stub.ApiServer.Res;
import static app.fenvofen.stub.ApiServer.km;
import static app.fenvofen.stub.ApiServer.need;
import static app.fenvofen.stub.ApiServer.now;
import static app.fenvofen.stub.ApiServer.num;
import static app.fenvofen.stub.ApiServer.o;
import static app.fenvofen.stub.ApiServer.ok;
import static app.fenvofen.stub.ApiServer.okWrapped;
import static app.fenvofen.stub.ApiServer.opt;
import static app.fenvofen.stub.ApiServer.req;
import static app.fenvofen.stub.ApiServer.s;
import static app.fenvofen.stub.ApiServer.toDouble;
import static app.fenvofen.stub.ApiServer.toInt;

class Users {

    /** Help ids of the "preferences" string (":babysitting:troc:"). */
    static final String[] HELPS = {"babysitting", "sortieecole", "copietonnage", "codej", "conany", "carpool",
            "culture", "cafe", "troc", "codevoirs", "playdate", "covoyage"};

    static class Member {
        int id;
        String email, password, hash, firstname, lastname, gender = "", avatar, preferences = "", comments = "";
        String phone = "", phoneIntl = "", phonePrefix = "", phoneCountry = "", smsCode;
        boolean phoneVerified;
        String country = "FR", address = "", street = "", zipcode = "", city = "", placeId = "";
        double lat, lng;
        String available = "1", signupDone = "0", perimeter = "4", cguAccepted = "", pushToken = "", pushType = "";
        String created;
        final List<Kid> kids = new ArrayList<>();
    }

    static class Kid {
        int id, schoolType;
        String firstname, gender, birthday, avatar, school, placeId, street, city, zipcode, country, okmPlaceId;
        double lat, lng;
    }

    /** One relation per pair; side 1 is the user who answered first. States: 0 none, 1 like, 2 pass, 3 deleted. */
    static class Rel {
        int id, u1, u2, s1, s2, unread1, unread2;
        String favorite1 = "0", favorite2 = "0", unseen1 = "0", unseen2 = "0", notifSentUnread = "0";
        String created, matched, seen1, seen2;
    }

    static class Msg {
        int from, to;
        String content, created;
    }

    final ApiServer srv;
    final Map<Integer, Member> members = new LinkedHashMap<>();
    final List<JsonObject> schools = new ArrayList<>();
    final Map<Integer, Rel> rels = new LinkedHashMap<>();
    final Map<Integer, List<Msg>> messages = new HashMap<>();
    final Set<String> userFlags = new HashSet<>();
    private int nextMember = 1, nextKid = 1, nextSchool = 1, nextRel = 1;

    Users(ApiServer srv) {
        this.srv = srv;
        for (JsonElement e : srv.content.getAsJsonArray("schools")) {
            JsonObject school = e.getAsJsonObject();
            schools.add(school);
            nextSchool = Math.max(nextSchool, toInt(s(school, "id"), 0) + 1);
        }
        Map<String, Function<JsonObject, Res>> r = srv.routes;
        r.put("user/signup/first_step/v2", this::signup);
        r.put("user/signup/first_step", this::signup);
        r.put("user/availability", this::availability);
        r.put("user/preferences", this::preferences);
        r.put("user/phone/text", this::phone);
        r.put("user/phone/text/v2", this::phone);
        r.put("user/phone/code_verification", this::phoneCode);
        r.put("school/list", this::schoolList);
        r.put("school/create", this::schoolCreate);
        r.put("user/signup/user_address", this::address);
        r.put("user/child/add", this::childAdd);
        r.put("user/child/delete", this::childDelete);
        r.put("user/relation/delete", this::relationDelete);
        r.put("user/activate", this::activate);
        r.put("user/push/update", this::push);
        r.put("user/notif_sent_read", this::notifSentRead);
        r.put("user/comments", this::comments);
        r.put("user/signin", this::signin);
        r.put("user/requests", this::requests);
        r.put("user/cgu/accept", this::cgu);
        r.put("user/account", b -> ok(account(me(b))));
        r.put("user/get_propositions", this::propositions);
        r.put("user/get_propositions_by_filters", this::propositions);
        r.put("user/flag", this::flag);
        r.put("user/get", this::get);
        r.put("user/contacts", this::contacts);
        r.put("user/getStats", this::stats);
        r.put("user/resetPassword", this::resetPassword);
        r.put("user/updatePerimeter", this::perimeter);
        r.put("user/resetPass", this::resetPass);
        r.put("user/avatar/update", this::avatar);
        r.put("user/message", this::message);
        r.put("user/chats", this::chats);
        r.put("user/favorite", this::favorite);
        r.put("user/answer", this::answer);
        r.put("user/unseen", this::unseen);
        r.put("user/messages", this::messages);
    }

    // ----- users -----

    /** The calling user, checked against its session hash. */
    Member me(JsonObject b) {
        Member m = members.get(toInt(req(b, "user_id"), -1));
        if (m == null || !m.hash.equals(req(b, "hash"))) {
            throw new Ko("Session invalide, veuillez vous reconnecter.");
        }
        return m;
    }

    Member member(JsonObject b, String key) {
        Member m = members.get(num(b, key));
        if (m == null) {
            throw new Ko("Utilisateur introuvable.");
        }
        return m;
    }

    static String avatarUrl(String value) {
        if (value == null || value.trim().isEmpty()) {
            return ApiServer.DEFAULT_AVATAR;
        }
        return value.startsWith("http") ? value : ApiServer.AVATAR_BASE + value;
    }

    static String initial(Member m) {
        return m.lastname.substring(0, 1).toUpperCase();
    }

    static String norm(String v) {
        return Normalizer.normalize(v == null ? "" : v.replace("\\'", "'"), Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").toLowerCase().trim();
    }

    private Member byEmail(String email) {
        for (Member m : members.values()) {
            if (m.email.equalsIgnoreCase(email.trim())) {
                return m;
            }
        }
        return null;
    }

    private Res signup(JsonObject b) {
        String email = need(b, "email", "Veuillez saisir votre adresse e-mail.").toLowerCase();
        String password = need(b, "password", "Veuillez saisir un mot de passe.");
        String firstname = need(b, "firstname", "Veuillez saisir votre prénom.");
        String lastname = need(b, "lastname", "Veuillez saisir votre nom.");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Ko("Adresse e-mail invalide.");
        }
        if (byEmail(email) != null) {
            throw new Ko("Cette adresse e-mail est déjà utilisée.");
        }
        Member m = new Member();
        m.id = nextMember++;
        m.email = email;
        m.password = password;
        m.firstname = firstname;
        m.lastname = lastname;
        m.hash = ApiServer.token(16);
        m.avatar = avatarUrl(opt(b, "avatar_url", ""));
        m.preferences = opt(b, "preferences", "");
        m.gender = opt(b, "gender", "");
        m.pushType = opt(b, "push_type", "");
        m.created = now();
        members.put(m.id, m);
        return ok(o("insert_id", m.id, "hash", m.hash));
    }

    private Res signin(JsonObject b) {
        String email = need(b, "email", "Veuillez saisir votre adresse e-mail.");
        String password = need(b, "password", "Veuillez saisir votre mot de passe.");
        Member m = byEmail(email);
        if (m == null || !m.password.equals(password)) {
            throw new Ko("Adresse e-mail ou mot de passe incorrect.");
        }
        return ok(account(m));
    }

    private Res resetPassword(JsonObject b) {
        Member m = byEmail(need(b, "email", "Veuillez saisir votre adresse e-mail."));
        if (m == null) {
            throw new Ko("Aucun compte n'est associé à cette adresse e-mail.");
        }
        m.password = ApiServer.token(4);
        srv.outbox.add(new String[]{m.email, "Votre nouveau mot de passe FenvoFen : " + m.password});
        return ok();
    }

    JsonObject account(Member m) {
        JsonArray kids = new JsonArray();
        m.kids.forEach(k -> kids.add(kid(k)));
        return o("id", String.valueOf(m.id), "hash", m.hash, "email", m.email, "firstname", m.firstname,
                "lastname", m.lastname, "avatar_url", m.avatar, "phone", m.phone, "country", m.country,
                "address", m.address, "street", m.street, "zipcode", m.zipcode, "city", m.city,
                "address_lat", String.valueOf(m.lat), "address_lng", String.valueOf(m.lng), "place_ID", m.placeId,
                "preferences", m.preferences, "comments", m.comments, "available", m.available,
                "signup_done", m.signupDone, "perimeter", m.perimeter, "cgu_accepted", m.cguAccepted,
                "childrens", kids, "stat_news", "0", "stat_matchs", String.valueOf(pendingReceived(m)),
                "stat_messages", String.valueOf(unreadMessages(m)));
    }

    private Res availability(JsonObject b) {
        Member m = me(b);
        m.available = "1".equals(req(b, "availability").trim()) ? "1" : "0";
        return ok();
    }

    private Res preferences(JsonObject b) {
        Member m = me(b);
        m.preferences = req(b, "preferences");
        return ok();
    }

    private Res phone(JsonObject b) {
        Member m = me(b);
        String local = opt(b, "phone_local", "").trim();
        String intl = opt(b, "phone_intl", "").trim();
        if (local.isEmpty() && intl.isEmpty()) {
            throw new Ko("Veuillez saisir votre numéro de téléphone.");
        }
        m.phone = local.isEmpty() ? intl : local;
        m.phoneIntl = intl;
        m.phonePrefix = opt(b, "phone_prefix", "");
        m.phoneCountry = opt(b, "phone_country", "");
        m.phoneVerified = false;
        m.smsCode = String.format("%04d", ApiServer.randomInt(10000));
        srv.outbox.add(new String[]{intl.isEmpty() ? local : intl, "Votre code FenvoFen : " + m.smsCode});
        return ok();
    }

    private Res phoneCode(JsonObject b) {
        Member m = me(b);
        String code = need(b, "phone_code", "Veuillez saisir le code reçu par SMS.");
        if (m.smsCode == null || !m.smsCode.equals(code)) {
            throw new Ko("Le code saisi est incorrect.");
        }
        m.phoneVerified = true;
        m.smsCode = null;
        return ok();
    }

    private Res address(JsonObject b) {
        Member m = me(b);
        m.address = need(b, "address", "Veuillez saisir votre adresse.");
        m.street = opt(b, "street", "");
        m.zipcode = opt(b, "zipcode", "");
        m.city = opt(b, "city", "");
        m.country = opt(b, "country", m.country);
        m.placeId = opt(b, "placeID", "");
        m.lat = toDouble(opt(b, "address_lat", "0"));
        m.lng = toDouble(opt(b, "address_lng", "0"));
        return ok();
    }

    private Res comments(JsonObject b) {
        Member m = me(b);
        m.comments = req(b, "comments");
        return ok();
    }

    private Res cgu(JsonObject b) {
        Member m = me(b);
        m.cguAccepted = need(b, "cgu_version", "Version des CGU manquante.");
        return ok();
    }

    private Res activate(JsonObject b) {
        Member m = me(b);
        m.signupDone = "1";
        if (m.perimeter.isEmpty()) {
            m.perimeter = "4";
        }
        return ok();
    }

    private Res push(JsonObject b) {
        Member m = me(b);
        m.pushToken = req(b, "push_token");
        m.pushType = opt(b, "push_type", m.pushType);
        return ok();
    }

    private Res perimeter(JsonObject b) {
        Member m = me(b);
        m.perimeter = String.valueOf(num(b, "perimeter"));
        return ok();
    }

    private Res avatar(JsonObject b) {
        Member m = me(b);
        m.avatar = avatarUrl(need(b, "avatar_url", "Image manquante."));
        return ok();
    }

    // ----- children and schools -----

    JsonObject kid(Kid k) {
        return o("id", String.valueOf(k.id), "firstname", k.firstname, "gender", k.gender,
                "birthday", k.birthday, "avatar_url", k.avatar,
                "name", k.school, "school_name", k.school, "school_type", k.schoolType, "street", k.street,
                "zipcode", k.zipcode, "city", k.city, "country", k.country, "place_ID", k.placeId,
                "OKM_place_ID", k.okmPlaceId, "school_lat", k.lat, "school_lng", k.lng);
    }

    private Res childAdd(JsonObject b) {
        Member m = me(b);
        int id = toInt(opt(b, "id", "0"), 0);
        String gender = need(b, "gender", "Veuillez indiquer le sexe de l'enfant.");
        String firstname = opt(b, "firstname", "").trim();
        if (firstname.isEmpty() && gender.equals("p")) {
            firstname = "Enceinte";
        }
        if (firstname.isEmpty()) {
            throw new Ko("Veuillez saisir le prénom de l'enfant.");
        }
        String birthday = opt(b, "birthdate", "").trim();
        try {
            LocalDate.parse(birthday);
        } catch (DateTimeParseException e) {
            if (!gender.equals("p")) {
                throw new Ko("Veuillez saisir la date de naissance de l'enfant.");
            }
            birthday = LocalDate.now().toString();
        }
        Kid k = null;
        if (id != 0) {
            for (Kid x : m.kids) {
                if (x.id == id) {
                    k = x;
                }
            }
            if (k == null) {
                throw new Ko("Enfant introuvable.");
            }
        } else {
            k = new Kid();
            k.id = nextKid++;
            m.kids.add(k);
        }
        k.firstname = firstname;
        k.gender = gender;
        k.birthday = birthday;
        k.avatar = opt(b, "avatar_url", "");
        k.school = opt(b, "name", "");
        k.placeId = opt(b, "place_ID", "");
        k.street = opt(b, "street", "");
        k.city = opt(b, "city", "");
        k.zipcode = opt(b, "zipcode", "");
        k.country = opt(b, "country", "");
        k.lat = toDouble(opt(b, "school_lat", "0"));
        k.lng = toDouble(opt(b, "school_lng", "0"));
        k.schoolType = Math.max(0, Math.min(8, toInt(opt(b, "school_type", "0"), 0)));
        k.okmPlaceId = String.valueOf(toInt(opt(b, "OKM_place_ID", "0"), 0));
        return ok(o("insert_id", id == 0 ? k.id : 0));
    }

    private Res childDelete(JsonObject b) {
        Member m = me(b);
        int id = num(b, "children_id");
        if (!m.kids.removeIf(k -> k.id == id)) {
            throw new Ko("Enfant introuvable.");
        }
        return ok();
    }

    private Res schoolList(JsonObject b) {
        me(b);
        String search = norm(opt(b, "search", ""));
        String type = opt(b, "school_type", "").trim();
        JsonArray out = new JsonArray();
        for (JsonObject school : schools) {
            boolean typeOk = type.isEmpty() || type.equals(s(school, "schoolType"));
            boolean textOk = search.isEmpty() || norm(s(school, "name")).contains(search)
                    || norm(s(school, "city")).contains(search) || s(school, "zipcode").startsWith(search);
            if (typeOk && textOk && out.size() < 30) {
                out.add(school);
            }
        }
        return ok(out);
    }

    private Res schoolCreate(JsonObject b) {
        me(b);
        String name = need(b, "name", "Veuillez saisir le nom de l'école.");
        String street = opt(b, "street", ""), zipcode = opt(b, "zipcode", ""), city = opt(b, "city", "");
        int id = nextSchool++;
        schools.add(o("id", String.valueOf(id), "name", name, "street", street, "zipcode", zipcode, "city", city,
                "country", "FR", "placeID", "", "lat", 0, "lng", 0,
                "fullAddress", (street + ", " + zipcode + " " + city).trim(),
                "schoolType", String.valueOf(toInt(opt(b, "school_type", "0"), 0))));
        return ok(o("insert_id", id));
    }

    // ----- relations -----

    Rel find(int a, int b) {
        for (Rel r : rels.values()) {
            if ((r.u1 == a && r.u2 == b) || (r.u1 == b && r.u2 == a)) {
                return r;
            }
        }
        return null;
    }

    static int state(Rel r, int uid) {
        return r.u1 == uid ? r.s1 : r.s2;
    }

    static int other(Rel r, int uid) {
        return r.u1 == uid ? r.u2 : r.u1;
    }

    static boolean contact(Rel r) {
        return r.s1 == 1 && r.s2 == 1;
    }

    /** A relation of the caller found by relation_id. */
    private Rel myRel(JsonObject b, Member me) {
        Rel r = rels.get(num(b, "relation_id"));
        if (r == null || (r.u1 != me.id && r.u2 != me.id)) {
            throw new Ko("Relation introuvable.");
        }
        return r;
    }

    private Res answer(JsonObject b) {
        Member me = me(b);
        Member other = member(b, "user_id2");
        int st = num(b, "current_state");
        if (other == me || (st != 1 && st != 2)) {
            throw new Ko("Réponse invalide.");
        }
        Rel r = find(me.id, other.id);
        if (r != null && r.s1 == 3 && r.s2 == 3) {
            rels.remove(r.id);
            r = null;
        }
        if (r == null) {
            r = new Rel();
            r.id = nextRel++;
            r.u1 = me.id;
            r.u2 = other.id;
            r.created = now();
            rels.put(r.id, r);
        }
        boolean was = contact(r);
        if (r.u1 == me.id) {
            r.s1 = st;
        } else {
            r.s2 = st;
        }
        if (contact(r) && !was) {
            r.unseen1 = "1";
            r.unseen2 = "1";
            r.notifSentUnread = "1";
            r.matched = now();
        }
        return ok(o("match", contact(r) ? 1 : 0, "relation_id", r.id));
    }

    /** The other user's profile with the pair's relation data, as the app's User model reads it. */
    JsonObject row(Rel r, Member me, Member other) {
        JsonArray kids = new JsonArray();
        other.kids.forEach(k -> kids.add(kid(k)));
        JsonObject row = o("firstname", other.firstname, "lastname", initial(other), "avatar_url", other.avatar,
                "zipcode", other.zipcode, "comments", other.comments, "preferences", other.preferences,
                "childrens", kids, "contactId", String.valueOf(other.id));
        boolean side1 = r == null || r.u1 == me.id;
        String fav = r == null ? "0" : side1 ? r.favorite1 : r.favorite2;
        String unseen = r == null ? "0" : side1 ? r.unseen1 : r.unseen2;
        JsonObject pair = r == null
                ? o("user_id1", String.valueOf(me.id), "user_id2", String.valueOf(other.id), "relation_id", "",
                "state1", 0, "state2", 0, "favorite1", "0", "favorite2", "0", "unseen1", "0", "unseen2", "0",
                "created", "")
                : o("user_id1", String.valueOf(r.u1), "user_id2", String.valueOf(r.u2), "relation_id", String.valueOf(r.id),
                "state1", r.s1, "state2", r.s2, "favorite1", r.favorite1, "favorite2", r.favorite2,
                "unseen1", r.unseen1, "unseen2", r.unseen2, "created", r.matched != null ? r.matched : r.created);
        pair.entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
        row.addProperty("notif_sent_unread", r != null && side1 ? r.notifSentUnread : "0");
        row.addProperty("isFavorite", "1".equals(fav));
        row.addProperty("showNewMatch", "1".equals(unseen));
        return row;
    }

    private Res requests(JsonObject b) {
        Member me = me(b);
        JsonArray sent = new JsonArray(), receive = new JsonArray();
        for (Rel r : rels.values()) {
            if (r.u1 != me.id && r.u2 != me.id) {
                continue;
            }
            int mine = state(r, me.id), theirs = state(r, other(r, me.id));
            boolean initiator = r.u1 == me.id;
            JsonObject row = row(r, me, members.get(other(r, me.id)));
            if (mine == 1 && (theirs == 0 || (theirs == 1 && initiator))) {
                sent.add(row);
            } else if (theirs == 1 && (mine == 0 || (mine == 1 && !initiator))) {
                receive.add(row);
            }
        }
        return ok(o("sent", sent, "receive", receive));
    }

    private Res contacts(JsonObject b) {
        Member me = me(b);
        JsonArray out = new JsonArray();
        for (Rel r : rels.values()) {
            if ((r.u1 == me.id || r.u2 == me.id) && contact(r)) {
                out.add(row(r, me, members.get(other(r, me.id))));
            }
        }
        return okWrapped(out);
    }

    private Res get(JsonObject b) {
        Member me = me(b);
        Member other = member(b, "user");
        return ok(row(find(me.id, other.id), me, other));
    }

    private Res relationDelete(JsonObject b) {
        Member me = me(b);
        Rel r = find(num(b, "user_id1"), num(b, "user_id2"));
        if (r == null || (r.u1 != me.id && r.u2 != me.id)) {
            throw new Ko("Relation introuvable.");
        }
        r.s1 = 3;
        r.s2 = 3;
        return ok();
    }

    private Res favorite(JsonObject b) {
        Member me = me(b);
        Rel r = find(me.id, num(b, "user_id2"));
        if (r == null) {
            throw new Ko("Relation introuvable.");
        }
        String v = "1".equals(req(b, "value").trim()) ? "1" : "0";
        if (r.u1 == me.id) {
            r.favorite1 = v;
        } else {
            r.favorite2 = v;
        }
        return ok();
    }

    private Res unseen(JsonObject b) {
        Member me = me(b);
        Rel r = find(me.id, num(b, "user_id2"));
        if (r == null) {
            throw new Ko("Relation introuvable.");
        }
        if (r.u1 == me.id) {
            r.unseen1 = "0";
        } else {
            r.unseen2 = "0";
        }
        return ok();
    }

    private Res notifSentRead(JsonObject b) {
        Member me = me(b);
        Rel r = myRel(b, me);
        if (r.u1 == me.id) {
            r.notifSentUnread = "0";
        }
        return ok();
    }

    private Res flag(JsonObject b) {
        Member me = me(b);
        Member other = member(b, "to_id");
        userFlags.add(me.id + ":" + other.id);
        return ok();
    }

    private Res resetPass(JsonObject b) {
        Member me = me(b);
        for (Rel r : rels.values()) {
            if (r.u1 == me.id && r.s1 == 2) {
                r.s1 = 0;
            } else if (r.u2 == me.id && r.s2 == 2) {
                r.s2 = 0;
            }
        }
        return ok();
    }

    int pendingReceived(Member me) {
        int n = 0;
        for (Rel r : rels.values()) {
            if ((r.u1 == me.id || r.u2 == me.id) && state(r, me.id) == 0 && state(r, other(r, me.id)) == 1) {
                n++;
            }
        }
        return n;
    }

    int unreadMessages(Member me) {
        int n = 0;
        for (Rel r : rels.values()) {
            if (contact(r) && (r.u1 == me.id || r.u2 == me.id)) {
                n += r.u1 == me.id ? r.unread1 : r.unread2;
            }
        }
        return n;
    }

    private Res stats(JsonObject b) {
        Member me = me(b);
        return ok(o("stat_news", "0", "stat_matchs", String.valueOf(pendingReceived(me)),
                "stat_messages", String.valueOf(unreadMessages(me)),
                "stat_notifs", String.valueOf(srv.ugc.unreadNotifs(me.id))));
    }

    // ----- propositions -----

    private static int age(Kid k) {
        try {
            return Period.between(LocalDate.parse(k.birthday), LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            return -1;
        }
    }

    private static boolean ageMatches(Kid k, String filter) {
        if (filter.equals("filter_age_utero")) {
            return k.gender.equals("p");
        }
        int n = toInt(filter.replace("filter_age_", ""), -2);
        int age = k.gender.equals("p") ? -1 : age(k);
        return n == 11 ? age >= 11 : age == n;
    }

    private boolean matches(Member me, Member m, JsonObject b) {
        String zip = opt(b, "filter_zipcode", "").replace("\\'", "'").trim();
        if (zip.isEmpty() ? km(me.lat, me.lng, m.lat, m.lng) > toDouble(me.perimeter) : !m.zipcode.startsWith(zip)) {
            return false;
        }
        String types = opt(b, "filter_schools", "").trim();
        if (!types.isEmpty() && m.kids.stream().noneMatch(k -> ("," + types + ",").contains("," + k.schoolType + ","))) {
            return false;
        }
        String schoolZip = opt(b, "filter_school_zipcode", "").replace("\\'", "'").trim();
        if (!schoolZip.isEmpty() && m.kids.stream().noneMatch(k -> k.zipcode.startsWith(schoolZip))) {
            return false;
        }
        String schoolName = norm(opt(b, "filter_school_name", ""));
        if (!schoolName.isEmpty() && m.kids.stream().noneMatch(k -> norm(k.school).contains(schoolName))) {
            return false;
        }
        String ages = opt(b, "filter_ages", "").trim();
        if (!ages.isEmpty()) {
            boolean any = false;
            for (String a : ages.split(",")) {
                any |= m.kids.stream().anyMatch(k -> ageMatches(k, a.trim()));
            }
            if (!any) {
                return false;
            }
        }
        String helps = opt(b, "filter_entraide", "");
        if (!helps.isEmpty()) {
            boolean any = false;
            for (String h : HELPS) {
                any |= helps.contains(h) && m.preferences.contains(":" + h + ":");
            }
            if (!any) {
                return false;
            }
        }
        String kw = norm(opt(b, "filter_keyword", ""));
        if (!kw.isEmpty()) {
            StringBuilder text = new StringBuilder(m.firstname + " " + m.comments);
            m.kids.forEach(k -> text.append(' ').append(k.firstname).append(' ').append(k.school));
            return norm(text.toString()).contains(kw);
        }
        return true;
    }

    private Res propositions(JsonObject b) {
        Member me = me(b);
        JsonArray cards = new JsonArray();
        for (Member m : members.values()) {
            Rel r = find(me.id, m.id);
            if (m == me || !"1".equals(m.signupDone) || !"1".equals(m.available) || cards.size() >= 20
                    || userFlags.contains(me.id + ":" + m.id) || (r != null && state(r, me.id) != 0)
                    || !matches(me, m, b)) {
                continue;
            }
            JsonArray kids = new JsonArray();
            m.kids.forEach(k -> kids.add(kid(k)));
            cards.add(o("user_id", m.id, "firstname", m.firstname, "lastname", initial(m), "avatar_url", m.avatar,
                    "zipcode", m.zipcode, "comments", m.comments, "preferences", m.preferences,
                    "childs", kids, "childrens", kids));
        }
        return okWrapped(cards);
    }

    // ----- chats -----

    private Res chats(JsonObject b) {
        Member me = me(b);
        JsonArray out = new JsonArray();
        for (Rel r : rels.values()) {
            if (!contact(r) || (r.u1 != me.id && r.u2 != me.id)) {
                continue;
            }
            Member other = members.get(other(r, me.id));
            List<Msg> list = messages.getOrDefault(r.id, new ArrayList<>());
            Msg last = list.isEmpty() ? null : list.get(list.size() - 1);
            out.add(o("relation_id", String.valueOf(r.id), "user_id1", r.u1, "user_id2", r.u2,
                    "firstname", other.firstname, "avatar_url", other.avatar, "zipcode", other.zipcode,
                    "content", last == null ? null : last.content, "to_id", last == null ? 0 : last.to,
                    "messagecreate", last == null ? null : last.created,
                    "relationcreate", r.matched != null ? r.matched : r.created,
                    "nb_unread1", r.unread1, "nb_unread2", r.unread2, "last_seen1", r.seen1, "last_seen2", r.seen2));
        }
        return ok(out);
    }

    private Res message(JsonObject b) {
        Member me = me(b);
        Rel r = myRel(b, me);
        String content = need(b, "content", "Le message est vide.");
        if (!contact(r)) {
            throw new Ko("Vous n'êtes pas en contact avec cette personne.");
        }
        Msg msg = new Msg();
        msg.from = me.id;
        msg.to = other(r, me.id);
        msg.content = content;
        msg.created = now();
        messages.computeIfAbsent(r.id, k -> new ArrayList<>()).add(msg);
        if (r.u1 == msg.to) {
            r.unread1++;
        } else {
            r.unread2++;
        }
        return ok();
    }

    private Res messages(JsonObject b) {
        Member me = me(b);
        Rel r = myRel(b, me);
        if (r.u1 == me.id) {
            r.unread1 = 0;
            r.seen1 = now();
        } else {
            r.unread2 = 0;
            r.seen2 = now();
        }
        JsonArray out = new JsonArray();
        for (Msg m : messages.getOrDefault(r.id, new ArrayList<>())) {
            out.add(o("from_id", String.valueOf(m.from), "to_id", String.valueOf(m.to), "content", m.content,
                    "created", m.created));
        }
        return okWrapped(out);
    }
}
