/*
 * Robolectric tests for BackUserActivity. Each test opens the screen by its route, resolved
 * through the manifest, and runs it against AresServer; cases are set up by editing the server's
 * state lists (sayings, shops, goods, favours) in place. Every screen opened passes through
 * track(), so leaveBus can unregister it from WDMessager after each test. open() also replaces
 * controller, which the lifecycle steps act on. After each click that reaches the server, idle()
 * runs before any assertion. Rows are located by data index through the adapter, shifted by the
 * header count and scrolled into view.
 */
package com.jalnelix.android.wdb.backuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.backuser.bean.ListSayingResponse;
import com.jalnelix.android.wdb.backuser.view.CommentLayout;
import com.jalnelix.android.wdb.backuser.view.NineImageView;
import com.jalnelix.android.wdb.backuser.view.PraiseLayout;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.business.ui.text.MoreTextView;
import com.jalnelix.android.wdb.share.WDBShareManager;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.bean.panel.ShareLinkPanelBean;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.view.WdImageView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import ares.server.AresData;
import ares.server.AresServer;
import unnamed.SayingAdapter;

/**
 * The shop sayings list (BackUserActivity), started by weidianbuyer://wdb/repur_say_list?shopId=..,
 * on the server replacement: one test per thing the screen does, then its error paths.
 */
public class BackUserActivityTest extends ScreenTestBase {

    /**
     * Route of shop 1001. The assertions below rely on its server data: twelve sayings, tags with
     * counts and five popular goods. Tests append further query parameters such as &topSayingId=5.
     */
    private static final String LIST = "weidianbuyer://wdb/repur_say_list?shopId=1001";
    /**
     * Text colour of a praised count; GREY is the colour of the unpraised label. Both are compared
     * through Color.parseColor against getCurrentTextColor.
     */
    private static final String RED = "#FE5A4C";
    private static final String GREY = "#646A7D";

    /** Screens started here; taken off the message bus afterwards so later tests don't reach them. */
    private final List<Activity> screens = new ArrayList<>();
    /**
     * Holds only the screen from the latest open(). The posting test pauses and restarts it, so
     * that test opens its list last before doing so.
     */
    private ActivityController<BackUserActivity> controller;

    /**
     * Runs after every test, including failed ones, so a screen left registered cannot receive
     * messages posted in a later test.
     */
    @After
    public void leaveBus() {
        for (Activity screen : screens) {
            WDMessager.getInstance().unregister(screen);
        }
    }

    // ------------------------------------------------------------------ what the screen does

