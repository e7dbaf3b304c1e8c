package renrilor.client;

import renrilor.RenriLorMod;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-side event handler for setting up client handlers and registering keybindings.
 */
@EventBusSubscriber(modid = "renrilor", value = Dist.CLIENT)
public class ClientModEvents {

    /**
     * Runs once during client setup. These handlers use instance methods, so they are registered
     * as objects on the game bus.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Register the HUD handler and screen handler on the game bus
        NeoForge.EVENT_BUS.register(new ChallengeHUD());
        NeoForge.EVENT_BUS.register(new ScreenHandler());
        // Only the registered instance's handlers fire here; all its state is static and shared
        // with the static API.
        NeoForge.EVENT_BUS.register(new ChaosSettingsModifier());
        NeoForge.EVENT_BUS.register(new WorldTooltipHandler());

        // Register config screen for mod settings (gear icon in mod list)
        ModContainer container = ModList.get()
                .getModContainerById("renrilor")
                .orElseThrow();
        // orElseThrow fails client setup if the id does not match the mod's id; the factory backs
        // the gear icon in the mod list.
        container.registerExtensionPoint(
                IConfigScreenFactory.class,
                () -> (modContainer, parentScreen) -> new ModConfigScreen(modContainer, parentScreen)
        );
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // Create keybindings (K = 75, L = 76)
        RenriLorMod.toggleHudKey = new KeyMapping(
                "key.renrilor.toggle_hud",  // Translation key
                76,                                   // Default key code (L)
                "key.category.renrilor"      // Category translation key
        );

        // The default codes 75 and 76 are the GLFW codes for K and L; players can rebind both in
        // the controls screen.
        RenriLorMod.toggleHudVisibilityKey = new KeyMapping(
                "key.renrilor.toggle_hud_visibility",  // Translation key
                75,                                             // Default key code (K)
                "key.category.renrilor"                // Category translation key
        );

        // Register keybindings
        event.register((KeyMapping) RenriLorMod.toggleHudKey);
        event.register((KeyMapping) RenriLorMod.toggleHudVisibilityKey);
    }
}
