package com.evnetix.uapi.common.duseragent;

/**
 * Holds a mutable copy of a user-agent template and replaces every occurrence of a literal token.
 * Calls can be chained, and build returns the resulting string.
 */
public class UserAgentTemplate {
    private StringBuilder builder;

    public UserAgentTemplate(String ua) {
        this.builder = new StringBuilder(ua);
    }

    private boolean replaceFirst(String pattern, String replacement) {
        boolean isReplaced = false;
        // The search restarts at index 0 each time, so text that was just inserted is searched
        // again.
        int i = this.builder.indexOf(pattern);
        if (-1 < i) {
            this.builder = this.builder.replace(i, pattern.length() + i, replacement);
            isReplaced = true;
        }
        return isReplaced;
    }

    public UserAgentTemplate replaceAll(String pattern, String replacement) {
        // Replaces occurrences one at a time until none remain. "a%%X%%b%%X%%" with "1" gives
        // "a1b1" after two passes.
        while (replaceFirst(pattern, replacement)) {
        }
        return this;
    }

    public String build() {
        return this.builder.toString();
    }

}
