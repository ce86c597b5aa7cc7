// Stand-in for the shop's "ares" gateway behind the Thor calls: keeps users, shops, goods, orders,
// sayings, comments, favours, follows, ignores and uploaded images in memory (AresData), starts from
// stubs/resources/ares/sample-data.json and computes every answer from that state and the request.
// Requests and answers are JSON text, keyed by "scope/name/version" (see ThorManager.apiName).
package ares.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.login.WdLogin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ares.server.AresData.Comment;
import ares.server.AresData.Favour;
import ares.server.AresData.Goods;
import ares.server.AresData.Mark;
import ares.server.AresData.Order;
import ares.server.AresData.Saying;
import ares.server.AresData.Shop;
import ares.server.AresData.Tag;
import ares.server.AresData.User;

public class AresServer {

    public static final String SAMPLE_DATA = "/ares/sample-data.json";

    public static final int ERR_BAD_REQUEST = 8000;
    public static final int ERR_NOT_LOGGED_IN = 8001;
    public static final int ERR_NOT_ALLOWED = 8002;
    public static final int ERR_NOT_FOUND = 8003;
    public static final int ERR_SAYING_GONE = 8004;
    public static final int ERR_ALREADY_WRITTEN = 8005;
    public static final int ERR_ALREADY_FAVOURED = 8006;
    public static final int ERR_NOT_FAVOURED = 8007;
    public static final int ERR_NO_SUCH_API = 8404;

    /** The "all" pseudo-tag heading every tag list; its id means "no filter". */
    public static final int ALL_TAG_ID = 0;

    private static AresServer instance;

    private AresData data;
    private long nextSayingId;
    private long nextCommentId;
    private final Map<String, byte[]> images = new HashMap<>();

    public static synchronized AresServer getInstance() {
        if (instance == null) {
            instance = new AresServer();
            instance.reset();
        }
        return instance;
    }

    // ------------------------------------------------------------------ hooks for tests / run

    /** Forgets everything and reloads the sample data file from the class path. */
    public synchronized void reset() {
        InputStream in = AresServer.class.getResourceAsStream(SAMPLE_DATA);
        if (in == null) {
            throw new IllegalStateException(SAMPLE_DATA + " is not on the class path");
        }
        load(in);
    }

    public synchronized void load(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            load(new String(out.toByteArray(), "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read server data", e);
        }
    }

    /** Replaces the whole state with the given data (the format of sample-data.json). */
    public synchronized void load(String json) {
        AresData d = JSON.parseObject(json, AresData.class);
        data = d != null ? d : new AresData();
        images.clear();
        nextSayingId = 1;
        nextCommentId = 1;
        for (Saying s : data.sayings) {
            nextSayingId = Math.max(nextSayingId, s.id + 1);
            if (s.imgs == null) s.imgs = new ArrayList<>();
            if (s.itemIds == null) s.itemIds = new ArrayList<>();
            s.tagIds = deriveTags(s.text);
        }
        for (Comment c : data.comments) {
            nextCommentId = Math.max(nextCommentId, c.id + 1);
            if (c.replyId > 0 && c.replyUserId == null) {
                Comment target = comment(c.replyId);
                c.replyUserId = target != null ? target.userId : null;
            }
        }
    }

    /** The live state, for tests that assert what the server holds. */
    public synchronized AresData state() {
        return data;
    }

    /** Image store used by WDBUploadAgent: keeps the bytes and answers their URL. */
    public synchronized String putImage(String scope, byte[] bytes) {
        String url = "http://img.ares.local/" + scope + "/" + (images.size() + 1) + ".jpg";
        images.put(url, bytes);
        return url;
    }

    public synchronized byte[] getImage(String url) {
        return images.get(url);
    }

    // ------------------------------------------------------------------ dispatch

