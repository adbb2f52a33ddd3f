// Stand-in for the JPush Android client's cn.jpush.android.api.TagAliasCallback, because the
// JPush Android SDK is not served by any Maven repository (it is a vendor download with native parts).
package cn.jpush.android.api;

import java.util.Set;

/**
 * Receives the answer to {@link JPushInterface#setAliasAndTags}; code 0 means success.
 */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
