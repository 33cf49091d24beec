// Stand-in for the app's backend API, which can't be had here: the calls, computed from data.json.
package backend;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Every Module/method and action, computed from the data file and the request; users, tokens, codes, collections, praises,
 * comments, reminders, gift claims, votes and feedback live in memory per server instance.
 * Times are Unix seconds. Success is code 1 (state 200); a call that needs a user and has no valid
 * token (or a "mid" that is not the token's user) gets code 2 (state 400); other refusals code 3.
 */
final class Api {
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(String msg) {
        return new Fail(3, msg);
    }

    /** One request: its params, headers and the user its token (or legacy userId/uid) names. */
    final class Req {
        final Map<String, Object> p;
        final Map<String, String> h;
        final boolean legacy;
        String msg = "";

        Req(Map<String, Object> p, Map<String, String> h, boolean legacy) {
            this.p = p;
            this.h = h;
            this.legacy = legacy;
        }

        String s(String k) {
            Object v = p.get(k);
            return v == null ? "" : v instanceof Double && (Double) v % 1 == 0 ? String.valueOf(((Double) v).longValue()) : String.valueOf(v).trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        Map<String, Object> userOpt() {
            String uid = tokens.get(h.getOrDefault("token", ""));
            if (uid == null && legacy) uid = s(p.containsKey("userId") ? "userId" : "uid");
            return uid == null ? null : find("users", "id", uid);
        }

        Map<String, Object> user() {
            Map<String, Object> u = userOpt();
            String mid = legacy ? "" : s("mid");
            if (u == null || !mid.isEmpty() && !mid.equals(Api.s(u.get("id")))) throw new Fail(2, "登录过期或账号在其他设备登录");
            return u;
        }

        String uid() {
            Map<String, Object> u = userOpt();
            return u == null ? "" : Api.s(u.get("id"));
        }

        <T> List<T> page(List<T> all) {
            int start = Math.max(0, i("start", 0)), size = Math.max(0, i("size", 10));
            return new ArrayList<>(all.subList(Math.min(start, all.size()), Math.min(all.size(), start + size)));
        }
    }

    private final String base;
    private final Map<String, Object> data;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Set<String>> sets = new HashMap<>();
    private final Map<String, Map<String, String>> claims = new HashMap<>();
    private final List<Map<String, Object>> log = new ArrayList<>();
    private final Map<String, Integer> searches = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 2000;

    Api(String base, Object data) {
        this.base = base;
        this.data = cast(data);
        routes();
    }

    // ------------------------------------------------------------------ plumbing

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static String s(Object v) {
        return v == null ? "" : String.valueOf(v);
    }

    static long n(Object v) {
        try {
            return v instanceof Number ? ((Number) v).longValue() : (long) Double.parseDouble(s(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) data.computeIfAbsent(name, k -> new ArrayList<>());
    }

    Map<String, Object> find(String list, String key, String value) {
        for (Map<String, Object> o : list(list)) if (s(o.get(key)).equals(value)) return o;
        return null;
    }

    Map<String, Object> need(String list, String key, String value, String what) {
        Map<String, Object> o = find(list, key, value);
        if (o == null) throw fail(what + "不存在");
        return o;
    }

    Set<String> set(String name) {
        return sets.computeIfAbsent(name, k -> new LinkedHashSet<>());
    }

    static <T> List<T> where(List<T> l, Predicate<T> f) {
        return l.stream().filter(f).collect(Collectors.toList());
    }

    long now() {
        return System.currentTimeMillis() / 1000;
    }

    synchronized String lastCode(String account) {
        return codes.get(account);
    }

    synchronized String newUploadId() {
        String id = String.valueOf(++seq);
        set("uploads").add(id);
        return id;
    }

    /** The channel (package, version, version_name, size) whose APK this URL names in the data, or null. */
    synchronized Map<String, Object> apk(String url) {
        for (Map<String, Object> g : list("games")) for (Object c : (List<?>) g.get("channel_list"))
            if (url.equals(s(cast(c).get("down_url")))) return cast(c);
        for (Object c : (List<?>) cast(data.get("update")).get("channel_list"))
            if (url.equals(s(cast(c).get("down_url")))) return cast(c);
        return null;
    }

    synchronized Map<String, Object> signed(String action, Map<String, Object> params, Map<String, String> headers) {
        if (action.equals("Batch/run")) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) Json.parse(s(params.get("batch")))) {
                Map<String, Object> sub = cast(o);
                Object p = sub.get("params");
                out.add(signed(sub.get("module") + "/" + sub.get("method"), p instanceof Map ? cast(p) : m(), headers));
            }
            return m("code", 1, "msg", "", "data", out);
        }
        return call(action, new Req(params, headers, false), "code", 1, 2);
    }

    synchronized Map<String, Object> unsigned(String action, Map<String, Object> params, String token) {
        return call(action, new Req(params, m2("token", token == null ? "" : token), true), "state", 200, 400);
    }

    private static Map<String, String> m2(String k, String v) {
        Map<String, String> h = new HashMap<>();
        h.put(k, v);
        return h;
    }

    private Map<String, Object> call(String action, Req r, String key, int ok, int login) {
        Function<Req, Object> f = routes.get(action);
        try {
            if (f == null) throw new Fail(404, "未知接口 " + action);
            Object d = f.apply(r);
            return m(key, ok, "msg", r.msg, "data", d == null ? m() : d);
        } catch (Fail e) {
            return m(key, e.code == 2 ? login : key.equals("state") && e.code == 3 ? 500 : e.code, "msg", e.getMessage(), "data", "");
        } catch (RuntimeException e) {
            return m(key, key.equals("state") ? 500 : 3, "msg", "参数错误: " + e.getMessage(), "data", "");
        }
    }

    private void on(String action, Function<Req, Object> f) {
        routes.put(action, f);
    }

    // ------------------------------------------------------------------ views of the data

    /** A game as the app reads it: its first channel's keys also at top level, gid on every channel. */
    Map<String, Object> game(Map<String, Object> g) {
        Map<String, Object> out = new LinkedHashMap<>(g);
        List<Object> chans = new ArrayList<>();
        for (Object c : (List<?>) g.get("channel_list")) {
            Map<String, Object> ch = new LinkedHashMap<>(cast(c));
            ch.put("gid", g.get("gid"));
            ch.putIfAbsent("is_jiasu", g.get("is_jiasu"));
            chans.add(ch);
        }
        out.put("channel_list", chans);
        if (!chans.isEmpty()) cast(chans.get(0)).forEach((k, v) -> { if (!k.equals("is_jiasu")) out.put(k, v); });
        String gid = s(g.get("gid"));
        out.put("has_gift", list("gifts").stream().anyMatch(x -> s(x.get("gid")).equals(gid)) ? 2 : 1);
        out.put("notice", where(list("activities"), a -> s(a.get("gid")).equals(gid)).stream()
                .map(a -> m("id", a.get("id"), "title", a.get("title"))).collect(Collectors.toList()));
        out.put("downloads", n(g.get("downloads")) + set("down:" + gid).size());
        return out;
    }

    List<Object> games(List<Map<String, Object>> l) {
        return l.stream().map(this::game).collect(Collectors.toList());
    }

    Map<String, Object> gameById(String gid) {
        return game(need("games", "gid", gid, "游戏"));
    }

    long downloads(Map<String, Object> g) {
        return n(g.get("downloads")) + set("down:" + g.get("gid")).size();
    }

    /** A recommendation list: explicit gids, or {"where": flag that must be 2, "order": field}. */
    List<Map<String, Object>> rec(String recid) {
        Object rec = cast(data.get("recs")).get(recid);
        List<Map<String, Object>> all = new ArrayList<>(list("games"));
        if (rec instanceof List) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object id : (List<?>) rec) { Map<String, Object> g = find("games", "gid", s(id)); if (g != null) out.add(g); }
            return out;
        }
        Map<String, Object> rule = rec == null ? m() : cast(rec);
        String w = s(rule.get("where")), order = s(rule.get("order"));
        if (!w.isEmpty()) all = where(all, g -> n(g.get(w)) == 2);
        all.sort(Comparator.comparingLong(g -> -(order.isEmpty() || order.equals("downloads") ? downloads(g) : n(g.get(order)))));
        return all;
    }

    /** Games matching a keyword: exact name first, then prefix, then name, then other fields. */
    List<Map<String, Object>> search(String kw) {
        String k = kw.toLowerCase();
        Function<Map<String, Object>, Integer> rank = g -> {
            String name = s(g.get("game_name")).toLowerCase();
            String rest = (g.get("cate_name") + " " + g.get("brief") + " " + g.get("tui_tag") + " " + g.get("channel_list")).toLowerCase();
            return name.equals(k) ? 0 : name.startsWith(k) ? 1 : name.contains(k) ? 2 : rest.contains(k) ? 3 : 9;
        };
        List<Map<String, Object>> out = where(list("games"), g -> !k.isEmpty() && rank.apply(g) < 9);
        out.sort(Comparator.comparing(rank).thenComparingLong(g -> -downloads(g)));
        return out;
    }

    Map<String, Object> gift(Map<String, Object> g, String uid) {
        Map<String, Object> out = gameById(s(g.get("gid")));
        out.putAll(g);
        out.remove("codes");
        Map<String, String> got = claims.computeIfAbsent(s(g.get("id")), k -> new LinkedHashMap<>());
        int total = ((List<?>) g.get("codes")).size();
        long left = total - new TreeSet<>(got.values()).size();
        out.put("total", total);
        out.put("remain", left);
        out.put("code", got.getOrDefault(uid, ""));
        out.put("state", got.containsKey(uid) ? 2 : n(g.get("end_time")) < now() ? 3 : left > 0 ? 1 : 4);
        out.put("share_url", base + "/share/gift/" + g.get("id"));
        return out;
    }

    Map<String, Object> comment(Map<String, Object> c, String uid) {
        Map<String, Object> out = new LinkedHashMap<>(c);
        Set<String> praised = set("praise:" + c.get("id"));
        List<?> replies = (List<?>) c.getOrDefault("reply_list", new ArrayList<>());
        out.put("praise_num", n(c.get("praise_num")) + praised.size());
        out.put("is_praise", praised.contains(uid) ? 2 : 1);
        out.put("reply_num", replies.size());
        return out;
    }

    /** Start of today (local time) plus days, in seconds. */
    long day(long days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000 + days * 86400;
    }

    long openDate(Map<String, Object> e) {
        return day(n(e.get("day"))) + n(e.get("hour")) * 3600 + n(e.get("minute")) * 60;
    }

    /** An open-server (type 1) or open-test (type 2) entry: its game's keys plus id, open_time, state. */
    Map<String, Object> open(Map<String, Object> e, String uid) {
        Map<String, Object> out = gameById(s(e.get("gid")));
        out.putAll(e);
        out.put("open_time", openDate(e));
        out.put("state", openDate(e) <= now() ? 2 : set("remind:" + uid).contains(s(e.get("id"))) ? 1 : 0);
        return out;
    }

    List<Object> opens(List<Map<String, Object>> l, String uid) {
        l.sort(Comparator.comparingLong(this::openDate));
        return l.stream().map(e -> open(e, uid)).collect(Collectors.toList());
    }

    Map<String, Object> trade(Map<String, Object> t, String uid) {
        Map<String, Object> out = new LinkedHashMap<>(t);
        out.put("collection_status", set("collect:" + uid).contains(s(t.get("id"))) ? 1 : 0);
        out.put("collect_num", sets.entrySet().stream().filter(e -> e.getKey().startsWith("collect:")
                && e.getValue().contains(s(t.get("id")))).count());
        return out;
    }

    Map<String, Object> info(Map<String, Object> u) {
        Map<String, Object> info = new LinkedHashMap<>(u);
        info.remove("password");
        info.remove("account");
        return info;
    }

    Map<String, Object> login(Map<String, Object> u) {
        String id = s(u.get("id"));
        tokens.values().removeIf(id::equals);
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, id);
        return m("token", t, "info", info(u));
    }

    /** The user who has this login name, phone or e-mail. */
    Map<String, Object> account(String a) {
        for (Map<String, Object> u : list("users"))
            if (!a.isEmpty() && (a.equals(u.get("account")) || a.equals(u.get("mobile")) || a.equals(u.get("email")))) return u;
        return null;
    }

    String sendCode(String account, String via) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, code);
        // The code is only printed to standard output and kept in codes; nothing goes out by SMS
        // or mail, although User/sendMsg and User/sendEmailCode answer that it was sent.
        System.out.println("[backend stand-in " + via + "] code for " + account + ": " + code);
        return code;
    }

    void checkCode(String account, String code) {
        if (code.isEmpty() || !code.equals(codes.get(account))) throw fail("验证码错误");
    }

    static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
    }

    static void checkEmail(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("请输入正确的邮箱");
    }

    static void checkNewPassword(String pwd) {
        if (pwd.length() < 6 || pwd.length() > 30) throw fail("请输入6-30个字符的密码");
    }

    static void checkPassword(Map<String, Object> u, String pwd) {
        if (!pwd.equals(u.get("password"))) throw fail("密码错误");
    }

    /** Type "1" is the phone (mobile, bind_phone), anything else the e-mail (email, bind_email). */
    void setAccount(Map<String, Object> u, String type, String value) {
        boolean phone = type.equals("1");
        if (!value.isEmpty()) {
            if (phone) checkPhone(value); else checkEmail(value);
            Map<String, Object> other = account(value);
            if (other != null && other != u) throw fail(phone ? "该手机号已被使用" : "该邮箱已被使用");
        }
        u.put(phone ? "mobile" : "email", value);
        u.put(phone ? "bind_phone" : "bind_email", value.isEmpty() ? 0 : 1);
    }

    String format(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    // ------------------------------------------------------------------ the API

    private void routes() {
        // --- games and lists
        on("Games/getGamesRec", r -> games(r.page(rec(r.s("recid")))));
        on("President/getGamesPresident", r -> games(r.page(rec("president"))));
        on("Game/getRank", r -> games(r.page(rec("rank" + r.s("rankType")))));
        on("Games/getGameInfoById", r -> gameById(r.s("gid")));
        on("Games/getGameByPackage", r -> {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) Json.parse(r.s("package").isEmpty() ? "[]" : r.s("package"))) {
                String pkg = o instanceof Map ? s(cast(o).get("package")) : s(o);
                for (Map<String, Object> g : list("games")) {
                    List<Object> chans = new ArrayList<>((List<?>) g.get("channel_list"));
                    if (chans.removeIf(c -> pkg.equals(cast(c).get("package")))) {
                        Map<String, Object> copy = new LinkedHashMap<>(g);
                        chans.add(0, find2(g, pkg));
                        copy.put("channel_list", chans);
                        out.add(game(copy));
                    }
                }
            }
            return out;
        });
        on("Search/searchGame", r -> {
            List<Map<String, Object>> hits = search(r.s("keyword"));
            Object ad = cast(data.get("search")).get("ad_gid");
            searches.merge(r.s("keyword"), r.i("start", 0) == 0 && !hits.isEmpty() ? 1 : 0, Integer::sum);
            return m("list", games(r.page(hits)), "ad", hits.isEmpty() || ad == null ? null : gameById(s(ad)));
        });
        on("Games/getPlugTagList", r -> where(list("tags"), t -> s(t.get("type")).equals(r.s("type"))).stream()
                .map(t -> { Map<String, Object> o = new LinkedHashMap<>(t);
                    o.put("count", where(list("games"), g -> ((List<?>) g.get("tags")).contains(t.get("id"))).size());
                    return o; }).collect(Collectors.toList()));
        on("Games/getPlugGameList", r -> {
            List<Map<String, Object>> l = where(rec(""), g -> ((List<?>) g.get("tags")).stream().anyMatch(t -> s(t).equals(r.s("tag_id"))));
            return games(r.page(l));
        });
        on("Search/getHotSearch", r -> {
            List<Map<String, Object>> hot = new ArrayList<>(list("hot_words"));
            hot.sort(Comparator.comparingLong(w -> -(n(w.get("count")) + searches.getOrDefault(s(w.get("name")), 0))));
            return r.page(hot);
        });
        on("Topic/getTopicList", r -> r.page(list("topics")));
        on("Games/getTopicGame", r -> {
            Map<String, Object> t = new LinkedHashMap<>(need("topics", "id", r.s("topic_id"), "专题"));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Object id : (List<?>) t.get("gids")) l.add(need("games", "gid", s(id), "游戏"));
            t.put("list", games(r.page(l)));
            return t;
        });
        on("Ads/getAds", r -> {
            Object ad = cast(data.get("ads")).get(r.s("position"));
            return ad == null ? m("title", "", "img", "", "images", new ArrayList<>()) : ad;
        });
        on("About/checkUpdate", r -> {
            Map<String, Object> u = game(cast(data.get("update")));
            long mine = n(r.h.get("version"));
            u.put("must_update", mine > 0 && mine < n(u.get("min_version")) ? 1 : 0);
            return u;
        });
        on("UpdateSdk/getLast", r -> {
            Map<String, Object> u = game(cast(data.get("update")));
            return m("title", u.get("game_name"), "down_url", u.get("down_url"), "version_name", u.get("version_name"));
        });
        on("BindApp/getBindInfo", r -> {
            Map<String, Object> u = game(cast(data.get("update")));
            return m("title", u.get("game_name"), "package", u.get("package"), "version", u.get("version"), "down_url", u.get("down_url"));
        });
        on("About/getQQNum", r -> {
            Map<String, Object> svc = cast(data.get("service"));
            return svc.getOrDefault(r.s("type"), svc.get("default"));
        });

        // --- home, notices, downloads, stats, messages
        on("Home/getNotice", r -> list("notices").get(0));
        on("Home/getRebateNotice", r -> r.page(list("rebate_notices")));
        on("Home/submitdownload", r -> {
            Map<String, Object> g = need("games", "gid", r.s("gid"), "游戏");
            Map<String, Object> u = r.userOpt();
            log.add(0, m("gid", g.get("gid"), "uname", u == null ? "游客" : u.get("username"), "logo", u == null ? "" : u.get("logo"),
                    "channel_name", r.s("channel_name"), "time", now()));
            return m();
        });
        on("Home/submitdownloadOver", r -> {
            need("games", "gid", r.s("gid"), "游戏");
            String who = r.uid().isEmpty() ? r.h.getOrDefault("devicenum", "") + "#" + (++seq) : r.uid();
            set("down:" + r.s("gid")).add(who);
            return m();
        });
        on("Home/getHomeDownloadInfo", r -> {
            List<Map<String, Object>> all = new ArrayList<>(log);
            all.addAll(list("download_info"));
            return all.stream().limit(Math.max(0, r.i("size", 10))).map(d -> {
                Map<String, Object> g = gameById(s(d.get("gid")));
                return m("gid", d.get("gid"), "game_name", g.get("game_name"), "icon", g.get("icon"), "uname", d.get("uname"), "logo", d.get("logo"));
            }).collect(Collectors.toList());
        });
        on("Tongji/submit", r -> {
            if (!r.s("keywords").isEmpty()) searches.merge(r.s("keywords"), 1, Integer::sum);
            set("stat").add(r.h.getOrDefault("devicenum", "") + r.p);
            return m("count", set("stat").size());
        });
        on("Home/getMsgDetail", r -> {
            Map<String, Object> msg = need("messages", "id", r.s("relId"), "消息");
            if (!s(msg.get("user_id")).equals("all") && !s(msg.get("user_id")).equals(r.uid())) throw fail("消息不存在");
            Map<String, Object> out = new LinkedHashMap<>(msg);
            out.put("remind_time", format(n(msg.get("time"))));
            return out;
        });
        on("Home/msgTj", r -> {
            need("messages", "id", r.s("relId"), "消息").merge("reads", 1L, (a, b) -> n(a) + 1);
            return m();
        });

        // --- open-server / open-test and reminders
        on("Games/getOpenGame", r -> {
            int time = r.i("time", 6), slot = r.i("time_slot", -1);
            long today = day(0);
            List<Map<String, Object>> l = where(list("open_games"), e -> {
                long d = openDate(e);
                boolean ok = time == 3 ? s(e.get("gid")).equals(r.s("gid"))
                        : time == 7 ? n(e.get("type")) == 1 && n(e.get("day")) == 0
                        : time == 8 ? n(e.get("type")) == 2 && n(e.get("day")) == 1
                        : d >= today;
                return ok && (time == 3 || r.s("gid").isEmpty() || s(e.get("gid")).equals(r.s("gid")))
                        && (slot < 0 || n(e.get("hour")) == slot);
            });
            return r.page(opens(l, r.uid()));
        });
        on("Games/getOpenTime", r -> where(list("open_games"), e -> n(e.get("type")) == r.i("type", 1) && n(e.get("day")) == r.i("type", 1) - 1)
                .stream().map(e -> n(e.get("hour"))).distinct().sorted().collect(Collectors.toList()));
        on("Home/ClickKaiFuKaiCeRemind", r -> {
            Set<String> mine = set("remind:" + s(r.user().get("id")));
            if (r.i("tag", 1) == 2) {
                r.msg = "已清空" + mine.size() + "条提醒";
                mine.clear();
                return m();
            }
            Map<String, Object> e = need("open_games", "id", r.s("kfkcId"), "开服信息");
            if (openDate(e) <= now()) throw fail("已开服，无需提醒");
            boolean on = mine.add(r.s("kfkcId")) || !mine.remove(r.s("kfkcId"));
            r.msg = on ? "设置提醒成功" : "已取消提醒";
            return m("state", on ? 1 : 0);
        });
        on("Home/getMyRemind", r -> {
            Set<String> mine = set("remind:" + s(r.user().get("id")));
            return r.page(opens(where(list("open_games"), e -> mine.contains(s(e.get("id")))), r.uid()));
        });

        // --- gifts
        on("Games/getGiftList", r -> r.page(where(list("gifts"), g -> s(g.get("gid")).equals(r.s("gid")))).stream()
                .map(g -> gift(g, r.uid())).collect(Collectors.toList()));
        on("Gift/GiftDetail", r -> gift(need("gifts", "id", r.s("gift_id"), "礼包"), r.uid()));
        on("Gift/getGiftCode", r -> {
            String uid = s(r.user().get("id"));
            Map<String, Object> g = need("gifts", "id", r.s("gift_id"), "礼包");
            Map<String, String> got = claims.computeIfAbsent(s(g.get("id")), k -> new LinkedHashMap<>());
            if (got.containsKey(uid)) {
                r.msg = "您已领取过该礼包";
            } else if (n(g.get("end_time")) < now()) {
                throw fail("礼包已过期");
            } else if (r.i("is_tao", 0) == 1) {
                if (got.isEmpty()) throw fail("暂时没有可淘的号");
                got.put(uid, new ArrayList<>(got.values()).get(random.nextInt(got.size())));
                r.msg = "淘号成功";
            } else {
                String code = ((List<?>) g.get("codes")).stream().map(Api::s).filter(c -> !got.containsValue(c)).findFirst()
                        .orElseThrow(() -> fail("礼包已领完"));
                got.put(uid, code);
                r.msg = "领取成功";
            }
            return m("code", got.get(uid), "state", 2);
        });
        on("Gift/getMyGiftList", r -> {
            String uid = s(r.user().get("id"));
            List<Map<String, Object>> mine = where(list("gifts"), g -> claims.getOrDefault(s(g.get("id")), m2("", "")).containsKey(uid));
            return r.page(mine).stream().map(g -> gift(g, uid)).collect(Collectors.toList());
        });

        // --- comments and activities
        Function<Req, Object> comments = r -> {
            List<Map<String, Object>> l = where(list("comments"), c -> s(c.get("type")).equals(r.s("type")) && s(c.get("ref_id")).equals(r.s("refId")));
            l.sort(Comparator.comparingLong(c -> -n(c.get("create_time"))));
            return m("total", l.size(), "list", r.page(l).stream().map(c -> comment(cast(c), r.uid())).collect(Collectors.toList()));
        };
        on("Comment/getComment", comments);
        on("Comment/getCommentDetail", r -> comment(need("comments", "id", r.s("comment_id"), "评论"), r.uid()));
        on("Comment/doPraise", r -> {
            Map<String, Object> c = need("comments", "id", r.s("comment_id"), "评论");
            String uid = s(r.user().get("id"));
            Set<String> p = set("praise:" + c.get("id"));
            boolean on = p.add(uid) || !p.remove(uid);
            r.msg = on ? "点赞成功" : "取消成功";
            return comment(c, uid);
        });
        on("Comment/addComment", r -> {
            Map<String, Object> u = r.user();
            if (r.s("content").isEmpty()) throw fail("评论内容不能为空");
            if (!r.s("pid").isEmpty()) {
                Map<String, Object> parent = need("comments", "id", r.s("pid"), "评论");
                @SuppressWarnings("unchecked")
                List<Object> replies = (List<Object>) parent.computeIfAbsent("reply_list", k -> new ArrayList<>());
                replies.add(m("username", u.get("username"), "reply_username", parent.get("username"), "content", r.s("content")));
                r.msg = "回复成功";
                return comment(parent, r.uid());
            }
            Map<String, Object> c = m("id", String.valueOf(++seq), "type", r.s("type").isEmpty() ? "1" : r.s("type"), "ref_id", r.s("refId"),
                    "uid", u.get("id"), "username", u.get("username"), "logo", u.get("logo"), "content", r.s("content"),
                    "create_time", now(), "praise_num", 0, "reply_list", new ArrayList<>());
            list("comments").add(c);
            r.msg = "评论成功";
            return comment(c, r.uid());
        });
        on("Game/getGameActivity", r -> r.page(where(list("activities"), a -> s(a.get("gid")).equals(r.s("gameId")))));
        on("Activity/ActivityDetails", r -> need("activities", "id", r.s("activityId"), "活动"));
        on("Game/insertGameOnline", r -> {
            Map<String, Object> g = find2game(r.s("package"));
            set("online:" + r.uid()).add(s(g.get("gid")));
            return m("gid", g.get("gid"));
        });

        // --- market
        on("Trade/getTradeList", r -> {
            String kw = r.s("game_name").toLowerCase(), type = r.s("type"), order = r.s("order");
            List<Map<String, Object>> l = where(list("trades"), t -> s(t.get("game_name")).toLowerCase().contains(kw)
                    && (type.isEmpty() || s(t.get("type")).equals(type)));
            Comparator<Map<String, Object>> byPrice = Comparator.comparingDouble(t -> Double.parseDouble(s(t.get("price"))));
            l.sort(order.equals("2") ? byPrice.reversed() : order.equals("3") ? byPrice : Comparator.comparingLong(t -> -n(t.get("create_time"))));
            return r.page(l).stream().map(t -> trade(cast(t), r.uid())).collect(Collectors.toList());
        });
        on("Trade/getTradeDetail", r -> trade(need("trades", "id", r.s("trade_id"), "交易"), r.uid()));
        on("Trade/userCollection", r -> {
            Set<String> mine = set("collect:" + s(r.user().get("id")));
            String id = s(need("trades", "id", r.s("trade_id"), "交易").get("id"));
            boolean on = mine.add(id) || !mine.remove(id);
            r.msg = on ? "收藏成功" : "已取消收藏";
            return m("collection_status", on ? 1 : 0);
        });
        on("Trade/getCollectionMineList", r -> {
            Set<String> mine = set("collect:" + s(r.user().get("id")));
            List<Object> l = new ArrayList<>();
            for (String id : mine) l.add(0, trade(find("trades", "id", id), r.uid()));
            return r.page(l);
        });
        on("Trade/getTradeTransaction", r -> list("deals"));
        on("Trade/getGameNotice", r -> {
            Map<String, Map<String, Object>> names = new LinkedHashMap<>();
            for (Map<String, Object> t : list("trades")) if (s(t.get("game_name")).toLowerCase().contains(r.s("keyword").toLowerCase()))
                names.putIfAbsent(s(t.get("game_name")), m("game_name", t.get("game_name"), "icon", t.get("icon")));
            return new ArrayList<>(names.values());
        });

        // --- channel requests and feedback
        on("Report/getReportChannel", r -> {
            Map<String, Object> g = need("games", "gid", r.s("gid"), "游戏");
            String voter = voter(r);
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : list("report_channels")) {
                boolean have = ((List<?>) g.get("channel_list")).stream().anyMatch(x -> s(cast(x).get("channel")).equals(s(c.get("channel_id"))));
                Set<String> votes = set("vote:" + g.get("gid") + ":" + c.get("channel_id"));
                if (!have) l.add(m("channel_id", c.get("channel_id"), "channel_name", c.get("channel_name"),
                        "count", n(c.get("count")) + votes.size(), "is_vote", votes.contains(voter) ? 2 : 1));
            }
            l.sort(Comparator.comparingLong(c -> -n(c.get("count"))));
            return m("list", l, "highest", l.isEmpty() ? 0 : l.get(0).get("count"));
        });
        on("Report/submitReportChannel", r -> {
            need("games", "gid", r.s("gid"), "游戏");
            String cid = r.s("channel_id");
            if (find("report_channels", "channel_id", cid) == null) {
                if (r.s("channel_name").isEmpty()) throw fail("请输入渠道名称");
                Map<String, Object> same = find("report_channels", "channel_name", r.s("channel_name"));
                cid = same != null ? s(same.get("channel_id")) : String.valueOf(++seq);
                if (same == null) list("report_channels").add(m("channel_id", cid, "channel_name", r.s("channel_name"), "count", 0));
            }
            if (!set("vote:" + r.s("gid") + ":" + cid).add(voter(r))) throw fail("您已经投过票了");
            r.msg = "提交成功";
            return m("channel_id", cid);
        });
        on("Report/submitReportGame", r -> {
            if (r.s("game_name").isEmpty()) throw fail("请输入游戏名称");
            list("game_reports").add(m("game_name", r.s("game_name"), "channel_id", r.s("channel_id"), "channel_name", r.s("channel_name"), "time", now()));
            r.msg = "提交成功";
            return m("count", list("game_reports").size());
        });
        on("User/submitFeedback", r -> {
            if (r.s("content").isEmpty()) throw fail("反馈内容不能为空");
            for (String id : r.s("resIds").split(",")) if (!id.isEmpty() && !set("uploads").contains(id)) throw fail("图片不存在: " + id);
            Map<String, Object> f = m("id", list("feedback").size() + 1, "mid", r.uid(), "type", r.s("type"), "mobile", r.s("mobile"),
                    "relation_id", r.s("relation_id"), "content", r.s("content"), "resIds", r.s("resIds"), "time", now());
            list("feedback").add(f);
            r.msg = "提交成功，感谢您的反馈";
            return m("id", f.get("id"));
        });
        on("User/saveShare", r -> {
            String uid = s(r.user().get("id"));
            boolean first = set("share:" + uid).add(r.s("type") + ":" + r.s("shareId"));
            r.msg = first ? "分享成功，获得10金币" : "分享成功";
            return m("rewordCoin", first ? 10 : 0);
        });

        // --- users
        on("User/sendMsg", r -> {
            String phone = r.s("phone");
            checkPhone(phone);
            int page = r.i("page", 0);
            Map<String, Object> u = account(phone);
            if ((page == 1 || page == 2) && u == null) throw fail("该手机号未注册");
            if (page == 3 && u != null) throw fail("该手机号已注册");
            if ((page == 5 || page == 6) && u != null && u != r.userOpt()) throw fail("该手机号已被使用");
            sendCode(phone, "SMS");
            r.msg = "发送成功";
            return m("result", "验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7));
        });
        on("User/sendEmailCode", r -> {
            checkEmail(r.s("email"));
            sendCode(r.s("email"), "mail");
            r.msg = "发送成功";
            return m("result", "验证码已发送至" + r.s("email"));
        });
        on("User/checkPhone", r -> {
            checkPhone(r.s("phone"));
            if (account(r.s("phone")) != null) throw fail("该手机号已注册");
            r.msg = "该手机号可正常注册";
            return m();
        });
        on("User/register", r -> {
            String phone = r.s("username");
            checkPhone(phone);
            if (account(phone) != null) throw fail("该手机号已注册");
            checkCode(phone, r.s("code"));
            checkNewPassword(r.s("password"));
            Map<String, Object> u = m("id", String.valueOf(++seq), "account", phone, "password", r.s("password"),
                    "username", "玩家" + phone.substring(7), "mobile", phone, "email", "", "logo", "", "sex", "0",
                    "qq", "", "birthday", 0, "bind_phone", 1, "bind_email", 0);
            list("users").add(u);
            r.msg = "注册成功";
            return login(u);
        });
        on("User/login", r -> {
            Map<String, Object> u = account(r.s("username"));
            if (r.s("type").equals("phone")) {
                if (u == null) throw fail("该手机号未注册");
                checkCode(r.s("username"), r.s("pwd"));
            } else if (u == null || !r.s("pwd").equals(u.get("password"))) {
                throw fail("用户名或密码错误");
            }
            r.msg = "登录成功";
            return login(u);
        });
        on("User/logout", r -> {
            tokens.remove(r.h.getOrDefault("token", ""));
            r.msg = "注销成功";
            return m();
        });
        on("User/resetPwdByPhone", r -> {
            Map<String, Object> u = account(r.s("phone"));
            if (u == null) throw fail("该手机号未注册");
            checkCode(r.s("phone"), r.s("code"));
            checkNewPassword(r.s("pwd"));
            u.put("password", r.s("pwd"));
            r.msg = "密码已重置";
            return m();
        });
        on("User/getPhoneAndEmailInfo", r -> {
            Map<String, Object> u = r.user();
            return m("mobile", u.get("mobile"), "email", u.get("email"), "bind_phone", u.get("bind_phone"), "bind_email", u.get("bind_email"));
        });
        on("User/accountBind", r -> {
            Map<String, Object> u = r.user();
            checkPassword(u, r.s("psw"));
            if (r.s("account").isEmpty()) throw fail("请输入账号");
            checkCode(r.s("account"), r.s("code"));
            setAccount(u, r.s("type"), r.s("account"));
            r.msg = "绑定成功";
            return info(u);
        });
        on("User/accountUnbind", r -> {
            Map<String, Object> u = r.user();
            checkPassword(u, r.s("psw"));
            String field = r.s("type").equals("1") ? "mobile" : "email";
            if (r.s("account").isEmpty() || !r.s("account").equals(u.get(field))) throw fail("账号与绑定的不一致");
            checkCode(r.s("account"), r.s("code"));
            setAccount(u, r.s("type"), "");
            r.msg = "解绑成功";
            return info(u);
        });
        on("User/changePhone", r -> {
            Map<String, Object> u = r.user();
            checkPassword(u, r.s("psw"));
            String field = r.s("type").equals("1") ? "mobile" : "email";
            if (!r.s("oldAccount").equals(u.get(field))) throw fail("原账号与绑定的不一致");
            checkCode(r.s("oldAccount"), r.s("oldcode"));
            checkCode(r.s("newAccount"), r.s("code"));
            setAccount(u, r.s("type"), r.s("newAccount"));
            r.msg = "更换成功";
            return info(u);
        });
        on("User/bindEmailAndPhone", r -> {
            Map<String, Object> u = r.user();
            checkCode(r.s("phone"), r.s("phoneCode"));
            checkCode(r.s("email"), r.s("emailCode"));
            setAccount(u, "2", r.s("email"));
            setAccount(u, "1", r.s("phone"));
            r.msg = "绑定成功";
            return info(u);
        });
        on("User/updateUserInfo", r -> {
            Map<String, Object> u = r.user();
            for (String k : new String[] {"logo", "qq", "username", "sex", "birthday"}) {
                if (!r.p.containsKey(k)) continue;
                if (k.equals("username") && (r.s(k).isEmpty() || r.s(k).length() > 16)) throw fail("昵称为1-16个字符");
                if (k.equals("qq") && !r.s(k).matches("\\d{5,12}")) throw fail("请输入正确的QQ号");
                u.put(k, r.s(k));
            }
            r.msg = "修改成功";
            return info(u);
        });
        on("User/updateMemberCom", r -> {
            Map<String, Object> u = r.user();
            checkPassword(u, r.s("pwd_old"));
            checkNewPassword(r.s("pwd"));
            u.put("password", r.s("pwd"));
            r.msg = "密码修改成功";
            return m();
        });
    }

    private String voter(Req r) {
        return r.uid().isEmpty() ? "device:" + r.h.getOrDefault("devicenum", "") : r.uid();
    }

    private Map<String, Object> find2(Map<String, Object> g, String pkg) {
        for (Object c : (List<?>) g.get("channel_list")) if (pkg.equals(cast(c).get("package"))) return cast(c);
        return null;
    }

    private Map<String, Object> find2game(String pkg) {
        for (Map<String, Object> g : list("games")) if (find2(g, pkg) != null) return g;
        throw fail("游戏不存在");
    }
}
