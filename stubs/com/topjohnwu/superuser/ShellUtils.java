/*
 * Stand-in for libsu 3.x's ShellUtils (see Shell): fastCmd hands its commands to a Shell job and
 * returns the last line of output, or "" when there is none.
 */
package com.topjohnwu.superuser;

import java.util.List;

public final class ShellUtils {
    private ShellUtils() {
    }

    public static String fastCmd(String... commands) {
        List<String> out = Shell.sh(commands).exec().getOut();
        return out.isEmpty() ? "" : out.get(out.size() - 1);
    }
}
