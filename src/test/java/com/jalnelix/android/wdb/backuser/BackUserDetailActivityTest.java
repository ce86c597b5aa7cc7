/*
 * Robolectric tests open the saying detail screen through its route on the state held by
 * AresServer, then drive it with clicks, scrolls, dialog sends and WdLogin sign-ins, checking both
 * the views and the server's data. Each action that starts a request is followed by idle(), so
 * posted work and server replies land before anything is asserted. Helpers reach views the layout
 * does not expose directly: comment rows through the RecyclerView, whose position 0 holds the
 * header; share icons by walking the title bar; the copy/delete bubble by searching every window
 * root. The WdLogin signed-in user, the server's lists and WDBShareManager's last share are shared
 * by the screens a test starts.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.backuser.bean.BackUserCommentInfo;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.business.ui.WDNineImgView;
import com.jalnelix.android.wdb.share.WDBShareManager;
import com.jalnelix.android.wdb.share.bean.panel.ShareLinkPanelBean;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.view.WdImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ares.server.AresData;
import ares.server.AresServer;

/** The saying detail screen, started by its route on the server replacement's data. */
public class BackUserDetailActivityTest extends ScreenTestBase {

    /**
     * ARGB ints compared exactly against getCurrentTextColor on the praise count, so a change to
     * the screen's praise colours must be made here too.
     */
    private static final int RED = 0xFFFE5A4C;
    private static final int DARK = 0xFF333333;

    // ------------------------------------------------------------------ view

    @Test
    public void showsSayingWithHeaderAndCommentsOldestFirst() throws Exception {
        // Signing in before the screen starts means the first load runs as this user, and the
        // hidden delete and add-pictures checks below rely on this user not being the saying's
        // author.
        WdLogin.getInstance().signIn("buyer1");
        Activity a = detail(1);

        assertEquals("大熊", text(a, R.id.tv_member_name));
        assertTrue(a.findViewById(R.id.tv_member).isShown());
        // Only the prefix is pinned, so the last day digit and anything after it are not checked.
        assertTrue(text(a, R.id.tv_date).startsWith("2025.05.1"));
        assertTrue(text(a, R.id.tv_content).startsWith("用了一个月再来评价"));
        WDNineImgView grid = (WDNineImgView) a.findViewById(R.id.img_nine_grid);
        // One child per picture: three pictures give three image views, and the first one carries
        // the first picture's URL.
        assertEquals(3, grid.getChildCount());
        assertEquals("http://img.ares.local/s/s1-1.jpg", ((WdImageView) grid.getChildAt(0)).getUrl());
        // goods 50006 is off sale: only its author would see it
        List<String> shown = texts(a);
        assertTrue(shown.contains("￥19.90") && shown.contains("￥59.00"));
        assertFalse(shown.contains("已失效"));
        assertFalse(a.findViewById(R.id.item_4).isShown()); // 3 goods: the slots past them stay empty
        assertFalse(a.findViewById(R.id.item_5).isShown());
        assertEquals("小林的杂货铺", text(a, R.id.tv_shop_name));
        assertEquals("关注", text(a, R.id.btn_collect));
        assertEquals("8", text(a, R.id.praise_count));
        ViewGroup praises = (ViewGroup) a.findViewById(R.id.praise_layout);
        assertEquals(8, praises.getChildCount()); // 6 avatars, the "more" icon, the count
        // The count label is the last child, index 7, after six avatars and the "more" icon.
        assertEquals("8个赞同", ((TextView) praises.getChildAt(7)).getText().toString());
        // not the author: no delete, no add pictures
        assertFalse(a.findViewById(R.id.tv_delete).isShown());
        assertFalse(a.findViewById(R.id.tv_add_img).isShown());

        // Each rowText call scrolls its row onto the screen first, so rows past the first screen
        // can be read; the reply row starts with two spaces before the replier's name.
        assertEquals("小鹿: 请问香皂是什么味道的？", rowText(a, 0));
        assertTrue(rowText(a, 1).startsWith("  小林掌柜 回复   小鹿: 谢谢支持"));
        assertEquals("Momo: 同款桌布，确实好看", rowText(a, 2));
        // The size comes from the adapter's data, not from the bound rows, so rows off the screen
        // count too.
        assertEquals(3, comments(a).size());

        // a saying nobody praised shows the label, no count
        Activity none = detail(3);
        assertEquals("赞同", text(none, R.id.praise_count));
        assertFalse(none.findViewById(R.id.praise_layout).isShown());
    }

