/*
 * Drives a running challenge's modifiers through ordinary player and world actions and checks what
 * they change. Each test starts a challenge for a nether star with no race and a space-separated
 * modifier list, then breaks, right-clicks, uses, attacks, hurts, kills or dies through the
 * current player, or advances ticks. It asserts on blocks, dropped item entities, health, effects,
 * saved challenge data and chat. Some tests set ChallengeConfig values first, which changes the
 * counts and multipliers they then expect. The helpers place blocks along z 8 at height 64, spawn
 * mobs at one fixed spot and gather every item entity near the origin.
 */
package renrilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import org.junit.jupiter.api.Test;
import renrilor.config.ChallengeConfig;

/** The modifiers ChallengeHandler applies from its event listeners, through the events the host posts. */
class ModifierEventTest extends GameHarness {

    // ---- block break ----

    @Test
    void toolsOnlyCancelsBreaksWithoutATool() {
        start("tools_only");
        BlockPos grass = new BlockPos(3, 63, 3);
        // An empty hand and then a stick both count as no tool; the grass at (3, 63, 3) stays,
        // nothing drops and the player is told why.
        assertFalse(player().destroyBlock(grass));
        hold("stick", 1);
        assertFalse(player().destroyBlock(grass));
        assertEquals("grass_block", blockAt(grass));
        assertTrue(drops().isEmpty());
        assertTrue(told("You can only break blocks with a tool!"));

        // A shovel counts as a tool, so the same break now goes through.
        hold("wooden_shovel", 1);
        assertTrue(player().destroyBlock(grass));
        assertEquals("air", blockAt(grass));
    }

    @Test
    void brittleWearsToolsOnBreaksAndHitsAndArmorWhenHit() {
        start("brittle");
        ItemStack pickaxe = hold("iron_pickaxe", 1);
        // (3, 60, 3) is stone below the surface, as the later stone checks in this class show.
        player().destroyBlock(new BlockPos(3, 60, 3));
        assertEquals(2, pickaxe.getDamageValue()); // the host's wear plus brittle's

        ItemStack sword = hold("iron_sword", 1);
        player().attack(spawn(EntityType.VILLAGER));
        assertEquals(1, sword.getDamageValue());

        ItemStack chestplate = new ItemStack(item("iron_chestplate"));
        player().setItemSlot(EquipmentSlot.CHEST, chestplate);
        // The damage comes from a cave spider's attack, so the chestplate worn in the chest slot
        // takes one point of wear.
        player().hurt(level().damageSources().mobAttack(spawn(EntityType.CAVE_SPIDER)), 1f);
        assertEquals(1, chestplate.getDamageValue());
    }

    @Test
    void blindLuckTurnsOresAndMobDropsIntoRandomLoot() {
        start("blind_luck");
        ItemStack pickaxe = hold("iron_pickaxe", 1);
        BlockPos ore = place("iron_ore", 3);
        player().destroyBlock(ore);
        assertEquals("air", blockAt(ore));
        // An ordinary break wears the pickaxe by one, but the ore break leaves it at zero damage.
        assertEquals(0, pickaxe.getDamageValue());
        assertRandomLoot(drops());

        BlockPos stone = new BlockPos(3, 60, 3);
        player().destroyBlock(stone);
        // Stone is not an ore, so it drops its own single stone item; the ore's loot is still on
        // the ground, hence the filter.
        assertEquals(1, drops().stream().filter(e -> e.getItem().is(item("stone"))).count());

        // Clearing item entities first keeps the ore and stone drops out of the mob's loot check.
        level().getEntities().removeIf(e -> e instanceof ItemEntity);
        spawn(EntityType.VILLAGER).kill(level()); // a villager drops nothing of its own
        assertRandomLoot(drops());
    }

    /**
     * Random loot here means one to three stacks, none of them block items, each with a count of
     * one to three; the drop list is printed if the size check fails.
     */
    private void assertRandomLoot(List<ItemEntity> drops) {
        assertTrue(drops.size() >= 1 && drops.size() <= 3, drops.toString());
        for (ItemEntity e : drops) {
            assertFalse(e.getItem().getItem() instanceof BlockItem, e.toString());
            assertTrue(e.getItem().getCount() >= 1 && e.getItem().getCount() <= 3);
        }
    }

