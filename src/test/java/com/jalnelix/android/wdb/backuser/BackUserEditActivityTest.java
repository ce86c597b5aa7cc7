/*
 * Drives the saying editor and its success page through the same taps a buyer uses, against an
 * in-process fake server whose state the tests read and change directly. Each test signs a buyer
 * in, opens a shop's list or card, lets the editor start, and then idles the main looper so that
 * uploads, posts and delayed list reloads finish before the checks run. After a post, the tests
 * read the saved saying back from the server. They also read the intent or route the editor starts
 * next. The picker gallery, the last share and the sign-in are process-wide singletons, so each
 * test sets up the state it needs. The helpers at the end find visible views, bind list rows and
 * make picked image files.
 */
package com.jalnelix.android.wdb.backuser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.lib.media.CreativeFacade;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.android.wdb.share.WDBShareManager;
import com.jalnelix.android.wdb.share.bean.panel.ShareLinkPanelBean;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.view.WdImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ares.server.AresData;
import ares.server.AresServer;
import unnamed.RecFeedViewHolder;

/**
 * The editor (new saying, added pictures) and the success page, started as the app starts them:
 * the list's write button, a card's add-picture button, and the route the editor opens when done.
 */
public class BackUserEditActivityTest extends ScreenTestBase {

    /**
     * Thirty-six characters long, well past the 20-character minimum, so the editor's counter
     * shows "36/1000" once this text is entered.
     */
    private static final String TEXT = "香皂泡沫细腻，洗完手不干，桌布颜色也耐看，店主发货很快，下次还会再来买。";
    /**
     * Image URL prefix for goods; goods(n) appends n + ".jpg", and the default data's goods append
     * their numeric id, such as 50005.
     */
    private static final String PIC = "http://img.ares.local/s/g-";

    /** Shop 1001 where buyer1 bought seven goods (g1..g7) in one order, no sayings yet. */
    private static final String SEVEN_GOODS = "{"
            + "'users':[{'id':'owner1','nickName':'小林掌柜'},{'id':'buyer1','nickName':'糖糖'}],"
            + "'shops':[{'id':'1001','ownerId':'owner1','name':'小林的杂货铺','logo':'http://img.ares.local/s/shop-1001.jpg'}],"
            + "'goods':[" + goods(1) + "," + goods(2) + "," + goods(3) + "," + goods(4) + "," + goods(5) + ","
            + goods(6) + "," + goods(7) + "],"
            + "'orders':[{'userId':'buyer1','shopId':'1001','itemIds':['g1','g2','g3','g4','g5','g6','g7'],'time':1746151200000}]"
            + "}";

    /**
     * Picked image files are created here so that each test gets fresh files, and they are removed
     * when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The shop list most recently opened; editorFromList and the route-based tests overwrite it,
     * and refreshLists checks read from it.
     */
    private Activity list;

    @Before
    public void freshPickerAndShare() {
        // The creative flow, the picker gallery and the last share object are singletons that
        // outlive a test, so they are reset here; tests that pick images set their own gallery
        // afterwards.
        CreativeFacade.getInstance().finishCreateFlow();
        CreativeFacade.getInstance().setGallery(null);
        WDBShareManager.clearLastShareDO();
    }

    // ------------------------------------------------------------------ post a saying

    @Test
    public void postSaying_fromTheListsWriteButton_postsRecommendsAndOpensTheSuccessPage() throws Exception {
        WdLogin.getInstance().signIn("buyer1");
        // The write list is started directly so its invite count can be read before posting and
        // again afterwards.
        Activity writeList = start(BackUserWriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BackUserWriteActivity.class));
        assertNotNull(findText(writeList, "2个店主邀请你写回头客说"));
        BackUserEditActivity editor = editorFromList("1001");

