// Part of the stand-in for the shop's "ares" gateway (see AresServer): the in-memory state, in the
// shape of the data file (stubs/resources/ares/sample-data.json) that fastjson loads it from.
package ares.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AresData {
    public List<User> users = new ArrayList<>();
    public List<Shop> shops = new ArrayList<>();
    public List<Goods> goods = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    /** The tag vocabulary; a saying gets every tag one of whose keywords occurs in its text. */
    public List<Tag> tags = new ArrayList<>();
    public List<Saying> sayings = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Favour> favours = new ArrayList<>();
    public List<Mark> follows = new ArrayList<>();
    public List<Mark> ignores = new ArrayList<>();
    /** "Guess you like" catalogue, already in the JSON shape of index.getCpcItems items. */
    public List<JSONObject> cpcItems = new ArrayList<>();

    public static class User {
        public String id;
        public String nickName;
        public String headUrl;
        public String desc;
        public int level;
    }

    public static class Shop {
        public String id;
        public String ownerId;
        public String name;
        public String logo;
        public String desc;
        public String faceCouponUrl;
    }

    public static class Goods {
        public String id;
        public String shopId;
        public String name;
        public String pic;
        /** Prices in cents; points > 0 makes it a point-price item. status 0 = on sale. */
        public long price;
        public long pointPrice;
        public int points;
        public int status;
        public String spoor;
    }

    public static class Order {
        public String userId;
        public String shopId;
        public List<String> itemIds = new ArrayList<>();
        public long time;
    }

    public static class Tag {
        public int id;
        public String name;
        public List<String> keywords = new ArrayList<>();
    }

    public static class Saying {
        public long id;
        public String shopId;
        public String userId;
        public String text;
        public List<String> imgs = new ArrayList<>();
        public List<String> itemIds = new ArrayList<>();
        public List<Integer> tagIds = new ArrayList<>();
        public boolean top;
        public long time;
        /** familiar.recShop answer: -1 none, 0 dislike, 1 like. */
        public int recAction = -1;
    }

    public static class Comment {
        public long id;
        public long sayingId;
        public String userId;
        public String content;
        public long time;
        /** 0 for a plain comment; otherwise the comment answered and its author. */
        public long replyId;
        public String replyUserId;
    }

    public static class Favour {
        public long sayingId;
        public String userId;
        public long time;
    }

    /** A (user, shop) pair: a follow or an ignored shop. */
    public static class Mark {
        public String userId;
        public String shopId;

        public Mark() {
        }

        public Mark(String userId, String shopId) {
            this.userId = userId;
            this.shopId = shopId;
        }
    }
}