    @Test
    void randomDropsReplacesTheBlockWithConfiguredCountOfItems() {
        // Min and max both 2 and no enchant chance fix the result at exactly two unenchanted
        // drops.
        ChallengeConfig.RANDOM_DROPS_MIN_COUNT.set(2);
        ChallengeConfig.RANDOM_DROPS_MAX_COUNT.set(2);
        ChallengeConfig.RANDOM_DROPS_ENCHANT_CHANCE.set(0.0);
        start("random_drops");
        ItemStack pickaxe = hold("iron_pickaxe", 1);
        BlockPos stone = new BlockPos(3, 60, 3);
        // The break reports false, yet the stone still ends as air, the pickaxe is worn by one and
        // two single-count items drop.
        assertFalse(player().destroyBlock(stone));
        assertEquals("air", blockAt(stone));
        assertEquals(1, pickaxe.getDamageValue());
        List<ItemEntity> drops = drops();
        assertEquals(2, drops.size());
        drops.forEach(e -> assertEquals(1, e.getItem().getCount()));
    }

    @Test
    void toolsOnlyCancelStopsRandomDropsAndBlindLuckOreDropsOnlyItsLoot() {
        // With tools_only and no tool held, the cancel wins: the stone stays and random_drops
        // spawns nothing, even at a fixed count of three.
        ChallengeConfig.RANDOM_DROPS_MIN_COUNT.set(3);
        ChallengeConfig.RANDOM_DROPS_MAX_COUNT.set(3);
        start("tools_only random_drops");
        BlockPos stone = new BlockPos(3, 60, 3);
        assertFalse(player().destroyBlock(stone));
        assertEquals("stone", blockAt(stone));
        assertTrue(drops().isEmpty());

        run("/challenge stop");
        // Combined with random_drops, an ore's drops still meet the blind-luck loot rules.
        start("blind_luck random_drops");
        hold("iron_pickaxe", 1);
        BlockPos ore = place("iron_ore", 3);
        player().destroyBlock(ore);
        assertEquals("air", blockAt(ore));
        assertRandomLoot(drops());
    }

    // ---- right clicks ----

    @Test
    void restrictedBlocksCannotBeUsed() {
        // Each block goes at its own x along the row so that none replaces another.
        start("no_crafting no_chests");
        assertFalse(rightClick(place("crafting_table", 1)));
        assertFalse(rightClick(place("chest", 2)));
        assertFalse(rightClick(place("trapped_chest", 3)));
        // A barrel is not counted as a chest, so it still opens.
        assertTrue(rightClick(place("barrel", 4)));
        hold("crafting_table", 1);
        // Using a held crafting table in the air is refused too, and the player is told.
        assertFalse(player().useItem(InteractionHand.MAIN_HAND));
        assertTrue(told("You can't use"));

        run("/challenge stop");
        start("no_respawn no_enchanting");
        // no_respawn refuses beds and no_enchanting refuses enchanting tables and anvils; the
        // chest opens again because no_chests is no longer active.
        assertFalse(rightClick(place("red_bed", 5)));
        assertFalse(rightClick(place("enchanting_table", 6)));
        assertFalse(rightClick(place("anvil", 7)));
        assertTrue(rightClick(place("chest", 2)));
    }

    @Test
    void noTorchesStopsPlacingAndUsingLights() {
        start("no_torches");
        hold("torch", 4);
        BlockPos grass = new BlockPos(3, 63, 3);
        // Right-clicking the grass top with torches would put one on the block above; refusing it
        // leaves air there.
        assertFalse(rightClick(grass));
        assertEquals("air", blockAt(grass.above()));
        assertFalse(player().useItem(InteractionHand.MAIN_HAND));
        // With an empty hand, the check below shows that a lantern already placed cannot be used
        // either.
        player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertFalse(rightClick(place("lantern", 2)));
        assertTrue(rightClick(place("chest", 3)));
    }

