// Stand-in for Brigadier's Suggestion: only what the replacement needs, kept plain.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;

// One completion: the text that replaces the line from `start` on, with an optional tooltip.
public record Suggestion(int start, String text, Message tooltip) {
    public String getText() { return text; }

    public Message getTooltip() { return tooltip; }
}
