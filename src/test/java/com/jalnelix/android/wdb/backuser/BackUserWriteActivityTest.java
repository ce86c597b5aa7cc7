/*
 * Drives the shops-to-write-for screen end to end under Robolectric against the in-process server
 * replacement. Each test signs a user in, opens the screen with an explicit Intent, acts on rows
 * or on the screens those rows start, and then checks two things: what the list shows now and what
 * the server state holds. The helpers map a shop id to its adapter position by adding the header
 * count, and they scroll a row into view before reading it. idle() runs after every action because
 * server answers and bus events arrive as posted work. The base class resets the server and signs
 * out before each test, and this class also resets the picker.
 */
package com.jalnelix.android.wdb.backuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.lib.configmap.EmptyViewConfig;
import com.jalnelix.android.lib.media.CreativeFacade;
import com.jalnelix.android.wdb.backuser.bean.BackUserFamiliarResponse;
import com.jalnelix.android.wdb.backuser.bean.ListSayingResponse;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.view.WdImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ares.server.AresData;
import ares.server.AresServer;
import unnamed.FamiliarAdapter;

/**
 * The shops-to-write-for list, started as the host app starts it (an explicit Intent), on the
 * server replacement's data: buyer1 bought at 1001 (no saying), 1002 (saying 13) and 1003.
 */
public class BackUserWriteActivityTest extends ScreenTestBase {

    /**
     * The saying typed into the editor. The posting test checks that the server stored exactly
     * this string and that row 1001 now carries it.
     */
    private static final String TEXT = "香皂泡沫细腻，洗完手不干，桌布颜色也耐看，店主发货很快，下次还会再来买。";

    /**
     * Gives the picture test a real file for the stub gallery to return. JUnit deletes the folder
     * after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Ends any creation flow and clears the stub gallery, so a picture list set by one test never
     * reaches the picker in the next one.
     */
    @Before
    public void freshPicker() {
        CreativeFacade.getInstance().finishCreateFlow();
        CreativeFacade.getInstance().setGallery(null);
    }

    // ------------------------------------------------------------------ see the shops

    @Test
    public void seeShops_headerThenWritableRowsThenTheOthers() {
        // Ignoring 1003 before the screen loads leaves 1001 as the only shop still waiting for a
        // saying. 1002 already has saying 13, so the header count is 1.
        AresServer.getInstance().state().ignores.add(new AresData.Mark("buyer1", "1003"));
        WdLogin.getInstance().signIn("buyer1");
        Activity screen = open();

        assertEquals("1个店主邀请你写回头客说", header(screen));
        // Shops that can still be written for come first, and the ignored 1003 comes last, from
        // the second list.
        assertEquals(Arrays.asList("1001", "1002", "1003"), shopIds(screen));
        View shop1001 = row(screen, "1001");
        // texts() collects only shown views, in screen order, so this exact list also proves which
        // action views are hidden.
        assertEquals(Arrays.asList("小林的杂货铺", "买过2次 | 共3个商品", "进店看看 ›", "更多", "会员券", "写回头客说"), texts(shop1001));
        assertEquals("http://img.ares.local/s/shop-1001.jpg", ((WdImageView) shop1001.findViewById(R.id.shop_icon)).getUrl());
        assertEquals("http://img.ares.local/s/g-50005.jpg", ((WdImageView) shop1001.findViewById(R.id.write_img_list)).getUrl());
        // My saying at 1002: the row offers it instead of writing (the row has no view for its text).
        assertEquals(Arrays.asList("阿青茶舍", "买过1次 | 共1个商品", "进店看看 ›", "会员券", "查看回头客说"), texts(row(screen, "1002")));
        // The row carries the server's saying 13, compared here by its text.
        assertEquals(saying(13).text, rowData(screen, "1002").saying.text);
        // The ignored shop comes from the second list, without actions.
        assertEquals(Arrays.asList("阿青果园", "买过1次 | 共1个商品", "进店看看 ›"), texts(row(screen, "1003")));
        assertFalse(rowData(screen, "1003").canWrite);
    }

