/*
 * Drives one scripted session of the host game and checks what it printed, one test per feature.
 * The @BeforeAll method builds the whole console script, runs it once through HostRun and keeps
 * the printed text in a static field. Most tests only pick out the reply to a given script line
 * with answer or answers, so they share one world and depend on the order of the script. A few
 * tests instead start their own run in a fresh temporary directory, or load the mods and build
 * entities directly in the level of HostRun's player.
 */
package net.drarerix.sensoryabyss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.drarerix.sensoryabyss.classes.pet.ai.util.PetTriggerHelper;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.entity.ai.sense.MobAwareness;
import net.drarerix.sensoryabyss.entity.horror.hunter.StandStalkerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Cow;

/** The player acting in the host's world: vanilla commands and action lines, each job through the mod's own code. */
class ActionsTest {
    /**
     * One game directory for the whole class, made by JUnit before runConsole runs and shared by
     * every test that reads the script's output.
     */
    @TempDir
    static Path gameDir;
    /**
     * Everything the host printed for the shared script; the helpers find each line's reply by its
     * echo, "> " followed by the stripped line.
     */
    private static String output;

    @BeforeAll
    static void runConsole() throws Exception {
        // Lines that repeat word for word carry extra trailing spaces ("use", "use ", "use  " and
        // so on); the host echoes them stripped, and answer counts the spaces to tell which echo a
        // test means.
        List<String> lines = new ArrayList<>(List.of(
                "/setblock ~0 ~-1 ~4 sensoryabyss:echoing_stone",
                "/setblock ~2 ~-1 ~4 sensoryabyss:echoing_stone",
                "/setblock ~1 ~-1 ~4 sensoryabyss:echoing_stone",
                "/give Player sensoryabyss:ritual_altar",
                "/give Player sensoryabyss:ritual_pedestal",
                "/give Player sensoryabyss:white_chalk",
                "/give Player sensoryabyss:bone_powder",
                "select 4", "use ~0 ~-1 ~4",
                "select 5", "use ~2 ~-1 ~4",
                "select 7", "use ~2 ~ ~4",
                "select 6", "use ~1 ~-1 ~4", "use ~1 ~-1 ~4 ",
                "select 4", "use ~0 ~ ~4",
                "/setblock ~0 ~-1 ~-3 sensoryabyss:echoing_stone",
                "/give Player sensoryabyss:fueled_lantern",
                "/give Player sensoryabyss:tallow_lump",
                "/give Player sensoryabyss:matchstick",
                "select 4", "use ~0 ~-1 ~-3",
                "select 5", "use ~0 ~ ~-3",
                "select 7", "use ~0 ~ ~-3 ",
                "/sensoryabyss setsanity Player 40",
                "craft sensoryabyss:sanity_herb",
                "select 4", "use", "tick 30",
                "/sensoryabyss debug info",
                "/give Player sensoryabyss:aquatic_lens",
                "swap", "select 1", "use ",
                "/give Player sensoryabyss:grimoire",
                "/spell learnall", "/spell bind 1 blood_lantern",
                "select 4", "use  ", "drop",
                "/summon minecraft:wolf ~-2 ~ ~2",
                "/give Player minecraft:bone 20",
                "select 5"));
        lines.addAll(Collections.nCopies(20, "interact minecraft:wolf"));  // each bone tames one time in three
        // The last two wolf clicks come after "drop all", and they are the two the wolf test
        // compares.
        lines.addAll(List.of(
                "drop all", "interact minecraft:wolf", "interact minecraft:wolf",
                "/give Player minecraft:bread",
                "/give Player minecraft:suspicious_stew",
                "/give Player minecraft:golden_apple",
                "select 5", "use   ", "drop ", "select 7", "tick 11400", "use    ", "tick 40", "select 8", "use     ", "tick 40 ",
                "/time set noon", "sleep ~ ~ ~",
                "/time set night", "sleep ~ ~ ~ ", "tick 500",
                "/time query daytime",
                // a playable dream drawn is left as its sleeper can leave it, by crouching once it has gone on long enough
                "sneak on", "tick 1000", "sneak off",
                "/give Player sensoryabyss:shardborn_sword",
                "select 5",
                "/enchant Player sensoryabyss:eagle_eye 9",
                "/enchant Player sensoryabyss:eagle_eye 3",
                "/summon sensoryabyss:stitched ~3 ~ ~3", "tick 1",
                "attack sensoryabyss:stitched", "tick 15",
                "attack sensoryabyss:stitched ", "tick 15 ",
                "attack sensoryabyss:stitched  ", "tick 15  ",
                "attack sensoryabyss:stitched   ", "tick 15   ",
                "attack sensoryabyss:stitched    ",
                "/summon sensoryabyss:bloated_spider ~-3 ~ ~3",
                "/kill @e[type=sensoryabyss:bloated_spider]",
                "/weather thunder",
                "select 12",
                "attack sensoryabyss:nosuch",
                "/setblock ~0 ~ ~2 sensoryabyss:flesh_block",
                "break ~0 ~ ~2",
                "/setblock ~0 ~ ~2 sensoryabyss:void_ore", "break ~0 ~ ~2 ",
                "/give Player minecraft:iron_pickaxe", "select 7",
                "/setblock ~0 ~ ~2 sensoryabyss:void_ore", "break ~0 ~ ~2  ",
                "/summon minecraft:warden ~3 ~ ~3",
                "/kill @e[type=minecraft:warden]",
                "/sensoryabyss setclass Player unfed",
                "/summon minecraft:spider ~2 ~ ~2",
                "/give Player sensoryabyss:shardborn_sword",
                "select 5",
                "attack minecraft:spider", "tick 15", "attack minecraft:spider", "tick 15", "attack minecraft:spider",
                "tick 15", "attack minecraft:spider", "tick 15", "attack minecraft:spider",
                "interact minecraft:spider",
                "/sensoryabyss unfed passive wall_climb entity.minecraft.spider",
                "/sensoryabyss unfed passive toxic_touch entity.minecraft.spider",
                // gorged into a blaze, whose Form smelts what the silk-touched pickaxe breaks
                "/sensoryabyss test corpse blaze", "interact minecraft:blaze",
                "/sensoryabyss unfed add 100 entity.minecraft.blaze", "/sensoryabyss unfed gorge entity.minecraft.blaze",
                "select 7", "/enchant Player minecraft:silk_touch 1",
                "/setblock ~0 ~ ~2 sensoryabyss:rock_salt_ore", "break ~0 ~ ~2   ", "inv"));
        // The script runs once, here, and every script-based test below only reads this text.
        output = HostRun.run(gameDir, lines.toArray(String[]::new));
    }