    @Test
    public void missingIdClosesAndFailuresShowTheirViews() throws Exception {
        // Without a sayingId query parameter the screen finishes at once, before any request.
        Activity noId = startRoute("weidianbuyer://wdb/repur_say_detail");
        assertTrue(noId.isFinishing());

        // Id 999 exists nowhere in the server data, so the loading layout stays up with the
        // deleted text and an image, and no share icon appears in the title bar.
        Activity gone = detail(999);
        WDLoadingLayout loading = (WDLoadingLayout) gone.findViewById(R.id.loading_layout);
        assertTrue(loading.isShown());
        assertNotNull(findText(loading, "这条回头客说已经被删除了"));
        assertTrue(hasShownImage(loading));
        assertEquals(0, shareIcons(gone).size());

        // a server error other than 8004 (the saying's shop is missing from its data)
        AresServer.getInstance().load("{\"users\":[{\"id\":\"u1\",\"nickName\":\"A\"}],"
                + "\"sayings\":[{\"id\":1,\"shopId\":\"404\",\"userId\":\"u1\",\"text\":\"t\",\"time\":1}]}");
        Activity broken = detail(1);
        WDLoadingLayout brokenLoading = (WDLoadingLayout) broken.findViewById(R.id.loading_layout);
        assertNotNull(findText(brokenLoading, "网络不给力"));
        assertFalse(hasShownImage(brokenLoading));
    }

    // ------------------------------------------------------------------ load more comments

    @Test
    public void pullingUpLoadsTheNextCommentsUntilAShortPage() throws Exception {
        // Adds comments c1..c25 with ids 101..125, all timed after the seeded ones, so together
        // with the three seeded comments saying 1 holds 28; the first page returns 20 of them.
        AresServer.getInstance().state().comments.addAll(newComments(1, 25, 100));
        WdLogin.getInstance().signIn("buyer1");
        Activity a = detail(1);
        assertEquals(20, comments(a).size());

        scrollToEnd(a);
        List<BackUserCommentInfo> loaded = comments(a);
        // The second page returns the remaining 8, so 20 + 8 = 28, and the last added comment,
        // c25, sits at index 27.
        assertEquals(28, loaded.size());
        assertEquals("c25", loaded.get(27).content);

        // 8 < 10 on page 2 stopped the loading: comments the server gets later are not fetched
        AresServer.getInstance().state().comments.addAll(newComments(1, 20, 200));
        // These 20 new comments (ids 201..220) are on the server, but no page request follows, so
        // the count stays 28.
        scrollToEnd(a);
        assertEquals(28, comments(a).size());
    }

    @Test
    public void aFailedCommentPageIsAskedForAgainOnTheNextPull() throws Exception {
        AresServer.getInstance().state().comments.addAll(newComments(1, 25, 100));
        WdLogin.getInstance().signIn("buyer1");
        Activity a = detail(1);
        AresData.Saying one = saying(1);
        // With saying 1 gone from the server, the page-2 request fails and the list keeps its
        // first 20 comments.
        AresServer.getInstance().state().sayings.remove(one); // page 2 fails
        scrollToEnd(a);
        assertEquals(20, comments(a).size());

        AresServer.getInstance().state().sayings.add(one);
        // Scrolling back to the top and idling first makes the next scrollToEnd a fresh reach of
        // the end, which asks for page 2 again.
        rv(a).scrollToPosition(0);
        idle();
        scrollToEnd(a);
        assertEquals(28, comments(a).size());
        assertEquals("c25", comments(a).get(27).content);
    }

    // ------------------------------------------------------------------ praise

