/*
 * Part of the stub server (see StubServer): the stand-in for the app's v1 server (/v1/<Name>) and
 * WeChat's OAuth endpoints (/sns/...), answering from the same in-memory state.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static stubs.server.StubServer.json;
import static stubs.server.StubServer.num;
import static stubs.server.StubServer.ok;
import static stubs.server.StubServer.str;

/**
 * The v1 server (/v1/<Name>, query-string GETs keyed by the WeChat openid) and WeChat's OAuth
 * endpoints (/sns/...), over the state of the {@link StubServer} that owns it. Called under its lock.
 */
final class LegacyRoutes {

    private static final String[] V1_USER_FIELDS = {"Id", "Number", "OpenID", "NickName", "RealName", "Sex",
            "UserMobile", "UserPwd", "UserEmail", "UserCity", "UserShop", "Integral", "Balance", "RState"};

    private final StubServer server;
    private final JsonObject db;

    LegacyRoutes(StubServer server) {
        this.server = server;
        this.db = server.db();
    }

    // ---------------------------------------------------------------- v1

    StubServer.Reply v1(StubServer.Req req, String name) {
        if (!"GET".equals(req.method)) return result("0", "不支持的请求方法");
        switch (name) {
            case "GetAddressList": return addressList(req.q("type"), req.q("id").trim());
            case "FindUserInfo": return findUserInfo(req);
            case "UserUpdata": return userUpdate(req);
            case "Verification": return verification(req);
            case "UserRegister": return register(req);
            case "UserDetailed": return detailed(req);
            case "TransferMoney": return transfer(req);
            case "PackagePushList": return incomePage(req);
            case "ShareInfo": return shareInfo(req);
            default: return StubServer.error(404, "404", "没有这个接口");
        }
    }

    private StubServer.Reply addressList(String type, String parentId) {
        String key = "province".equals(type) ? "ProvinceName" : "city".equals(type) ? "CityName" : "DistrictName";
        JsonArray list = new JsonArray();
        for (JsonObject a : server.areas().values()) {
            boolean match;
            if ("province".equals(type)) {
                match = str(a, "parent_id").isEmpty();
            } else if ("city".equals(type)) {
                match = str(a, "grandparent_id").isEmpty() && str(a, "parent_id").equals(parentId);
            } else if ("district".equals(type) || "county".equals(type)) {
                match = !str(a, "grandparent_id").isEmpty() && str(a, "parent_id").equals(parentId);
            } else {
                match = false;
            }
            if (!match) continue;
            list.add(json("Id", Long.parseLong(str(a, "id")), key, str(a, "name")));
        }
        return ok(list);
    }

    private StubServer.Reply findUserInfo(StubServer.Req req) {
        String openid = req.q("openid").trim();
        JsonObject u = openid.isEmpty() ? byId(req.q("userid").trim()) : v1User(openid);
        if (u == null) return result("0", "用户不存在");
        StringBuilder sb = new StringBuilder("{");
        for (String k : V1_USER_FIELDS) {
            if (sb.length() > 1) sb.append(',');
            // The client turns ' into " before parsing, so quotes and backslashes may not appear in values.
            String v = str(u, k).replace("'", "’").replace("\"", "”").replace("\\", "");
            sb.append('\'').append(k).append("':'").append(v).append('\'');
        }
        return result("1", sb.append('}').toString());
    }

    private StubServer.Reply userUpdate(StubServer.Req req) {
        JsonObject u = v1User(req.q("openid").trim());
        if (u == null) return result("0", "用户不存在");
        String name = req.q("name").trim();
        if (name.isEmpty()) return result("0", "姓名不能为空");
        u.addProperty("NickName", name);
        u.addProperty("RealName", name);
        if (!req.q("tel").trim().isEmpty()) u.addProperty("UserMobile", req.q("tel").trim());
        if (!req.q("shop").trim().isEmpty()) u.addProperty("UserShop", req.q("shop").trim());
        if (!req.q("province").trim().isEmpty()) u.addProperty("UserProvince", req.q("province").trim());
        if (!req.q("city").trim().isEmpty()) u.addProperty("UserCity", req.q("city").trim());
        if (!req.q("county").trim().isEmpty()) u.addProperty("UserDistrict", req.q("county").trim());
        if (!req.q("address").trim().isEmpty()) u.addProperty("UserAddress", req.q("address").trim());
        u.addProperty("RState", "0");
        return result("1", "资料已提交，等待审核");
    }