    @Test
    public void seeShops_pagesThroughBothLists_andTheTitleFadesInOnScroll() {
        // 12 writable and 12 ignored shops for buyer "b"; see manyShops for their ids and order.
        AresServer.getInstance().load(manyShops(12, 12));
        WdLogin.getInstance().signIn("b");
        Activity screen = open();
        RecyclerView list = list(screen);
        View background = screen.findViewById(R.id.backuser_write_bg);
        TextView title = screen.findViewById(R.id.title_icon);

        assertEquals("12个店主邀请你写回头客说", header(screen));
        // The first page holds 10 rows, although 12 shops are writable.
        assertEquals(10, adapter(screen).getData().size());
        list.scrollBy(0, 20);
        idle();
        // The expected alpha assumes a linear fade over the first 50 px of scroll: 1 - 20/50 =
        // 0.6, within 0.01.
        assertEquals(1 - 20f / 50, background.getAlpha(), 0.01f);

        // Each scroll to the last row, followed by idle, lets one more load arrive. Six rounds are
        // more than 24 rows need, so the extra rounds only meet the end of the data.
        for (int i = 0; i < 6; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idle();
        }
        List<BackUserFamiliarResponse.SayingInfo> rows = adapter(screen).getData();
        assertEquals(24, rows.size());
        for (int i = 0; i < 24; i++) {
            // Writable shops s01..s12 come first and the ignored s13..s24 follow, each list in the
            // newest-first order manyShops gives.
            assertEquals(String.format("s%02d", i + 1), rows.get(i).shop.shopId);
            assertEquals(i < 12, rows.get(i).canWrite);
        }
        assertNotNull(findText(screen, "没有更多了"));
        // At the far end the background is fully transparent, the title is black and its divider
        // shows. Back at the top, all three return.
        assertEquals(0f, background.getAlpha(), 0f);
        assertEquals(Color.BLACK, title.getCurrentTextColor());
        assertTrue(screen.findViewById(R.id.title_divide).isShown());

        list.scrollToPosition(0);
        idle();
        assertEquals(1f, background.getAlpha(), 0f);
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertFalse(screen.findViewById(R.id.title_divide).isShown());
    }

    @Test
    public void seeShops_aFailedLoadMoreIsAskedAgainByThePullUp_noShopIsSkipped() {
        // 25 writable shops and none ignored, so the data needs three pages of 10.
        AresServer.getInstance().load(manyShops(25, 0));
        WdLogin.getInstance().signIn("b");
        Activity screen = open();
        RecyclerView list = list(screen);
        assertEquals(10, adapter(screen).getData().size());

        // Once signed out, the next page request fails with the sign-in toast and the list keeps
        // its 10 rows.
        WdLogin.getInstance().signOut();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        assertEquals("请先登录", lastToast());
        assertEquals(10, adapter(screen).getData().size());

        WdLogin.getInstance().signIn("b");
        // The pull-up retries the load. Rows s01..s20 with no gap show that it asks again for the
        // page that failed, not for the one after it.
        pullUp(screen);
        idle();
        List<BackUserFamiliarResponse.SayingInfo> rows = adapter(screen).getData();
        assertEquals(20, rows.size());
        for (int i = 0; i < 20; i++) {
            assertEquals(String.format("s%02d", i + 1), rows.get(i).shop.shopId);
        }
    }

    // ------------------------------------------------------------------ write for a shop