    /**
     * Answers one API call. {@code api} is "scope/name/version"; the request and the answer are
     * JSON text. Failures come as ThorException with the code and description the client reads.
     */
    public synchronized String call(String api, String requestJson) throws ThorException {
        JSONObject req = requestJson == null ? null : JSON.parseObject(requestJson);
        if (req == null) {
            req = new JSONObject();
        }
        Object answer;
        switch (api) {
            case "ares/huitouke.listSaying/1.0": answer = listSaying(req, false); break;
            case "ares/huitouke.listTagSaying/1.0": answer = listSaying(req, true); break;
            case "ares/huitouke.addSaying/1.1": answer = addSaying(req); break;
            case "ares/huitouke.addPics/1.0": answer = addPics(req); break;
            case "ares/huitouke.deleteSaying/1.0": answer = deleteSaying(req); break;
            case "ares/huitouke.getSayingDetail/1.0": answer = getSayingDetail(req); break;
            case "ares/huitouke.listComment/1.0": answer = listComment(req); break;
            case "ares/huitouke.addComment/1.0": answer = addComment(req); break;
            case "ares/huitouke.deleteComment/1.0": answer = deleteComment(req); break;
            case "ares/huitouke.addFavour/1.0": answer = addFavour(req); break;
            case "ares/huitouke.cancelFavour/1.0": answer = cancelFavour(req); break;
            case "ares/huitouke.getUserPermission/1.0": answer = getUserPermission(req); break;
            case "ares/huitouke.listBuyItems/1.0": answer = listBuyItems(req); break;
            case "ares/huitouke.listPopularItems/1.0": answer = listPopularItems(req); break;
            case "ares/index.getCpcItems/1.0": answer = getCpcItems(req); break;
            case "ares/familiar.shops/1.0": answer = familiarShops(req, false); break;
            case "ares/familiar.cannotWriteShops/1.0": answer = familiarShops(req, true); break;
            case "ares/familiar.ignoreshop/1.0": answer = ignoreShop(req); break;
            case "ares/familiar.recShop/1.0": answer = recShop(req); break;
            case "ares/collect.collectShop/1.0": answer = follow(req, true); break;
            case "ares/collect.cancelShop/1.0": answer = follow(req, false); break;
            default: throw new ThorException(ERR_NO_SUCH_API, "没有这个接口: " + api);
        }
        return JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect);
    }

    // ------------------------------------------------------------------ sayings

    private JSONObject listSaying(JSONObject req, boolean byTag) throws ThorException {
        Shop shop = needShop(req.getString("shopId"));
        String viewer = viewer();
        long now = System.currentTimeMillis();
        Long snapshot = req.getLong("firstReqTimestamp");
        long cut = snapshot != null && snapshot > 0 ? snapshot : Long.MAX_VALUE;

        List<Saying> visible = new ArrayList<>();
        for (Saying s : data.sayings) {
            if (s.shopId.equals(shop.id) && s.time <= cut) {
                visible.add(s);
            }
        }
        int tagId = byTag ? req.getIntValue("tagId") : ALL_TAG_ID;
        List<Saying> list = new ArrayList<>();
        for (Saying s : visible) {
            if (tagId == ALL_TAG_ID || s.tagIds.contains(tagId)) {
                list.add(s);
            }
        }
        final boolean topFirst = byTag || req.getBooleanValue("topSayingFirst");
        Collections.sort(list, new Comparator<Saying>() {
            @Override
            public int compare(Saying a, Saying b) {
                if (topFirst && a.top != b.top) {
                    return a.top ? -1 : 1;
                }
                if (a.time != b.time) {
                    return a.time > b.time ? -1 : 1;
                }
                return Long.compare(b.id, a.id);
            }
        });
        if (!byTag) {
            long topId = toLong(req.getString("topSayingId"));
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id == topId) {
                    list.add(0, list.remove(i));
                    break;
                }
            }
        }
        int page = Math.max(1, req.getIntValue("page"));
        int limit = req.getIntValue("limit") > 0 ? req.getIntValue("limit") : 10;

        JSONObject r = shopAnswer(shop, viewer);
        r.put("serverTimestamp", now);
        r.put("totalCount", list.size());
        r.put("moreCount", Math.max(0, list.size() - page * limit));
        JSONArray sayings = new JSONArray();
        for (Saying s : slice(list, page, limit)) {
            sayings.add(sayingJson(s, viewer));
        }
        r.put("sayings", sayings);
        r.put("sayingTags", tagsJson(visible));
        return r;
    }

    private JSONObject addSaying(JSONObject req) throws ThorException {
        String viewer = needViewer();
        Shop shop = needShop(req.getString("shopId"));
        if (!isBuyer(viewer, shop.id)) {
            throw new ThorException(ERR_NOT_ALLOWED, "只有回头客才能写回头客说哦");
        }
        if (sayingOf(viewer, shop.id) != null) {
            throw new ThorException(ERR_ALREADY_WRITTEN, "你已经写过这家店的回头客说了");
        }
        if (isIgnored(viewer, shop.id)) {
            throw new ThorException(ERR_NOT_ALLOWED, "你已忽略这家店");
        }
        String text = req.getString("text") == null ? "" : req.getString("text").trim();
        if (text.isEmpty()) {
            throw new ThorException(ERR_BAD_REQUEST, "说说内容不能为空");
        }
        if (text.length() > 1000) {
            throw new ThorException(ERR_BAD_REQUEST, "说说内容不能超过1000字");
        }
        List<String> imgs = checkedImages(req);
        List<String> itemIds = checkedItems(req, viewer, shop.id);

        Saying s = new Saying();
        s.id = nextSayingId++;
        s.shopId = shop.id;
        s.userId = viewer;
        s.text = text;
        s.imgs = imgs;
        s.itemIds = itemIds;
        s.tagIds = deriveTags(text);
        s.time = System.currentTimeMillis();
        data.sayings.add(s);
        return savedAnswer(s);
    }

    private JSONObject addPics(JSONObject req) throws ThorException {
        String viewer = needViewer();
        Saying s = needSaying(req.getLongValue("sayingId"));
        if (!s.userId.equals(viewer)) {
            throw new ThorException(ERR_NOT_ALLOWED, "只能编辑自己的说说");
        }
        s.imgs = checkedImages(req);
        s.itemIds = checkedItems(req, viewer, s.shopId);
        return savedAnswer(s);
    }

    private JSONObject savedAnswer(Saying s) {
        JSONObject r = new JSONObject(true);
        r.put("success", true);
        r.put("sayingId", s.id);
        r.put("shareUrl", sayingShareUrl(s));
        r.put("redirectUrl", "");
        return r;
    }

    private Boolean deleteSaying(JSONObject req) throws ThorException {
        String viewer = needViewer();
        Saying s = needSaying(toLong(req.getString("sayingId")));
        if (!s.userId.equals(viewer)) {
            throw new ThorException(ERR_NOT_ALLOWED, "只能删除自己的说说");
        }
        data.sayings.remove(s);
        for (int i = data.comments.size() - 1; i >= 0; i--) {
            if (data.comments.get(i).sayingId == s.id) data.comments.remove(i);
        }
        for (int i = data.favours.size() - 1; i >= 0; i--) {
            if (data.favours.get(i).sayingId == s.id) data.favours.remove(i);
        }
        return Boolean.TRUE;
    }

    private JSONObject getSayingDetail(JSONObject req) throws ThorException {
        Saying s = needSaying(req.getLongValue("sayingId"));
        String viewer = viewer();
        JSONObject r = shopAnswer(shop(s.shopId), viewer);
        r.put("saying", sayingJson(s, viewer));
        r.put("shareUrl", sayingShareUrl(s));
        return r;
    }

    private JSONObject recShop(JSONObject req) throws ThorException {
        String viewer = needViewer();
        Saying s = needSaying(req.getLongValue("sayingId"));
        if (!s.userId.equals(viewer)) {
            throw new ThorException(ERR_NOT_ALLOWED, "只能评价自己写过的店铺");
        }
        s.recAction = req.getIntValue("recAction") == 1 ? 1 : 0;
        return new JSONObject();
    }

    // ------------------------------------------------------------------ comments and favours

    private JSONObject listComment(JSONObject req) throws ThorException {
        Saying s = needSaying(req.getLongValue("sayingId"));
        String viewer = viewer();
        List<Comment> all = commentsOf(s.id);
        int page = Math.max(1, req.getIntValue("page"));
        int limit = req.getIntValue("limit") > 0 ? req.getIntValue("limit") : 20;
        JSONArray comments = new JSONArray();
        for (Comment c : slice(all, page, limit)) {
            comments.add(commentJson(c, viewer));
        }
        JSONObject r = new JSONObject(true);
        r.put("comments", comments);
        r.put("totalNum", all.size());
        return r;
    }

    private JSONObject addComment(JSONObject req) throws ThorException {
        String viewer = needViewer();
        Saying s = needSaying(req.getLongValue("sayingId"));
        Shop shop = shop(s.shopId);
        if (!canInteract(viewer, shop)) {
            throw new ThorException(ERR_NOT_ALLOWED, cannotCommentReason(viewer));
        }
        String content = req.getString("content") == null ? "" : req.getString("content").trim();
        if (content.isEmpty()) {
            throw new ThorException(ERR_BAD_REQUEST, "评论内容不能为空");
        }
        Comment c = new Comment();
        Long replyId = req.getLong("replyId");
        if (replyId != null && replyId > 0) {
            Comment target = comment(replyId);
            if (target == null || target.sayingId != s.id) {
                throw new ThorException(ERR_NOT_FOUND, "回复的评论不存在");
            }
            if (target.userId.equals(viewer)) {
                throw new ThorException(ERR_BAD_REQUEST, "不能回复自己的评论");
            }
            c.replyId = target.id;
            c.replyUserId = target.userId;
        }
        c.id = nextCommentId++;
        c.sayingId = s.id;
        c.userId = viewer;
        c.content = content;
        c.time = System.currentTimeMillis();
        data.comments.add(c);
        JSONObject r = new JSONObject();
        r.put("comment", commentJson(c, viewer));
        return r;
    }

    private JSONObject deleteComment(JSONObject req) throws ThorException {
        String viewer = needViewer();
        Comment c = comment(req.getLongValue("commentId"));
        if (c == null) {
            throw new ThorException(ERR_NOT_FOUND, "评论不存在或已删除");
        }
        if (!c.userId.equals(viewer)) {
            throw new ThorException(ERR_NOT_ALLOWED, "只能删除自己的评论");
        }
        data.comments.remove(c);
        return new JSONObject();
    }

    private JSONObject addFavour(JSONObject req) throws ThorException {
        String viewer = needViewer();
        Saying s = needSaying(req.getLongValue("sayingId"));
        if (!canInteract(viewer, shop(s.shopId))) {
            throw new ThorException(ERR_NOT_ALLOWED, "目前只有回头客才能点赞哦");
        }
        if (favour(s.id, viewer) != null) {
            throw new ThorException(ERR_ALREADY_FAVOURED, "你已经赞过了");
        }
        Favour f = new Favour();
        f.sayingId = s.id;
        f.userId = viewer;
        f.time = System.currentTimeMillis();
        data.favours.add(f);
        JSONObject r = new JSONObject();
        r.put("favour", favourJson(f, s));
        return r;
    }

    private JSONObject cancelFavour(JSONObject req) throws ThorException {
        String viewer = needViewer();
        Saying s = needSaying(req.getLongValue("sayingId"));
        Favour f = favour(s.id, viewer);
        if (f == null) {
            throw new ThorException(ERR_NOT_FAVOURED, "你还没有赞过");
        }
        data.favours.remove(f);
        return new JSONObject();
    }

    private JSONObject getUserPermission(JSONObject req) throws ThorException {
        Shop shop = needShop(req.getString("shopId"));
        String viewer = viewer();
        JSONObject r = new JSONObject(true);
        putPermissions(r, viewer, shop);
        return r;
    }

    // ------------------------------------------------------------------ goods

    private JSONObject listBuyItems(JSONObject req) throws ThorException {
        String viewer = needViewer();
        Shop shop = needShop(req.getString("shopId"));
        List<Order> orders = ordersOf(viewer, shop.id);
        JSONObject r = new JSONObject(true);
        JSONObject info = new JSONObject(true);
        info.put("shopId", shop.id);
        info.put("shopLogo", shop.logo);
        info.put("shopName", shop.name);
        info.put("shopDesc", orders.isEmpty() ? "" : "你在本店买过" + orders.size() + "次");
        r.put("shopInfo", info);
        JSONArray items = new JSONArray();
        for (Goods g : boughtGoods(orders)) {
            JSONObject j = goodsJson(g);
            j.put("recommendReason", recommendReason(g));
            items.add(j);
        }
        r.put("items", items);
        r.put("itemDesc", items.isEmpty() ? "还没有买过这家店的商品" : "共买过" + items.size() + "件商品，选几件推荐给大家吧");
        return r;
    }

    private JSONObject listPopularItems(JSONObject req) throws ThorException {
        Shop shop = needShop(req.getString("shopId"));
        final Map<String, Integer> recs = new HashMap<>();
        final Map<String, Integer> buys = new HashMap<>();
        List<Goods> ranked = new ArrayList<>();
        for (Goods g : data.goods) {
            if (g.shopId.equals(shop.id) && g.status == 0) {
                ranked.add(g);
                recs.put(g.id, recommendCount(g.id));
                int n = 0;
                for (Order o : data.orders) {
                    if (o.itemIds.contains(g.id)) n++;
                }
                buys.put(g.id, n);
            }
        }
        Collections.sort(ranked, new Comparator<Goods>() {
            @Override
            public int compare(Goods a, Goods b) {
                int c = recs.get(b.id) - recs.get(a.id);
                if (c == 0) c = buys.get(b.id) - buys.get(a.id);
                return c != 0 ? c : a.id.compareTo(b.id);
            }
        });
        int page = Math.max(1, req.getIntValue("page"));
        int limit = req.getIntValue("limit") > 0 ? req.getIntValue("limit") : 20;
        JSONArray items = new JSONArray();
        for (Goods g : slice(ranked, page, limit)) {
            JSONObject j = goodsJson(g);
            j.put("itemOriginalPrice", g.price);
            j.put("recommendReason", recommendReason(g));
            items.add(j);
        }
        JSONObject r = new JSONObject();
        r.put("items", items);
        return r;
    }

    private JSONObject getCpcItems(JSONObject req) {
        int page = Math.max(1, req.getIntValue("page"));
        int limit = req.getIntValue("limit") > 0 ? req.getIntValue("limit") : 10;
        JSONObject r = new JSONObject(true);
        r.put("title", "猜你喜欢");
        r.put("items", new JSONArray(new ArrayList<Object>(slice(data.cpcItems, page, limit))));
        return r;
    }

    // ------------------------------------------------------------------ familiar shops, follows

    /** familiar.shops (ignored = false) and familiar.cannotWriteShops (ignored = true). */
    private JSONObject familiarShops(JSONObject req, boolean ignored) throws ThorException {
        final String viewer = needViewer();
        List<Shop> shops = new ArrayList<>();
        int unsaid = 0;
        for (Shop shop : data.shops) {
            if (isBuyer(viewer, shop.id)) {
                boolean isIgnored = isIgnored(viewer, shop.id);
                if (!isIgnored && sayingOf(viewer, shop.id) == null) unsaid++;
                if (isIgnored == ignored) shops.add(shop);
            }
        }
        Collections.sort(shops, new Comparator<Shop>() {
            @Override
            public int compare(Shop a, Shop b) {
                return Long.compare(lastOrderTime(viewer, b.id), lastOrderTime(viewer, a.id));
            }
        });
        int page = Math.max(1, req.getIntValue("page"));
        int limit = req.getIntValue("limit") > 0 ? req.getIntValue("limit") : 10;
        JSONArray items = new JSONArray();
        for (Shop shop : slice(shops, page, limit)) {
            List<Order> orders = ordersOf(viewer, shop.id);
            List<Goods> goods = boughtGoods(orders);
            JSONObject row = new JSONObject(true);
            JSONObject info = new JSONObject(true);
            info.put("shopId", shop.id);
            info.put("shopLogo", shop.logo);
            info.put("shopName", shop.name);
            row.put("shop", info);
            JSONArray shopItems = new JSONArray();
            for (Goods g : goods) {
                // This row has no point-price field: a points good's itemPrice is its cash part.
                JSONObject j = goodsJson(g);
                if (g.points > 0) {
                    j.put("itemPrice", g.pointPrice);
                }
                shopItems.add(j);
            }
            row.put("shopItems", shopItems);
            row.put("itemCount", goods.size());
            row.put("orderCount", orders.size());
            row.put("finishedOrderCount", orders.size());
            row.put("faceCouponUrl", shop.faceCouponUrl);
            Saying s = sayingOf(viewer, shop.id);
            if (s != null) {
                row.put("saying", sayingJson(s, viewer));
            }
            row.put("hasPic", s != null && !s.imgs.isEmpty());
            row.put("canWrite", !ignored);
            items.add(row);
        }
        JSONObject r = new JSONObject(true);
        r.put("totalCount", shops.size());
        r.put("unsaidFamiliarShopCount", unsaid);
        r.put("nextPage", page * limit < shops.size());
        r.put("items", items);
        return r;
    }

    private Boolean ignoreShop(JSONObject req) throws ThorException {
        String viewer = needViewer();
        Shop shop = needShop(req.getString("shopId"));
        if (!isIgnored(viewer, shop.id)) {
            data.ignores.add(new Mark(viewer, shop.id));
        }
        return Boolean.TRUE;
    }

    /** collect.collectShop / collect.cancelShop, used by SyveVanControlCenter. */
    private JSONObject follow(JSONObject req, boolean follow) throws ThorException {
        String viewer = needViewer();
        Shop shop = needShop(req.getString("shopId"));
        Mark m = mark(data.follows, viewer, shop.id);
        if (follow && m == null) {
            data.follows.add(new Mark(viewer, shop.id));
        } else if (!follow && m != null) {
            data.follows.remove(m);
        }
        JSONObject r = new JSONObject(true);
        r.put("success", true);
        if (follow) {
            r.put("hasCollect", true);
        }
        return r;
    }

    // ------------------------------------------------------------------ answer parts

    /** shopInfo, shareUrl and the viewer's rights, shared by the list and detail answers. */
    private JSONObject shopAnswer(Shop shop, String viewer) {
        JSONObject r = new JSONObject(true);
        JSONObject info = new JSONObject(true);
        info.put("shopId", shop.id);
        info.put("shopLogo", shop.logo);
        info.put("shopName", shop.name);
        info.put("shopDesc", shop.desc);
        info.put("hasFavorite", viewer != null && mark(data.follows, viewer, shop.id) != null);
        r.put("shopInfo", info);
        r.put("shareUrl", "https://ares.local/share/shop/" + shop.id);
        r.put("shopOwner", viewer != null && viewer.equals(shop.ownerId));
        putPermissions(r, viewer, shop);
        return r;
    }

    private JSONObject sayingJson(Saying s, String viewer) {
        JSONObject j = new JSONObject(true);
        j.put("id", s.id);
        j.put("shopId", s.shopId);
        j.put("text", s.text);
        j.put("imgList", new JSONArray(new ArrayList<Object>(s.imgs)));
        j.put("createTime", s.time);
        j.put("top", s.top);
        User u = user(s.userId);
        JSONObject author = new JSONObject(true);
        author.put("userId", u.id);
        author.put("userNickName", u.nickName);
        author.put("userHeadUrl", u.headUrl);
        author.put("userDesc", u.desc);
        JSONObject member = new JSONObject();
        member.put("level", u.level);
        author.put("memberInfo", member);
        j.put("authorInfo", author);

        List<Favour> favours = new ArrayList<>();
        for (Favour f : data.favours) {
            if (f.sayingId == s.id) favours.add(f);
        }
        Collections.sort(favours, new Comparator<Favour>() {
            @Override
            public int compare(Favour a, Favour b) {
                return Long.compare(b.time, a.time);
            }
        });
        JSONArray favourList = new JSONArray();
        for (Favour f : favours) {
            favourList.add(favourJson(f, s));
        }
        j.put("favourNum", favours.size());
        j.put("hasFavoured", viewer != null && favour(s.id, viewer) != null);
        j.put("favours", favourList);

        List<Comment> comments = commentsOf(s.id);
        JSONArray commentList = new JSONArray();
        for (Comment c : comments) {
            commentList.add(commentJson(c, viewer));
        }
        j.put("CommentNum", comments.size());
        j.put("comments", commentList);

        JSONArray items = new JSONArray();
        for (String id : s.itemIds) {
            Goods g = goods(id);
            if (g != null) items.add(goodsJson(g));
        }
        j.put("items", items);
        return j;
    }

    private JSONObject favourJson(Favour f, Saying s) {
        JSONObject j = new JSONObject(true);
        j.put("sayingId", f.sayingId);
        j.put("createTime", f.time);
        j.put("authorInfo", userJson(f.userId, shop(s.shopId)));
        return j;
    }

    private JSONObject commentJson(Comment c, String viewer) {
        Shop shop = shop(saying(c.sayingId).shopId);
        JSONObject j = new JSONObject(true);
        j.put("id", c.id);
        j.put("sayingId", c.sayingId);
        j.put("replyId", c.replyId);
        j.put("content", c.content);
        j.put("createTime", c.time);
        j.put("authorInfo", userJson(c.userId, shop));
        j.put("replyUserInfo", c.replyUserId != null ? userJson(c.replyUserId, shop) : new JSONObject());
        j.put("canDelete", c.userId.equals(viewer));
        return j;
    }

    private JSONObject userJson(String userId, Shop shop) {
        User u = user(userId);
        JSONObject j = new JSONObject(true);
        j.put("userId", u.id);
        j.put("userNickName", u.nickName);
        j.put("userHeadUrl", u.headUrl);
        j.put("shopOwner", shop != null && u.id.equals(shop.ownerId));
        return j;
    }

    private JSONObject goodsJson(Goods g) {
        JSONObject j = new JSONObject(true);
        j.put("itemId", g.id);
        j.put("itemName", g.name);
        j.put("itemMainPic", g.pic);
        j.put("itemPrice", g.price);
        j.put("itemPointPrice", g.pointPrice);
        j.put("itemPoint", g.points);
        j.put("isPointPrice", g.points > 0 ? 1 : 0);
        j.put("itemStatus", g.status);
        j.put("spoor", g.spoor);
        return j;
    }

    /** "all" first (total), then every vocabulary tag that some of the given sayings carry. */
    private JSONArray tagsJson(List<Saying> sayings) {
        JSONArray tags = new JSONArray();
        JSONObject all = new JSONObject(true);
        all.put("tagId", ALL_TAG_ID);
        all.put("tagName", "全部");
        all.put("sayingNum", sayings.size());
        tags.add(all);
        for (Tag t : data.tags) {
            int n = 0;
            for (Saying s : sayings) {
                if (s.tagIds.contains(t.id)) n++;
            }
            if (n > 0) {
                JSONObject j = new JSONObject(true);
                j.put("tagId", t.id);
                j.put("tagName", t.name);
                j.put("sayingNum", n);
                tags.add(j);
            }
        }
        return tags;
    }

    private String recommendReason(Goods g) {
        int n = recommendCount(g.id);
        return n > 0 ? n + "位回头客推荐" : "";
    }

    private static String sayingShareUrl(Saying s) {
        return "https://ares.local/share/saying/" + s.id;
    }

    // ------------------------------------------------------------------ rules

    private static String viewer() {
        String id = WdLogin.getInstance().getUserId();
        return id == null || id.isEmpty() ? null : id;
    }

    /** The viewer's rights in the shop, as the list, detail and permission answers carry them. */
    private void putPermissions(JSONObject r, String viewer, Shop shop) {
        boolean canInteract = canInteract(viewer, shop);
        r.put("canAddComment", canInteract);
        r.put("canAddFavour", canInteract);
        r.put("canWriteSaying", canWrite(viewer, shop));
        if (!canInteract) {
            r.put("cannotCommentReason", cannotCommentReason(viewer));
        }
    }

    private static String cannotCommentReason(String viewer) {
        return viewer == null ? "登录后才能评论哦" : "目前只有回头客才能评论哦";
    }

    /** The owner and returning buyers (an order at the shop) may comment and praise. */
    private boolean canInteract(String viewer, Shop shop) {
        return viewer != null && (viewer.equals(shop.ownerId) || isBuyer(viewer, shop.id));
    }

    /** A returning buyer with no saying for the shop who has not ignored it may write one. */
    private boolean canWrite(String viewer, Shop shop) {
        return viewer != null && isBuyer(viewer, shop.id) && sayingOf(viewer, shop.id) == null
                && !isIgnored(viewer, shop.id);
    }

    private boolean isBuyer(String userId, String shopId) {
        return !ordersOf(userId, shopId).isEmpty();
    }

    private boolean isIgnored(String userId, String shopId) {
        return mark(data.ignores, userId, shopId) != null;
    }

    private List<String> checkedImages(JSONObject req) throws ThorException {
        List<String> imgs = strings(req, "imgList");
        if (imgs.size() > 9) {
            throw new ThorException(ERR_BAD_REQUEST, "最多只能上传9张图片");
        }
        return imgs;
    }

    private List<String> checkedItems(JSONObject req, String viewer, String shopId) throws ThorException {
        List<String> ids = new ArrayList<>(new LinkedHashSet<>(strings(req, "itemIdList")));
        Set<String> bought = new LinkedHashSet<>();
        for (Order o : ordersOf(viewer, shopId)) {
            bought.addAll(o.itemIds);
        }
        for (String id : ids) {
            if (!bought.contains(id)) {
                throw new ThorException(ERR_BAD_REQUEST, "只能推荐在本店买过的商品");
            }
        }
        return ids;
    }

    private List<Integer> deriveTags(String text) {
        List<Integer> ids = new ArrayList<>();
        for (Tag t : data.tags) {
            for (String k : t.keywords) {
                if (text != null && text.contains(k)) {
                    ids.add(t.id);
                    break;
                }
            }
        }
        return ids;
    }

    // ------------------------------------------------------------------ look-ups

    private String needViewer() throws ThorException {
        String viewer = viewer();
        if (viewer == null) {
            throw new ThorException(ERR_NOT_LOGGED_IN, "请先登录");
        }
        return viewer;
    }

    private Shop needShop(String id) throws ThorException {
        Shop shop = shop(id);
        if (shop == null) {
            throw new ThorException(ERR_NOT_FOUND, "店铺不存在");
        }
        return shop;
    }

    private Saying needSaying(long id) throws ThorException {
        Saying s = saying(id);
        if (s == null) {
            throw new ThorException(ERR_SAYING_GONE, "这条回头客说已经被删除了");
        }
        return s;
    }

    private Shop shop(String id) {
        for (Shop s : data.shops) {
            if (s.id.equals(id)) return s;
        }
        return null;
    }

    private Saying saying(long id) {
        for (Saying s : data.sayings) {
            if (s.id == id) return s;
        }
        return null;
    }

    private Saying sayingOf(String userId, String shopId) {
        for (Saying s : data.sayings) {
            if (s.userId.equals(userId) && s.shopId.equals(shopId)) return s;
        }
        return null;
    }

    private Comment comment(long id) {
        for (Comment c : data.comments) {
            if (c.id == id) return c;
        }
        return null;
    }

    /** Oldest first. */
    private List<Comment> commentsOf(long sayingId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : data.comments) {
            if (c.sayingId == sayingId) list.add(c);
        }
        Collections.sort(list, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return a.time != b.time ? Long.compare(a.time, b.time) : Long.compare(a.id, b.id);
            }
        });
        return list;
    }

    private Favour favour(long sayingId, String userId) {
        for (Favour f : data.favours) {
            if (f.sayingId == sayingId && f.userId.equals(userId)) return f;
        }
        return null;
    }

    private int recommendCount(String goodsId) {
        int n = 0;
        for (Saying s : data.sayings) {
            if (s.itemIds.contains(goodsId)) n++;
        }
        return n;
    }

    /** Unknown users (e.g. a signed-in id missing from the data) get a bare profile. */
    private User user(String id) {
        for (User u : data.users) {
            if (u.id.equals(id)) return u;
        }
        User u = new User();
        u.id = id;
        u.nickName = id;
        u.headUrl = "";
        u.desc = "";
        return u;
    }

    private Goods goods(String id) {
        for (Goods g : data.goods) {
            if (g.id.equals(id)) return g;
        }
        return null;
    }

    /** Most recent first. */
    private List<Order> ordersOf(String userId, String shopId) {
        List<Order> list = new ArrayList<>();
        for (Order o : data.orders) {
            if (o.userId.equals(userId) && o.shopId.equals(shopId)) list.add(o);
        }
        Collections.sort(list, new Comparator<Order>() {
            @Override
            public int compare(Order a, Order b) {
                return Long.compare(b.time, a.time);
            }
        });
        return list;
    }

    private long lastOrderTime(String userId, String shopId) {
        List<Order> orders = ordersOf(userId, shopId);
        return orders.isEmpty() ? 0 : orders.get(0).time;
    }

    /** Distinct goods of the orders, most recently bought first. */
    private List<Goods> boughtGoods(List<Order> orders) {
        Set<String> ids = new LinkedHashSet<>();
        for (Order o : orders) {
            ids.addAll(o.itemIds);
        }
        List<Goods> list = new ArrayList<>();
        for (String id : ids) {
            Goods g = goods(id);
            if (g != null) list.add(g);
        }
        return list;
    }

    private static Mark mark(List<Mark> marks, String userId, String shopId) {
        for (Mark m : marks) {
            if (m.userId.equals(userId) && m.shopId.equals(shopId)) return m;
        }
        return null;
    }

    private static <T> List<T> slice(List<T> all, int page, int limit) {
        long from = (long) (page - 1) * limit;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + limit)));
    }

    private static List<String> strings(JSONObject req, String key) {
        JSONArray a = req.getJSONArray(key);
        return a == null ? new ArrayList<String>() : new ArrayList<>(a.toJavaList(String.class));
    }

    private static long toLong(String s) {
        try {
            return s == null ? -1 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