    @Test
    public void praiseAfterLoginThenUnpraiseAndTheListCardFollows() throws Exception {
        // The list screen is opened first so that its card for saying 1 can be checked after
        // praising on the detail screen.
        Activity list = startRoute("weidianbuyer://wdb/repur_say_list?shopId=1001");
        Activity a = detail(1);
        TextView count = (TextView) a.findViewById(R.id.praise_count);

        // signed out: the login page comes first; once signed in, the permission is fetched
        a.findViewById(R.id.click_praise_layout).performClick();
        idle();
        assertEquals(8, favourCount(1));
        // Idling after signing in lets the screen fetch the permission; only then does the next
        // tap send the praise.
        WdLogin.getInstance().signIn("buyer1");
        idle();
        a.findViewById(R.id.click_praise_layout).performClick();
        idle();
        assertTrue(favoured(1, "buyer1"));
        // Praising moves the count from 8 to 9, turns it RED, swaps in the pressed icon, updates
        // the avatar label and pushes 9 to the list card.
        assertEquals("9", count.getText().toString());
        assertEquals(RED, count.getCurrentTextColor());
        assertEquals(R.drawable.wdb_backuser_praise_press_icon, iconRes(a));
        assertNotNull(findText(a, "9个赞同"));
        assertEquals("9", text(list, R.id.tv_praise_txt));

        // A second tap withdraws the praise: the count returns to 8, the colour to DARK and the
        // plain icon comes back, on this screen and on the list card.
        a.findViewById(R.id.click_praise_layout).performClick();
        idle();
        assertFalse(favoured(1, "buyer1"));
        assertEquals("8", count.getText().toString());
        assertEquals(DARK, count.getCurrentTextColor());
        assertEquals(R.drawable.wdb_backuser_praise_icon, iconRes(a));
        assertEquals("8", text(list, R.id.tv_praise_txt));
    }

    @Test
    public void praiseAlreadyOnServerShowsPraisedAndOtherErrorsToast() throws Exception {
        WdLogin.getInstance().signIn("buyer1");
        Activity a = detail(1);
        AresData.Favour f = new AresData.Favour();
        f.sayingId = 1;
        f.userId = "buyer1";
        f.time = 1;
        // The favour is added behind the screen's back; the tap gets the server's "already
        // praised" answer, which the screen shows as praised, and the server still holds 9 favours
        // because the second one was refused.
        AresServer.getInstance().state().favours.add(f); // praised elsewhere meanwhile
        a.findViewById(R.id.click_praise_layout).performClick();
        idle();
        assertEquals(R.drawable.wdb_backuser_praise_press_icon, iconRes(a));
        assertEquals(RED, ((TextView) a.findViewById(R.id.praise_count)).getCurrentTextColor());
        assertEquals(9, favourCount(1));

        Activity b = detail(2);
        // Saying 2 is removed after the screen loaded it, so the praise request fails: the toast
        // carries the deleted text and the icon stays unpressed.
        AresServer.getInstance().state().sayings.remove(saying(2)); // deleted meanwhile
        b.findViewById(R.id.click_praise_layout).performClick();
        idle();
        assertEquals("这条回头客说已经被删除了", lastToast());
        assertEquals(R.drawable.wdb_backuser_praise_icon, iconRes(b));
    }

    @Test
    public void praiseTappedSignedOutOnAGoneSayingThenSigningInKeepsTheScreen() throws Exception {
        Activity gone = detail(999);
        gone.findViewById(R.id.click_praise_layout).performClick(); // signed out: the login page opens
        WdLogin.getInstance().signIn("buyer1");
        idle();
        // After signing in, the permission fetch for the missing saying must not replace the
        // deleted message.
        assertNotNull(findText(gone.findViewById(R.id.loading_layout), "这条回头客说已经被删除了"));
    }

    // ------------------------------------------------------------------ comment and reply

    @Test
    public void writeCommentAppendsItAndScrollsToIt() throws Exception {
        WdLogin.getInstance().signIn("buyer1");
        Activity a = detail(1);
        // Tapping the write field opens the comment box with the generic hint; the text sent has
        // spaces on both sides.
        a.findViewById(R.id.write_comment_text).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        assertEquals("请输入评论内容: ", ((EditText) box.findViewById(R.id.edt_comment)).getHint().toString());
        send(box, "  店主人很好  ");

        assertEquals("评论成功", lastToast());
        assertFalse(box.isShowing());
        List<BackUserCommentInfo> shown = comments(a);
        assertEquals(4, shown.size());
        // The saved comment is trimmed: "  店主人很好  " arrives as "店主人很好" at index 3, after the three
        // seeded comments.
        assertEquals("店主人很好", shown.get(3).content);
        AresData.Comment saved = lastComment();
        assertEquals("buyer1", saved.userId);
        assertEquals(1, saved.sayingId);
        // replyId 0 marks a top-level comment rather than a reply.
        assertEquals(0, saved.replyId);
        RecyclerView rv = rv(a);
        // Adapter position 4 is the header plus the fourth comment; a bound holder there shows the
        // list scrolled to the new row.
        assertNotNull(rv.findViewHolderForAdapterPosition(4));
        assertEquals("糖糖: 店主人很好", ((TextView) rv.findViewHolderForAdapterPosition(4).itemView
                .findViewById(R.id.comment_text)).getText().toString());

        // the sent text is no draft of the next box
        a.findViewById(R.id.write_comment_text).performClick();
        // The next box must come up empty, with only the hint.
        EditText next = ShadowDialog.getLatestDialog().findViewById(R.id.edt_comment);
        assertEquals("", next.getText().toString());
        assertEquals("请输入评论内容: ", next.getHint().toString());
    }