    @Test
    public void write_opensTheEditorForTheShop_afterPostingTheRowOffersTheSayingAndTheCountDrops() throws Exception {
        WdLogin.getInstance().signIn("buyer1");
        Activity screen = open();
        // With nothing ignored, 1001 and 1003 are writable and 1002 already has saying 13, so the
        // count starts at 2.
        assertEquals("2个店主邀请你写回头客说", header(screen));

        row(screen, "1001").findViewById(R.id.write_say_txt).performClick();
        // startNext takes the Intent the row started, resolves it through the manifest and really
        // starts the editor.
        BackUserEditActivity editor = (BackUserEditActivity) startNext(screen);
        assertEquals("1001", editor.getIntent().getStringExtra("shopId"));
        // No saying model in the Intent means a new saying, unlike the add-pictures path.
        assertNull(editor.getIntent().getSerializableExtra("saying_model"));
        assertEquals("小林的杂货铺", ((TextView) editor.findViewById(R.id.tv_shop_name)).getText().toString());
        ((EditText) editor.findViewById(R.id.edt_saying)).setText(TEXT);
        editor.findViewById(R.id.tv_comment).performClick();
        // Posting passes a confirm dialog and then the fragment tagged "RecommentView". The server
        // is checked only after that fragment's right button is tapped, and each step needs idle
        // for the posted answers.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "任性提交").performClick();
        idle();
        DialogFragment recommend = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("RecommentView");
        recommend.getView().findViewById(R.id.right_btn_layout).performClick();
        idle();

        AresData.Saying saved = sayingOf("buyer1", "1001");
        assertEquals(TEXT, saved.text);
        // The list screen, still alive behind the editor, already shows the lower count and the
        // new saying id on row 1001.
        assertEquals("1个店主邀请你写回头客说", header(screen));
        assertEquals(saved.id, rowData(screen, "1001").saying.id);
        assertEquals(TEXT, rowData(screen, "1001").saying.text);
        List<String> shown = texts(row(screen, "1001"));
        assertTrue(shown.toString(), shown.contains("查看回头客说"));
        // Once the saying exists, both the write action and the more menu are gone from the row.
        assertFalse(shown.toString(), shown.contains("写回头客说") || shown.contains("更多"));
    }

    // ------------------------------------------------------------------ open my saying

    @Test
    public void enter_opensTheShopsListWithMySayingFirst() throws Exception {
        WdLogin.getInstance().signIn("buyer1");
        Activity screen = open();

        // Row 1002's view action starts a route that carries the shop id and the saying to put on
        // top.
        row(screen, "1002").findViewById(R.id.enter_say_txt).performClick();
        Intent next = shadowOf(screen).peekNextStartedActivity();
        assertEquals("weidianbuyer://wdb/repur_say_list?shopId=1002&topSayingId=13", next.getData().toString());
        Activity shopList = startNext(screen);
        assertTrue(shopList instanceof BackUserActivity);
        List<String> shown = texts(shopList);
        int mine = shown.indexOf(saying(13).text);
        int newer = shown.indexOf(saying(14).text);
        // Saying 13 must come before saying 14, or 14 must not be shown at all; this allows for a
        // list that shows only the top part.
        assertTrue(shown.toString(), mine >= 0 && (newer < 0 || mine < newer));
    }

    // ------------------------------------------------------------------ add pictures

    @Test
    public void addPictures_opensTheEditorInEditMode_andThePicturesReachMySaying() throws Exception {
        // Emptying saying 13's pictures first makes the later size of 1 come only from this
        // upload.
        saying(13).imgs.clear();
        WdLogin.getInstance().signIn("buyer1");
        Activity screen = open();

        row(screen, "1002").findViewById(R.id.add_img_txt).performClick();
        BackUserEditActivity editor = (BackUserEditActivity) startNext(screen);
        // Edit mode: the Intent carries saying 13 as a serializable model.
        assertEquals(13, ((ListSayingResponse.Saying) editor.getIntent().getSerializableExtra("saying_model")).id);
        EditText edit = editor.findViewById(R.id.edt_saying);
        assertEquals(saying(13).text, edit.getText().toString());
        // In edit mode the saying text can no longer be edited.
        assertFalse(edit.isFocusable());
        File photo = folder.newFile("photo.jpg");
        // The file only needs to exist with some content, because the stub gallery hands it to the
        // picker as the chosen picture.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        CreativeFacade.getInstance().setGallery(Collections.singletonList(photo));
        // Tapping the picture list opens the picker, which returns the one file set above.
        editor.findViewById(R.id.recycler_img).performClick();
        idle();
        editor.findViewById(R.id.tv_comment).performClick();
        idle();

        assertEquals(1, saying(13).imgs.size());
        assertTrue(editor.isFinishing());
        // Adding pictures leaves the count unchanged, since 1002 already had a saying.
        assertEquals("2个店主邀请你写回头客说", header(screen));
        assertFalse(texts(row(screen, "1002")).contains("添加图片"));
    }

