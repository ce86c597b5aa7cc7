// Stand-in for the app's exposure-report helper: nothing is sent anywhere; each exposure is
// recorded in a static list that tests can read.
package com.jalnelix.android.wdb.business.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UTUtil {

    /** One recorded exposure, with a copy of its properties (callers reuse and clear their map). */
    public static class Exposure {
        public final int eventId;
        public final Map<String, Object> params;
        public final String page;

        Exposure(int eventId, Map<String, ?> params, String page) {
            this.eventId = eventId;
            this.params = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
            this.page = page;
        }

        @Override
        public String toString() {
            return page + ":" + eventId + params;
        }
    }

    private static final List<Exposure> EXPOSURES = Collections.synchronizedList(new ArrayList<Exposure>());

    public static void commitItemExposure(int eventId, Map<String, ?> params, String page) {
        EXPOSURES.add(new Exposure(eventId, params, page));
    }

    public static List<Exposure> getExposures() {
        synchronized (EXPOSURES) {
            return new ArrayList<Exposure>(EXPOSURES);
        }
    }

    public static void clearExposures() {
        EXPOSURES.clear();
    }
}
