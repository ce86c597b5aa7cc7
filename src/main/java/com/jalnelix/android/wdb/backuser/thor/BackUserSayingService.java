/*
 * Declares the remote operations behind the back-user sayings feature, covering sayings, comments,
 * favours, familiar-shop lists and item lists. Each method takes a request bean and a ThorCallback
 * typed to its response. Its @ThorApi annotation binds it to an operation name and version under
 * the "ares" scope. Every method returns void, so results reach the caller only through the
 * callback.
 */
package com.jalnelix.android.wdb.backuser.thor;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.wdb.backuser.bean.AddSayingResponse;
import com.jalnelix.android.wdb.backuser.bean.BackBuyListRequest;
import com.jalnelix.android.wdb.backuser.bean.BackBuyListResponse;
import com.jalnelix.android.wdb.backuser.bean.BackSayingRecBean;
import com.jalnelix.android.wdb.backuser.bean.BackUserAddCommentRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserAddCommentResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserCancelCommentRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserCancelCommentResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserCancelPraiseResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserCommentRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserCommentResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserDetailRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserDetailResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserFamiliarRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserFamiliarResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserGLikeRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserGLikeResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserIgnoreFamiliarRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserPermissionRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserPermissionResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserPraiseRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserPraiseResponse;
import com.jalnelix.android.wdb.backuser.bean.BackUserRecommendRequest;
import com.jalnelix.android.wdb.backuser.bean.BackUserRecommendResponse;
import com.jalnelix.android.wdb.backuser.bean.DeleteSayingRequest;
import com.jalnelix.android.wdb.backuser.bean.EditSayingRequest;
import com.jalnelix.android.wdb.backuser.bean.ListPopularItemsRequest;
import com.jalnelix.android.wdb.backuser.bean.ListSayingResponse;
import com.jalnelix.android.wdb.backuser.bean.SayingListRequest;
import com.jalnelix.android.wdb.backuser.bean.SayingTagListRequest;
import com.jalnelix.android.wdb.backuser.bean.WriteSayingRequest;

/**
 * Every operation is at version 1.0 except huitouke.addSaying, which is at 1.1. Several methods
 * share types. The three familiar-shop queries all take BackUserFamiliarRequest and return
 * BackUserFamiliarResponse. Adding and cancelling a favour share BackUserPraiseRequest but differ
 * in response type. Both saying-list queries return ListSayingResponse, and posting and editing
 * both return AddSayingResponse. Deleting a saying and ignoring a shop report only a Boolean.
 */
public interface BackUserSayingService {

    //获取文案详情页面数据
    @ThorApi(scope = "ares", name = "huitouke.getSayingDetail", version = "1.0")
    void getBackUserDetail(BackUserDetailRequest request, ThorCallback<BackUserDetailResponse> callback);

    //发布新动态
    @ThorApi(scope = "ares", name = "huitouke.addSaying", version = "1.1")
    void writeBackUserSaying(WriteSayingRequest request, ThorCallback<AddSayingResponse> callback);

    //编辑文案，图片
    @ThorApi(scope = "ares", name = "huitouke.addPics", version = "1.0")
    void editSaying(EditSayingRequest request, ThorCallback<AddSayingResponse> callback);

    //文案列表
    @ThorApi(scope = "ares", name = "huitouke.listSaying", version = "1.0")
    void getBackUserSayingList(SayingListRequest request, ThorCallback<ListSayingResponse> callback);

    //回头客文案列表（按标签）
    @ThorApi(scope = "ares", name = "huitouke.listTagSaying", version = "1.0")
    void getBackUserTagsList(SayingTagListRequest request, ThorCallback<ListSayingResponse> callback);

    //获取店铺用户信息权限
    @ThorApi(scope = "ares", name = "huitouke.getUserPermission", version = "1.0")
    void getBackUserPermission(BackUserPermissionRequest request, ThorCallback<BackUserPermissionResponse> callback);

    //评论
    @ThorApi(scope = "ares", name = "huitouke.addComment", version = "1.0")
    void addBackUserComment(BackUserAddCommentRequest request, ThorCallback<BackUserAddCommentResponse> callback);

    //取消评论
    @ThorApi(scope = "ares", name = "huitouke.deleteComment", version = "1.0")
    void cancelBackUserComment(BackUserCancelCommentRequest request, ThorCallback<BackUserCancelCommentResponse> callback);

    //赞
    @ThorApi(scope = "ares", name = "huitouke.addFavour", version = "1.0")
    void addBackUserFavour(BackUserPraiseRequest request, ThorCallback<BackUserPraiseResponse> callback);

    //取消赞
    @ThorApi(scope = "ares", name = "huitouke.cancelFavour", version = "1.0")
    void cancelBackUserFavour(BackUserPraiseRequest request, ThorCallback<BackUserCancelPraiseResponse> callback);

    //评论列表
    @ThorApi(scope = "ares", name = "huitouke.listComment", version = "1.0")
    void getBackUserComments(BackUserCommentRequest request, ThorCallback<BackUserCommentResponse> callback);

    //参与互动--用户列表
    @ThorApi(scope = "ares", name = "familiar.orderShops", version = "1.0")
    void getBackUserFamiliar(BackUserFamiliarRequest request, ThorCallback<BackUserFamiliarResponse> callback);

    //不能写动态的用户列表
    @ThorApi(scope = "ares", name = "familiar.cannotWriteShops", version = "1.0")
    void getBackUserFamiliarCannotWrite(BackUserFamiliarRequest request, ThorCallback<BackUserFamiliarResponse> callback);

    //能写动态的用户列表
    @ThorApi(scope = "ares", name = "familiar.shops", version = "1.0")
    void getBackUserFamiliarWritable(BackUserFamiliarRequest request, ThorCallback<BackUserFamiliarResponse> callback);

    //删除动态
    @ThorApi(scope = "ares", name = "huitouke.deleteSaying", version = "1.0")
    void deleteSaying(DeleteSayingRequest request, ThorCallback<Boolean> callback);

    //忽略该人
    @ThorApi(scope = "ares", name = "familiar.ignoreshop", version = "1.0")
    void ignoreBackUserFamiliar(BackUserIgnoreFamiliarRequest request, ThorCallback<Boolean> callback);

    //用户推荐
    @ThorApi(scope = "ares", name = "familiar.recShop", version = "1.0")
    void setBackUserRec(BackUserRecommendRequest request, ThorCallback<BackUserRecommendResponse> callback);

    //回头客购买的商品列表
    @ThorApi(scope = "ares", name = "huitouke.listBuyItems", version = "1.0")
    void getListBuyItems(BackBuyListRequest request, ThorCallback<BackBuyListResponse> callback);

    //获取商品猜你喜欢
    @ThorApi(scope = "ares", name = "index.getCpcItems", version = "1.0")
    void getGLike(BackUserGLikeRequest request, ThorCallback<BackUserGLikeResponse> callback);
    //猜你喜欢的列表
    @ThorApi(scope = "ares", name = "huitouke.listPopularItems", version = "1.0")
    void getListPopularItems(ListPopularItemsRequest request, ThorCallback<BackSayingRecBean> callback);

}