    // ------------------------------------------------------------------ ignore an invitation

    @Test
    public void ignore_moreMenu_serverRecordsIt_rowLosesItsActions_countDrops() {
        WdLogin.getInstance().signIn("buyer1");
        Activity screen = open();

        View shop1001 = row(screen, "1001");
        // The more button opens a popup menu; tapMenu checks that its first entry is the ignore
        // entry and taps it.
        shop1001.findViewById(R.id.back_user_more).performClick();
        tapMenu("忽略写回头客说邀请");
        idle();

        assertEquals("忽略成功", lastToast());
        assertTrue(ignored("buyer1", "1001"));
        assertEquals("1个店主邀请你写回头客说", header(screen));
        assertFalse(rowData(screen, "1001").canWrite);
        // The ignored row stays in the list but keeps only the coupon action.
        assertEquals(Arrays.asList("小林的杂货铺", "买过2次 | 共3个商品", "进店看看 ›", "会员券"), texts(row(screen, "1001")));
    }

    @Test
    public void ignore_failure_showsTheErrorHint_andKeepsTheRow() {
        WdLogin.getInstance().signIn("buyer1");
        Activity screen = open();
        // Signing out after the list has loaded makes only the ignore request fail.
        WdLogin.getInstance().signOut();

        row(screen, "1001").findViewById(R.id.back_user_more).performClick();
        tapMenu("忽略写回头客说邀请");
        idle();

        // The failure toast is the shared request-error hint from EmptyViewConfig.
        assertEquals(EmptyViewConfig.getConfig().requestErrorHint, lastToast());
        assertFalse(ignored("buyer1", "1001"));
        assertEquals("2个店主邀请你写回头客说", header(screen));
        // The row keeps both its more menu and its write action.
        assertTrue(texts(row(screen, "1001")).containsAll(Arrays.asList("更多", "写回头客说")));
    }

    // ------------------------------------------------------------------ the goods I bought there

    @Test
    public void boughtGoods_popupShowsShopAndGoods_rowsAndShopOpenTheirPages_closeCloses() {
        WdLogin.getInstance().signIn("buyer1");
        Activity screen = open();

        // Tapping the goods picture opens a dialog fragment tagged "bought_goods".
        row(screen, "1001").findViewById(R.id.write_img_list).performClick();
        idle();
        DialogFragment pop = (DialogFragment) ((androidx.fragment.app.FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentByTag("bought_goods");
        View root = pop.getView();
        assertEquals("小林的杂货铺", ((TextView) root.findViewById(R.id.shop_name)).getText().toString());
        assertEquals("http://img.ares.local/s/shop-1001.jpg", ((WdImageView) root.findViewById(R.id.shop_logo)).getUrl());
        RecyclerView goods = ((WdRecyclerView) root.findViewById(R.id.rec_goods_list)).getContentView();
        // Three adapter items; the two goods rows checked here sit at positions 1 and 2.
        assertEquals(3, goods.getAdapter().getItemCount());
        View soap = goods.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(Arrays.asList("手工橄榄皂", "￥19.90"), texts(soap));
        assertEquals(Arrays.asList("薰衣草香包", "￥12.90"), texts(goods.findViewHolderForAdapterPosition(2).itemView));

        // nextStarted consumes the started Intent, so each assertion sees only the start caused by
        // the tap just made.
        soap.performClick();
        assertEquals("weidianbuyer://wdb/goods_detail?product_id=50001", nextStarted(screen));
        root.findViewById(R.id.shop_area).performClick();
        assertEquals("weidianbuyer://wdb/shop_detail?shop_id=1001", nextStarted(screen));
        root.findViewById(R.id.close).performClick();
        idle();
        // After closing, the dialog may be gone or just not showing; both cases pass.
        assertFalse(pop.getDialog() != null && pop.getDialog().isShowing());
    }

    // ------------------------------------------------------------------ a saying deleted elsewhere

    @Test
    public void sayingDeletedInTheShopsList_returnsTheShopToWrite() throws Exception {
        WdLogin.getInstance().signIn("buyer1");
        Activity screen = open();
        row(screen, "1002").findViewById(R.id.enter_say_txt).performClick();
        Activity shopList = startNext(screen);

        // shownView takes the first shown delete button, which here belongs to buyer1's saying 13,
        // since the route put it first.
        View delete = shownView(shopList.getWindow().getDecorView(), R.id.tv_delete);
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertNull(sayingOf("buyer1", "1002"));
        // The count goes from 2 to 3 on the list screen, still open, as 1002 becomes writable
        // again.
        assertEquals("3个店主邀请你写回头客说", header(screen));
        assertNull(rowData(screen, "1002").saying);
        List<String> shown = texts(row(screen, "1002"));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("更多", "写回头客说")));
        assertFalse(shown.toString(), shown.contains("查看回头客说"));
    }

