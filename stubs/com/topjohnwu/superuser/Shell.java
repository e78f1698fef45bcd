/*
 * Stand-in for libsu 3.x's Shell (libsu is served only by JitPack). It never runs a command on this
 * machine: each job's commands go into commandsForTest, in order, and give no output, unless a test
 * sets in outputForTest what the device would print for one. The app has no root unless a test
 * grants it through rootForTest; without root an su job is not executed and fails, as libsu's are.
 */
package com.topjohnwu.superuser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Shell {
    public static final int FLAG_REDIRECT_STDERR = 8;

    /** Test-only: whether the app holds root. */
    public static volatile boolean rootForTest;
    /** Test-only: every command the app gave to a job, in order. */
    public static final List<String> commandsForTest = Collections.synchronizedList(new ArrayList<>());
    /** Test-only: the device's output for a command. */
    public static final Map<String, List<String>> outputForTest = new ConcurrentHashMap<>();

    /** No shell is ever started here, so the default settings have nothing to act on. */
    public static void setDefaultBuilder(Builder builder) {
    }

    public static boolean rootAccess() {
        return rootForTest;
    }

    public static Job su(String... commands) {
        return new Job(true, commands);
    }

    public static Job sh(String... commands) {
        return new Job(false, commands);
    }

    public static class Builder {
        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder setFlags(int flags) {
            return this;
        }

        public Builder setTimeout(long timeout) {
            return this;
        }
    }

    public static class Job {
        private final boolean su;
        private final List<String> commands;

        private Job(boolean su, String... commands) {
            this.su = su;
            this.commands = Arrays.asList(commands);
        }

        public Result exec() {
            commandsForTest.addAll(commands);
            if (su && !rootForTest) return new Result(Result.JOB_NOT_EXECUTED, Collections.emptyList());
            List<String> out = new ArrayList<>();
            for (String command : commands) out.addAll(outputForTest.getOrDefault(command, Collections.emptyList()));
            return new Result(0, out);
        }
    }

    public static class Result {
        public static final int JOB_NOT_EXECUTED = -1;

        private final int code;
        private final List<String> out;

        private Result(int code, List<String> out) {
            this.code = code;
            this.out = out;
        }

        public List<String> getOut() {
            return out;
        }

        public boolean isSuccess() {
            return code == 0;
        }
    }
}
