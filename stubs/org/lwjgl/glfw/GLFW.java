// Stand-in for GLFW's GLFW: only what RenriLor calls, kept plain.
package org.lwjgl.glfw;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.Minecraft;

// Answers key state from the stand-in game window.
public class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_KEY_ESCAPE = 256;
    public static final int GLFW_KEY_F3 = 292;

    public static int glfwGetKey(long window, int key) {
        Window w = Minecraft.getInstance().getWindow();
        if (w.getWindow() != window) return GLFW_RELEASE;
        return w.isKeyDown(key) ? GLFW_PRESS : GLFW_RELEASE;
    }
}