    private StubServer.Reply verification(StubServer.Req req) {
        String tel = req.q("tel").trim();
        if (!tel.matches("1\\d{10}")) return result("1", "手机号码不正确");
        String code = server.randomDigits(6);
        db.getAsJsonObject("v1_codes").addProperty(tel, code);
        System.out.println("[stub sms v1] to " + tel + " (openid " + req.q("openid") + "): code " + code);
        return result("0", code);
    }

    private StubServer.Reply register(StubServer.Req req) {
        String openid = req.q("openid").trim();
        String name = req.q("name").trim();
        String phone = req.q("phone").trim();
        String shop = req.q("shop").trim();
        // "1" is an openid already registered; a refusal is "-1", "0" (msg "0") a registration.
        if (openid.isEmpty()) return result("-1", "微信信息为空");
        if (v1User(openid) != null) return result("1", "该微信已注册");
        if (name.isEmpty() || shop.isEmpty()) return result("-1", "请填写全部信息");
        // The v1 register screen has no phone field; a phone that is given must be one.
        if (!phone.isEmpty() && !phone.matches("1\\d{10}")) return result("-1", "手机号码不正确");
        JsonObject wx = db.getAsJsonObject("wechat");
        long id = server.nextId("v1_users", "Id");
        db.getAsJsonArray("v1_users").add(json("Id", String.valueOf(id), "Number", "M" + (10000 + id),
                "OpenID", openid, "NickName", name, "RealName", name,
                "Sex", openid.equals(str(wx, "openid")) ? str(wx, "sex") : "0", "UserMobile", phone,
                "UserPwd", "", "UserEmail", "", "UserProvince", req.q("province").trim(),
                "UserCity", req.q("city").trim(), "UserDistrict", req.q("county").trim(), "UserShop", shop,
                "UserAddress", req.q("address").trim(), "Integral", "0", "Balance", "0", "RState", "0"));
        return result("0", "0");
    }

    private StubServer.Reply detailed(StubServer.Req req) {
        String openid = req.q("openid").trim();
        JsonObject u = v1User(openid);
        if (u == null) return result("0", "用户不存在");
        LocalDate today = LocalDate.now();
        long sweeps = 0, monthPoints = 0, monthMoney = 0;
        for (JsonObject r : incomes(openid, "")) {
            boolean scanMoney = "扫码红包".equals(str(r, "OperLogType"));
            if (scanMoney) sweeps++;
            LocalDate d;
            try {
                d = LocalDate.parse(str(r, "CreateTime").substring(0, 10));
            } catch (RuntimeException e) {
                continue;
            }
            if (d.getYear() != today.getYear() || d.getMonth() != today.getMonth() || num(r, "ModValue") <= 0) continue;
            if ("2".equals(str(r, "OperType"))) monthPoints += num(r, "ModValue");
            else if (scanMoney) monthMoney += num(r, "ModValue");
        }
        return ok(json("openid", openid, "AvailableInte", str(u, "Integral"), "BalanceCount", str(u, "Balance"),
                "SweepCode", String.valueOf(sweeps), "MonthInteCount", String.valueOf(monthPoints),
                "MonthMoneyCount", String.valueOf(monthMoney)));
    }

    private StubServer.Reply transfer(StubServer.Req req) {
        String openid = req.q("openid").trim();
        JsonObject u = v1User(openid);
        if (u == null) return result("0", "用户不存在");
        long money;
        try {
            money = Long.parseLong(req.q("money").trim());
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0) return result("0", "金额不正确");
        if (money > num(u, "Balance")) return result("0", "余额不足");
        long left = num(u, "Balance") - money;
        u.addProperty("Balance", String.valueOf(left));
        db.getAsJsonArray("v1_income").add(json("Id", String.valueOf(server.nextId("v1_income", "Id")),
                "Openid", openid, "OperLogType", "转账", "ModValue", String.valueOf(-money),
                "BalanceCount", String.valueOf(left), "OperType", "1", "CreateTime", StubServer.nowSeconds()));
        return result("1", "转账成功");
    }

