// Stand-in for Minecraft's DamageSources: only what RenriLor calls, kept plain.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

// The level's damage sources by kind.
public class DamageSources {
    /**
     * Sources carry only a kind name, whereas Minecraft's hold damage types whose tags set armor
     * and other bypasses.
     */
    private final DamageSource generic = new DamageSource("generic", null, null);
    private final DamageSource genericKill = new DamageSource("genericKill", null, null, true);
    private final DamageSource magic = new DamageSource("magic", null, null);
    private final DamageSource onFire = new DamageSource("onFire", null, null);
    private final DamageSource starve = new DamageSource("starve", null, null);

    public DamageSource generic() { return generic; }
    public DamageSource genericKill() { return genericKill; }
    public DamageSource magic() { return magic; }
    public DamageSource onFire() { return onFire; }
    public DamageSource starve() { return starve; }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob, mob); }
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player, player); }
}
