/*
 * Plain data holder tying a saying id and favoured flag to its favour info.
 */
package unnamed;

import com.jalnelix.android.wdb.backuser.bean.BackUserFavourInfo;

public class FavourItem {
    public long sayingId;
    public boolean favoured;
    public BackUserFavourInfo info;
}
