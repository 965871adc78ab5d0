/*
 * Reads the news and update counts from a small HTTP response and reports them to the native side
 * through NativeMessageHandler.fireNativeCallback. The call uses the pageStart and pageEnd of the
 * NewsPageLoader that issued the request. Both counts default to 0, so a failed request still
 * produces a callback.
 */
package com.hg.framework;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class NewsCountResponseCallback implements HttpRequestCallback {

    final NewsPageLoader request;

    NewsCountResponseCallback(NewsPageLoader r) {
        request = r;
    }

    @Override
    public final void onRequestFinished(int result, byte[] buffer) {
        int itemCount = 0;
        int updateCount = 0;
        // Only a 200 response with a body under 255 bytes is parsed; anything else reports "0" and
        // "0".
        if (result == 200 && buffer != null && buffer.length < 255) {
            // The bytes are decoded with the platform default charset.
            String resultString = new String(buffer);
            try {
                // The value must be a quoted digit string, as in "news": "3", so an unquoted
                // number does not match. DOTALL lets the pattern span line breaks.
                Pattern checkPattern = Pattern.compile(".*\"news\"\\s*:\\s*\"(\\d+)\".*",
                        Pattern.DOTALL);
                Matcher regexMatcher = checkPattern.matcher(resultString);
                if (regexMatcher.matches()) {
                    if (regexMatcher.groupCount() > 0) {
                        String countStr = regexMatcher.group(1);
                        int count = Integer.parseInt(countStr);
                        if (count != 0) {
                            itemCount = count;
                        }
                    }
                }
            } catch (Exception e) {
                FrameworkWrapper.logError(new StringBuilder()
                        .append("Failed to extract news items from http response: ")
                        .append(e.getMessage())
                        .toString());
            }

            // Each count is parsed on its own, so a bad "news" value does not stop "updates" from
            // being read. A value beyond int range throws and leaves that count at 0.
            try {
                Pattern checkPattern = Pattern.compile(".*\"updates\"\\s*:\\s*\"(\\d+)\".*",
                        Pattern.DOTALL);
                Matcher regexMatcher = checkPattern.matcher(resultString);
                if (regexMatcher.matches()) {
                    if (regexMatcher.groupCount() > 0) {
                        String countStr = regexMatcher.group(1);
                        int count = Integer.parseInt(countStr);
                        if (count != 0) {
                            updateCount = count;
                        }
                    }
                }
            } catch (Exception e) {
                FrameworkWrapper.logError(new StringBuilder()
                        .append("Failed to extract update items from http response: ")
                        .append(e.getMessage())
                        .toString());
                updateCount = 0;
            }
        }
        // For {"news":"3","updates":"1"} the last two arguments are "3" and "1".
        NativeMessageHandler.fireNativeCallback(
                request.pageStart,
                request.pageEnd,
                "",
                new String[]{
                        String.valueOf(itemCount),
                        String.valueOf(updateCount)
                });
    }
}