    @Test
    void restrictedItemsCannotBeUsed() {
        start("no_food no_shield");
        hold("apple", 1);
        assertFalse(player().useItem(InteractionHand.MAIN_HAND));
        // The refusal comes before eating begins, so the player is not left mid-use.
        assertFalse(player().isUsingItem());
        assertTrue(told("You can't eat"));
        hold("shield", 1);
        assertFalse(player().useItem(InteractionHand.MAIN_HAND));

        run("/challenge stop");
        // vegetarian refuses meat but lets bread be eaten, which starts the use.
        start("vegetarian");
        hold("cooked_beef", 1);
        assertFalse(player().useItem(InteractionHand.MAIN_HAND));
        hold("bread", 1);
        assertTrue(player().useItem(InteractionHand.MAIN_HAND));
        assertTrue(player().isUsingItem());
    }

    @Test
    void clumsyDropsTheHeldStackNowAndThen() {
        start("clumsy");
        hold("stick", 5);
        BlockPos grass = new BlockPos(3, 63, 3);
        // The drop chance per click is not fixed, so the loop is capped at 200 clicks and ends
        // early once the hand is empty.
        for (int i = 0; i < 200 && !player().getMainHandItem().isEmpty(); i++) rightClick(grass);
        assertTrue(player().getMainHandItem().isEmpty());
        // All five sticks must turn up as item entities, so the whole stack is dropped rather than
        // lost.
        assertEquals(5, drops().stream().filter(e -> e.getItem().is(item("stick"))).mapToInt(e -> e.getItem().getCount()).sum());
    }

    // ---- damage ----

    @Test
    void mobsX2AndPaperSkinMultiplyDamageTaken() {
        ChallengeConfig.MOBS_X2_MULTIPLIER.set(3.0);
        ChallengeConfig.PAPER_SKIN_MULTIPLIER.set(1.5);
        start("mobs_x2 paper_skin");
        // Health starts at 20; generic damage gets only the paper skin factor, 2 x 1.5 = 3.
        player().hurt(level().damageSources().generic(), 2f);
        assertEquals(17f, player().getHealth()); // paper_skin only
        // Mob damage gets both factors, 9 in all, taking 17 down to 8.
        player().hurt(level().damageSources().mobAttack(spawn(EntityType.CAVE_SPIDER)), 2f);
        assertEquals(8f, player().getHealth()); // 2 x 3 x 1.5
    }

    @Test
    void pacifistZeroesHitsExceptWithWhitelistedWeapons() {
        // The whitelist is a comma-separated list of item ids, and the space after each comma is
        // accepted.
        ChallengeConfig.PACIFIST_WHITELIST.set("minecraft:bow, minecraft:iron_sword");
        start("pacifist");
        Mob villager = spawn(EntityType.VILLAGER);
        hold("stick", 1);
        player().attack(villager);
        // The stick's hit is cut to zero; the whitelisted sword's hit then takes one point.
        assertEquals(20f, villager.getHealth());
        hold("iron_sword", 1);
        player().attack(villager);
        assertEquals(19f, villager.getHealth());
    }

    @Test
    void invisibleHostilesHideMonstersAndRevealAttackersForTheLingerTime() {
        ChallengeConfig.INVISIBLE_HOSTILES_LINGER_DURATION.set(3);
        start("invisible_hostiles");
        Mob spider = spawn(EntityType.CAVE_SPIDER);
        assertTrue(spider.hasEffect(MobEffects.INVISIBILITY));
        // Only hostile mobs are hidden; the villager spawns without the effect.
        assertFalse(spawn(EntityType.VILLAGER).hasEffect(MobEffects.INVISIBILITY));

        player().hurt(level().damageSources().mobAttack(spider), 1f);
        assertFalse(spider.hasEffect(MobEffects.INVISIBILITY));
        // With a linger of 3 the attacker stays visible through three ticks and is hidden again on
        // the fourth.
        run("tick 3");
        assertFalse(spider.hasEffect(MobEffects.INVISIBILITY));
        run("tick 1");
        assertTrue(spider.hasEffect(MobEffects.INVISIBILITY));
    }

