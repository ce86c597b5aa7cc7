/*
 * Static helpers that build a share dialog with a variable set of entries, format a count in units
 * of 万, set up the image picker for several selection modes, and find the Activity behind a View
 * or Context. The picker methods only set options on the object from ImagePicker.getInstance() and
 * open nothing themselves. Any option a method does not set keeps whatever value that object
 * already holds.
 */
package com.jalnelix.android.wdb.backuser.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.jalnelix.imagechooser.imageChooser.ImagePicker;
import com.jalnelix.imagechooser.imageChooser.loader.PreviewImageLoader;
import com.jalnelix.imagechooser.imageChooser.loader.WdImageLoader;
import com.jalnelix.imagechooser.imageChooser.view.CropImageView;
import com.qualator.share.view.ShareDialog;

public class BackUserSayingUtil {
    /**
     * Selection limit used by the no-argument multiChoose.
     */
    public static final int IMAGE_CHOOSE_MAX_NUM = 9;

    /**
     * Fills five fixed entries, getShareItem(1) to (5). After them it packs item 7 if isCope, item
     * 6 if isAlbums and item 12 if isQr, in that order. With all three flags set the eight slots
     * are full; each flag left false leaves one trailing slot null in the array passed to
     * ShareDialog.
     */
    public static void share(Context context, ShareDialog.OnShareListener onShareListener,boolean isCope,boolean isAlbums,boolean isQr) {
        int position = 5;
        ShareDialog.ShareItem[] items = new ShareDialog.ShareItem[8];
        items[0] = ShareDialog.getShareItem(1);
        items[1] = ShareDialog.getShareItem(2);
        items[2] = ShareDialog.getShareItem(3);
        items[3] = ShareDialog.getShareItem(4);
        items[4] = ShareDialog.getShareItem(5);
        if(isCope) {
            items[position] = ShareDialog.getShareItem(7);
            position++;
        }
        if(isAlbums){
            items[position] = ShareDialog.getShareItem(6);
            position++;
        }
        if(isQr){
            items[position] = ShareDialog.getShareItem(12);
            position++;
        }
        new ShareDialog(context,items,onShareListener).show();
    }

    /**
     * Zero gives an empty string, and values below 10000, negatives included, print as they are.
     * Larger counts are shown in 万, ten thousands.
     */
    public static String getTweetNum(long tweetNum) {
        String resultNum;

        if (tweetNum == 0) {
            resultNum = "";
        } else if (tweetNum < 10000) {
            resultNum = String.valueOf(tweetNum);
        } else {
            long low = tweetNum % 10000;

            // Below 1000 in the remainder, a whole number of 万 is shown: 20500 leaves 500, giving
            // "2万".
            if (low < 1000) {
                resultNum = tweetNum / 10000 + "万";
            } else {
                // Truncates to thousands, then divides by 10 as a double, keeping one decimal
                // without rounding: 25980 / 1000 = 25, and 25 * 1.0 / 10 = 2.5, giving "2.5万".
                resultNum = tweetNum / 1000 * 1.0 / 10 + "万";
            }
        }

        return resultNum;
    }




    /**
     * Multi-selection up to chooseLimit images, with a camera entry and no crop. It is the only
     * setup that installs the preview loader.
     */
    public static void multiChoose(int chooseLimit) {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new WdImageLoader());
        imagePicker.setPreViewImageLoader(new PreviewImageLoader());
        imagePicker.setMultiMode(true);
        imagePicker.setShowCamera(true);
        imagePicker.setResumeState(false);
        imagePicker.setCrop(false);
        imagePicker.setSelectLimit(chooseLimit);
    }

    public static void multiChoose() {
        multiChoose(IMAGE_CHOOSE_MAX_NUM);
    }

    /**
     * Single selection without camera or crop; the selection limit is left as it was.
     */
    public static void singleCropChoose() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new WdImageLoader());
        imagePicker.setMultiMode(false);
        imagePicker.setShowCamera(false);
        imagePicker.setCrop(false);
        imagePicker.setResumeState(false);
    }

    public static void rectCropChoose(int cropWidth) {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new WdImageLoader());
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(cropWidth);
        // Integer division: a cropWidth of 800 gives a focus box of 800 x 500, the same ratio as
        // the output.
        imagePicker.setFocusHeight(cropWidth * 5 / 8); // 8 : 5
        imagePicker.setOutPutX(800);
        imagePicker.setOutPutY(500);
        imagePicker.setShowCamera(true);
        imagePicker.setResumeState(false);
    }

    public static void circleCropChoose(int cropWidth) {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new WdImageLoader());
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setStyle(CropImageView.Style.CIRCLE);
        // Square focus box of twice cropWidth per side, so 150 gives 300 x 300, saved at 400 x
        // 400.
        imagePicker.setFocusWidth(cropWidth * 2);
        imagePicker.setFocusHeight(cropWidth * 2);
        imagePicker.setOutPutX(400);
        imagePicker.setOutPutY(400);
        imagePicker.setShowCamera(true);
        imagePicker.setResumeState(false);
    }

    public static Activity getActivityFromView(View view) {
        return getActivityFromContext(view.getContext());
    }

    /**
     * Follows getBaseContext down the ContextWrapper chain until it reaches an Activity. It
     * returns null if the chain ends without one, or at once if context is null or not a wrapper.
     */
    public static Activity getActivityFromContext(Context context) {
        Activity activity = null;

        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }

            context = ((ContextWrapper) context).getBaseContext();
        }

        return activity;
    }


}
