package com.zenteno.sdk.union.plugin;

import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** What the plug-in ("yysdk") and the vivo stand-in ("VivoUnionSDK") logged. */
final class Logs {

    static List<String> of(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Waits for the token check, which runs on a thread of its own. */
    static String await(String tag, String prefix) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String msg : of(tag)) {
                if (msg.startsWith(prefix)) {
                    return msg;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no \"" + prefix + "\" in " + of(tag));
    }
}
