// Stand-in for the forum API server (users, forums, threads, side posts, follows, uploads),
// used by runs and tests. State is loaded from stubs/server/seed.json and kept in memory.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import standin.StandInServer.Part;
import standin.StandInServer.Req;
import standin.StandInServer.Res;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;

import static standin.StandInServer.obj;

final class Forum {
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.of("Asia/Shanghai"));
    static final Set<String> NEED_LOGIN = Set.of("/user/follow", "/user/remark", "/upload", "/forum/publish",
            "/forum/reply", "/pai/token", "/pai/publish");

    private final StandInServer srv;
    private final List<JSONObject> users = new ArrayList<>(), forums = new ArrayList<>();
    private final List<JSONObject> posts = new ArrayList<>(); // in creation (= date) order
    private final List<JSONObject> replies = new ArrayList<>();
    private final Set<String> follows = new HashSet<>();         // "follower>followee"
    private final Map<String, String> remarks = new HashMap<>(); // "follower>uid" -> name
    private final Map<Long, String> atts = new HashMap<>();      // aid -> stored file name
    private final long[] nextId = new long[2];
    private long nextAid = 1, nextPid = 1;

    Forum(StandInServer srv) throws IOException {
        this.srv = srv;
        JSONObject seed = JSON.parseObject(Files.readString(Path.of("stubs/server/seed.json")));
        for (Object o : seed.getJSONArray("users")) users.add((JSONObject) o);
        for (Object o : seed.getJSONArray("forums")) forums.add((JSONObject) o);
        for (Object o : seed.getJSONArray("posts")) posts.add((JSONObject) o);
        for (Object o : seed.getJSONArray("follows")) follows.add(((JSONArray) o).getLong(0) + ">" + ((JSONArray) o).getLong(1));
        for (JSONObject p : posts) {
            int s = p.getIntValue("source");
            nextId[s] = Math.max(nextId[s], p.getLongValue("id") + 1);
        }
    }

    static Res ok(String text, Object data) { return Res.json(200, obj("ret", 0, "text", text, "data", data)); }

    static Res fail(int ret, String text) { return Res.json(200, obj("ret", ret, "text", text)); }

    private JSONObject find(List<JSONObject> list, String k, long id) {
        for (JSONObject o : list) if (o.getLongValue(k) == id) return o;
        return null;
    }

    private JSONObject post(int source, long id) {
        for (JSONObject p : posts) if (p.getIntValue("source") == source && p.getLongValue("id") == id) return p;
        return null;
    }

    Res handle(String path, Req r) {
        JSONObject me = null;
        for (JSONObject u : users) if (!r.str("token").isEmpty() && u.getString("token").equals(r.str("token"))) me = u;
        if (me == null && NEED_LOGIN.contains(path)) return fail(1000, "请先登录");
        return switch (path) {
            case "/user/info" -> info(r, me);
            case "/user/forumlist" -> forumList(r);
            case "/user/follow" -> follow(r, me);
            case "/user/remark" -> remark(r, me);
            case "/upload" -> upload(r, me);
            case "/forum/publish" -> publish(r, me);
            case "/forum/reply" -> reply(r, me);
            case "/pai/token" -> r.str("bucket").isEmpty() ? fail(1, "bucket不能为空")
                    : ok("", obj("upload_token", StandInServer.uploadToken(r.str("bucket"))));
            case "/pai/publish" -> paiPublish(r, me);
            default -> null;
        };
    }

    private Res info(Req r, JSONObject me) {
        JSONObject u = find(users, "uid", r.num("uid"));
        if (u == null) return fail(1, "用户不存在");
        JSONObject d = obj();
        for (String k : List.of("uid", "username", "nickname", "gender", "sign", "fans", "follows", "faceurl", "vipid"))
            d.put(k, u.get(k));
        d.put("cover", u.getString("cover"));
        d.put("isattention", me != null && follows.contains(me.getLongValue("uid") + ">" + u.getLongValue("uid")) ? 1 : 0);
        return ok("", d);
    }

    private Res forumList(Req r) {
        JSONObject u = find(users, "uid", r.num("uid"));
        if (u == null) return fail(1, "用户不存在");
        boolean later = r.num("page") > 1;
        long[] cur = {r.num("last_post_id"), r.num("last_side_id")};
        long[] before = {Long.MAX_VALUE, Long.MAX_VALUE}; // date limit per source when its cursor is 0
        for (int s = 0; s < 2; s++) {
            JSONObject other = cur[s] == 0 && cur[1 - s] > 0 ? post(1 - s, cur[1 - s]) : null;
            if (other != null) before[s] = other.getLongValue("dateline");
        }
        List<JSONObject> mine = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            JSONObject p = posts.get(i);
            int s = p.getIntValue("source");
            if (p.getLongValue("uid") != u.getLongValue("uid")) continue;
            if (later && (cur[s] > 0 ? p.getLongValue("id") >= cur[s] : p.getLongValue("dateline") >= before[s])) continue;
            mine.add(p);
        }
        mine.sort(Comparator.comparingLong((JSONObject p) -> p.getLongValue("dateline")).reversed());
        JSONArray rows = new JSONArray();
        for (JSONObject p : mine.subList(0, Math.min(10, mine.size())))
            rows.add(obj("tid", p.getLongValue("id"), "source", p.getIntValue("source"), "fid", p.getIntValue("fid"),
                    "title", Objects.toString(p.getString("title"), ""), "content", p.getString("content"),
                    "dateline", DATE.format(Instant.ofEpochSecond(p.getLongValue("dateline"))),
                    "uid", u.getLongValue("uid"), "username", u.getString("username"),
                    "faceurl", u.getString("faceurl"), "gender", u.getIntValue("gender")));
        return ok("", rows);
    }

    private Res follow(Req r, JSONObject me) {
        JSONObject u = find(users, "uid", r.num("uid"));
        if (u == null) return fail(1, "用户不存在");
        String k = me.getLongValue("uid") + ">" + u.getLongValue("uid");
        boolean on = r.str("follow").equals("1");
        if (on ? follows.add(k) : follows.remove(k)) {
            u.put("fans", u.getIntValue("fans") + (on ? 1 : -1));
            me.put("follows", me.getIntValue("follows") + (on ? 1 : -1));
        }
        return ok(on ? "关注成功" : "已取消关注", null);
    }

    private Res remark(Req r, JSONObject me) {
        if (find(users, "uid", r.num("uid")) == null) return fail(1, "用户不存在");
        if (r.str("name").isEmpty()) return fail(1, "备注名不能为空");
        remarks.put(me.getLongValue("uid") + ">" + r.num("uid"), r.str("name"));
        return ok("设置备注成功", null);
    }

    private Res upload(Req r, JSONObject me) {
        String action = r.str("action");
        Part f = r.files.get(action.equals("attupload") ? "attachment_file" : "icon");
        if (!action.equals("attupload") && !action.equals("uploadicon")) return fail(1, "参数错误");
        if (f == null) return fail(1, "请选择要上传的文件");
        if (action.equals("attupload")) {
            long aid = nextAid++;
            atts.put(aid, srv.store(f.data(), "att", f.filename()));
            return ok("", obj("aid", aid));
        }
        String url = StandInServer.FILES + srv.store(f.data(), "icon", f.filename());
        me.put("faceurl", url);
        return ok("", obj("icon", url));
    }

    /** aids from a JSON array string like [{"aid":"3"}]; null when unparsable or one was not uploaded. */
    private List<Long> aids(String s) {
        List<Long> out = new ArrayList<>();
        try {
            for (Object o : JSON.parseArray(s.isEmpty() ? "[]" : s)) {
                long aid = Long.parseLong((o instanceof JSONObject j ? j.getString("aid") : String.valueOf(o)).trim());
                if (!atts.containsKey(aid)) return null;
                out.add(aid);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return out;
    }

    private JSONObject newPost(int source, JSONObject me, String content) {
        JSONObject p = obj("source", source, "id", nextId[source]++, "uid", me.getLongValue("uid"),
                "content", content, "dateline", System.currentTimeMillis() / 1000);
        posts.add(p);
        return p;
    }

    private Res publish(Req r, JSONObject me) {
        if (find(forums, "fid", r.num("fid")) == null) return fail(1, "版块不存在");
        if (r.str("content").isEmpty()) return fail(1, "内容不能为空");
        List<Long> aids = aids(r.str("aids"));
        if (aids == null) return fail(1, "附件不存在");
        JSONObject p = newPost(0, me, r.get("content"));
        p.fluentPut("fid", r.num("fid")).fluentPut("title", r.str("title")).put("aids", aids);
        return ok("发布成功", obj("tid", p.getLongValue("id")));
    }

    private Res reply(Req r, JSONObject me) {
        if (post(0, r.num("tid")) == null) return fail(1, "帖子不存在");
        if (r.str("content").isEmpty()) return fail(1, "内容不能为空");
        List<Long> aids = aids(r.str("flashatt"));
        if (aids == null) return fail(1, "附件不存在");
        long pid = nextPid++;
        replies.add(obj("pid", pid, "tid", r.num("tid"), "uid", me.getLongValue("uid"), "topid", r.num("pid"),
                "touid", r.num("touid"), "quoteuid", r.num("quoteuid"), "content", r.get("content"), "aids", aids,
                "dateline", System.currentTimeMillis() / 1000));
        return ok("回复成功", obj("tid", r.num("tid"), "pid", pid));
    }

    private Res paiPublish(Req r, JSONObject me) {
        if (r.str("content").isEmpty()) return fail(1, "内容不能为空");
        JSONArray images;
        try {
            images = JSON.parseArray(r.str("images").isEmpty() ? "[]" : r.str("images"));
            for (Object o : images) if (!srv.keys.containsKey(((JSONObject) o).getString("url"))) return fail(1, "图片不存在");
        } catch (RuntimeException e) {
            return fail(1, "图片参数错误");
        }
        JSONObject p = newPost(1, me, r.get("content"));
        p.fluentPut("title", "").fluentPut("fid", 0).fluentPut("images", images).fluentPut("address", r.get("address"))
                .fluentPut("longitude", r.get("longitude")).put("latitude", r.get("latitude"));
        String img = images.isEmpty() ? "" : StandInServer.FILES + srv.keys.get(images.getJSONObject(0).getString("url"));
        long id = p.getLongValue("id");
        return ok("发布成功", obj("id", (int) id, "share_url", "http://api.melrario.com/pai/" + id, "share_img", img));
    }
}
