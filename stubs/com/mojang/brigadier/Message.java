// Stand-in for Brigadier's Message: only what RenriLor calls, kept plain.
package com.mojang.brigadier;

// A text shown to the user (suggestion tooltips); Minecraft's Component is one.
public interface Message {
    String getString();
}