    /** What the host printed for one console line (matched with its spaces), up to the next line's echo. */
    private static String answer(String line) {
        // Starts at the first echo of the stripped line, and each leading or trailing space moves
        // on to the next echo; "use    " with four spaces loops four times and so lands on the
        // fifth echo of "> use".
        int start = output.indexOf("> " + line.strip() + "\n");
        for (int n = line.length() - line.strip().length(); n > 0; n--) start = output.indexOf("> " + line.strip() + "\n", start + 1);
        // Fails with the whole output attached, so the missing echo can be seen in context.
        assertTrue(start >= 0, "no echo of " + line + " in\n" + output);
        // Skips the echo itself: two characters of "> ", the stripped line and its newline, so 2 +
        // 3 + 1 = 6 characters for "use".
        start += line.strip().length() + 3;
        // The reply runs up to the next echo and keeps its own last newline; the reply to the
        // script's final line runs to the end of the output.
        int end = output.indexOf("\n> ", start);
        return output.substring(start, end < 0 ? output.length() : end + 1);
    }

    /** What the host printed for each echo of the line, in order. */
    private static List<String> answers(String line) {
        // Splitting on "\n> " leaves one block per echo, each starting with its own line; unlike
        // answer, the line is matched exactly as given, so every echo of it comes back in script
        // order.
        return Arrays.stream(output.split("\n> ")).filter(b -> b.startsWith(line + "\n")).map(b -> b.substring(line.length() + 1)).toList();
    }

    @Test
    void ritualAltarTakesChalkAndPedestalItemsAndTheEmptyHandedClick() {
        // The altar is placed on the echoing stone set one block down at ~0 ~-1 ~4, and the bone
        // powder goes onto the pedestal set two blocks over.
        assertTrue(answer("use ~0 ~-1 ~4").contains("Placed Block{sensoryabyss:ritual_altar} at"));
        assertTrue(answer("use ~2 ~ ~4").contains("Placed item.sensoryabyss.bone_powder on pedestal."));
        // the first click marks the free space above and wears the chalk; the second finds it taken
        assertTrue(answer("use ~1 ~-1 ~4").contains("holding 1 [item.sensoryabyss.white_chalk] (damage 1/16)"));
        // Both chalk clicks show damage 1/16, so the second click did not wear the chalk again.
        assertTrue(answer("use ~1 ~-1 ~4 ").contains("holding 1 [item.sensoryabyss.white_chalk] (damage 1/16)"));
        // the ritual handler claims an empty-handed click on the altar whether or not a ritual matches
        assertTrue(answer("use ~0 ~ ~4").contains("(by RightClickBlock)"));
    }

