// Stand-in for NeoForge's Dist: only what RenriLor calls, kept plain.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
