/*
 * Declares, as a stateless interface, the remote calls behind the sayings screens and the
 * followed-shop lists. Each method takes one request bean and a ThorCallback typed to its result
 * and returns void, so results arrive only through the callback. Each method's @ThorApi annotation
 * gives the call's name, the scope "ares" and a version. The screen tests post to
 * "ares/huitouke.addSaying/1.1", which is the scope, name and version joined by slashes. The calls
 * are independent of each other and need no particular order.
 */
package unnamed;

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
 * Two namespaces are grouped here: huitouke for sayings, comments, favours and goods, and familiar
 * for followed shops. Each method sits under the section comment of its group.
 */
public interface BackUserApi {

    //============================   晒单    ==========================================

    @ThorApi(name = "huitouke.listSaying", scope = "ares", version = "1.0")
    void listSaying(SayingListRequest sayingListRequest, ThorCallback<ListSayingResponse> callback);

    //推文专辑
    @ThorApi(name = "huitouke.listTagSaying", scope = "ares", version = "1.0")
    void listTagSaying(SayingTagListRequest sayingTagListRequest, ThorCallback<ListSayingResponse> callback);

    /**
     * This is the only declaration here at version 1.1; every other method declares 1.0.
     */
    @ThorApi(name = "huitouke.addSaying", scope = "ares", version = "1.1")
    void addSaying(WriteSayingRequest writeSayingRequest, ThorCallback<AddSayingResponse> callback);

    /**
     * Deleting a comment uses the CancelComment request and response types.
     */
    @ThorApi(name = "huitouke.deleteComment", scope = "ares", version = "1.0")
    void deleteComment(BackUserCancelCommentRequest request, ThorCallback<BackUserCancelCommentResponse> callback);


    /**
     * BackUserPermissionRequest and BackUserPermissionResponse are used by this method only; no
     * other call shares them.
     */
    @ThorApi(name = "huitouke.getUserPermission", scope = "ares", version = "1.0")
    void getUserPermission(BackUserPermissionRequest request, ThorCallback<BackUserPermissionResponse> callback);

    /**
     * Listing, adding and deleting comments each use a separate request bean:
     * BackUserCommentRequest here, and BackUserAddCommentRequest and BackUserCancelCommentRequest
     * for the other two.
     */
    @ThorApi(name = "huitouke.listComment", scope = "ares", version = "1.0")
    void listComment(BackUserCommentRequest request, ThorCallback<BackUserCommentResponse> callback);

    /**
     * cancelFavour and addFavour send the same BackUserPraiseRequest type but expect different
     * response types.
     */
    @ThorApi(name = "huitouke.cancelFavour", scope = "ares", version = "1.0")
    void cancelFavour(BackUserPraiseRequest request, ThorCallback<BackUserCancelPraiseResponse> callback);

    /**
     * Because this takes the same request type as cancelFavour, a caller can build one
     * BackUserPraiseRequest and pick between the two calls based on the current praise state.
     */
    @ThorApi(name = "huitouke.addFavour", scope = "ares", version = "1.0")
    void addFavour(BackUserPraiseRequest request, ThorCallback<BackUserPraiseResponse> callback);


    /**
     * The result type is BackUserAddCommentResponse, not the BackUserCommentResponse page type
     * that listComment returns, so the two callbacks cannot be shared.
     */
    @ThorApi(name = "huitouke.addComment", scope = "ares", version = "1.0")
    void addComment(BackUserAddCommentRequest request, ThorCallback<BackUserAddCommentResponse> callback);


    /**
     * Returns one saying as BackUserDetailResponse, a type separate from the ListSayingResponse of
     * the two list calls.
     */
    @ThorApi(name = "huitouke.getSayingDetail", scope = "ares", version = "1.0")
    void getSayingDetail(BackUserDetailRequest request, ThorCallback<BackUserDetailResponse> callback);

    /**
     * BackBuyListRequest and BackBuyListResponse belong to this call alone.
     */
    @ThorApi(name = "huitouke.listBuyItems", scope = "ares", version = "1.0")
    void listBuyItems(BackBuyListRequest request, ThorCallback<BackBuyListResponse> callback);

    /**
     * The method name differs from the API name, and the API lies outside the huitouke and
     * familiar namespaces used by the rest of this interface.
     */
    @ThorApi(name = "index.getCpcItems", scope = "ares", version = "1.0")
    void listCpcItems(BackUserGLikeRequest request, ThorCallback<BackUserGLikeResponse> callback);

    //==========================================================================


    // 关注人

    @ThorApi(name = "familiar.shops", scope = "ares", version = "1.0")
    void listFamiliarShops(BackUserFamiliarRequest request, ThorCallback<BackUserFamiliarResponse> callback);


    /**
     * This shares its request and response types with listFamiliarShops; only the API name
     * differs.
     */
    @ThorApi(name = "familiar.cannotWriteShops", scope = "ares", version = "1.0")
    void listCannotWriteShops(BackUserFamiliarRequest request, ThorCallback<BackUserFamiliarResponse> callback);


    /**
     * recommendShop is the only familiar call with its own request and response beans. The two
     * familiar list calls share a single pair.
     */
    @ThorApi(name = "familiar.recShop", scope = "ares", version = "1.0")
    void recommendShop(BackUserRecommendRequest request, ThorCallback<BackUserRecommendResponse> callback);

    /**
     * The result is a plain Boolean rather than a response bean, as it is for deleteSaying.
     */
    @ThorApi(name = "familiar.ignoreshop", scope = "ares", version = "1.0")
    void ignoreShop(BackUserIgnoreFamiliarRequest request, ThorCallback<Boolean> callback);

    /**
     * Takes a DeleteSayingRequest, a different bean from addPics's EditSayingRequest and
     * addSaying's WriteSayingRequest, although all three act on sayings.
     */
    @ThorApi(name = "huitouke.deleteSaying", scope = "ares", version = "1.0")
    void deleteSaying(DeleteSayingRequest request, ThorCallback<Boolean> callback);

    /**
     * This takes an EditSayingRequest but returns the same AddSayingResponse type as addSaying.
     */
    @ThorApi(name = "huitouke.addPics", scope = "ares", version = "1.0")
    void addPics(EditSayingRequest request, ThorCallback<AddSayingResponse> callback);

    /**
     * ListPopularItemsRequest carries shopId plus int page and limit, which stay 0 unless set. The
     * answer is a single BackSayingRecBean rather than a list response.
     */
    @ThorApi(name = "huitouke.listPopularItems", scope = "ares", version = "1.0")
    void listPopularItems(ListPopularItemsRequest request, ThorCallback<BackSayingRecBean> callback);

}