    @Test
    void lanternTakesFuelThenAMatchLightsIt() {
        // The fuel click leaves the hand empty; the trailing-space repeat is the matchstick click,
        // whose reply shows the lantern now lit.
        assertTrue(answer("use ~0 ~ ~-3").contains("holding nothing"));
        assertTrue(answer("use ~0 ~ ~-3 ").contains("now Block{sensoryabyss:fueled_lantern}{lit=true"));
    }

    @Test
    void craftedHerbIsChewedOverItsUseTimeAndCalmsTheMind() {
        assertTrue(answer("craft sensoryabyss:sanity_herb").contains("Crafted 1 [item.sensoryabyss.sanity_herb]"));
        // The herb takes 24 ticks to use, so the following "tick 30" outlasts the chewing and
        // carries its message.
        assertTrue(answer("use").contains("using it for 24 ticks"));
        assertTrue(answer("tick 30").contains("The bitter leaf quiets your thoughts."));
        // Sanity was set to 40 earlier in the script, so 48/100 means the herb added 8.
        assertTrue(answer("/sensoryabyss debug info").contains("Sanity: 48/100"));
    }

    @Test
    void flashlightTakesTheLensFromTheOtherHand() {
        // The lens must be in the off hand before the item in slot 1 is used; the swap reply shows
        // it there.
        assertTrue(answer("swap").contains("off hand 1 [item.sensoryabyss.aquatic_lens]"));
        assertTrue(answer("use ").contains("item.sensoryabyss.flashlight.lens_installed"));
    }

    @Test
    void grimoireCastsItsBoundSpellAndWillNotBeDropped() {
        // Reads the third echo of "use", the cast from slot 4 after the spell is bound.
        assertTrue(answer("use  ").contains("Blood Lantern"));
        assertTrue(answer("drop").contains("The Grimoire will not leave you."));
        // Both drop checks read the same single drop reply: the refusal message, and the canceled
        // toss that leaves the grimoire held.
        assertTrue(answer("drop").contains("canceled by ItemTossEvent, holding 1 [item.sensoryabyss.grimoire]"));
    }

    @Test
    void aDrinkFromAStackOfTwoStabilizersLeavesItsEmptyBottle(@TempDir Path dir) throws Exception {
        // Its own run in a separate directory: one of two stabilizers is drunk over 40 ticks, and
        // the inventory listing must then show a glass bottle.
        String out = HostRun.run(dir, "/give Player sensoryabyss:essence_stabilizer 2", "select 4", "use", "tick 40", "inv");
        assertTrue(HostRun.answer(out, "inv").contains("1 [item.minecraft.glass_bottle]"), out);
    }

    @Test
    void aWolfTamedWithBonesSitsAndStandsAtItsOwnersClick() {
        List<String> wolf = answers("interact minecraft:wolf");
        // The last two replies belong to the clicks made after "drop all".
        String first = wolf.get(wolf.size() - 2), second = wolf.get(wolf.size() - 1);
        // Both replies must show the wolf tame, and exactly one of them "sitting", so the second
        // click flips what the first one set.
        assertTrue(first.contains(", tame") && second.contains(", tame") && first.contains("sitting") != second.contains("sitting"), first + second);
    }

    @Test
    void breadWaitsForHungerAndANearlySpoiledStewSickens() {
        // The bread is refused while the player is not hungry, so it is still held after the use.
        assertTrue(answer("use   ").contains("FAIL, holding 1 [item.minecraft.bread]"));
        // 11400 ticks pass before the stew is eaten, long enough for held food to go stale.
        assertTrue(answer("tick 11400").contains("Some of your food is going stale."));
        assertTrue(answer("use    ").contains("using it for 32 ticks"));
        // The 40-tick wait outlasts the 32-tick eat, so the spoil message falls in this reply.
        assertTrue(answer("tick 40").contains("This food is slightly spoiled!"));
    }

    @Test
    void theGoldenFoodTagKeepsAGoldenAppleFromSpoiling() {
        // As old as the stew, the apple would be stale by its day's shelf life but for the shipped golden_food tag.
        assertTrue(answer("use     ").contains("using it for 32 ticks"));
        // The apple's own 40-tick reply must carry no food message at all, neither stale nor
        // spoiled.
        assertFalse(answer("tick 40 ").contains("This food"), output);
    }

