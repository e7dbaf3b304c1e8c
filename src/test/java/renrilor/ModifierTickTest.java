/*
 * Drives the per-tick challenge modifiers through the harness game. A test sets the config values
 * it needs, starts a challenge with one or more modifiers by command, advances time, and then
 * checks the player, the level or the entities. Many tests then end the challenge by completing
 * it, by stopping it or by logging out, and check that attributes, effects, game rules and spawned
 * mobs go back to normal. tick advances the whole harness, while serverTicks advances only the
 * server, so an input set by the test is not replaced.
 */
package renrilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.Test;
import renrilor.config.ChallengeConfig;
import renrilor.handler.ChallengeHandler;

/** The per-tick modifier handlers, run from ChallengeHandler.onPlayerTick as the host ticks the player. */
class ModifierTickTest extends GameHarness {

    // ---- movement input ----

    @Test
    void noJumpingAndNoSprintingDropTheInputsOnLandButJumpingStaysInWater() {
        // Input's flags are forward, backward, left, right, jump, shift and sprint, so this holds
        // forward with jump and sprint. After one server tick, jump and sprint are both cleared
        // and Y is still 64.
        start("no_jumping", "no_sprinting");
        player().setLastClientInput(new Input(true, false, false, false, true, false, true));
        serverTicks(1);
        assertFalse(player().getLastClientInput().jump());
        assertFalse(player().isSprinting());
        assertFalse(player().jumping);
        assertEquals(64.0, player().getY(), 1e-6);

        // One tick passes after the water is placed before the input is set again, so the jump is
        // tried while the player already stands in water. Jumping survives there, but sprint is
        // still cleared.
        water(player().blockPosition());
        serverTicks(1);
        player().setLastClientInput(new Input(true, false, false, false, true, false, true));
        serverTicks(1);
        assertTrue(player().jumping);
        assertFalse(player().getLastClientInput().sprint());
    }

    @Test
    void noWaterJumpPushesDownInWaterAndSlowSwimLowersSwimSpeed() {
        start("no_water_jump", "slow_swim");
        serverTicks(1);
        // On land, no_water_jump leaves vertical motion at 0.
        assertEquals(0.0, player().getDeltaMovement().y, 1e-6);

        water(player().blockPosition());
        serverTicks(1);
        // Only jump is held. In water the modifier clears it, sets vertical motion to -0.3 and
        // sets hurtMarked, which makes the server send the new motion.
        player().setLastClientInput(new Input(false, false, false, false, true, false, false));
        serverTicks(1);
        assertFalse(player().getLastClientInput().jump());
        assertEquals(-0.3, player().getDeltaMovement().y, 1e-6);
        assertTrue(player().hurtMarked);

        // After 17 more ticks, slow_swim holds swim speed at 0.4 against the default 1.0, and
        // logging out puts it back to 1.0.
        serverTicks(17);
        assertEquals(0.4, player().getAttribute(NeoForgeMod.SWIM_SPEED).getValue(), 1e-9);
        logout();
        assertEquals(1.0, player().getAttribute(NeoForgeMod.SWIM_SPEED).getValue(), 1e-9);
    }

    // ---- effects, health, food ----

    @Test
    void slownessAndNoNavigationKeepTheirEffectsOn() {
        start("slowness", "no_navigation");
        // Blindness is removed first to show that no_navigation puts it back. Within 20 ticks it
        // returns with a duration above 999000, and slowness stands at amplifier 1.
        player().removeEffect(MobEffects.BLINDNESS);
        tick(20);
        assertEquals(1, player().getEffect(MobEffects.SLOWNESS).getAmplifier());
        assertTrue(player().getEffect(MobEffects.BLINDNESS).getDuration() > 999_000);
    }

    @Test
    void halfHealthAndOneHeartCapMaximumHealth() {
        start("half_health");
        // half_health halves a base maximum of 20 to 10 and pulls current health down with it.
        // one_heart, started by command after a stop, caps both values at 2.
        player().getAttribute(Attributes.MAX_HEALTH).setBaseValue(20.0);
        player().setHealth(20f);
        tick(1);
        assertEquals(10f, player().getMaxHealth());
        assertEquals(10f, player().getHealth());

        run("/challenge stop", "/challenge start minecraft:diamond false one_heart");
        player().getAttribute(Attributes.MAX_HEALTH).setBaseValue(20.0);
        tick(1);
        assertEquals(2f, player().getMaxHealth());
        assertEquals(2f, player().getHealth());
    }