    @Test
    public void browseShowsShopCardsTagsAndPopularGoodsWithTopSayingFirst() throws Exception {
        BackUserActivity list = open(LIST + "&topSayingId=5");

        assertTrue(texts(list).containsAll(Arrays.asList("小林的杂货铺", "手作日用小物，十年老店", "关注")));
        assertEquals("http://img.ares.local/s/shop-1001.jpg",
                ((WdImageView) list.findViewById(R.id.img_shop_logo)).getUrl());
        // the tag bar starts on "all"
        assertTrue(findText(list, "全部 12").isSelected());
        assertNotNull(findText(list, "质量好 3"));
        // the route's saying first, then the featured one, then newest first; 10 a page
        assertEquals(Arrays.asList(5L, 1L, 12L, 11L, 10L, 9L, 8L, 7L, 6L, 4L), sayingIds(list));

        View card = card(list, 1);
        assertEquals("大熊", text(card, R.id.tv_shop_name));
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_member).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.good_select_tag_icon).getVisibility());
        // The expected date is built at run time with the default time zone rather than written as
        // a literal, since the calendar day of that instant differs between zones.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date(1746946800000L)), text(card, R.id.tv_date));
        assertTrue(texts(card).contains("用了一个月再来评价：香皂做工扎实，泡沫细腻，桌布的质量也很好，店主发货很快，会一直回购。"));
        NineImageView grid = card.findViewById(R.id.img_nine_grid);
        // Saying 1 has three pictures. Checking the second child's URL confirms they keep their
        // order.
        assertEquals(3, grid.getChildCount());
        assertEquals("http://img.ares.local/s/s1-2.jpg", ((WdImageView) grid.getChildAt(1)).getUrl());
        // goods 50001 and 50004 priced; the withdrawn 50006 is shown to its author only
        assertEquals("￥19.90", text(card.findViewById(R.id.item_1), R.id.item_price));
        assertEquals("￥59.00", text(card.findViewById(R.id.item_2), R.id.item_price));
        assertEquals(View.GONE, card.findViewById(R.id.item_3).getVisibility());
        assertEquals("8", text(card, R.id.tv_praise_txt));
        assertEquals("3", text(card, R.id.tv_reply_txt));
        // 8 favours: 6 avatars (newest first) and the "more" icon, then the count
        PraiseLayout favours = card.findViewById(R.id.praise_layout);
        assertEquals(8, favours.getChildCount());
        assertEquals("http://img.ares.local/s/u-09.jpg", ((WdImageView) favours.getChildAt(0)).getUrl());
        assertTrue(texts(favours).contains("8个赞同"));
        assertEquals(Arrays.asList("小鹿: 请问香皂是什么味道的？", "小林掌柜 回复 小鹿: 谢谢支持，橄榄味和玫瑰味都有哦",
                "Momo: 同款桌布，确实好看"), texts(card.findViewById(R.id.comment_layout)));

        // popular goods of the shop (on sale only) follow the sayings
        assertEquals(Arrays.asList("50003", "50001", "50004", "50005", "50002"), popularIds(list));

        // the shop's owner sees no follow button
        WdLogin.getInstance().signIn("owner1");
        // This second open() replaces controller. The first list stays tracked and is still
        // unregistered in leaveBus.
        BackUserActivity ownerList = open(LIST);
        assertEquals(View.GONE, ownerList.findViewById(R.id.btn_collect).getVisibility());
    }

    @Test
    public void footerLoadsTheNextPagesOfTheSameSnapshot() throws Exception {
        // Ten more sayings for shop 1001, ids 100 to 109 with times just after 1740000000000, make
        // 22 in all. The first page holds 10 and the footer counts the other 12.
        for (int i = 0; i < 10; i++) {
            addSaying(100 + i, "u04", 1740000000000L + i);
        }
        BackUserActivity list = open(LIST);
        assertEquals(10, sayingIds(list).size());
        assertEquals("更多回头客说说(12)", text(footer(list), R.id.saying_num));

        // written after the first page was asked for: not part of this snapshot
        addSaying(200, "u05", System.currentTimeMillis() + 60000);

        // Each footer click loads one page, and idle() lets the response land before the rows are
        // counted. After two pages 22 - 20 = 2 remain, which the footer shows.
        footer(list).performClick();
        idle();
        assertEquals(20, sayingIds(list).size());
        assertEquals("更多回头客说说(2)", text(footer(list), R.id.saying_num));

        footer(list).performClick();
        idle();
        List<Long> ids = sayingIds(list);
        assertEquals(22, ids.size());
        // The list and its set being the same size shows that no saying repeats across the three
        // pages.
        assertEquals(22, new HashSet<>(ids).size());
        assertFalse(ids.contains(200L));
        // With all 22 sayings loaded there is no businessType 3 row left, so footer() returns
        // null.
        assertNull(footer(list));
        // the new rows went in before the popular goods
        List<ListSayingResponse.BaseSayingItem> rows = adapter(list).getData();
        // Index 21 is the last of the 22 sayings, and index 22 already holds the businessType 2
        // row that follows the sayings.
        assertTrue(rows.get(21) instanceof ListSayingResponse.Saying);
        assertEquals(2, rows.get(22).businessType);
    }

    @Test
    public void tagsFilterTheListAnEmptyTagShowsTheEmptyRowAndAllGoesBack() throws Exception {
        BackUserActivity list = open(LIST);
        // written since the page loaded: one more saying about quality
        addSaying(100, "u04", System.currentTimeMillis() - 1000).tagIds.add(1);

        findText(list, "质量好 3").performClick();
        idle();
        // Only the tag's four sayings are listed, and data index 4, right after them, again holds
        // the businessType 2 row.
        assertEquals(Arrays.asList(1L, 100L, 7L, 3L), sayingIds(list));
        assertNotNull(findText(list, "质量好 4"));
        assertEquals(2, adapter(list).getData().get(4).businessType);

        // the "will buy again" sayings are deleted meanwhile
        removeSayings(1, 6);
        // Both sayings under "会回购" are gone, so the reload returns none. The only data row then
        // has businessType 6, and the tag text no longer carries a count.
        findText(list, "会回购 2").performClick();
        idle();
        assertTrue(sayingIds(list).isEmpty());
        assertEquals(6, adapter(list).getData().get(0).businessType);
        assertNotNull(findText(list, "会回购"));

        // Back to all: 12 - 2 deleted + 1 added = 11 sayings, with 10 on the first page and 1
        // counted in the footer. With featured saying 1 deleted, the newest, 100, comes first.
        findText(list, "全部 12").performClick();
        idle();
        assertEquals(Arrays.asList(100L, 12L, 11L, 10L, 9L, 8L, 7L, 5L, 4L, 3L), sayingIds(list));
        assertNotNull(findText(list, "全部 11"));
        assertEquals("更多回头客说说(1)", text(footer(list), R.id.saying_num));
    }

    @Test
    public void pullingUpPastTheSayingsPagesPopularGoodsThenGuessYouLike() throws Exception {
        BackUserActivity list = open(LIST);
        // rows starts at -1, so the first round always scrolls. The loop stops when a scroll adds
        // no rows, or after ten rounds.
        int rows = -1;
        for (int i = 0; i < 10 && rows != adapter(list).getData().size(); i++) {
            rows = adapter(list).getData().size();
            scrollToEnd(list);
        }
        List<ListSayingResponse.BaseSayingItem> data = adapter(list).getData();
        // Counting back from the end: 12 type-9 rows, one type-8 row, then the 5 popular goods of
        // type 1.
        assertEquals(5, count(data, 1));
        assertEquals(1, count(data, 8));
        // the server's 12 "guess you like" items: a page of 10, a page of 2, then nothing more
        assertEquals(12, count(data, 9));
        assertEquals("90012", ((ListSayingResponse.BackUserGLikeItem) data.get(data.size() - 1)).itemId);
        assertEquals(9, data.get(data.size() - 12).businessType);
        assertEquals(8, data.get(data.size() - 13).businessType);
        assertEquals(1, data.get(data.size() - 14).businessType);

        // either kind of item opens its goods page
        View popular = row(list, data.size() - 18);
        assertTrue(texts(popular).contains("竹制牙刷四支装"));
        popular.performClick();
        assertEquals("50003", shadowOf(list).getNextStartedActivity().getData().getQueryParameter("product_id"));
        View guess = row(list, data.size() - 1);
        assertTrue(texts(guess).contains("瑜伽垫加厚款"));
        guess.performClick();
        Uri goods = shadowOf(list).getNextStartedActivity().getData();
        assertEquals("goods_detail", goods.getLastPathSegment());
        assertEquals("90012", goods.getQueryParameter("product_id"));
        // Besides product_id, a guess-you-like tap adds adsk, here "a90012" for item 90012.
        assertEquals("a90012", goods.getQueryParameter("adsk"));
    }

    @Test
    public void shareHandsOverThePageLinkTitleTextAndLogo() throws Exception {
        BackUserActivity list = open(LIST);
        // Clearing the recorded share makes getLastShareDO return only what the menu tap below
        // hands over.
        WDBShareManager.clearLastShareDO();

        list.findViewById(R.id.img_menu).performClick();

        ShareDO share = WDBShareManager.getLastShareDO();
        // The first panel must be a ShareLinkPanelBean, or the cast throws; its content holds the
        // link fields.
        ShareLinkPanelBean.LinkPanel link = ((ShareLinkPanelBean) share.panelList.get(0)).content;
        assertEquals("https://ares.local/share/shop/1001", link.url);
        assertEquals("微店回头客·说", link.title);
        assertEquals("想知道这家店好不好？来看看回头客怎么说！", link.content);
        assertEquals("http://img.ares.local/s/shop-1001.jpg", link.imageUrl);
    }

    @Test
    public void followAsksSignedOutUsersToLogInFirstThenFollowsUnfollowsAndEntersTheShop() throws Exception {
        BackUserActivity list = open(LIST);
        TextView follow = list.findViewById(R.id.btn_collect);
        // Baseline of login page requests, so the tap is checked by an increase of one rather than
        // by an absolute count.
        int loginPages = WdLogin.getInstance().getLoginPageRequests();

        follow.performClick();
        idle();
        assertEquals(loginPages + 1, WdLogin.getInstance().getLoginPageRequests());
        assertFalse(follows("buyer1"));

        // Signing in and idling completes the follow that the signed-out tap asked for; no second
        // tap is made.
        WdLogin.getInstance().signIn("buyer1");
        idle();
        assertEquals("已关注", follow.getText().toString());
        assertTrue(follows("buyer1"));

        // Each later tap switches the follow on the server, which follows() reads back, and the
        // button text flips with it.
        follow.performClick();
        idle();
        assertEquals("关注", follow.getText().toString());
        assertFalse(follows("buyer1"));

        follow.performClick();
        idle();
        assertTrue(follows("buyer1"));

        // a follower sees "enter the shop", which opens the shop and leaves the follow alone
        BackUserActivity again = open(LIST);
        // The first list stays open. Only the second screen's started intent is checked, and the
        // follow is still on afterwards.
        TextView enter = again.findViewById(R.id.btn_collect);
        assertEquals("进店", enter.getText().toString());
        enter.performClick();
        idle();
        Intent shop = shadowOf(again).getNextStartedActivity();
        assertEquals(Uri.parse("weidianbuyer://wdb/shop_detail?shop_id=1001"), shop.getData());
        assertTrue(follows("buyer1"));
    }

    @Test
    public void writeShowsOnlyToAllowedBuyersOpensTheEditorAndTheListReloadsAfterPosting() throws Exception {
        // Signed out, and then as buyer3, the write entry stays hidden. Each open() starts a fresh
        // screen, so the sign-in change takes effect.
        assertEquals(View.GONE, open(LIST).findViewById(R.id.tv_write_saying).getVisibility());
        WdLogin.getInstance().signIn("buyer3");
        assertEquals(View.GONE, open(LIST).findViewById(R.id.tv_write_saying).getVisibility());

        WdLogin.getInstance().signIn("buyer1");
        BackUserActivity list = open(LIST);
        View write = list.findViewById(R.id.tv_write_saying);
        assertEquals(View.VISIBLE, write.getVisibility());
        write.performClick();
        ShadowActivity.IntentForResult editor = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(BackUserEditActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals("1001", editor.intent.getData().getQueryParameter("shopId"));
        // The editor is started for a result with request code 100, and the route data carries the
        // shop id.
        assertEquals(100, editor.requestCode);

        // the editor posts the saying and opens the success page over the list; its "done" tells the list
        controller.pause().stop();
        JSONObject post = new JSONObject();
        post.put("shopId", "1001");
        post.put("text", "第二次来买了，香包的味道很好闻，包装也很精致，送人很有面子。");
        AresServer.getInstance().call("ares/huitouke.addSaying/1.1", post.toJSONString());
        Intent done = new Intent().setClassName(list, BackUserSuccessActivity.class.getName())
                .setData(Uri.parse("weidianbuyer://wdb/repur_say_success?shopId=1001"));
        Activity success = track(start(BackUserSuccessActivity.class, done));
        // The success screen's finish button is what notifies the list. idle() lets that notice be
        // handled before the list restarts and resumes.
        success.findViewById(R.id.wdb_finish_btn).performClick();
        idle();
        controller.restart().resume();
        idle();

        long posted = sayingOf("buyer1").id;
        // The new saying's id is read back from the server; it is second on the reloaded list, and
        // the write entry hides once buyer1 has posted.
        assertEquals(posted, (long) sayingIds(list).get(1));
        assertTrue(texts(card(list, posted)).contains("第二次来买了，香包的味道很好闻，包装也很精致，送人很有面子。"));
        assertEquals(View.GONE, write.getVisibility());
    }

    @Test
    public void praiseAndUnpraiseChangeCountColourAndAvatarsAndTheServerKeepsThem() throws Exception {
        WdLogin.getInstance().signIn("buyer1");
        BackUserActivity list = open(LIST);

        // Saying 12 starts with no favours, so one praise gives "1" and puts buyer1's avatar
        // first.
        card(list, 12).findViewById(R.id.tv_praise).performClick();
        idle();
        View card = card(list, 12);
        assertEquals("1", text(card, R.id.tv_praise_txt));
        assertEquals(Color.parseColor(RED), ((TextView) card.findViewById(R.id.tv_praise_txt)).getCurrentTextColor());
        PraiseLayout favours = card.findViewById(R.id.praise_layout);
        assertEquals(View.VISIBLE, favours.getVisibility());
        assertEquals("http://img.ares.local/s/u-buyer1.jpg", ((WdImageView) favours.getChildAt(0)).getUrl());
        assertTrue(texts(favours).contains("1个赞同"));
        assertTrue(favoured(12, "buyer1"));

        card.findViewById(R.id.tv_praise).performClick();
        idle();
        // card() looks the row up again, scrolling to it and fetching its current view holder,
        // instead of reusing the view from before the change.
        card = card(list, 12);
        assertEquals("赞同", text(card, R.id.tv_praise_txt));
        assertEquals(Color.parseColor(GREY), ((TextView) card.findViewById(R.id.tv_praise_txt)).getCurrentTextColor());
        assertEquals(View.GONE, card.findViewById(R.id.praise_layout).getVisibility());
        assertFalse(favoured(12, "buyer1"));
    }

    @Test
    public void praiseNeedsLoginAndPermissionAndAnEarlierPraiseShowsAsPraised() throws Exception {
        // signed out: login first; the tap after it praises
        BackUserActivity list = open(LIST);
        int loginPages = WdLogin.getInstance().getLoginPageRequests();
        card(list, 12).findViewById(R.id.tv_praise).performClick();
        idle();
        assertEquals(loginPages + 1, WdLogin.getInstance().getLoginPageRequests());
        // The signed-out tap stored nothing. The tap after sign-in ends at "1", so signing in did
        // not praise by itself; otherwise this tap would have undone that praise.
        assertEquals(0, favourCount(12));
        WdLogin.getInstance().signIn("buyer1");
        idle();
        card(list, 12).findViewById(R.id.tv_praise).performClick();
        idle();
        assertEquals("1", text(card(list, 12), R.id.tv_praise_txt));
        assertTrue(favoured(12, "buyer1"));

        // never bought here: the tap does nothing
        WdLogin.getInstance().signIn("newbie1");
        BackUserActivity stranger = open(LIST);
        // The last toast is captured before the tap; finding it unchanged afterwards shows the tap
        // raised no new toast.
        String toast = lastToast();
        card(stranger, 11).findViewById(R.id.tv_praise).performClick();
        idle();
        assertEquals("赞同", text(card(stranger, 11), R.id.tv_praise_txt));
        assertEquals(0, favourCount(11));
        assertEquals(toast, lastToast());

        // praised meanwhile elsewhere: the server answers 8006 and the card turns praised, counted once
        WdLogin.getInstance().signIn("buyer3");
        BackUserActivity buyer = open(LIST);
        AresData.Favour earlier = new AresData.Favour();
        earlier.sayingId = 11;
        earlier.userId = "buyer3";
        earlier.time = System.currentTimeMillis();
        // The favour is written into server state after the screen loaded, so the card still shows
        // as unpraised and the tap reaches a server that already holds the favour.
        AresServer.getInstance().state().favours.add(earlier);
        card(buyer, 11).findViewById(R.id.tv_praise).performClick();
        idle();
        TextView praise = card(buyer, 11).findViewById(R.id.tv_praise_txt);
        assertEquals(Color.parseColor(RED), praise.getCurrentTextColor());
        // The count stays at 1, so the repeated praise is not stored a second time.
        assertEquals(1, favourCount(11));
    }

    @Test
    public void commentOnACardSendsTheTextRefusesEmptyTextAndNeedsPermission() throws Exception {
        WdLogin.getInstance().signIn("buyer1");
        BackUserActivity list = open(LIST);

        card(list, 12).findViewById(R.id.tv_reply).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.edt_comment);
        assertEquals("请输入评论内容: ", input.getHint().toString());
        dialog.findViewById(R.id.tv_sure).performClick();
        // Empty text only toasts; the dialog stays open for another try.
        assertEquals("请输入回复内容~", lastToast());
        assertTrue(dialog.isShowing());

        // The surrounding spaces are trimmed, so both the stored content and the card row show the
        // text without them.
        input.setText("  香包很香，物流也快  ");
        dialog.findViewById(R.id.tv_sure).performClick();
        idle();
        assertEquals("评论成功", lastToast());
        View card = card(list, 12);
        // 糖糖 is buyer1's nickname. It is the only row because saying 12 had no comments, which the
        // reply count going from 0 to 1 confirms.
        assertEquals(Arrays.asList("糖糖: 香包很香，物流也快"), texts(card.findViewById(R.id.comment_layout)));
        assertEquals("1", text(card, R.id.tv_reply_txt));
        AresData.Comment stored = lastComment();
        assertEquals(12, stored.sayingId);
        assertEquals("buyer1", stored.userId);
        assertEquals("香包很香，物流也快", stored.content);
        card.findViewById(R.id.tv_reply).performClick();
        idle();
        // The next tap opens a new dialog with an empty input, so the sent text is not carried
        // over.
        dialog = ShadowDialog.getLatestDialog();
        EditText next = dialog.findViewById(R.id.edt_comment);
        assertEquals("", next.getText().toString());
        assertEquals("请输入评论内容: ", next.getHint().toString());

        // never bought here: the reason instead of the dialog
        WdLogin.getInstance().signIn("newbie1");
        BackUserActivity stranger = open(LIST);
        card(stranger, 12).findViewById(R.id.tv_reply).performClick();
        idle();
        assertEquals("目前只有回头客才能评论哦", lastToast());
        // assertSame shows that no dialog was created for newbie1; only the toast explains the
        // refusal.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void commentsOnACardCanBeRepliedToCopiedAndDeletedWhereAllowed() throws Exception {
        WdLogin.getInstance().signIn("buyer3");
        BackUserActivity list = open(LIST);

        // Row 0 of saying 1 is 小鹿's comment. Tapping it opens a reply dialog whose hint names that
        // author.
        commentRow(list, 1, 0).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.edt_comment);
        assertEquals("回复小鹿:", input.getHint().toString());
        input.setText("我买的是橄榄味的");
        dialog.findViewById(R.id.tv_sure).performClick();
        idle();
        assertEquals("回复成功", lastToast());
        AresData.Comment reply = lastComment();
        // The stored reply carries replyId 1. On the card it becomes the fourth row, index 3, and
        // the count goes from 3 to 4.
        assertEquals(1, reply.replyId);
        assertEquals("buyer3", reply.userId);
        assertEquals("Momo 回复 小鹿: 我买的是橄榄味的", commentRow(list, 1, 3).getText().toString().trim());
        assertEquals("4", text(card(list, 1), R.id.tv_reply_txt));

        // one's own comment is not replied to
        commentRow(list, 1, 2).performClick();
        idle();
        // Row 2 is Momo's, that is buyer3's own comment. The tap opens nothing, shown by the
        // latest dialog staying the same object.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // someone else's: copy only
        commentRow(list, 1, 0).performLongClick();
        // The long press reaches this menu through CommentLayout's onDelete. Copy puts only the
        // comment body on the clipboard, without the "小鹿: " prefix.
        View menu = latestPopup().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.delete).getVisibility());
        menu.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("请问香皂是什么味道的？", clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim());

        // one's own: delete, from the card and the server
        commentRow(list, 1, 2).performLongClick();
        PopupWindow popup = latestPopup();
        View delete = popup.getContentView().findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Deleting drops the row and takes the count from 4 back to 3. comment(3) then returns
        // null because the server no longer holds that comment.
        delete.performClick();
        idle();
        View card = card(list, 1);
        assertFalse(texts(card.findViewById(R.id.comment_layout)).contains("Momo: 同款桌布，确实好看"));
        assertEquals("3", text(card, R.id.tv_reply_txt));
        assertNull(comment(3));
    }

    @Test
    public void onlyTheAuthorCanDeleteOrAddPicturesToTheirSaying() throws Exception {
        // u13 wrote saying 12 only, so the other cards hide their delete and add-picture buttons.
        WdLogin.getInstance().signIn("u13");
        BackUserActivity list = open(LIST);
        View other = card(list, 1);
        assertEquals(View.GONE, other.findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.GONE, card(list, 6).findViewById(R.id.tv_add_img).getVisibility());

        View mine = card(list, 12);
        mine.findViewById(R.id.tv_add_img).performClick();
        Intent editor = shadowOf(list).getNextStartedActivity();
        assertEquals(BackUserEditActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the whole saying as a Serializable extra plus the shopId, rather
        // than a route.
        assertEquals(12, ((ListSayingResponse.Saying) editor.getSerializableExtra("saying_model")).id);
        assertEquals("1001", editor.getStringExtra("shopId"));

        mine.findViewById(R.id.tv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with the positive button deletes the saying. After idle() the page of 10
        // holds 9, and sayingOf("u13") finds nothing on the server.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("删除说说成功~", lastToast());
        assertFalse(sayingIds(list).contains(12L));
        assertEquals(9, sayingIds(list).size());
        assertNull(sayingOf("u13"));

        // two sayings of one author, the upper one deleted first
        addSaying(100, "u04", System.currentTimeMillis() - 2000);
        addSaying(101, "u04", System.currentTimeMillis() - 1000);
        WdLogin.getInstance().signIn("u04");
        BackUserActivity own = open(LIST);
        // card() asserts that saying 100 is on the first page before the loop starts deleting.
        card(own, 100);
        for (long id : new long[]{101, 100}) {
            card(own, id).findViewById(R.id.tv_delete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        // The page had ten sayings: 1, 101, 100, then 11 down to 5. Removing two leaves eight, and
        // the page is not refilled with later sayings.
        assertEquals(Arrays.asList(1L, 11L, 10L, 9L, 8L, 7L, 6L, 5L), sayingIds(own));
    }

    @Test
    public void tapsOnACardOpenTheDetailImageGoodsAndProfileRoutes() throws Exception {
        WdLogin.getInstance().signIn("buyer1");
        BackUserActivity list = open(LIST);
        View card = card(list, 1);

        ((MoreTextView) card.findViewById(R.id.text_expand)).getShowTextView().performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(Uri.parse("weidianbuyer://wdb/repur_say_detail?sayingId=1"), detail.getData());
        // The detail route is also resolved through the manifest, checking that it lands on
        // BackUserDetailActivity.
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(detail, 0);
        assertEquals(BackUserDetailActivity.class.getName(), screen.activityInfo.name);

        ((ViewGroup) card.findViewById(R.id.img_nine_grid)).getChildAt(1).performClick();
        Intent viewer = shadowOf(list).getNextStartedActivity();
        assertEquals("comment_image", viewer.getData().getLastPathSegment());
        // The viewer gets all three picture URLs in grid order plus the tapped index 1, not just
        // the tapped URL.
        assertEquals(Arrays.asList("http://img.ares.local/s/s1-1.jpg", "http://img.ares.local/s/s1-2.jpg",
                "http://img.ares.local/s/s1-3.jpg"), viewer.getStringArrayListExtra("listUrl"));
        assertEquals(1, viewer.getIntExtra("position", -1));

        card.findViewById(R.id.item_2).findViewById(R.id.item_img).performClick();
        Intent goods = shadowOf(list).getNextStartedActivity();
        assertEquals(Uri.parse("weidianbuyer://wdb/goods_detail?product_id=50004"), goods.getData());

        // a buyer may not open another buyer's profile; the shop owner may
        card.findViewById(R.id.img_header).performClick();
        // Null means buyer1's tap on another buyer's avatar started nothing.
        assertNull(shadowOf(list).getNextStartedActivity());
        WdLogin.getInstance().signIn("owner1");
        BackUserActivity ownerList = open(LIST);
        card(ownerList, 1).findViewById(R.id.tv_shop_name).performClick();
        Intent profile = shadowOf(ownerList).getNextStartedActivity();
        assertEquals(Uri.parse("weidianbuyer://wdb/person_profile?userId=buyer2"), profile.getData());

        // the author's withdrawn goods can't be tapped; back on sale, the reloaded slot opens them
        WdLogin.getInstance().signIn("buyer2");
        BackUserActivity authorList = open(LIST);
        // The withdrawn goods slot is shown to its author, but the view is disabled.
        assertFalse(card(authorList, 1).findViewById(R.id.item_3).findViewById(R.id.item_img).isEnabled());
        // The goods' status changes only on the server. The card picks it up when the tag tap
        // reloads the list; the list is scrolled to the top before that tap.
        goods("50006").status = 0;
        recycler(authorList).scrollToPosition(0);
        idle();
        findText(authorList, "质量好 3").performClick();
        idle();
        View relisted = card(authorList, 1).findViewById(R.id.item_3).findViewById(R.id.item_img);
        assertTrue(relisted.isEnabled());
        relisted.performClick();
        assertEquals(Uri.parse("weidianbuyer://wdb/goods_detail?product_id=50006"),
                shadowOf(authorList).getNextStartedActivity().getData());
    }

    @Test
    public void aPraiseOnTheDetailScreenShowsOnTheCardWhenGoingBack() throws Exception {
        WdLogin.getInstance().signIn("buyer1");
        // a shop without sayings, opened before: its list hears the praise too
        BackUserActivity empty = open("weidianbuyer://wdb/repur_say_list?shopId=1003");
        BackUserActivity list = open(LIST);
        ((MoreTextView) card(list, 12).findViewById(R.id.text_expand)).getShowTextView().performClick();
        // The detail screen is tracked too, so leaveBus unregisters it.
        Activity detail = track(startNext(list));
        assertTrue(detail instanceof BackUserDetailActivity);

        detail.findViewById(R.id.click_praise_layout).performClick();
        idle();
        assertTrue(favoured(12, "buyer1"));

        View card = card(list, 12);
        // The list behind the detail screen shows the praise without any reload step: count 1, red
        // text and buyer1's avatar first.
        assertEquals("1", text(card, R.id.tv_praise_txt));
        assertEquals(Color.parseColor(RED), ((TextView) card.findViewById(R.id.tv_praise_txt)).getCurrentTextColor());
        PraiseLayout favours = card.findViewById(R.id.praise_layout);
        assertEquals("http://img.ares.local/s/u-buyer1.jpg", ((WdImageView) favours.getChildAt(0)).getUrl());
        assertEquals(4, adapter(empty).getData().get(0).businessType);

        // a saying of the next page, praised on its detail screen
        footer(list).performClick();
        idle();
        ((MoreTextView) card(list, 2).findViewById(R.id.text_expand)).getShowTextView().performClick();
        track(startNext(list)).findViewById(R.id.click_praise_layout).performClick();
        idle();
        assertTrue(favoured(2, "buyer1"));
        assertEquals("2", text(card(list, 2), R.id.tv_praise_txt));
    }

    // ------------------------------------------------------------------ error paths

    @Test
    public void noShopIdClosesAFailedFirstPageShowsTheErrorAndALaterPageFailureToasts() throws Exception {
        // Without shopId the screen is finishing right after setup.
        assertTrue(open("weidianbuyer://wdb/repur_say_list").isFinishing());

        // Shop 9999 is unknown, so the first page fails. The loading layout stays visible with the
        // server's message, and the list holds no sayings.
        BackUserActivity unknown = open("weidianbuyer://wdb/repur_say_list?shopId=9999");
        WDLoadingLayout error = unknown.findViewById(R.id.loading_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(texts(error).contains("店铺不存在"));
        assertTrue(sayingIds(unknown).isEmpty());

        BackUserActivity list = open(LIST);
        // The shop is removed after the first page, so the next page fails. Unlike a failed first
        // page, this only toasts: the 10 rows stay and the loading layout remains hidden.
        removeShop("1001");
        footer(list).performClick();
        idle();
        assertEquals("店铺不存在", lastToast());
        assertEquals(10, sayingIds(list).size());
        assertEquals(View.GONE, list.findViewById(R.id.loading_layout).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** Starts the list from its route, resolved through the manifest, and keeps its controller. */
    private BackUserActivity open(String route) {
        // ACTION_VIEW with the route as data, resolved against the manifest first, so a route
        // without a matching filter fails here rather than at start.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(route));
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(BackUserActivity.class.getName(), info.activityInfo.name);
        // setup() takes the activity through create, start and resume. idle() then lets the first
        // page load before the screen is returned.
        controller = Robolectric.buildActivity(BackUserActivity.class, intent).setup();
        idle();
        return track(controller.get());
    }

    /**
     * Returns its argument so a start can be wrapped inline; every screen tracked here is
     * unregistered in leaveBus.
     */
    private <T extends Activity> T track(T screen) {
        screens.add(screen);
        return screen;
    }

    private static RecyclerView recycler(Activity list) {
        // The list inside WdRecyclerView is the RecyclerView returned by getContentView, which is
        // what holds the adapter.
        return ((WdRecyclerView) list.findViewById(R.id.recycler_view)).getContentView();
    }

    private static SayingAdapter adapter(Activity list) {
        return (SayingAdapter) recycler(list).getAdapter();
    }

    /**
     * Ids keep the data order; rows of other types, such as popular goods or the footer, are
     * skipped.
     */
    private static List<Long> sayingIds(Activity list) {
        List<Long> ids = new ArrayList<>();
        for (ListSayingResponse.BaseSayingItem item : adapter(list).getData()) {
            if (item instanceof ListSayingResponse.Saying) {
                ids.add(((ListSayingResponse.Saying) item).id);
            }
        }
        return ids;
    }

    private static List<String> popularIds(Activity list) {
        List<String> ids = new ArrayList<>();
        for (ListSayingResponse.BaseSayingItem item : adapter(list).getData()) {
            if (item instanceof ListSayingResponse.SayingRecItem) {
                ids.add(((ListSayingResponse.SayingRecItem) item).itemId);
            }
        }
        return ids;
    }

    /**
     * Counts rows of one businessType; after scrolling to the end, type 9 gives 12.
     */
    private static int count(List<ListSayingResponse.BaseSayingItem> rows, int type) {
        int n = 0;
        for (ListSayingResponse.BaseSayingItem row : rows) {
            if (row.businessType == type) {
                n++;
            }
        }
        return n;
    }

    /** The row at this data index, scrolled into view and laid out. */
    private static View row(Activity list, int index) {
        RecyclerView recycler = recycler(list);
        // Header rows come before the data in adapter positions, so with one header, data index 0
        // is position 1.
        int position = index + adapter(list).getHeaderLayoutCount();
        // Scrolling and then idling lays the row out. Without that,
        // findViewHolderForAdapterPosition returns null and the assert names the index.
        recycler.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + index + " not laid out", holder);
        return holder.itemView;
    }

    private static View card(Activity list, long sayingId) {
        int index = sayingIds(list).indexOf(sayingId);
        assertTrue("no card for saying " + sayingId, index >= 0);
        // sayings come first in the data, so the saying index is the data index
        return row(list, index);
    }

    /** The "more sayings" footer row, or null when there is none. */
    private static View footer(Activity list) {
        // The footer is the first row of businessType 3; null after the last page, as shown when
        // all 22 sayings are loaded.
        List<ListSayingResponse.BaseSayingItem> rows = adapter(list).getData();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).businessType == 3) {
                return row(list, i);
            }
        }
        return null;
    }

    private static TextView commentRow(Activity list, long sayingId, int index) {
        // The child index equals the comment's order, since CommentLayout.setData adds one
        // TextView per comment in list order.
        return (TextView) ((CommentLayout) card(list, sayingId).findViewById(R.id.comment_layout)).getChildAt(index);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void scrollToEnd(Activity list) {
        RecyclerView recycler = recycler(list);
        // Scrolls to the last adapter position, headers and footers included. pullingUp repeats
        // this until the row count stops growing.
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    // ---- server state

    private static AresData.Saying addSaying(long id, String userId, long time) {
        // A saying for shop 1001 whose text is built from its id. It goes straight into server
        // state, so it only shows on loads made after this call.
        AresData.Saying saying = new AresData.Saying();
        saying.id = id;
        saying.shopId = "1001";
        saying.userId = userId;
        saying.text = "第" + id + "条：东西不错，店主人也很好。";
        saying.time = time;
        AresServer.getInstance().state().sayings.add(saying);
        return saying;
    }

    private static void removeSayings(long... ids) {
        // Removal goes through the iterator, so the server's list can change while it is walked.
        for (Iterator<AresData.Saying> it = AresServer.getInstance().state().sayings.iterator(); it.hasNext(); ) {
            long id = it.next().id;
            for (long remove : ids) {
                if (id == remove) {
                    it.remove();
                }
            }
        }
    }

    private static void removeShop(String shopId) {
        // Shop ids are compared with equals; every shop with that id is removed.
        for (Iterator<AresData.Shop> it = AresServer.getInstance().state().shops.iterator(); it.hasNext(); ) {
            if (it.next().id.equals(shopId)) {
                it.remove();
            }
        }
    }

    /**
     * Shorthand for the saying of that user in shop 1001.
     */
    private static AresData.Saying sayingOf(String userId) {
        return sayingOf(userId, "1001");
    }

    /**
     * Linear search over the server's goods; returns null when no goods has this id, and callers
     * here use the result directly.
     */
    private static AresData.Goods goods(String id) {
        for (AresData.Goods goods : AresServer.getInstance().state().goods) {
            if (goods.id.equals(id)) {
                return goods;
            }
        }
        return null;
    }

    /**
     * Shorthand for whether that user follows shop 1001, read from the server.
     */
    private static boolean follows(String userId) {
        return follows(userId, "1001");
    }
}