    @Test
    void aBrokenBlockDropsByItsLootTableAndAKilledWardenWhatTheLootModifierAdds() {
        assertTrue(answer("break ~0 ~ ~2").contains("drops 1 [item.sensoryabyss.flesh_block]"), output);
        // The echo crystal is matched after a space, so any stack count in front of it passes.
        assertTrue(answer("/kill @e[type=minecraft:warden]").contains(" [item.sensoryabyss.echo_crystal]"), output);
    }

    @Test
    void anOreThatNeedsIronDropsNothingByHandAndItsLootToAnIronPickaxe() {
        // The trailing spaces pick the second and third breaks at ~0 ~ ~2: by hand the ore takes
        // 500 ticks and drops nothing, and after the iron pickaxe is selected it takes 25 ticks
        // and drops void essence.
        assertTrue(answer("break ~0 ~ ~2 ").contains("(500 ticks of digging), no drops without the right tool"), output);
        assertTrue(answer("break ~0 ~ ~2  ").contains("(25 ticks of digging), drops 1 [item.sensoryabyss.void_essence]"), output);
    }

    @Test
    void theUnfedEatsASpidersCorpseAndItsEssenceIsTheSpiders() {
        assertTrue(answer("interact minecraft:spider").contains("entity.minecraft.spider §7devoured"));
        // wall_climb is reported against one spider devoured, while toxic_touch is refused because
        // it is not in the spider's pool.
        assertTrue(answer("/sensoryabyss unfed passive wall_climb entity.minecraft.spider").contains("mastery of entity.minecraft.spider (have 1)"));
        assertTrue(answer("/sensoryabyss unfed passive toxic_touch entity.minecraft.spider").contains("TOXIC_TOUCH isn't in entity.minecraft.spider's pool."));
    }

    @Test
    void aBlazeFormSmeltsTheOreItBreaksAndWearsThePickaxeAsABreakDoes() {
        // The fourth break at ~0 ~ ~2 is the silk-touch pickaxe in the blaze Form: the break event
        // is canceled, yet salt drops.
        assertTrue(answer("break ~0 ~ ~2   ").contains("canceled by BreakEvent, drops 1 [item.sensoryabyss.salt]"), output);
        // Damage 1/250 shows the canceled break still wore the pickaxe by one point.
        assertTrue(answer("inv").contains("Main hand (slot 7): 1 [item.minecraft.iron_pickaxe] (damage 1/250)"), output);
    }

    @Test
    void aPetPassesOverADormantStand(@TempDir Path dir) throws Exception {
        // Loads the mods into this directory only if they are not loaded yet, then builds the
        // entities directly in the level of HostRun's player.
        HostRun.loadModsOnce(dir);
        ServerLevel level = HostRun.player().m_284548_();
        Cat cat = new Cat(EntityType.f_20553_, level);
        cat.m_6034_(0.5, 64, 4.5);
        level.m_7967_(cat);
        StandStalkerEntity stand = new StandStalkerEntity(ModEntities.STAND_STALKER.get(), level);
        // The stand is placed two blocks beyond the cat along z, close enough to be a candidate
        // target.
        stand.m_6034_(0.5, 64, 6.5);
        level.m_7967_(stand);
        // The helper must find no reactive target for the cat.
        assertNull(PetTriggerHelper.resolveReactiveTarget(cat, PetTriggerHelper.DEFAULT_BUBBLE));
    }