    @Test
    public void replyGoesToTheRowsAuthorAndOwnCommentIsIgnored() throws Exception {
        WdLogin.getInstance().signIn("buyer1");
        Activity a = detail(1);
        // Tapping another user's row opens the reply box with that row author's name in the hint.
        row(a, 0).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        assertEquals("回复小鹿:", ((EditText) box.findViewById(R.id.edt_comment)).getHint().toString());
        send(box, "橄榄味的");

        assertEquals("回复成功", lastToast());
        AresData.Comment saved = lastComment();
        // The reply points at comment 1 and at that comment's author.
        assertEquals(1, saved.replyId);
        assertEquals("u04", saved.replyUserId);
        // The reply is appended as the fourth comment, formatted as a reply row.
        assertTrue(rowText(a, 3).startsWith("糖糖 回复   小鹿: 橄榄味的"));

        row(a, 3).performClick(); // my own reply
        // assertSame shows no new dialog was created for the tap on the user's own reply; the
        // earlier box stays dismissed.
        assertSame(box, ShadowDialog.getLatestDialog());
        assertFalse(box.isShowing());
    }

    @Test
    public void replyAfterSigningInOnThisScreenUsesTheFetchedPermission() throws Exception {
        Activity a = detail(1);
        // This tap only opens the login page; the sign-in and idle that follow let the screen
        // fetch the comment permission, so the later row tap opens the box at once.
        a.findViewById(R.id.write_comment_text).performClick(); // signed out: the login page opens
        WdLogin.getInstance().signIn("buyer1");
        idle();

        row(a, 0).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        assertEquals("回复小鹿:", ((EditText) box.findViewById(R.id.edt_comment)).getHint().toString());
    }

    @Test
    public void commentAndReplyRefusedWithoutPermissionAndFailureToastsTheReason() throws Exception {
        WdLogin.getInstance().signIn("newbie1"); // never bought at 1001
        Activity a = detail(1);
        a.findViewById(R.id.write_comment_text).performClick();
        // Without the permission the server's refusal text is toasted and no box opens.
        assertEquals("目前只有回头客才能评论哦", lastToast());
        row(a, 0).performClick();
        assertEquals("目前只有回头客才能评论哦", lastToast()); // the server's reason, not the reply default
        // No dialog was created by either tap.
        assertNull(ShadowDialog.getLatestDialog());

        WdLogin.getInstance().signIn("buyer1");
        Activity b = detail(2);
        b.findViewById(R.id.write_comment_text).performClick();
        // The saying is removed after the box opened, so the send fails with the deleted toast and
        // the list keeps saying 2's single comment.
        AresServer.getInstance().state().sayings.remove(saying(2)); // deleted meanwhile
        send(ShadowDialog.getLatestDialog(), "好评");
        assertEquals("这条回头客说已经被删除了", lastToast());
        assertEquals(1, comments(b).size());
    }

    // ------------------------------------------------------------------ copy / delete