    // ------------------------------------------------------------------ the shop and its coupon page

    @Test
    public void shopLogoNameAndCoupon_openTheShopAndItsCouponPage() {
        WdLogin.getInstance().signIn("buyer1");
        Activity screen = open();
        View shop1001 = row(screen, "1001");

        // The logo, the name area and the coupon each start a page; each Intent is consumed before
        // the next tap.
        shop1001.findViewById(R.id.shop_icon).performClick();
        assertEquals("weidianbuyer://wdb/shop_detail?shop_id=1001", nextStarted(screen));
        shop1001.findViewById(R.id.shop_text_detail_layout).performClick();
        assertEquals("weidianbuyer://wdb/shop_detail?shop_id=1001", nextStarted(screen));
        shop1001.findViewById(R.id.share_face_txt).performClick();
        assertEquals("https://ares.local/coupon/1001", nextStarted(screen));
    }

    // ------------------------------------------------------------------ error paths

    @Test
    public void noShopsAtAll_showsTheEmptyMessage() {
        // owner1 has bought nothing, so the list is empty and no header row is added.
        WdLogin.getInstance().signIn("owner1");
        Activity screen = open();

        assertNotNull(findText(screen, "你还没有买过的店铺哦"));
        assertNull(header(screen));
        assertEquals(0, adapter(screen).getData().size());
    }

    @Test
    public void failedFirstLoad_showsTheErrorView_retryReloads() {
        // Opening while signed out makes the first load fail into the error view, which shows the
        // sign-in text.
        Activity screen = open();
        assertNotNull(findText(screen, "请先登录"));
        assertTrue(adapter(screen).getData().isEmpty());

        WdLogin.getInstance().signIn("buyer1");
        findText(screen, "重新加载").performClick();
        idle();

        assertFalse(screen.findViewById(R.id.loadinglayout).isShown());
        assertEquals("2个店主邀请你写回头客说", header(screen));
        // With nothing ignored, the order is 1003, 1001, 1002. In the first test 1003 came last
        // only because it came from the ignored list.
        assertEquals(Arrays.asList("1003", "1001", "1002"), shopIds(screen));
    }

    // ------------------------------------------------------------------ helpers