    @Test
    void aStruckMobKeepsItsGrudgePastTheGamesHundredTicks(@TempDir Path dir) throws Exception {
        HostRun.loadModsOnce(dir);
        ServerPlayer player = HostRun.player();
        ServerLevel level = player.m_284548_();
        // The player is added to the level before it becomes the source of the damage and the one
        // the cow is judged against.
        level.m_7967_(player);
        // a cow ten blocks off, facing away, struck once by the player and then left alone for ten seconds
        Cow cow = new Cow(EntityType.f_20557_, level);
        cow.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_() + 10, 0f, 0f);
        level.m_7967_(cow);
        // One point of player-attack damage, the cow's only contact with the player.
        cow.m_6469_(level.m_269111_().m_269075_(player), 1f);
        // Ticks the cow 200 times directly, twice the hundred in the test's name, with no other
        // entity or event acting on it.
        for (int i = 0; i < 200; i++) cow.m_8119_();
        assertEquals(MobAwareness.State.HOSTILE, MobAwareness.judge(cow, player));
    }

    @Test
    void theBlindedsTapOfCGougesABledSpiderForItsEyes(@TempDir Path clientDir) throws Exception {
        // The first four lines click through the opening screens to choose an affliction; the
        // script then strikes a spider with the sword and presses the ability wheel twice, the
        // second time by its full key name.
        String out = HostRun.runClient(clientDir, "scroll -100", "click \"I Understand — Choose My Affliction\"", "click 340 405",
                "click \"ACCEPT FATE\"", "/summon minecraft:spider ~2 ~ ~2", "/give Player sensoryabyss:shardborn_sword", "select 4",
                "tick 5", "attack minecraft:spider", "tick 15", "key ability_wheel", "tick 10", "key key.sensoryabyss.ability_wheel",
                "/sensoryabyss blinded info");
        assertTrue(HostRun.answer(out, "key ability_wheel").contains("The eyes come away."), out);
        // The second press finds nothing in reach, because the first press already took the
        // spider's eyes.
        assertTrue(HostRun.answer(out, "key key.sensoryabyss.ability_wheel").contains("Nothing you have bled is within reach."), out);
        // The info line lists the spider under DARK with a count of 2 before the slash.
        assertTrue(HostRun.answer(out, "/sensoryabyss blinded info").contains("(minecraft:spider, DARK)§7: 2/"), out);
    }

    @Test
    void aSecondDrawOfBloodWithinTheHurtCooldownTakesNoBottle(@TempDir Path drawDir) throws Exception {
        // Sneaking with three bottles, the blinded player uses them twice with no ticks in
        // between, so the second draw falls within the hurt cooldown.
        String out = HostRun.run(drawDir, "/sensoryabyss set class blinded", "/give Player minecraft:glass_bottle 3", "select 4",
                "sneak on", "use", "use", "inv");
        String inv = HostRun.answer(out, "inv");
        // Only one draw counts: 3 bottles become 2, one vial is made, and health falls once, from
        // 20 to 18.
        assertTrue(inv.contains("2 [item.minecraft.glass_bottle]") && inv.contains("1 [item.sensoryabyss.blood_vial]")
                && inv.contains("Health 18.0/20.0"), out);
    }

    @Test
    void sleepIsRefusedByDayAndTheNightsSleepEndsInTheMorningOrADream() {
        // "/time set noon" comes just before this sleep, so it is refused; the night sleep after
        // "/time set night" starts.
        assertTrue(answer("sleep ~ ~ ~").contains("You can sleep only at night"));
        assertTrue(answer("sleep ~ ~ ~ ").contains("Sleeping at"));
        // the night ends in the morning, unless the dream drawn is a playable one the sleeper walks into
        int time = Integer.parseInt(answer("/time query daytime").replaceAll("(?s).*The time is (\\d+).*", "$1"));
        // A time below 1000 counts as the morning; any later time passes only if the run shows the
        // player entering a dream dimension.
        assertTrue(time < 1000 || output.contains("Player entered sensoryabyss:dream/"), "woken at " + time);
    }

    @Test
    void enchantedSwordKillsTheHorror() {
        // Level 9 is refused as above the maximum of 3, so only the level 3 enchantment is
        // applied.
        assertTrue(answer("/enchant Player sensoryabyss:eagle_eye 9").contains("higher than the maximum level of 3"));
        assertTrue(answer("/enchant Player sensoryabyss:eagle_eye 3").contains("Applied enchantment"));
        String first = answer("attack sensoryabyss:stitched");
        // The first hit must already have taken the Stitched below its full 30 health.
        assertTrue(first.contains("Attacked entity.sensoryabyss.stitched") && !first.contains("health 30.0/30.0"), first);
        // The kill may come on any of the five attacks, so the death line is looked for in the
        // whole output.
        assertTrue(output.contains("health 0.0/30.0, dead"), output);
    }

    @Test
    void vanillaCommandsAndMistakesAnswerAsTheGameDoes() {
        assertTrue(answer("/kill @e[type=sensoryabyss:bloated_spider]").contains("Killed entity.sensoryabyss.bloated_spider"));
        assertTrue(answer("/weather thunder").contains("Set the weather to rain & thunder"));
        assertTrue(answer("select 12").contains("No hotbar slot 12"));
        assertTrue(answer("attack sensoryabyss:nosuch").contains("No sensoryabyss:nosuch here"));
        // These last two checks cover the whole shared script, not only the lines of this test.
        assertFalse(output.contains("Exception"), output);
        assertFalse(output.contains("Action failed"), output);
    }
}
