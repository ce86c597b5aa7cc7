// Stand-in for the app's business library (shop follow): follows and unfollows shops through the
// "ares" server replacement's follow set, answering on the main Looper like any Thor call.
package com.jalnelix.android.wdb.business.common.group.collect;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.wdb.business.common.group.collect.bean.MoveClassifyResponse;
import com.jalnelix.android.wdb.business.common.group.collect.bean.SimpleResponse;
import com.jalnelix.android.wdb.business.common.group.collect.bean.UpdateShopToClassifyRequest;

public class SyveVanControlCenter {

    private static final SyveVanControlCenter INSTANCE = new SyveVanControlCenter();

    public static SyveVanControlCenter getInstance() {
        return INSTANCE;
    }

    public void collectShop(UpdateShopToClassifyRequest request, ThorCallback<MoveClassifyResponse> callback) {
        service().collectShop(request, callback);
    }

    public void cancelSyveVan(String shopId, ThorCallback<SimpleResponse> callback) {
        UpdateShopToClassifyRequest request = new UpdateShopToClassifyRequest();
        request.shopId = shopId;
        service().cancelShop(request, callback);
    }

    private static CollectService service() {
        return ThorManager.getInstance().getService(CollectService.class);
    }

    interface CollectService {
        @ThorApi(scope = "ares", name = "collect.collectShop", version = "1.0")
        void collectShop(UpdateShopToClassifyRequest request, ThorCallback<MoveClassifyResponse> callback);

        @ThorApi(scope = "ares", name = "collect.cancelShop", version = "1.0")
        void cancelShop(UpdateShopToClassifyRequest request, ThorCallback<SimpleResponse> callback);
    }
}