        assertEquals("小林的杂货铺", text(editor, R.id.tv_shop_name));
        assertEquals("你在本店买过2次", text(editor, R.id.text_buy_count));
        assertEquals("http://img.ares.local/s/shop-1001.jpg", ((WdImageView) editor.findViewById(R.id.img_shop_logo)).getUrl());
        // With the default data the buyer's goods at shop 1001 appear in this order, and the same
        // order is expected later in saved.itemIds.
        assertEquals(Arrays.asList(PIC + "50005.jpg", PIC + "50001.jpg", PIC + "50002.jpg"), goodsShown(editor));

        EditText edit = editor.findViewById(R.id.edt_saying);
        edit.setText("香皂很好用");
        // Five characters typed against a 20-character minimum: 20 - 5 = 15 still missing.
        assertEquals("还差15个字", text(editor, R.id.tv_limit));
        edit.setText(TEXT);
        assertEquals("36/1000", text(editor, R.id.tv_limit));
        List<File> files = images(2);
        CreativeFacade.getInstance().setGallery(files);
        // Tapping the image grid opens the picker, which returns the gallery set just above; idle
        // lets the picked result reach the adapter.
        editor.findViewById(R.id.recycler_img).performClick();
        idle();
        assertEquals(paths(files), imageAdapter(editor).getImagePaths());

        editor.findViewById(R.id.tv_comment).performClick();
        // Images are attached, so no tip dialog is shown; the latest dialog is the submitting
        // dialog, and it is checked before idle lets the post finish.
        Dialog submitting = ShadowDialog.getLatestDialog();
        assertTrue(submitting instanceof RecFeedViewHolder && submitting.isShowing());
        idle();
        assertFalse(submitting.isShowing());
        assertEquals("收到！感谢亲，么么哒~", lastToast());
        AresData.Saying saved = sayingOf("buyer1", "1001");
        assertEquals(TEXT, saved.text);
        assertEquals(2, saved.imgs.size());
        // Each test file differs in its first byte, so matching the bytes of upload index 1 shows
        // that the picked order was kept.
        assertArrayEquals(Files.readAllBytes(files.get(1).toPath()), AresServer.getInstance().getImage(saved.imgs.get(1)));
        assertEquals(Arrays.asList("50005", "50001", "50002"), saved.itemIds);

        // The right button of the recommend dialog records recAction 1; choosing either button
        // finishes the editor and starts the success page.
        recommend(editor, R.id.right_btn_layout);
        assertEquals(1, saved.recAction);
        assertTrue(editor.isFinishing());
        Activity success = startNext(editor);
        assertTrue(success instanceof BackUserSuccessActivity);
        // The success page receives shopId, shareUrl, shareImg and shareContent as query
        // parameters on its intent's URI; shareImg is the first uploaded image.
        assertEquals("1001", success.getIntent().getData().getQueryParameter("shopId"));
        assertEquals("https://ares.local/share/saying/" + saved.id, success.getIntent().getData().getQueryParameter("shareUrl"));
        assertEquals(saved.imgs.get(0), success.getIntent().getData().getQueryParameter("shareImg"));
        assertEquals(TEXT, success.getIntent().getData().getQueryParameter("shareContent"));

