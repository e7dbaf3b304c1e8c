// Stand-in for Brigadier's CommandSyntaxException: only what the replacement needs, kept plain.
package com.mojang.brigadier.exceptions;

// A parse/dispatch error with the position in the typed line.
public class CommandSyntaxException extends Exception {
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String rawMessage, String input, int cursor) {
        super(rawMessage, null, false, false);
        this.rawMessage = rawMessage;
        this.input = input;
        this.cursor = cursor;
    }

    public String getInput() { return input; }
    public int getCursor() { return cursor; }

    // "<message> at position N: ...<last 10 chars><--[HERE]"
    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return rawMessage;
        return rawMessage + " at position " + cursor + ": " + getContext();
    }

    public String getContext() {
        int c = Math.min(input.length(), cursor);
        return (c > 10 ? "..." : "") + input.substring(Math.max(0, c - 10), c) + "<--[HERE]";
    }
}
