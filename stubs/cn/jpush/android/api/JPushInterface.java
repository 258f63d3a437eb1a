// Stand-in for JPush (cn.jpush.android.api): no push service; keeps the alias and tags this device registered.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static String alias;
    private static final Set<String> tags = new HashSet<>();

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        // Stored at once and sequence is ignored; JPush sets the alias asynchronously and reports
        // the result by sequence.
        JPushInterface.alias = alias;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags.clear();
        JPushInterface.tags.addAll(tags);
    }

    public static String getAlias() {
        return alias;
    }

    public static Set<String> getTags() {
        return new HashSet<>(tags);
    }
}