    @Test
    void hungerX2AndStarvingWorldAddExhaustionAndHunger() {
        // After 2 ticks, exhaustion of 2.0 fits two hunger_x2 additions of 0.5 (interval 1) plus
        // one starving_world addition of 1.0 (interval 2). The Hunger effect is on while the
        // challenge runs and is gone once it is completed.
        ChallengeConfig.HUNGER_X2_INTERVAL.set(1);
        ChallengeConfig.HUNGER_X2_EXHAUSTION.set(0.5);
        ChallengeConfig.STARVING_WORLD_INTERVAL.set(2);
        ChallengeConfig.STARVING_WORLD_EXHAUSTION.set(1.0);
        start("hunger_x2", "starving_world");
        tick(2);
        assertEquals(2.0f, player().getFoodData().getExhaustionLevel(), 1e-5);
        assertTrue(player().hasEffect(MobEffects.HUNGER));

        giveTargetAndComplete();
        assertFalse(player().hasEffect(MobEffects.HUNGER));
    }

    @Test
    void noFoodStopsEating() {
        start("no_food");
        player().setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item("bread")));
        player().startUsingItem(InteractionHand.MAIN_HAND);
        // 40 ticks is longer than bread's 32-tick eating time. A stack still at 1 and a food level
        // still at 20 show the eating was stopped before it finished.
        tick(40);
        assertFalse(player().isUsingItem());
        assertEquals(1, player().getMainHandItem().getCount());
        assertEquals(20, player().getFoodData().getFoodLevel());
    }

    @Test
    void soulboundHalvesMaximumHealthPerDeathAndKillsAtTheLimit() {
        start("soulbound");
        // Deaths are written straight into the saved data. 2 deaths halve 20 twice to 5. 3 deaths
        // kill the player, reset maximum health to 20 and mark the challenge failed.
        ChallengeSavedData.get(level()).setSoulboundDeaths(2);
        tick(20);
        assertEquals(5f, player().getMaxHealth());
        assertEquals(5f, player().getHealth());

        ChallengeSavedData.get(level()).setSoulboundDeaths(3);
        tick(20);
        assertTrue(player().isDeadOrDying());
        assertEquals(20f, player().getMaxHealth());
        assertTrue(ChallengeSavedData.get(level()).getData().failed());
    }

    @Test
    void timeBombWarnsThenKillsAndFailsTheChallenge() {
        // Taking the duration as ticks, 120 less the 20 ticks run leaves 100 ticks, the 5 seconds
        // in the first warning. The next 120 ticks pass the limit, which kills the player and
        // marks the challenge both completed and failed, in the saved data and in
        // RenriLorMod.activeChallenge.
        ChallengeConfig.TIME_BOMB_DURATION.set(120);
        ChallengeConfig.TIME_BOMB_WARNING_INTERVAL.set(20);
        start("time_bomb");
        tick(20);
        assertTrue(told("Time bomb: 5 seconds left!"));
        assertFalse(player().isDeadOrDying());
        tick(120);
        assertTrue(player().isDeadOrDying());
        assertTrue(told("The time bomb went off!"));
        ChallengeData data = ChallengeSavedData.get(level()).getData();
        assertTrue(data.completed() && data.failed());
        assertTrue(RenriLorMod.activeChallenge.failed());
    }

    // ---- hurting conditions ----

    @Test
    void aquaphobiaHurtsInWaterOnceASecondAndNotOnLand() {
        start("aquaphobia");
        // Twenty ticks on land do no harm. In water, the first point of damage lands on the 20th
        // tick, not the 19th.
        tick(20);
        assertEquals(20f, player().getHealth());
        water(player().blockPosition());
        tick(19);
        assertEquals(20f, player().getHealth());
        tick(1);
        assertEquals(19f, player().getHealth());
    }

    @Test
    void vampirismBurnsABareHeadUnderDaySkyOnly() {
        // With interval 1, one tick in the open by day costs 2 health, sets the player on fire and
        // sends particles.
        ChallengeConfig.VAMPIRISM_INTERVAL.set(1);
        start("vampirism");
        tick(1);
        assertEquals(18f, player().getHealth());
        assertTrue(player().getRemainingFireTicks() > 0);
        assertFalse(level().sentParticles.isEmpty());

        // Each guard is tried alone through assertNoBurn: a helmet, a stone block three above the
        // player's feet, and day time 14000.
        player().setItemSlot(EquipmentSlot.HEAD, new ItemStack(item("leather_helmet")));
        assertNoBurn();
        player().setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        level().setBlockAndUpdate(player().blockPosition().above(3), Blocks.STONE.defaultBlockState());
        assertNoBurn();
        level().setBlockAndUpdate(player().blockPosition().above(3), Blocks.AIR.defaultBlockState());
        level().setDayTime(14000);
        assertNoBurn();
    }

    @Test
    void voidBoundPullsBackBeyondTheRadiusAndTeleportsBeyondTwiceIt() {
        // With radius 10, x 15.5 is beyond the radius but within twice it. The 20th tick deals 2
        // damage and pushes the player toward negative X. At x 30.5, past 20, the next 20 ticks
        // teleport the player back to x 0.5 and deal another 2 damage.
        ChallengeConfig.VOID_BOUND_RADIUS.set(10);
        start("void_bound");
        tick(19);
        player().teleportTo(15.5, 64, 0.5);
        tick(1);
        assertEquals(18f, player().getHealth());
        assertTrue(player().getDeltaMovement().x < 0);

        player().teleportTo(30.5, 64, 0.5);
        tick(20);
        assertEquals(0.5, player().getX(), 1e-6);
        assertEquals(16f, player().getHealth());
    }

    @Test
    void hauntedPossessesAfterItsCooldownWithDamageAndEffects() {
        // Cooldown and possession length are pinned to 20, and effects come every 5 ticks. The
        // first 20 ticks stay harmless. Within 12 more, the possession has dealt 1 damage and
        // applied blindness, nausea and weakness.
        pin(ChallengeConfig.HAUNTED_COOLDOWN_MIN, ChallengeConfig.HAUNTED_COOLDOWN_MAX, 20);
        pin(ChallengeConfig.HAUNTED_POSSESSION_DURATION_MIN, ChallengeConfig.HAUNTED_POSSESSION_DURATION_MAX, 20);
        ChallengeConfig.HAUNTED_EFFECT_INTERVAL_TICKS.set(5);
        start("haunted");
        tick(20);
        assertEquals(20f, player().getHealth());
        assertFalse(player().hasEffect(MobEffects.BLINDNESS));
        tick(12);
        assertEquals(19f, player().getHealth());
        for (Holder<MobEffect> e : List.of(MobEffects.BLINDNESS, MobEffects.NAUSEA, MobEffects.WEAKNESS)) {
            assertTrue(player().hasEffect(e));
        }
    }

    // ---- attributes ----

    @Test
    void giantAndGravityLastUntilTheChallengeIsCompleted() {
        // Compared with the defaults checked after completion, scale goes from 1.0 to 2.0, step
        // height from 0.6 to 1.2, reach from 3.0 to 4.5, speed from 0.1 to 0.09 and gravity from
        // 0.08 to 0.16.
        start("giant", "gravity");
        tick(20);
        assertEquals(2.0, value(Attributes.SCALE), 1e-9);
        assertEquals(4.5, value(Attributes.ENTITY_INTERACTION_RANGE), 1e-9);
        assertEquals(1.2, value(Attributes.STEP_HEIGHT), 1e-9);
        assertEquals(0.09, value(Attributes.MOVEMENT_SPEED), 1e-9);
        assertEquals(0.16, value(Attributes.GRAVITY), 1e-9);

        giveTargetAndComplete();
        assertEquals(1.0, value(Attributes.SCALE), 1e-9);
        assertEquals(3.0, value(Attributes.ENTITY_INTERACTION_RANGE), 1e-9);
        assertEquals(0.6, value(Attributes.STEP_HEIGHT), 1e-9);
        assertEquals(0.1, value(Attributes.MOVEMENT_SPEED), 1e-9);
        assertEquals(0.08, value(Attributes.GRAVITY), 1e-9);
    }

    @Test
    void dwarfShrinksThePlayerUntilLogout() {
        // Compared with the defaults, dwarf halves scale and step height (0.6 to 0.3), cuts reach
        // from 3.0 to 2.1 and raises speed from 0.1 to 0.11. Logging out returns scale and reach
        // to 1.0 and 3.0.
        start("dwarf");
        tick(20);
        assertEquals(0.5, value(Attributes.SCALE), 1e-9);
        assertEquals(2.1, value(Attributes.ENTITY_INTERACTION_RANGE), 1e-9);
        assertEquals(0.3, value(Attributes.STEP_HEIGHT), 1e-9);
        assertEquals(0.11, value(Attributes.MOVEMENT_SPEED), 1e-9);

        logout();
        assertEquals(1.0, value(Attributes.SCALE), 1e-9);
        assertEquals(3.0, value(Attributes.ENTITY_INTERACTION_RANGE), 1e-9);
    }

    @Test
    void heavyBurdenSlowsByFilledSlots() {
        start("heavy_burden");
        // Slots 0 to 40 are the same range slots() reads. With all of them full, speed falls from
        // 0.1 to 0.05, and emptying them restores 0.1 on the next tick.
        for (int i = 0; i < 41; i++) player().getInventory().setItem(i, new ItemStack(item("stone")));
        tick(1);
        assertEquals(0.05, value(Attributes.MOVEMENT_SPEED), 1e-6);
        for (int i = 0; i < 41; i++) player().getInventory().setItem(i, ItemStack.EMPTY);
        tick(1);
        assertEquals(0.1, value(Attributes.MOVEMENT_SPEED), 1e-6);
    }

    @Test
    void speedUpAndSlowDownChangeTickSpeedEffectsAndNearbyMobsUntilCleanup() {
        // The villager is spawned 5 blocks away before the start. speed_up doubles the random tick
        // speed from 3 to 6 and the villager's speed from 0.7 to 1.4. slow_down lowers them to 1
        // and 0.35. Both modifiers are undone, by completion and by logout respectively.
        Villager villager = spawn(EntityType.VILLAGER, 5.5, 0.5);
        start("speed_up");
        assertSpeedModifierAfter20Ticks(villager, 6, MobEffects.SPEED, MobEffects.HASTE, 1.4);
        giveTargetAndComplete();
        assertSpeedsRestored(villager);
        assertFalse(player().hasEffect(MobEffects.SPEED));

        // Removes the diamond given for the first completion before a second challenge with the
        // same target starts.
        player().getInventory().removeAll();
        run("/challenge start minecraft:diamond false slow_down");
        assertSpeedModifierAfter20Ticks(villager, 1, MobEffects.SLOWNESS, MobEffects.MINING_FATIGUE, 0.35);
        logout();
        assertSpeedsRestored(villager);
    }

    @Test
    void slowDownGivesBackTheTickSpeedAfterAVisitToTheNether() {
        // The slow_down rate of 1 is checked before the trip. Completion happens while the player
        // is still in the Nether, and the rate reads 3 afterwards.
        start("slow_down");
        tick(20);
        assertEquals(1, randomTickSpeed());
        goTo(Level.NETHER);
        tick(20);
        giveTargetAndComplete();
        assertEquals(3, randomTickSpeed());
    }

    // ---- inventory and equipment ----

    @Test
    void noArmorDropsEveryWornPiece() {
        start("no_armor");
        // The chest and head pieces end up as item entities, while the offhand shield stays in
        // place.
        player().setItemSlot(EquipmentSlot.CHEST, new ItemStack(item("iron_chestplate")));
        player().setItemSlot(EquipmentSlot.HEAD, new ItemStack(item("leather_helmet")));
        player().setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(item("shield")));
        tick(1);
        assertTrue(player().getItemBySlot(EquipmentSlot.CHEST).isEmpty());
        assertTrue(player().getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        assertEquals("shield", id(player().getItemBySlot(EquipmentSlot.OFFHAND).getItem()));
        assertEquals(List.of("iron_chestplate", "leather_helmet"), drops().stream().sorted().toList());
    }

    @Test
    void organicOnlyDropsNonOrganicArmorAndHeldItems() {
        // With interval 1, the iron chestplate and the stack of 5 stone leave their slots and lie
        // on the ground. The leather helmet and the offhand iron ingot stay.
        ChallengeConfig.ORGANIC_ONLY_INTERVAL.set(1);
        start("organic_only");
        player().setItemSlot(EquipmentSlot.CHEST, new ItemStack(item("iron_chestplate")));
        player().setItemSlot(EquipmentSlot.HEAD, new ItemStack(item("leather_helmet")));
        player().setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item("stone"), 5));
        player().setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(item("iron_ingot")));
        tick(1);
        assertTrue(player().getItemBySlot(EquipmentSlot.CHEST).isEmpty());
        assertTrue(player().getMainHandItem().isEmpty());
        assertFalse(player().getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        assertFalse(player().getItemBySlot(EquipmentSlot.OFFHAND).isEmpty());
        assertEquals(List.of("iron_chestplate", "stone"), drops().stream().sorted().toList());
    }

    @Test
    void limitedInventoryMovesBarredStacksDownOrDropsThem() {
        ChallengeConfig.LIMITED_INV_INTERVAL.set(1);
        start("limited_inventory");
        // Slots 0 to 7 are filled so that slot 8 is the only empty slot below them. The stone from
        // slot 20 moves there, and the iron ingot from slot 30 is dropped instead.
        for (int i = 0; i < 8; i++) player().getInventory().setItem(i, new ItemStack(item("dirt")));
        player().getInventory().setItem(20, new ItemStack(item("stone")));
        player().getInventory().setItem(30, new ItemStack(item("iron_ingot")));
        tick(1);
        assertEquals("stone", id(player().getInventory().getItem(8).getItem()));
        assertTrue(player().getInventory().getItem(20).isEmpty());
        assertTrue(player().getInventory().getItem(30).isEmpty());
        assertEquals(List.of("iron_ingot"), drops());
    }

    @Test
    void inventoryChaosShufflesWithoutLosingStacks() {
        // Nothing changes during the first 19 ticks. On the 20th the order differs, but the sorted
        // ids match, so no stack is lost or duplicated.
        ChallengeConfig.INVENTORY_CHAOS_INTERVAL.set(20);
        start("inventory_chaos");
        List<String> ids = List.of("stone", "dirt", "iron_ingot", "bread");
        for (int i = 0; i < ids.size(); i++) player().getInventory().setItem(i, new ItemStack(item(ids.get(i))));
        List<String> before = slots();
        tick(19);
        assertEquals(before, slots());
        tick(1);
        assertTrue(told("Your inventory was shuffled!"));
        assertNotEquals(before, slots());
        assertEquals(before.stream().sorted().toList(), slots().stream().sorted().toList());
    }

    // ---- world: time, teleports, mobs, blocks ----

    @Test
    void alwaysNightMovesDayTimeToNightKeepingTheDayCount() {
        start("always_night");
        // 25000 is 1000 ticks into the second day. 42001 is 24000 + 18000 plus the one tick that
        // ran, so the day count is kept. 20000 is already night and only advances to 20001.
        level().setDayTime(25000);
        tick(1);
        assertEquals(42001, level().getDayTime());
        level().setDayTime(20000);
        tick(1);
        assertEquals(20001, level().getDayTime());
    }

    @Test
    void randomTpTeleportsToAFreeSurfaceSpotInRange() {
        ChallengeConfig.RANDOM_TP_INTERVAL.set(20);
        ChallengeConfig.RANDOM_TP_RANGE.set(5);
        start("random_tp");
        // The player is moved to 50.5, 50.5 first. The teleport on the 20th tick lands within 5
        // blocks of the origin on both axes, so the range is not measured from the player, and the
        // player ends at Y 65.
        player().teleportTo(50.5, 64, 50.5);
        tick(19);
        assertEquals(50.5, player().getX(), 1e-6);
        tick(1);
        assertTrue(Math.abs(player().getX()) <= 5 && Math.abs(player().getZ()) <= 5);
        assertEquals(65.0, player().getY(), 1e-6);
    }

    @Test
    void phantomStepSwapsPlacesWithANearbyMob() {
        // The swap interval is pinned to 100. After 100 ticks the player has not moved. Within 20
        // more, the player and the villager 5 blocks away trade X positions, and 2 sounds are
        // sent.
        pin(ChallengeConfig.PHANTOM_STEP_INTERVAL_MIN, ChallengeConfig.PHANTOM_STEP_INTERVAL_MAX, 100);
        Villager villager = spawn(EntityType.VILLAGER, 5.5, 0.5);
        start("phantom_step");
        tick(100);
        assertEquals(0.5, player().getX(), 1e-6);
        tick(20);
        assertEquals(5.5, player().getX(), 1e-6);
        assertEquals(0.5, villager.getX(), 1e-6);
        assertEquals(2, level().sentSounds.size());
    }

    @Test
    void phantomsSpawnHighAboveThePlayer() {
        // Phantoms appear only on the 20th tick: exactly 2, each at Y 84 or higher, at least 20
        // above the player's 64.
        ChallengeConfig.PHANTOMS_INTERVAL.set(20);
        ChallengeConfig.PHANTOMS_MIN_COUNT.set(2);
        ChallengeConfig.PHANTOMS_MAX_COUNT.set(2);
        start("phantoms");
        tick(19);
        assertTrue(all(Phantom.class).isEmpty());
        tick(1);
        List<Phantom> phantoms = all(Phantom.class);
        assertEquals(2, phantoms.size());
        assertTrue(phantoms.stream().allMatch(p -> p.getY() >= 84));
    }

    @Test
    void parasitesSpawnCaveSpidersThatDespawnAfterTheirLifespanAndAtCleanup() {
        // A wave of 3 comes every 20 ticks, and each spider lives 30 ticks. At tick 40 there are
        // 6. At tick 60 the first wave is gone, while a new wave keeps the count at 6. Every
        // spider is persistent and within 4 blocks of the player in X.
        ChallengeConfig.PARASITES_INTERVAL.set(20);
        ChallengeConfig.PARASITES_MIN_COUNT.set(3);
        ChallengeConfig.PARASITES_MAX_COUNT.set(3);
        ChallengeConfig.PARASITES_LIFESPAN.set(30);
        start("parasites");
        tick(20);
        List<CaveSpider> first = all(CaveSpider.class);
        assertEquals(3, first.size());
        assertTrue(first.stream().allMatch(s -> s.isPersistenceRequired() && Math.abs(s.getX() - player().getX()) <= 4));
        tick(20);
        assertEquals(6, all(CaveSpider.class).size());
        tick(20);
        assertTrue(first.stream().allMatch(Entity::isRemoved));
        assertEquals(6, all(CaveSpider.class).size());

        logout();
        assertTrue(all(CaveSpider.class).isEmpty());
    }

    @Test
    void parasitesLeftInTheOverworldDespawnAfterAVisitToTheNether() {
        // all() reads the player's current level, so after the move the 4 spiders are two Nether
        // waves. Back in the Overworld, the first wave, whose lifespan ran out while the player
        // was away, is gone within 20 ticks. Logging out removes the Nether spiders too.
        ChallengeConfig.PARASITES_INTERVAL.set(20);
        ChallengeConfig.PARASITES_MIN_COUNT.set(2);
        ChallengeConfig.PARASITES_MAX_COUNT.set(2);
        ChallengeConfig.PARASITES_LIFESPAN.set(30);
        start("parasites");
        tick(20);
        List<CaveSpider> first = all(CaveSpider.class);
        assertEquals(2, first.size());
        goTo(Level.NETHER);
        tick(40);
        assertEquals(4, all(CaveSpider.class).size());
        goTo(Level.OVERWORLD);
        tick(20);
        assertTrue(first.stream().allMatch(Entity::isRemoved));

        logout();
        assertTrue(game.server.getLevel(Level.NETHER).getEntities().stream().allMatch(Entity::isRemoved));
    }

    @Test
    void fractureTransformsBlocksInRange() {
        // Range 1 around the player's block (0, 64, 0), with probability 1, covers X and Z from -1
        // to 1 and Y from 63 to 65. Grass becomes rooted dirt, the log becomes planks and stone
        // becomes gravel, while bedrock stays. Grass at X 2 and dirt at Y 62 lie outside the range
        // and are untouched.
        ChallengeConfig.FRACTURE_INTERVAL.set(20);
        ChallengeConfig.FRACTURE_RANGE_XZ.set(1);
        ChallengeConfig.FRACTURE_RANGE_Y.set(1);
        ChallengeConfig.FRACTURE_PROBABILITY.set(1.0);
        start("fracture");
        BlockPos log = new BlockPos(1, 64, 1);
        BlockPos stone = new BlockPos(-1, 65, 0);
        BlockPos bedrock = new BlockPos(1, 65, -1);
        level().setBlockAndUpdate(log, Blocks.OAK_LOG.defaultBlockState());
        level().setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        level().setBlockAndUpdate(bedrock, Blocks.BEDROCK.defaultBlockState());
        tick(20);
        assertEquals(Blocks.ROOTED_DIRT, block(new BlockPos(0, 63, 0)));
        assertEquals(Blocks.ROOTED_DIRT, block(new BlockPos(-1, 63, 1)));
        assertEquals(Blocks.OAK_PLANKS, block(log));
        assertEquals(Blocks.GRAVEL, block(stone));
        assertEquals(Blocks.BEDROCK, block(bedrock));
        assertEquals(Blocks.GRASS_BLOCK, block(new BlockPos(2, 63, 0)));
        assertEquals(Blocks.DIRT, block(new BlockPos(0, 62, 0)));
    }

    @Test
    void chunkEaterWarnsThenEatsTheWarnedChunkAfterTheWarningTime() {
        // The eat interval is pinned to 100, with a 20-tick warning. By tick 120 a warning sound
        // has been sent. Its X and Z, floor-divided by 16, give the chunk, which must be within 1
        // of the player's chunk 0, 0 but not that chunk itself.
        pin(ChallengeConfig.CHUNK_EATER_INTERVAL_MIN, ChallengeConfig.CHUNK_EATER_INTERVAL_MAX, 100);
        ChallengeConfig.CHUNK_EATER_WARNING_TICKS.set(20);
        ChallengeConfig.CHUNK_EATER_RADIUS.set(1);
        start("chunk_eater");
        tick(120);
        ClientboundSoundPacket warning = (ClientboundSoundPacket) player().connection.sent.stream()
                .filter(p -> p instanceof ClientboundSoundPacket).findFirst().orElseThrow();
        int cx = Math.floorDiv((int) warning.x(), 16);
        int cz = Math.floorDiv((int) warning.z(), 16);
        assertTrue(Math.abs(cx) <= 1 && Math.abs(cz) <= 1 && (cx != 0 || cz != 0));
        BlockPos grass = new BlockPos(cx * 16 + 3, 63, cz * 16 + 3);
        assertEquals(Blocks.GRASS_BLOCK, block(grass));

        // 20 ticks later the warned chunk is air from the surface down to Y -63, bedrock at -64
        // remains, and the player's own chunk keeps its grass.
        tick(20);
        assertEquals(Blocks.AIR, block(grass));
        assertEquals(Blocks.AIR, block(new BlockPos(cx * 16 + 15, -63, cz * 16)));
        assertEquals(Blocks.BEDROCK, block(new BlockPos(cx * 16, -64, cz * 16)));
        assertEquals(Blocks.GRASS_BLOCK, block(new BlockPos(0, 63, 0)));
    }

    // ---- helpers ----

    private void start(String... modifiers) {
        // The command's words are the target item, then false, then the modifier ids. The
        // confirmation message shows the command was accepted.
        run("/challenge start minecraft:diamond false " + String.join(" ", modifiers));
        assertTrue(told("Challenge started!"));
    }

    /**
     * level() and most checks follow this player, so after goTo they read the new dimension.
     */
    private ServerPlayer player() { return game.current; }

    private ServerLevel level() { return player().level(); }

    private void tick(int n) { game.tick(n); }

    /** Sets a random range's bounds to one value, so the test knows when it comes round. */
    private static void pin(ModConfigSpec.IntValue min, ModConfigSpec.IntValue max, int value) {
        min.set(value);
        max.set(value);
    }

    /** speed_up/slow_down after 20 ticks: the random tick speed, both effects (the first at amplifier 1), the mob's speed. */
    private void assertSpeedModifierAfter20Ticks(Villager villager, int tickSpeed, Holder<MobEffect> effect,
                                                 Holder<MobEffect> secondEffect, double villagerSpeed) {
        tick(20);
        assertEquals(tickSpeed, randomTickSpeed());
        assertEquals(1, player().getEffect(effect).getAmplifier());
        assertTrue(player().hasEffect(secondEffect));
        assertEquals(villagerSpeed, villager.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
    }

    private void assertSpeedsRestored(Villager villager) {
        // 3 is vanilla's default random tick speed.
        assertEquals(3, randomTickSpeed());
        assertEquals(0.7, villager.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
    }

    /** Server ticks only, so the client's input does not replace the one a test set. */
    private void serverTicks(int n) {
        for (int i = 0; i < n; i++) game.server.tickServer();
    }

    private void logout() { game.server.logout(player()); }

    private void goTo(ResourceKey<Level> dimension) {
        player().teleportTo(game.server.getLevel(dimension), 0.5, 64, 0.5, Set.of(), 0f, 0f, true);
    }

    private void giveTargetAndComplete() {
        run("give minecraft:diamond", "tick 5", "esc"); // Esc closes the victory screen, which pauses the game
        // Asserts that completion happened and the game is unpaused, so a failed completion stops
        // the calling test here.
        assertTrue(ChallengeSavedData.get(level()).getData().completed());
        assertFalse(game.mc.isPaused());
    }

    private void water(BlockPos pos) { level().setBlockAndUpdate(pos, Blocks.WATER.defaultBlockState()); }

    private void assertNoBurn() {
        // Health and fire are reset before the tick, so any burn during that tick shows as health
        // below 20.
        player().setHealth(20f);
        player().setRemainingFireTicks(0);
        tick(1);
        assertEquals(20f, player().getHealth());
    }

    private double value(Holder<Attribute> attribute) { return player().getAttributeValue(attribute); }

    private int randomTickSpeed() { return level().getGameRules().getInt(GameRules.RULE_RANDOMTICKING); }

    private static Item item(String id) { return BuiltInRegistries.ITEM.getValue(ResourceLocation.withDefaultNamespace(id)); }

    private static String id(Item item) { return BuiltInRegistries.ITEM.getKey(item).getPath(); }

    private Block block(BlockPos pos) { return level().getBlockState(pos).getBlock(); }

    private <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T e = type.create(level(), EntitySpawnReason.MOB_SUMMONED);
        // Placed at Y 64, the player's height, at the given X and Z.
        e.setPos(x, 64, z);
        level().addFreshEntity(e);
        return e;
    }

    private <T extends Entity> List<T> all(Class<T> cls) {
        // Only entities not yet removed count, which is how despawned spiders drop out of the
        // totals.
        return level().getEntities().stream().filter(cls::isInstance).filter(e -> !e.isRemoved()).map(cls::cast).toList();
    }

    /** Every inventory slot's item id ("air" when empty). */
    private List<String> slots() {
        List<String> ids = new java.util.ArrayList<>();
        // The 41 indexes match the slots the tests fill, 0 to 40.
        for (int i = 0; i < 41; i++) ids.add(id(player().getInventory().getItem(i).getItem()));
        return ids;
    }

    /**
     * Item ids of every loose item entity in the current level, in no fixed order. Callers that
     * compare more than one id sort them first.
     */
    private List<String> drops() { return all(ItemEntity.class).stream().map(e -> id(e.getItem().getItem())).toList(); }
}