    @Test
    public void longPressCopiesTextAfterColonAndDeletesOnlyOwnComment() throws Exception {
        // buyer3 wrote comment 3, the third row; the first row belongs to another user.
        WdLogin.getInstance().signIn("buyer3");
        Activity a = detail(1);

        // Long-pressing another user's comment shows the bubble with copy but without delete.
        row(a, 0).performLongClick();
        View menu = popupMenu();
        assertFalse(menu.findViewById(R.id.delete).isShown());
        menu.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the text after the colon is copied, leading space included: "小鹿: 请问香皂是什么味道的？" gives
        // " 请问香皂是什么味道的？".
        assertEquals(" 请问香皂是什么味道的？", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(a, 2).performLongClick(); // Momo's (buyer3's) own comment
        menu = popupMenu();
        assertTrue(menu.findViewById(R.id.delete).isShown());
        menu.findViewById(R.id.delete).performClick();
        idle();
        // Deleting removes the row locally and comment 3 on the server, while comment 1 is left in
        // place.
        assertEquals(2, comments(a).size());
        assertNull(comment(3));
        assertNotNull(comment(1));
    }

    // ------------------------------------------------------------------ share

    @Test
    public void shareHandsOverTextFirstImageOrDefaultIconAndUrl() throws Exception {
        // Signed out, the title bar still shows exactly one icon beside the back button, the share
        // icon.
        Activity a = detail(1);
        List<ImageView> icons = shareIcons(a);
        assertEquals(1, icons.size());
        icons.get(0).performClick();
        // The share panel's first entry carries the title, the saying's text, its first picture
        // and its share URL.
        ShareLinkPanelBean.LinkPanel link = sharedLink();
        assertEquals("小铺回头客·说", link.title);
        assertTrue(link.content.startsWith("用了一个月再来评价"));
        assertEquals("http://img.ares.local/s/s1-1.jpg", link.imageUrl);
        assertEquals("https://ares.local/share/saying/1", link.url);

        Activity noImages = detail(3);
        shareIcons(noImages).get(0).performClick();
        // Saying 3 has no pictures, so the default share icon is used as the image.
        assertEquals("https://cdn.example/default_share_icon_150_150.png", sharedLink().imageUrl);
        assertEquals("https://ares.local/share/saying/3", sharedLink().url);
    }

    // ------------------------------------------------------------------ the author's saying

    @Test
    public void authorAddsPicturesInEditModeAndDeletesTheSaying() throws Exception {
        WdLogin.getInstance().signIn("buyer1");
        // Clearing the pictures of saying 13 keeps the author's add-pictures entry meaningful for
        // this check.
        saying(13).imgs.clear(); // buyer1's saying at 1002, here without pictures
        // The write screen is opened first so that its invitation count can be seen rising from 2
        // to 3 once the saying is deleted.
        Activity write = start(BackUserWriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BackUserWriteActivity.class));
        assertNotNull(findText(write, "2个店主邀请你写回头客说"));
        Activity a = detail(13);

        a.findViewById(R.id.tv_add_img).performClick();
        Activity editor = startNext(a);
        assertTrue(editor instanceof BackUserEditActivity);
        EditText text = (EditText) editor.findViewById(R.id.edt_saying);
        assertTrue(text.getText().toString().startsWith("龙井的香气很正"));
        // The editor shows the saying's text but does not let it take focus, so only pictures can
        // be changed.
        assertFalse(text.isFocusable());

        a.findViewById(R.id.tv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog deletes saying 13 on the server; the screen then shows the deleted
        // message in its loading layout.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(saying(13));
        assertNotNull(findText(a.findViewById(R.id.loading_layout), "说说已被删除"));
        assertNotNull(findText(write, "3个店主邀请你写回头客说"));
    }

    // ------------------------------------------------------------------ header taps

    @Test
    public void headerFollowsShopAndOpensShopGoodsImagesAndAuthor() throws Exception {
        WdLogin.getInstance().signIn("buyer1");
        Activity a = detail(1);
        TextView follow = (TextView) a.findViewById(R.id.btn_collect);
        // Following updates the button to "已关注" and records the follow on the server.
        follow.performClick();
        idle();
        assertEquals("已关注", follow.getText().toString());
        assertTrue(follows("buyer1", "1001"));

        a.findViewById(R.id.img_shop_logo).performClick();
        // Each header tap starts an activity through a route; nextUri reads it off the shadow
        // activity.
        assertEquals("weidianbuyer://wdb/shop_detail?shop_id=1001", nextUri(a));
        a.findViewById(R.id.item_1).findViewById(R.id.item_img).performClick();
        assertEquals("weidianbuyer://wdb/goods_detail?product_id=50001", nextUri(a));
        ((ViewGroup) a.findViewById(R.id.img_nine_grid)).getChildAt(1).performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals("weidianbuyer://wdb/comment_image", viewer.getDataString());
        // Tapping the second grid picture opens the image viewer at position 1 with all three
        // picture URLs.
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(3, viewer.getStringArrayListExtra("listUrl").size());
        a.findViewById(R.id.img_header).performClick(); // not the author nor the owner
        assertNull(shadowOf(a).getNextStartedActivity());

        // buyer2 wrote saying 1, so for this user the header tap opens the author's profile.
        WdLogin.getInstance().signIn("buyer2");
        Activity own = detail(1);
        own.findViewById(R.id.img_header).performClick();
        assertEquals("weidianbuyer://wdb/person_profile?userId=buyer2", nextUri(own));
    }

    // ------------------------------------------------------------------ helpers

    private static Activity detail(long sayingId) throws ClassNotFoundException {
        return startRoute("weidianbuyer://wdb/repur_say_detail?sayingId=" + sayingId);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RecyclerView rv(Activity a) {
        // WdRecyclerView wraps the real RecyclerView, which getContentView returns.
        return ((WdRecyclerView) a.findViewById(R.id.recycler_view)).getContentView();
    }

    @SuppressWarnings("unchecked")
    private static List<BackUserCommentInfo> comments(Activity a) {
        // The adapter's data holds only comments, not the header, which is why row adds 1 to the
        // index.
        return ((BaseQuickAdapter<BackUserCommentInfo>) rv(a).getAdapter()).getData();
    }

    /** The row of comment {@code index}, scrolled onto the screen (row 0 holds the header). */
    private static View row(Activity a, int index) {
        RecyclerView rv = rv(a);
        // Scrolling and idling lays the row out; without that findViewHolderForAdapterPosition can
        // return null for a row off the screen.
        rv.scrollToPosition(index + 1);
        idle();
        return rv.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    private static String rowText(Activity a, int index) {
        return ((TextView) row(a, index).findViewById(R.id.comment_text)).getText().toString();
    }

    private static void scrollToEnd(Activity a) {
        RecyclerView rv = rv(a);
        // The last adapter position is the list's end; reaching it is what triggers loading the
        // next page.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle();
    }

    private static void send(Dialog box, String content) {
        ((EditText) box.findViewById(R.id.edt_comment)).setText(content);
        // The sure button sends the text typed into the box; idle lets the server reply reach the
        // screen.
        box.findViewById(R.id.tv_sure).performClick();
        idle();
    }

    private static int iconRes(Activity a) {
        // getCreatedFromResId gives the resource id the drawable was inflated from, so icons
        // compare by resource.
        return shadowOf(((ImageView) a.findViewById(R.id.praise_icon)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Recursive: true only for a shown ImageView that holds a drawable somewhere in the tree.
     */
    private static boolean hasShownImage(View loading) {
        if (loading instanceof ImageView) {
            return loading.isShown() && ((ImageView) loading).getDrawable() != null;
        }
        if (loading instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) loading).getChildCount(); i++) {
                if (hasShownImage(((ViewGroup) loading).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The icons the title bar shows beside its back button. */
    private static List<ImageView> shareIcons(Activity a) {
        List<ImageView> icons = new ArrayList<>();
        collectImages(a.findViewById(R.id.titlebar), icons);
        return icons;
    }

    private static void collectImages(View view, List<ImageView> icons) {
        // Only shown ImageViews are collected; children of a hidden group are walked but are not
        // shown either, so none of them are added.
        if (view instanceof ImageView && view.isShown()) {
            icons.add((ImageView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectImages(((ViewGroup) view).getChildAt(i), icons);
            }
        }
    }

    private static ShareLinkPanelBean.LinkPanel sharedLink() {
        // The first panel entry is cast to the link panel, whose content holds the shared link.
        return ((ShareLinkPanelBean) WDBShareManager.getLastShareDO().panelList.get(0)).content;
    }

    /** The copy/delete bubble last shown (a popup window of its own). */
    private static View popupMenu() {
        View menu = null;
        // Every window root is searched and the last one containing the copy button is kept, so
        // the latest bubble in the window manager's list wins.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.findViewById(R.id.copy) != null) {
                menu = window;
            }
        }
        return menu;
    }

    private static String nextUri(Activity a) {
        // getNextStartedActivity takes the started intent off the shadow's queue, so each call
        // reads the next started activity.
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    private static List<AresData.Comment> newComments(long sayingId, int n, long firstId) {
        List<AresData.Comment> list = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            AresData.Comment c = new AresData.Comment();
            c.id = firstId + i;
            c.sayingId = sayingId;
            c.userId = "u05";
            c.content = "c" + i;
            // Times rise with firstId and i: firstId 100, i 1 gives 1800000100001, while batch 200
            // starts at 1800000200001, so a later batch sorts after an earlier one.
            c.time = 1800000000000L + firstId * 1000 + i;
            list.add(c);
        }
        return list;
    }
}