        // The write list takes the event at once; the list reloads from the server.
        assertNotNull(findText(writeList, "1个店主邀请你写回头客说"));
        refreshLists();
        // The write button is hidden because the buyer now has a saying for this shop.
        assertFalse(list.findViewById(R.id.tv_write_saying).isShown());
        // Below the shop's top saying (row 1) comes the new one.
        RecyclerView rows = ((WdRecyclerView) list.findViewById(R.id.recycler_view)).getContentView();
        // Row 2 is scrolled to first because a view holder exists only for laid-out rows; matching
        // a 12-character prefix does not depend on how much text the row shows.
        rows.scrollToPosition(2);
        idle();
        assertNotNull(findText(rows.findViewHolderForAdapterPosition(2).itemView, TEXT.substring(0, 12)));
    }

    /**
     * Rotating or recreating the editor while the recommend dialog is up must not lose track of
     * which saying was just posted.
     */
    @Test
    public void postSaying_recommendAfterTheScreenIsRecreated_recordsItForThePostedSaying() throws Exception {
        WdLogin.getInstance().signIn("buyer1");
        list = startRoute("weidianbuyer://wdb/repur_say_list?shopId=1001");
        list.findViewById(R.id.tv_write_saying).performClick();
        // Built through a controller rather than the base helper so that recreate can be called;
        // setup runs create, start and resume.
        ActivityController<BackUserEditActivity> controller =
                Robolectric.buildActivity(BackUserEditActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        try {
            idle();
            ((EditText) controller.get().findViewById(R.id.edt_saying)).setText(TEXT);
            controller.get().findViewById(R.id.tv_comment).performClick();
            // No images are attached, so the tip dialog appears, and its post-anyway button sends
            // the text alone.
            findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "任性提交").performClick();
            idle();

            // The recreate happens while the RecommentView fragment is showing, so the restored
            // fragment handles the tap below.
            controller.recreate();
            idle();
            recommend(controller.get(), R.id.right_btn_layout);
            assertEquals(1, sayingOf("buyer1", "1001").recAction);
            // Once a choice is made the fragment is removed, so it cannot be restored again later.
            assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("RecommentView"));
        } finally {
            // The controller was built outside the base helper, so it is torn down here even when
            // an assertion fails.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void send_rejectsEmptyAndShortText() throws Exception {
        WdLogin.getInstance().signIn("buyer1");
        BackUserEditActivity editor = editorFromList("1001");
        EditText edit = editor.findViewById(R.id.edt_saying);

        // An empty field is rejected with the enter-text toast.
        editor.findViewById(R.id.tv_comment).performClick();
        assertEquals("请输入文字", lastToast());
        // Text made only of spaces counts as empty.
        edit.setText("     ");
        editor.findViewById(R.id.tv_comment).performClick();
        assertEquals("请输入文字", lastToast());
        // Nineteen characters, counting the commas, which is one short of the 20 minimum, so the
        // more-words toast appears.
        edit.setText("东西不错，发货也快，包装结实，下次还来");
        editor.findViewById(R.id.tv_comment).performClick();
        assertEquals("至少要20个字哦，再多说些吧", lastToast());
        idle();

        // None of the three attempts opened a dialog or reached the server.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(sayingOf("buyer1", "1001"));
    }

    @Test
    public void send_withoutImages_tipDialogsPostAnywaySendsTextAndFiveGoods() throws Exception {
        // The JSON is written with single quotes for readability and converted to double quotes
        // before loading.
        AresServer.getInstance().load(SEVEN_GOODS.replace('\'', '"'));
        WdLogin.getInstance().signIn("buyer1");
        BackUserEditActivity editor = editorFromList("1001");
        ((EditText) editor.findViewById(R.id.edt_saying)).setText(TEXT);

        editor.findViewById(R.id.tv_comment).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        List<String> shown = texts(tip.getWindow().getDecorView());
        // shown.toString() is the failure message, so a miss lists every text the dialog actually
        // holds.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("小贴士", "上传图片会获得更多的点赞哦!", "任性提交", "添加图片")));
        findText(tip.getWindow().getDecorView(), "任性提交").performClick();
        idle();

        assertFalse(tip.isShowing());
        assertEquals("收到！感谢亲，么么哒~", lastToast());
        AresData.Saying saved = sayingOf("buyer1", "1001");
        assertEquals(TEXT, saved.text);
        assertTrue(saved.imgs.isEmpty());
        // Seven goods were bought, but only the first five are chosen by default and sent.
        assertEquals(Arrays.asList("g1", "g2", "g3", "g4", "g5"), saved.itemIds);
        // The left button records recAction 0 and still leads to the success page.
        recommend(editor, R.id.left_btn_layout);
        assertEquals(0, saved.recAction);
        assertTrue(startNext(editor) instanceof BackUserSuccessActivity);
    }

    @Test
    public void send_failures_uploadErrorAndServerRefusalLeaveTheEditorOpen() throws Exception {
        WdLogin.getInstance().signIn("buyer1");
        BackUserEditActivity editor = editorFromList("1001");
        ((EditText) editor.findViewById(R.id.edt_saying)).setText(TEXT);
        List<File> files = images(1);
        CreativeFacade.getInstance().setGallery(files);
        editor.findViewById(R.id.recycler_img).performClick();
        idle();

        // The picked file is gone by the time of the upload.
        byte[] bytes = Files.readAllBytes(files.get(0).toPath());
        // Deleting the picked file makes its upload fail before anything is posted.
        assertTrue(files.get(0).delete());
        editor.findViewById(R.id.tv_comment).performClick();
        idle();
        assertEquals("网络异常，请重试~", lastToast());
        // The submitting dialog is closed after the failure, and no saying exists.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(sayingOf("buyer1", "1001"));

        // The buyer wrote about the shop elsewhere in the meantime: the server refuses.
        Files.write(files.get(0).toPath(), bytes);
        AresData.Saying elsewhere = new AresData.Saying();
        elsewhere.id = 900;
        elsewhere.shopId = "1001";
        elsewhere.userId = "buyer1";
        elsewhere.text = "在别处写好的说说";
        // Added straight into the server state, as if written from another device.
        AresServer.getInstance().state().sayings.add(elsewhere);
        editor.findViewById(R.id.tv_comment).performClick();
        idle();
        assertEquals("你已经写过这家店的回头客说了", lastToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A refused post shows no recommend dialog and leaves the editor open; the existing saying
        // is untouched.
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("RecommentView"));
        assertFalse(editor.isFinishing());
        assertEquals("在别处写好的说说", sayingOf("buyer1", "1001").text);
    }

    // ------------------------------------------------------------------ choose the goods

    @Test
    public void chooseGoods_popupTogglesCapsAtFiveClearsAndSendsTheChoice() throws Exception {
        AresServer.getInstance().load(SEVEN_GOODS.replace('\'', '"'));
        WdLogin.getInstance().signIn("buyer1");
        BackUserEditActivity editor = editorFromList("1001");
        // Seven goods bought, first five shown in the row.
        assertEquals(Arrays.asList(PIC + "1.jpg", PIC + "2.jpg", PIC + "3.jpg", PIC + "4.jpg", PIC + "5.jpg"), goodsShown(editor));

        editor.findViewById(R.id.select_item_layout).performClick();
        idle();
        DialogFragment pop = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("select_pop");
        TextView finish = pop.getView().findViewById(R.id.finish_button);
        // The finish button counts the chosen goods; five are chosen on opening.
        assertEquals("完成(5)", finish.getText().toString());
        // Trace: position 5 (g6) is refused at the cap of five, then 0 (g1) is dropped to give 4,
        // and 6 (g7) is added to give 5 again.
        tapGoods(pop, 5);
        assertEquals("最多选择5个商品哦", lastToast());
        assertEquals("完成(5)", finish.getText().toString());
        tapGoods(pop, 0);
        assertEquals("完成(4)", finish.getText().toString());
        tapGoods(pop, 6);
        assertEquals("完成(5)", finish.getText().toString());
        // The clear control empties the choice, so the count drops out of the label.
        pop.getView().findViewById(R.id.select_text).performClick();
        assertEquals("完成", finish.getText().toString());
        // g3 and g7 are chosen, giving "完成(2)", and the row then shows only their two pictures.
        tapGoods(pop, 2);
        tapGoods(pop, 6);
        assertEquals("完成(2)", finish.getText().toString());
        finish.performClick();
        idle();

        // After dismissal getDialog may be null, so both a null dialog and a hidden dialog count
        // as closed.
        assertFalse(pop.getDialog() != null && pop.getDialog().isShowing());
        assertEquals(Arrays.asList(PIC + "3.jpg", PIC + "7.jpg"), goodsShown(editor));
        ((EditText) editor.findViewById(R.id.edt_saying)).setText(TEXT);
        editor.findViewById(R.id.tv_comment).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "任性提交").performClick();
        idle();
        assertEquals(Arrays.asList("g3", "g7"), sayingOf("buyer1", "1001").itemIds);
    }

    @Test
    public void chooseGoods_reopenedWithNothingChosen_thePopupIsTallEnoughForAllTheShopsGoods() throws Exception {
        WdLogin.getInstance().signIn("buyer1");
        BackUserEditActivity editor = editorFromList("1001");
        editor.findViewById(R.id.select_item_layout).performClick();
        idle();
        DialogFragment pop = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("select_pop");
        // The choice is cleared and confirmed, leaving no goods chosen.
        pop.getView().findViewById(R.id.select_text).performClick();
        pop.getView().findViewById(R.id.finish_button).performClick();
        idle();

        // With nothing chosen the row shows its no-image entry, which reopens the popup.
        editor.findViewById(R.id.to_select_item_no_img).performClick();
        idle();
        pop = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("select_pop");
        assertEquals(3, ((WdRecyclerView) pop.getView().findViewById(R.id.recyclerview)).getContentView().getAdapter().getItemCount());
        // Height is 100 dp plus 102 dp per goods row; three goods give 100 + 306 = 406 dp.
        assertEquals(AppUtil.DensityUtil.dip2px(editor, 100 + 102 * 3), pop.getDialog().getWindow().getAttributes().height);
    }

    @Test
    public void chooseGoods_nothingBought_hidesTheGoodsRow() throws Exception {
        // buyer1's only order at the shop holds goods that are no longer listed.
        AresServer.getInstance().load(SEVEN_GOODS.replace('\'', '"').replace("'g1','g2','g3','g4','g5','g6','g7'".replace('\'', '"'), "\"gone\""));
        WdLogin.getInstance().signIn("buyer1");
        BackUserEditActivity editor = editorFromList("1001");

        assertEquals("小林的杂货铺", text(editor, R.id.tv_shop_name));
        // Without any listed goods both the goods row and its title are hidden, while the shop
        // header still loads.
        assertFalse(editor.findViewById(R.id.select_item_layout).isShown());
        assertFalse(editor.findViewById(R.id.select_item_title).isShown());
    }

    // ------------------------------------------------------------------ manage images

    @Test
    public void images_pickedThroughTheTip_deleteOneAndOpenOne() throws Exception {
        WdLogin.getInstance().signIn("buyer1");
        BackUserEditActivity editor = editorFromList("1001");
        ((EditText) editor.findViewById(R.id.edt_saying)).setText(TEXT);
        // Ten files are offered to the picker.
        List<File> files = images(10);
        CreativeFacade.getInstance().setGallery(files);
        editor.findViewById(R.id.tv_comment).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "添加图片").performClick();
        idle();

        BackUserEditActivity.ImageAdapter adapter = imageAdapter(editor);
        // Only the first nine are kept; with the grid full, the count is 9 and it holds no
        // add-image slot.
        assertEquals(paths(files.subList(0, 9)), adapter.getImagePaths());
        assertEquals(9, adapter.getItemCount());
        assertNull(sayingOf("buyer1", "1001"));

        // Removing position 1 (photob) leaves eight images.
        gridItem(editor, 1).findViewById(R.id.img_delete).performClick();
        idle();
        List<String> left = paths(files.subList(0, 9));
        left.remove(1);
        assertEquals(left, adapter.getImagePaths());
        // The count stays 9 because the add-image slot comes back at index 8.
        assertEquals(9, adapter.getItemCount());
        assertTrue(adapter.getData().get(8).isAddImageIcon);

        gridItem(editor, 1).findViewById(R.id.img_seleted).performClick();
        Intent viewer = shadowOf(editor).getNextStartedActivity();
        assertEquals("weidianbuyer://wdb/comment_image", viewer.getData().toString());
        assertEquals(Arrays.asList("file://" + files.get(2).getAbsolutePath()), viewer.getStringArrayListExtra("listUrl"));
    }

    // ------------------------------------------------------------------ leave without posting

    @Test
    public void back_closesAtOnceWhenEmpty_otherwiseAsksFirst() throws Exception {
        WdLogin.getInstance().signIn("buyer1");
        BackUserEditActivity empty = editorFromList("1001");
        // An editor with no text and no images closes at once, without asking.
        empty.findViewById(R.id.img_back).performClick();
        assertTrue(empty.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        BackUserEditActivity withImage = editorFromList("1001");
        CreativeFacade.getInstance().setGallery(images(1));
        withImage.findViewById(R.id.recycler_img).performClick();
        idle();
        withImage.findViewById(R.id.img_back).performClick();
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(findText(ask.getWindow().getDecorView(), "确认关闭嘛？"));
        // The negative button cancels, and the editor stays open with its image.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(withImage.isFinishing());

        BackUserEditActivity withText = editorFromList("1001");
        ((EditText) withText.findViewById(R.id.edt_saying)).setText("写了一半");
        // The system back key takes the same path as the back button once text is entered.
        withText.onBackPressed();
        ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(findText(ask.getWindow().getDecorView(), "确认关闭嘛？"));
        // Confirming closes the editor, and nothing is posted.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(withText.isFinishing());
        assertNull(sayingOf("buyer1", "1001"));
    }

    // ------------------------------------------------------------------ edit mode

    @Test
    public void addPictures_fromMyCard_locksTheTextAndPutsTheImagesOnTheSaying() throws Exception {
        // The saying's images are cleared so the card offers its add-picture button; saying 13
        // must exist, or indexOfSaying returns -1.
        AresServer.getInstance().state().sayings.get(indexOfSaying(13)).imgs.clear();
        WdLogin.getInstance().signIn("buyer1");
        list = startRoute("weidianbuyer://wdb/repur_say_list?shopId=1002&topSayingId=13");
        // shown() is used because the list may hold the same id in hidden views, and the visible
        // one is needed.
        View addImg = shown(list.getWindow().getDecorView(), R.id.tv_add_img);
        addImg.performClick();
        BackUserEditActivity editor = (BackUserEditActivity) startNext(list);

        EditText edit = editor.findViewById(R.id.edt_saying);
        String text = AresServer.getInstance().state().sayings.get(indexOfSaying(13)).text;
        assertEquals(text, edit.getText().toString());
        // In edit mode the text is filled from the saying and cannot be focused, so only images
        // can change.
        assertFalse(edit.isFocusable());
        assertEquals("阿青茶舍", text(editor, R.id.tv_shop_name));
        List<File> files = images(2);
        CreativeFacade.getInstance().setGallery(files);
        editor.findViewById(R.id.recycler_img).performClick();
        idle();
        // The post adds images to the existing saying 13 instead of creating a new saying.
        editor.findViewById(R.id.tv_comment).performClick();
        idle();

        assertEquals("收到！感谢亲，么么哒~", lastToast());
        AresData.Saying saying = AresServer.getInstance().state().sayings.get(indexOfSaying(13));
        assertEquals(text, saying.text);
        assertEquals(2, saying.imgs.size());
        assertArrayEquals(Files.readAllBytes(files.get(0).toPath()), AresServer.getInstance().getImage(saying.imgs.get(0)));
        assertTrue(editor.isFinishing());
        assertTrue(startNext(editor) instanceof BackUserSuccessActivity);
        refreshLists();
        assertEquals(saying.imgs, imageUrls(shown(list.getWindow().getDecorView(), R.id.img_nine_grid)));
        // Once the saying has images the card no longer offers the add-picture button.
        assertNull(shown(list.getWindow().getDecorView(), R.id.tv_add_img));
        Activity detail = startRoute("weidianbuyer://wdb/repur_say_detail?sayingId=13");
        assertEquals(saying.imgs, imageUrls(shown(detail.getWindow().getDecorView(), R.id.img_nine_grid)));
    }

    // ------------------------------------------------------------------ success page

    @Test
    public void success_share_onlyWithAShareUrl_thenClosesWithAListRefresh() throws Exception {
        // The list is opened first so a refresh triggered by the success page can be observed.
        list = startRoute("weidianbuyer://wdb/repur_say_list?shopId=1001");
        Map<String, String> params = new HashMap<>();
        params.put("shopId", "1001");
        params.put("shareContent", TEXT);
        // Without shareUrl the share button does nothing, and the page stays open.
        BackUserSuccessActivity noUrl = successPage(params);
        noUrl.findViewById(R.id.wdb_share_btn).performClick();
        idle();
        // The last share was cleared in freshPickerAndShare, so null here means no share was
        // started.
        assertNull(WDBShareManager.getLastShareDO());
        assertFalse(noUrl.isFinishing());

        params.put("shareUrl", "https://ares.local/saying/99");
        BackUserSuccessActivity page = successPage(params);
        // The shop is renamed after the page opens, so the list shows the new name only if closing
        // makes it reload.
        shop1001().name = "小林的新杂货铺";
        page.findViewById(R.id.wdb_share_btn).performClick();
        // The first panel of the share object is the link panel carrying URL, content and title.
        ShareLinkPanelBean.LinkPanel panel = ((ShareLinkPanelBean) WDBShareManager.getLastShareDO().panelList.get(0)).content;
        assertEquals("https://ares.local/saying/99", panel.url);
        assertEquals(TEXT, panel.content);
        assertEquals("我是资深回头客，我为店主代言", panel.title);
        idle();
        assertTrue(page.isFinishing());
        refreshLists();
        assertNotNull(findText(list, "小林的新杂货铺"));
    }

    @Test
    public void success_doneAndBack_closeWithAListRefresh() throws Exception {
        list = startRoute("weidianbuyer://wdb/repur_say_list?shopId=1001");
        Map<String, String> params = new HashMap<>();
        params.put("shopId", "1001");
        BackUserSuccessActivity done = successPage(params);
        shop1001().name = "小林的新杂货铺";
        // Done closes the page, and the list then reloads with the renamed shop.
        done.findViewById(R.id.wdb_finish_btn).performClick();
        assertTrue(done.isFinishing());
        refreshLists();
        assertNotNull(findText(list, "小林的新杂货铺"));

        BackUserSuccessActivity back = successPage(params);
        shop1001().name = "小林杂货";
        // The back control is found by its single-angle-quote glyph.
        findText(back, "\u2039").performClick();
        assertTrue(back.isFinishing());
        refreshLists();
        assertNotNull(findText(list, "小林杂货"));
    }

    @Test
    public void success_more_opensTheShopsList_orJustClosesWithoutAShop() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("shopId", "1001");
        BackUserSuccessActivity page = successPage(params);
        page.findViewById(R.id.more_btn).performClick();
        assertTrue(page.isFinishing());
        // With a shopId, "more" closes the page and opens that shop's saying list.
        Activity shopList = startNext(page);
        assertTrue(shopList instanceof BackUserActivity);
        assertNotNull(findText(shopList, "小林的杂货铺"));

        // With empty params "more" only closes, and nothing is started.
        BackUserSuccessActivity noShop = successPage(new HashMap<String, String>());
        noShop.findViewById(R.id.more_btn).performClick();
        assertTrue(noShop.isFinishing());
        assertNull(startNext(noShop));
    }

    // ------------------------------------------------------------------ helpers

    private static String goods(int n) {
        // n = 3 gives id g3, name 商品3, picture PIC + "3.jpg" and price 300, all in shop 1001.
        return "{'id':'g" + n + "','shopId':'1001','name':'商品" + n + "','pic':'" + PIC + n + ".jpg','price':" + (n * 100) + "}";
    }

    /** Opens the shop's list and taps its write button, as the user does. */
    private BackUserEditActivity editorFromList(String shopId) throws Exception {
        list = startRoute("weidianbuyer://wdb/repur_say_list?shopId=" + shopId);
        View write = list.findViewById(R.id.tv_write_saying);
        // Asserting visibility first makes a hidden write button fail here instead of as a bad
        // cast or a null result later.
        assertTrue(write.isShown());
        write.performClick();
        return (BackUserEditActivity) startNext(list);
    }

    /** The success page as the editor opens it: WDBRoute.backUserSuccess from the application. */
    private static BackUserSuccessActivity successPage(Map<String, String> params) {
        Application app = RuntimeEnvironment.getApplication();
        // The route is started from the application context, so the started intent is read from
        // the application's shadow, not from an activity.
        WDBRoute.backUserSuccess(app, params);
        return start(BackUserSuccessActivity.class, shadowOf(app).getNextStartedActivity());
    }

    /** Lets the list's delayed reload run. */
    private static void refreshLists() {
        // The looper clock is advanced 200 ms so reloads posted with a delay up to that become
        // due, and idle then runs them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        idle();
    }

    private static void recommend(BackUserEditActivity editor, int button) {
        // The recommend dialog is a fragment tagged "RecommentView"; it must be showing, or the
        // assert fails before the click.
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("RecommentView");
        assertTrue(dialog.getDialog().isShowing());
        dialog.getView().findViewById(button).performClick();
        idle();
    }

    private static void tapGoods(DialogFragment pop, int position) {
        RecyclerView rv = ((WdRecyclerView) pop.getView().findViewById(R.id.recyclerview)).getContentView();
        // Rows past the visible area have no view holder until they are scrolled to and laid out.
        rv.scrollToPosition(position);
        idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static View gridItem(BackUserEditActivity editor, int position) {
        RecyclerView grid = editor.findViewById(R.id.recycler_view);
        // An exact 1080 px width with unspecified height lays out every row of the grid, so any
        // position has a view holder.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static BackUserEditActivity.ImageAdapter imageAdapter(BackUserEditActivity editor) {
        return (BackUserEditActivity.ImageAdapter) ((RecyclerView) editor.findViewById(R.id.recycler_view)).getAdapter();
    }

    private static List<String> goodsShown(BackUserEditActivity editor) {
        List<String> urls = new ArrayList<>();
        // The row has five fixed picture slots; hidden slots are skipped, so the list length
        // equals the number of goods shown.
        for (int id : new int[]{R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5}) {
            WdImageView view = editor.findViewById(id);
            if (view.getVisibility() == View.VISIBLE) {
                urls.add(view.getUrl());
            }
        }
        return urls;
    }

    /** The addresses the image views under this view show, in order. */
    private static List<String> imageUrls(View root) {
        List<String> urls = new ArrayList<>();
        // Walks depth-first, so URLs come out in layout order; hidden image views add nothing.
        if (root instanceof WdImageView && root.isShown()) {
            urls.add(((WdImageView) root).getUrl());
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                urls.addAll(imageUrls(((android.view.ViewGroup) root).getChildAt(i)));
            }
        }
        return urls;
    }

    private static AresData.Shop shop1001() {
        for (AresData.Shop shop : AresServer.getInstance().state().shops) {
            // Returns the server's live shop object, so changing its fields changes what later
            // loads return; it returns null when shop 1001 is absent.
            if (shop.id.equals("1001")) {
                return shop;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View shown(View root, int id) {
        // A hidden view hides its whole subtree, so the search stops there; the first visible
        // match in depth-first order wins.
        if (!root.isShown()) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private List<File> images(int n) throws IOException {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Files are named photoa.jpg, photob.jpg and so on, one letter per index.
            File file = folder.newFile("photo" + (char) ('a' + i) + ".jpg");
            // The first byte is the index, so every file's content differs and uploads can be
            // matched to their source.
            Files.write(file.toPath(), new byte[]{(byte) i, 7, 7, 7});
            files.add(file);
        }
        return files;
    }

    /**
     * Absolute paths, the form compared with the image adapter's getImagePaths.
     */
    private static List<String> paths(List<File> files) {
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /**
     * Returns the position of the saying with this id in the server's list, or -1 when there is
     * none.
     */
    private static int indexOfSaying(long id) {
        List<AresData.Saying> sayings = AresServer.getInstance().state().sayings;
        for (int i = 0; i < sayings.size(); i++) {
            if (sayings.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }
}
