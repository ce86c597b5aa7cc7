/*
 * Keeps a static registry from message tags to lists of subscribers, each naming a receiving
 * activity class, a handler method taking a WDMessage, its tag and ThreadMode.POST. The static
 * block fills it once when the class loads, and get looks handlers up by tag.
 */
package com.jalnelix.android.wdb.backuser;

import androidx.annotation.Keep;

import com.jalnelix.android.messager.core.Subscriber;
import com.jalnelix.android.messager.core.WDMessage;
import com.jalnelix.android.messager_annotation.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class MessagerBundleSubscriberCenter {
    /**
     * Once a tag has a list, that list holds at least one subscriber, because put creates it with
     * its first entry.
     */
    private static final Map SUBSCRIBERS = new HashMap();

    static {
        put("back_user_list_refresh", Subscriber.create(BackUserActivity.class).setMethodSubscriber("onSendSayingSuccess", new Class[]{WDMessage.class}, "back_user_list_refresh", ThreadMode.POST));
        put("backuser_praise_finish", Subscriber.create(BackUserActivity.class).setMethodSubscriber("onPraiseSuccess", new Class[]{WDMessage.class}, "backuser_praise_finish", ThreadMode.POST));
        put("backuser_write_data_fresh", Subscriber.create(BackUserWriteActivity.class).setMethodSubscriber("freshData", new Class[]{WDMessage.class}, "backuser_write_data_fresh", ThreadMode.POST));
        put("backuser_write_data_clear", Subscriber.create(BackUserWriteActivity.class).setMethodSubscriber("clearData", new Class[]{WDMessage.class}, "backuser_write_data_clear", ThreadMode.POST));
        put("backuser_write_ignore_refresh", Subscriber.create(BackUserWriteActivity.class).setMethodSubscriber("refreshAfterIgnore", new Class[]{WDMessage.class}, "backuser_write_ignore_refresh", ThreadMode.POST));
    }

    /**
     * Returns the stored list itself, or null for an unregistered tag.
     */
    public static List get(String tag) {
        return (List) SUBSCRIBERS.get(tag);
    }

    public static void put(String tag, Subscriber subscriber) {
        // Null or empty tags and null subscribers are ignored without error.
        if (!(tag == null || tag.length() == 0 || subscriber == null)) {
            List subscribers = (List) SUBSCRIBERS.get(tag);
            if (subscribers == null) {
                subscribers = new ArrayList();
                subscribers.add(subscriber);
                SUBSCRIBERS.put(tag, subscribers);
            } else if (!subscribers.contains(subscriber)) {
                // An equal subscriber already in the list is not added twice.
                subscribers.add(subscriber);
            }
        }
    }
}
