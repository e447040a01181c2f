package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapBuilders {
    /** first -> second of each pair, in order. */
    public static Map<Object, Object> toMap(Iterable<Pair> pairs) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (Pair pair : pairs) map.put(pair.first, pair.second);
        return map;
    }
}