    private static Activity open() {
        // Starts the screen by class with an explicit Intent, not through a route.
        return start(BackUserWriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BackUserWriteActivity.class));
    }

    private static RecyclerView list(Activity screen) {
        // The id names the pull-to-refresh wrapper; the RecyclerView inside it is its content
        // view.
        return ((WdRecyclerView) screen.findViewById(R.id.recyclerview)).getContentView();
    }

    /** Drags the list up at its end, as a user asks for more. */
    private static void pullUp(Activity screen) {
        View pull = screen.findViewById(R.id.recyclerview);
        long now = SystemClock.uptimeMillis();
        // A down at y=1200 and an up at y=200, 100 ms later, is a 1000 px upward drag with no
        // moves in between, which the test relies on the wrapper taking as a pull-up.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 1200, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    private static FamiliarAdapter adapter(Activity screen) {
        // getData holds only the data rows; header rows are counted separately by
        // getHeaderLayoutCount.
        return (FamiliarAdapter) list(screen).getAdapter();
    }

    private static List<String> shopIds(Activity screen) {
        // Ids in data order, so an index here is also the index into getData, which rowData and
        // row rely on.
        List<String> ids = new java.util.ArrayList<>();
        for (BackUserFamiliarResponse.SayingInfo info : adapter(screen).getData()) {
            ids.add(info.shop.shopId);
        }
        return ids;
    }

    private static BackUserFamiliarResponse.SayingInfo rowData(Activity screen, String shopId) {
        // For an unknown shop, indexOf gives -1 and get throws.
        return adapter(screen).getData().get(shopIds(screen).indexOf(shopId));
    }

    /** The text of the list's header row (scrolled back into view), or null when there is none. */
    private static String header(Activity screen) {
        // No header row means null, as the empty-list test expects.
        if (adapter(screen).getHeaderLayoutCount() == 0) {
            return null;
        }
        // A view holder exists only for a laid-out position, so the list scrolls to the top and
        // settles first. The first text of the header row is returned.
        list(screen).scrollToPosition(0);
        idle();
        return texts(list(screen).findViewHolderForAdapterPosition(0).itemView).get(0);
    }

    /** The shop's row, scrolled into view. */
    private static View row(Activity screen, String shopId) {
        // Adapter positions count header rows and data indexes don't. For example, with one header
        // the shop at index 1 is at position 2.
        int position = shopIds(screen).indexOf(shopId) + adapter(screen).getHeaderLayoutCount();
        list(screen).scrollToPosition(position);
        idle();
        return list(screen).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the entry of the "more" menu that shows. */
    private static void tapMenu(String entry) {
        // The popup is taken from the application shadow as the most recently shown one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView menu = findListView(popup.getContentView());
        // Only the first entry is tapped, so this check makes sure the caller named that entry.
        assertEquals(entry, menu.getAdapter().getItem(0));
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        // Tapping an entry must also close the menu.
        assertFalse(popup.isShowing());
    }

    private static ListView findListView(View view) {
        // Depth-first search that returns the first ListView found, or null.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findListView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View shownView(View root, int id) {
        // isShown also checks ancestors, so a hidden subtree is skipped even if the id is inside
        // it.
        if (!root.isShown()) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shownView(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String nextStarted(Activity screen) {
        // getNextStartedActivity removes the Intent it returns, so repeated calls see later
        // starts. The result is that Intent's data as a string, or null when nothing was started.
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getDataString();
    }

    private static boolean ignored(String userId, String shopId) {
        for (AresData.Mark m : AresServer.getInstance().state().ignores) {
            if (m.userId.equals(userId) && m.shopId.equals(shopId)) {
                return true;
            }
        }
        return false;
    }

    /** Buyer "b" bought once at s01..s(n), newest first; the last {@code ignored} shops are ignored. */
    private static String manyShops(int writable, int ignored) {
        StringBuilder shops = new StringBuilder();
        StringBuilder orders = new StringBuilder();
        StringBuilder ignores = new StringBuilder();
        // Ids run s01, s02 and so on. Shop i's order time is 1750000000000 - i*1000, so s01 is the
        // newest and s03 is 3000 ms older.
        for (int i = 1; i <= writable + ignored; i++) {
            String id = String.format("s%02d", i);
            // The comma goes only before the second and later shops and orders. Ignores use their
            // own length check because they start later.
            String sep = i > 1 ? "," : "";
            shops.append(sep).append("{'id':'").append(id).append("','ownerId':'o','name':'店").append(i).append("'}");
            orders.append(sep).append("{'userId':'b','shopId':'").append(id).append("','time':").append(1750000000000L - i * 1000L).append('}');
            // Shops past the writable count are the ignored ones; manyShops(12, 12) ignores
            // s13..s24.
            if (i > writable) {
                ignores.append(ignores.length() > 0 ? "," : "").append("{'userId':'b','shopId':'").append(id).append("'}");
            }
        }
        // Single quotes avoid escaping and are then all turned into double quotes; the ids and
        // names hold no quotes, so only JSON delimiters change. User "o" owns every shop.
        return ("{'users':[{'id':'b'},{'id':'o'}],'shops':[" + shops + "],'orders':[" + orders
                + "],'ignores':[" + ignores + "]}").replace('\'', '"');
    }
}