    /** Newest first; page is a 0-based index; type "1" money records, "2" point records, ""/"0" all. */
    private StubServer.Reply incomePage(StubServer.Req req) {
        int page, size;
        try {
            page = req.q("page").trim().isEmpty() ? 0 : Integer.parseInt(req.q("page").trim());
            size = req.q("size").trim().isEmpty() ? 20 : Integer.parseInt(req.q("size").trim());
        } catch (NumberFormatException e) {
            return ok(new JsonArray());
        }
        String type = req.q("type").trim();
        List<JsonObject> all = incomes(req.q("openid").trim(), "0".equals(type) ? "" : type);
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, page) * size; size > 0 && i < all.size() && i < (page + 1) * size; i++) {
            list.add(all.get(i).deepCopy());
        }
        return ok(list);
    }

    private StubServer.Reply shareInfo(StubServer.Req req) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"ShareTitle", "ShareDes", "ShareUrl", "ShareImg"}) {
            o.addProperty(k, StubServer.absolute(req, str(db.getAsJsonObject("share"), k)));
        }
        return ok(o);
    }

    private List<JsonObject> incomes(String openid, String type) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray all = db.getAsJsonArray("v1_income");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject r = all.get(i).getAsJsonObject();
            if (str(r, "Openid").equals(openid) && (type.isEmpty() || type.equals(str(r, "OperType")))) list.add(r);
        }
        return list;
    }

    private JsonObject v1User(String openid) {
        return openid.isEmpty() ? null : server.find("v1_users", "OpenID", openid);
    }

    private JsonObject byId(String id) {
        return id.isEmpty() ? null : server.find("v1_users", "Id", id);
    }

    private static StubServer.Reply result(String status, String msg) {
        return ok(json("status", status, "msg", msg));
    }

    // ---------------------------------------------------------------- WeChat OAuth

    StubServer.Reply wechat(StubServer.Req req, String path) {
        JsonObject wx = db.getAsJsonObject("wechat");
        if ("/sns/oauth2/access_token".equals(path)) {
            String code = req.q("code").trim();
            JsonObject used = db.getAsJsonObject("wx_codes");
            if (code.isEmpty() || used.has(code)) return wxError(40029, "invalid code");
            // This stub checks appid only for being non-empty and never reads the secret or
            // grant_type parameters. WeChat's access_token endpoint also checks both.
            if (req.q("appid").trim().isEmpty()) return wxError(40013, "invalid appid");
            used.addProperty(code, StubServer.nowSeconds());
            String token = server.randomHex(16);
            // Every valid code maps to the one stored WeChat openid. WeChat instead returns the
            // openid of the user who authorized.
            db.getAsJsonObject("wx_tokens").addProperty(token, str(wx, "openid"));
            // Tokens stored in wx_tokens never expire in this stub, even though the reply gives
            // expires_in 7200. WeChat's tokens stop working after that many seconds.
            return ok(json("access_token", token, "expires_in", 7200, "refresh_token", server.randomHex(16),
                    "openid", str(wx, "openid"), "scope", "snsapi_userinfo", "unionid", str(wx, "unionid")));
        }
        if ("/sns/userinfo".equals(path)) {
            JsonElement owner = db.getAsJsonObject("wx_tokens").get(req.q("access_token").trim());
            String openid = req.q("openid").trim();
            if (owner == null || (!openid.isEmpty() && !openid.equals(owner.getAsString()))) {
                return wxError(40001, "invalid credential, access_token is invalid or not latest");
            }
            JsonObject o = json("openid", owner.getAsString());
            for (String k : new String[]{"nickname", "sex", "language", "city", "province", "country"}) {
                o.add(k, wx.has(k) ? wx.get(k) : new JsonPrimitive(""));
            }
            o.addProperty("headimgurl", StubServer.absolute(req, str(wx, "headimgurl")));
            o.add("privilege", new JsonArray());
            o.addProperty("unionid", str(wx, "unionid"));
            return ok(o);
        }
        // Any other path gets 40066 here, including /sns/oauth2/refresh_token and /sns/auth, which
        // WeChat serves.
        return wxError(40066, "invalid url");
    }

    private static StubServer.Reply wxError(int code, String msg) {
        return ok(json("errcode", code, "errmsg", msg));
    }
}
