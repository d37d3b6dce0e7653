package com.zenteno.sdk.union.plugin;

import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** What the plug-in ("yysdk") and the vivo stand-in ("VivoUnionSDK") logged. */
final class Logs {

    static List<String> of(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Waits for the token check, which runs on a thread of its own, to report its result to the vivo
     * SDK, its last step; returns what the host was notified.
     */
    static String awaitLogin() throws InterruptedException {
        for (int i = 0; i < 100 && of("VivoUnionSDK").stream().noneMatch(msg -> msg.startsWith("reportLoginResult")); i++) {
            Thread.sleep(50);
        }
        return of("yysdk").stream().filter(msg -> msg.startsWith("notifyLogin")).findFirst().orElse("no login result");
    }
}
