package com.evtaren.app.commons;

import android.widget.ImageView;

import java.util.Collection;
import java.util.Map;

/**
 * Releases what views and screens hold when they go away.
 */
public class DestroyUtil {

    public interface Destroyable {
        void destroy();
    }

    /**
     * A Destroyable is destroyed (checked first, as some views are Destroyable), a collection or
     * map is cleared and an image view drops its drawable. Null and anything else are ignored.
     */
    public static void destroy(Object o) {
        if (o instanceof Destroyable) {
            ((Destroyable) o).destroy();
        } else if (o instanceof Collection) {
            ((Collection<?>) o).clear();
        } else if (o instanceof Map) {
            ((Map<?, ?>) o).clear();
        } else if (o instanceof ImageView) {
            ((ImageView) o).setImageDrawable(null);
        }
    }
}
