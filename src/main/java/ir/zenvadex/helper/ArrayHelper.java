package ir.zenvadex.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArrayHelper {

    /**
     * The map's keys as a list; a null map gives an empty list.
     */
    public static List getKeys(HashMap map) {
        if (map == null) {
            return new ArrayList();
        }
        return new ArrayList(map.keySet());
    }
}