    // ---- drops and experience ----

    @Test
    void phantomsAndParasitesDropNothing() {
        start("phantoms parasites");
        int[] xp = watchExperience();
        spawn(EntityType.PHANTOM).kill(level());
        spawn(EntityType.CAVE_SPIDER).kill(level());
        assertTrue(drops().isEmpty());
        // The listener keeps only the last event's amount, here the cave spider's 5, so experience
        // still drops while items do not.
        assertEquals(5, xp[0]);
    }

    @Test
    void noTrophiesCancelsDropsAndExperience() {
        start("no_trophies");
        int[] xp = watchExperience();
        spawn(EntityType.CAVE_SPIDER).kill(level());
        assertTrue(drops().isEmpty());
        assertEquals(0, xp[0]);
    }

    /**
     * The listener has LOWEST priority, so it sees the amount after other listeners have changed
     * it; the array lets the lambda hand the value back, and -1 means no event arrived.
     */
    private int[] watchExperience() {
        int[] xp = {-1};
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, LivingExperienceDropEvent.class, e -> xp[0] = e.getDroppedExperience());
        return xp;
    }

    // ---- entity interact, item use ----

    @Test
    void noTradingCancelsInteractingWithTraders() {
        start("no_trading");
        // Villagers and wandering traders are both refused, while the cave spider's interaction
        // below still succeeds.
        assertFalse(player().interactOn(spawn(EntityType.VILLAGER), InteractionHand.MAIN_HAND));
        assertFalse(player().interactOn(spawn(EntityType.WANDERING_TRADER), InteractionHand.MAIN_HAND));
        assertTrue(told("You can't use"));
        assertTrue(player().interactOn(spawn(EntityType.CAVE_SPIDER), InteractionHand.MAIN_HAND));
    }

    @Test
    void starvingWorldAddsExhaustionWhenEatingFinishes() {
        // Base exhaustion is set to zero so that only the eating bonus shows up.
        ChallengeConfig.STARVING_WORLD_EXHAUSTION.set(0.0);
        ChallengeConfig.STARVING_WORLD_EAT_EXHAUSTION.set(3.0);
        start("starving_world");
        hold("bread", 2);
        player().useItem(InteractionHand.MAIN_HAND);
        // Bread takes 32 ticks to eat here: after 31 nothing has changed, and the 32nd tick uses
        // up one bread and adds exactly 3 exhaustion.
        run("tick 31");
        assertEquals(0f, player().getFoodData().getExhaustionLevel());
        run("tick 1");
        assertEquals(1, player().getMainHandItem().getCount());
        assertEquals(3f, player().getFoodData().getExhaustionLevel());
    }

    // ---- death ----

    @Test
    void soulboundFailsTheChallengeAtTheMaximumDeaths() {
        ChallengeConfig.SOULBOUND_MAX_DEATHS.set(2);
        start("soulbound");
        // With a maximum of 2, the first death is counted and reported without ending the
        // challenge.
        run("die");
        assertTrue(told("Soulbound: death 1. Max health is now 5.0 hearts."));
        assertEquals(1, saved().getSoulboundDeaths());
        assertFalse(saved().getData().completed());

        // The second death reaches the maximum: the challenge fails and the death count goes back
        // to zero.
        run("die");
        assertTrue(saved().getData().failed());
        assertEquals(0, saved().getSoulboundDeaths());
    }

    @Test
    void noSecondChancesFailsOnTheFirstDeath() {
        start("no_second_chances");
        run("die");
        assertTrue(told("No Second Chances: you died. The challenge has failed!"));
        // A failed challenge is also marked completed, both in the saved data and in the mod's
        // active challenge.
        assertTrue(saved().getData().completed() && saved().getData().failed());
        assertTrue(RenriLorMod.activeChallenge.failed());
    }

    @Test
    void graveConsequencesWipesTheInventoryInsteadOfDroppingIt() {
        start("grave_consequences");
        run("give minecraft:dirt 5", "give minecraft:iron_sword", "die");
        // Nothing drops and every slot is empty afterwards, yet the challenge does not fail.
        assertTrue(drops().isEmpty());
        for (int i = 0; i < player().getInventory().getContainerSize(); i++) {
            assertTrue(player().getInventory().getItem(i).isEmpty());
        }
        assertFalse(saved().getData().failed());
    }

    // ---- furnaces on the level tick ----

    @Test
    void manualSmeltingFreezesFurnacesAndBlocksOpeningThem() {
        start("manual_smelting");
        AbstractFurnaceBlockEntity furnace = furnace(5);
        // The furnace cannot be opened, and with raw iron loaded 250 ticks leave its timer at 0
        // and its result slot empty.
        assertFalse(rightClick(furnace.getBlockPos()));
        run("tick 250");
        assertEquals(0, furnace.cookingTimer);
        assertTrue(furnace.result.isEmpty());
    }

    @Test
    void speedUpDoublesAndSlowDownHalvesFurnaceProgress() {
        start("speed_up");
        AbstractFurnaceBlockEntity fast = furnace(5);
        run("tick 10");
        // Ten ticks give 20 progress under speed_up, two per tick.
        assertEquals(20, fast.cookingTimer);

        run("/challenge stop");
        start("slow_down");
        // A fresh furnace at another x, so the earlier one's progress does not carry over; ten
        // ticks give 5 under slow_down, half per tick.
        AbstractFurnaceBlockEntity slow = furnace(7);
        run("tick 10");
        assertEquals(5, slow.cookingTimer);
    }

    // ---- helpers ----

    private void start(String modifiers) {
        // The modifier string is appended as it stands, so several may be given separated by
        // spaces; the chat is printed if no line contains "started".
        run("/challenge start minecraft:nether_star false " + modifiers);
        assertTrue(told("started"), chat().toString());
    }

    private ServerPlayer player() { return game.current; }

    private ServerLevel level() { return game.current.level(); }

    private ChallengeSavedData saved() { return ChallengeSavedData.get(level()); }

    /**
     * An id given without a namespace gets the minecraft namespace.
     */
    private static Item item(String id) { return BuiltInRegistries.ITEM.getValue(ResourceLocation.withDefaultNamespace(id)); }

    private ItemStack hold(String id, int count) {
        ItemStack stack = new ItemStack(item(id), count);
        player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /**
     * Puts the block's default state at (x, 64, 8), replacing whatever was there.
     */
    private BlockPos place(String block, int x) {
        BlockPos pos = new BlockPos(x, 64, 8);
        Block b = BuiltInRegistries.BLOCK.getValue(ResourceLocation.withDefaultNamespace(block));
        level().setBlockAndUpdate(pos, b.defaultBlockState());
        return pos;
    }

    private String blockAt(BlockPos pos) {
        // Gives the registry path without its namespace, such as "air" or "stone".
        return BuiltInRegistries.BLOCK.getKey(level().getBlockState(pos).getBlock()).getPath();
    }

    private boolean rightClick(BlockPos pos) { return player().useItemOn(InteractionHand.MAIN_HAND, pos); }

    /**
     * The mob is created with the summoned spawn reason and added to the level at (10, 64, 10),
     * where attacks and kills on it can reach the challenge's listeners.
     */
    private <T extends Mob> T spawn(EntityType<T> type) {
        T mob = type.create(level(), EntitySpawnReason.MOB_SUMMONED);
        mob.setPos(10, 64, 10);
        level().addFreshEntity(mob);
        return mob;
    }

    private List<ItemEntity> drops() {
        // A box reaching 1000 blocks out from the origin takes in every item entity these tests
        // can make.
        return level().getEntitiesOfClass(ItemEntity.class, new AABB(BlockPos.ZERO).inflate(1000));
    }

    private AbstractFurnaceBlockEntity furnace(int x) {
        BlockPos pos = place("furnace", x);
        AbstractFurnaceBlockEntity furnace = (AbstractFurnaceBlockEntity) level().getBlockEntity(pos);
        // Four raw iron are put straight into the input slot, without a menu.
        furnace.input = new ItemStack(item("raw_iron"), 4);
        return furnace;
    }
}
