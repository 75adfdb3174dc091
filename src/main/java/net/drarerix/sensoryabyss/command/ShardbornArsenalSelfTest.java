/*
 * Runs an in-game check of the Shardborn loadout and reports each result to the command source,
 * returning 1 when nothing failed and 0 otherwise. run first checks the shape and grouping tables
 * without touching the world. It then snapshots the test player's class data and a 13 by 13 patch
 * of blocks, flattens that patch, and forces the player into THE_NUMB / SHARDBORN wearing a block.
 * Inside one try block the checks drive ShardbornLoadout, ShardbornArsenal and NumbStrike against
 * spawned zombies, read results back from player and entity persistent data, and lean on the
 * loadout state earlier checks left, so their order matters. The finally block discards spawned
 * entities and chips and restores the player data and saved blocks.
 */
package net.drarerix.sensoryabyss.command;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.capability.Caps;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.numb.AutoProfile;
import net.drarerix.sensoryabyss.classes.numb.BlockProfile;
import net.drarerix.sensoryabyss.classes.numb.NumbStrike;
import net.drarerix.sensoryabyss.classes.numb.ShardbornArsenal;
import net.drarerix.sensoryabyss.classes.numb.ShardbornLoadout;
import net.drarerix.sensoryabyss.entity.BoulderEntity;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Clearable;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

/**
 * In-game self-test for the Shardborn weapon loadout.
 *
 * <p>Checks the grouping structure, slot selection and flipping, the drawn/sheathed
 * auto-attack, the ability payload, auto profile scaling, per-shape ability cooldowns,
 * the per-target strike cooldown and sheathing on shell loss. The player's class data,
 * the cleared blocks and any spawned entities are restored afterwards.
 */
public final class ShardbornArsenalSelfTest {

    /** Block worn for most of the run. */
    private static final String WORN_STONE = "minecraft:stone";

    /** Block worn for the strike checks. */
    private static final String WORN_DIRT = "minecraft:dirt";

    /** A harder block, for the scaling check. */
    private static final String WORN_METAL = "minecraft:iron_block";

    /**
     * Holds only static methods; the private constructor keeps it from being instantiated.
     */
    private ShardbornArsenalSelfTest() {}

    /**
     * Returns 1 when every check passed and 0 when any failed or the player lacks class data, so
     * the command's result tells whether the test succeeded. When no player is behind the source,
     * the level's fake player stands in, moved to the source position.
     */
    public static int run(CommandSourceStack source) {
        ServerLevel level = source.getLevel();
        ServerPlayer player = source.getPlayer();
        boolean fake = player == null;
        if (fake) {
            player = FakePlayerFactory.getMinecraft(level);
            // The fake player needs a position because the cleared patch is laid out around its
            // block position.
            player.setPos(source.getPosition());
        }
        List<String> out = new ArrayList<>();
        int pass = 0;
        int fail = 0;

        // Without the class capability nothing can be set or restored, so the run stops before any
        // block or data is changed.
        IPlayerClassData data = Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        if (data == null) {
            source.sendFailure(Component.literal("\u00A7cNo class capability on the test player."));
            return 0;
        }

        // Pure structure ///////////////////////////////////////////////////////

        // Each shape must have its own ability.
        Set<String> abilities = new HashSet<>();
        // Collecting names into a set makes two shapes with the same ability name collapse to one
        // entry, so the size falls below the number of shapes.
        for (ShardbornArsenal.Shape s : ShardbornArsenal.Shape.values()) abilities.add(s.abilityName());
        boolean ok = abilities.size() == ShardbornArsenal.Shape.values().length;
        out.add(line(ok, "each weapon has a distinct ability (" + abilities.size() + ")"));
        if (ok) pass++; else fail++;

        // Every grouping holds all four weapons exactly once.
        boolean allPerms = true;
        // One rejected grouping marks the whole check failed, though the loop still visits them
        // all.
        for (int[] g : ShardbornLoadout.GROUPINGS) {
            if (!ShardbornLoadout.isPermutation(g)) allPerms = false;
        }
        out.add(line(allPerms, "all " + ShardbornLoadout.GROUPINGS.length + " groupings are legal permutations"));
        if (allPerms) pass++; else fail++;

        // Four weapons split into two pairs in exactly three ways.
        boolean three = ShardbornLoadout.GROUPINGS.length == 3;
        // Pairing the first weapon with each of the other three fixes the remaining pair, so three
        // groupings is the full count; a missing or extra grouping changes the length.
        out.add(line(three, "there are exactly 3 groupings of 4 weapons into 2 pairs"));
        if (three) pass++; else fail++;

        // And the check must actually reject bad input.
        boolean rejects = !ShardbornLoadout.isPermutation(new int[]{0, 0, 1, 2})
                && !ShardbornLoadout.isPermutation(new int[]{0, 1, 2})
                && !ShardbornLoadout.isPermutation(null);
        out.add(line(rejects, "a duplicate, a short array and null are all refused"));
        if (rejects) pass++; else fail++;

        // Clear a flat, open patch around the player ///////////////////////////

        Vec3 origin = source.getPosition();
        BlockPos foot = player.blockPosition();
        List<LivingEntity> spawned = new ArrayList<>();

        // Every class data field the test overwrites is saved here and written back in the finally
        // block.
        IPlayerClassData.AfflictionClass savedClass = data.getAfflictionClass();
        IPlayerClassData.Subclass savedSub = data.getSubclass();
        String savedWorn = data.getAbsorbedMaterial();
        float savedHp = data.getCurrentMaterialHp();
        float savedMax = data.getCurrentMaterialMaxHp();
        int savedBuf = data.getMaterialBuffTicks();

        // restore keeps the original state of every touched position in insertion order;
        // restoreEntities holds entries only for positions that had a block entity.
        Map<BlockPos, BlockState> restore = new LinkedHashMap<>();
        Map<BlockPos, CompoundTag> restoreEntities = new LinkedHashMap<>();
        // Covers dx and dz from -6 to 6, a 13 by 13 column: one layer of stone below the feet and
        // five layers of air from foot level up, 13 * 13 * 6 = 1014 positions in all. The floor
        // gives spawned zombies ground, and the air leaves open space between the player and the
        // targets.
        for (int dx = -6; dx <= 6; dx++) {
            for (int dz = -6; dz <= 6; dz++) {
                BlockPos p = foot.offset(dx, -1, dz);
                restore.put(p, level.getBlockState(p));
                // Block entity data is saved before the block is replaced, and the entity's
                // contents are cleared so they are held only in the saved tag while the block is
                // gone.
                saveBlockEntity(level, p, restoreEntities);
                level.setBlockAndUpdate(p, Blocks.STONE.defaultBlockState());
                for (int dy = 0; dy <= 4; dy++) {
                    BlockPos a = foot.offset(dx, dy, dz);
                    restore.put(a, level.getBlockState(a));
                    saveBlockEntity(level, a, restoreEntities);
                    level.setBlockAndUpdate(a, Blocks.AIR.defaultBlockState());
                }
            }
        }

        // The player is put in the Numb class and Shardborn subclass whatever it was before; the
        // finally block puts the saved values back.
        data.setAfflictionClass(IPlayerClassData.AfflictionClass.THE_NUMB);
        data.setSubclass(IPlayerClassData.Subclass.SHARDBORN);
        wear(data, WORN_STONE);

        // Everything from here runs under try so that a thrown exception, including the one
        // setPair can throw, still reaches the cleanup in finally.
        try {
            // Starting from GROUPINGS[0] gives a known layout whatever the player carried; the
            // flip check below expects slot 0 to be the live slot after this call.
            ShardbornLoadout.setLayout(player, data, ShardbornLoadout.GROUPINGS[0]);
            ShardbornArsenal.Shape originalPrimary = ShardbornLoadout.primary(player);
            ShardbornArsenal.Shape originalSecondary = ShardbornLoadout.secondary(player);

            // Re-pressing the key of the live pair swaps which weapon leads.
            ShardbornLoadout.selectSlot(player, data, 0);
            boolean flipped = ShardbornLoadout.primary(player) == originalSecondary
                    && ShardbornLoadout.secondary(player) == originalPrimary;
            out.add(line(flipped, "re-pressing the live key flips primary/secondary ("
                    + originalPrimary.displayName() + " -> " + ShardbornLoadout.primary(player).displayName() + ")"));
            if (flipped) pass++; else fail++;

            // The other key switches to the other pair, which shares no weapon with the first.
            ShardbornLoadout.selectSlot(player, data, 1);
            boolean switched = ShardbornLoadout.activeSlot(player) == 1;
            // All four comparisons must hold, so the second pair may contain neither weapon of the
            // first pair.
            boolean disjoint = ShardbornLoadout.primary(player) != originalPrimary
                    && ShardbornLoadout.primary(player) != originalSecondary
                    && ShardbornLoadout.secondary(player) != originalPrimary
                    && ShardbornLoadout.secondary(player) != originalSecondary;
            out.add(line(switched, "pressing the other key switches pairs"));
            if (switched) pass++; else fail++;
            out.add(line(disjoint, "the two pairs share no weapon — all four are carried"));
            if (disjoint) pass++; else fail++;

            // Switching back keeps the flipped order of the first pair.
            ShardbornLoadout.selectSlot(player, data, 0);
            boolean remembered = ShardbornLoadout.primary(player) == originalSecondary;
            out.add(line(remembered, "switching back remembers which of the pair was leading"));
            if (remembered) pass++; else fail++;

            // A SHEATHED Shardborn's auto-attack must not hurt a target in reach.
            ShardbornLoadout.leaveStance(player);
            // The zombie stands 2 blocks along +x from the source position, and the same target is
            // reused for the drawn check so only the stance differs between the two calls.
            Zombie z = spawn(level, origin.add(2.0, 0, 0), spawned);
            aimAt(player, z);
            float before = z.getHealth();
            // Shard_AutoCd is zeroed before each autoAttack call so a leftover auto cooldown
            // cannot make a silent attack look like a pass.
            player.getPersistentData().putInt("Shard_AutoCd", 0);
            ShardbornArsenal.autoAttack(player, data);
            // Health is compared exactly, so any damage at all fails the check.
            boolean sheathedQuiet = z.getHealth() == before;
            out.add(line(sheathedQuiet, "a SHEATHED Shardborn's auto does nothing"));
            if (sheathedQuiet) pass++; else fail++;

            // Same target, same range: once drawn, the auto lands.
            ShardbornLoadout.toggleStance(player, data);
            // toggleStance is used here, so this also confirms that the toggle draws from the
            // sheathed state leaveStance left.
            boolean drawn = ShardbornLoadout.inStance(player);
            out.add(line(drawn, "precondition: the weapons draw"));
            if (drawn) pass++; else fail++;
            player.getPersistentData().putInt("Shard_AutoCd", 0);
            ShardbornArsenal.autoAttack(player, data);
            boolean drawnHits = z.getHealth() < before;
            out.add(line(drawnHits, String.format("a DRAWN auto lands (%.1f -> %.1f)", before, z.getHealth())));
            if (drawnHits) pass++; else fail++;

            // With dirt worn, the strike checks read SA_DustCd on the target, which a landed
            // strike is expected to stamp.
            wear(data, WORN_DIRT);
            setPair(player, data, ShardbornArsenal.Shape.GREATMAUL, ShardbornArsenal.Shape.TWIN_SHARDS);
            // A fresh zombie to the south has no stamps from earlier checks, so a zero SA_DustCd
            // means nothing has struck it yet.
            Zombie zSouth = spawn(level, origin.add(0, 0, 2.0), spawned);
            aimAt(player, zSouth);

            // A landed strike stamps the target's Dust-Strike cooldown.
            CompoundTag southData = zSouth.getPersistentData();

            // The AUTO never carries the strike.
            player.getPersistentData().putInt("Shard_AutoCd", 0);
            ShardbornArsenal.autoAttack(player, data);
            // getLong returns 0 for a missing key, so 0 here means the auto never wrote the stamp.
            boolean autoQuiet = southData.getLong("SA_DustCd") == 0L;
            out.add(line(autoQuiet, "the AUTO does not land the block's strike"));
            if (autoQuiet) pass++; else fail++;

            // And the ABILITY does.
            ShardbornArsenal.clearCooldowns(player);
            ShardbornArsenal.ability(player, data);
            boolean abilityStrikes = southData.getLong("SA_DustCd") > 0L;
            out.add(line(abilityStrikes, "the ABILITY lands the block's strike"));
            if (abilityStrikes) pass++; else fail++;

            // The payload is the SECONDARY's attack: chips appear only with the
            // Splinter Thrower behind the lead, not with it in front.
            wear(data, WORN_STONE);
            // A separate target to the north, with stone worn again, keeps the chip checks apart
            // from the dust-stamped target.
            Zombie zNorth = spawn(level, origin.add(0, 0, -2.0), spawned);
            aimAt(player, zNorth);

            setPair(player, data, ShardbornArsenal.Shape.GREATMAUL, ShardbornArsenal.Shape.SPLINTER_THROWER);
            // Chips are counted as BoulderEntity instances within 40 blocks; clearing them before
            // each cast makes each count cover only that cast.
            clearChips(level, player);
            ShardbornArsenal.clearCooldowns(player);
            ShardbornArsenal.ability(player, data);
            int withThrowerBehind = countChips(level, player);

            setPair(player, data, ShardbornArsenal.Shape.SPLINTER_THROWER, ShardbornArsenal.Shape.GREATMAUL);
            clearChips(level, player);
            ShardbornArsenal.clearCooldowns(player);
            ShardbornArsenal.ability(player, data);
            int withThrowerInFront = countChips(level, player);

            // Chips must appear with the thrower behind and none with it in front: for example 3
            // behind and 0 in front passes, while 3 and 3 fails.
            boolean ok1 = withThrowerBehind > 0 && withThrowerInFront == 0;
            out.add(line(ok1, String.format(
                    "the payload is the SECONDARY's attack (%d chips behind, %d in front)",
                    withThrowerBehind, withThrowerInFront)));
            if (ok1) pass++; else fail++;
            clearChips(level, player);

            // Auto profiles scale with the worn block.
            AutoProfile stone = AutoProfile.of(BlockProfile.of(WORN_STONE), ShardbornArsenal.Shape.TWIN_SHARDS);
            AutoProfile metal = AutoProfile.of(BlockProfile.of(WORN_METAL), ShardbornArsenal.Shape.TWIN_SHARDS);
            AutoProfile dirt = AutoProfile.of(BlockProfile.of(WORN_DIRT), ShardbornArsenal.Shape.TWIN_SHARDS);

            // A larger interval for metal is what counts as slower here, and any pierce above zero
            // counts as piercing.
            boolean metalHarder = metal.damageMult() > stone.damageMult()
                    && metal.interval() > stone.interval()
                    && metal.pierce() > 0.0F;
            out.add(line(metalHarder, String.format(
                    "Metal hits harder, slower, and pierces (%.2fx/%dt/%.0f%%)",
                    metal.damageMult(), metal.interval(), metal.pierce() * 100.0F)));
            if (metalHarder) pass++; else fail++;

            // Both conditions must hold; the message prints dirt's range against stone's, while
            // the softness is judged against metal.
            boolean dirtReaches = dirt.range() > stone.range()
                    && dirt.damageMult() < metal.damageMult();
            out.add(line(dirtReaches, String.format(
                    "Verdant reaches further and hits softer than Metal (%.1fm vs %.1fm)",
                    dirt.range(), stone.range())));
            if (dirtReaches) pass++; else fail++;

            // The Splinter Thrower's auto is ranged.
            AutoProfile thrower = AutoProfile.of(BlockProfile.of(WORN_METAL), ShardbornArsenal.Shape.SPLINTER_THROWER);
            // The thrower must reach more than three times stone Twin Shards' range: if stone's
            // range were 3.0 m, the thrower would need over 9.0 m.
            boolean ranged = thrower.range() > stone.range() * 3.0;
            out.add(line(ranged, String.format("the Splinter Thrower's auto reaches (%.1fm)", thrower.range())));
            if (ranged) pass++; else fail++;

            // And the cooldown mechanism itself ////////////////////////////////

            Zombie zFar = spawn(level, origin.add(0, 0, 3.0), spawned);
            aimAt(player, zFar);
            // ppd is the player's persistent tag, where each shape's ability cooldown lives under
            // its abilityCdKey.
            net.minecraft.nbt.CompoundTag ppd = player.getPersistentData();

            // GREATMAUL leads here. Casting it spends ITS timer.
            setPair(player, data, ShardbornArsenal.Shape.GREATMAUL, ShardbornArsenal.Shape.FANG_DAGGERS);
            ShardbornArsenal.clearCooldowns(player);
            ShardbornArsenal.ability(player, data);

            // A missing key reads as 0, so a positive value proves the cast stored a cooldown for
            // GREATMAUL.
            int maulCd = ppd.getInt(ShardbornArsenal.Shape.GREATMAUL.abilityCdKey());
            boolean spent = maulCd > 0;
            out.add(line(spent, "precondition: casting Slam puts the GREATMAUL on cooldown"));
            if (spent) pass++; else fail++;

            // The other three are STILL READY: cooldowns are per shape.
            boolean othersReady = spent
                    && ppd.getInt(ShardbornArsenal.Shape.FANG_DAGGERS.abilityCdKey()) == 0
                    && ppd.getInt(ShardbornArsenal.Shape.TWIN_SHARDS.abilityCdKey()) == 0
                    && ppd.getInt(ShardbornArsenal.Shape.SPLINTER_THROWER.abilityCdKey()) == 0;
            // othersReady is built on spent, so it cannot pass when the first cast stored no
            // cooldown at all.
            out.add(line(othersReady, "the other three abilities are STILL READY — the flip is a chain"));
            if (othersReady) pass++; else fail++;

            // Flip to the FANGS and cast straight away; it must be accepted.
            setPair(player, data, ShardbornArsenal.Shape.FANG_DAGGERS, ShardbornArsenal.Shape.GREATMAUL);
            // No clearCooldowns here: GREATMAUL's timer is still running, so an accepted cast
            // shows that FANG_DAGGERS keeps a separate timer, and both keys must be positive
            // afterwards.
            ShardbornArsenal.ability(player, data);
            boolean chained = ppd.getInt(ShardbornArsenal.Shape.FANG_DAGGERS.abilityCdKey()) > 0
                    && ppd.getInt(ShardbornArsenal.Shape.GREATMAUL.abilityCdKey()) > 0;
            out.add(line(chained, "flipping to Fang and casting Lunge is ACCEPTED"));
            if (chained) pass++; else fail++;

            // And the SAME weapon, while its timer runs, is refused.
            setPair(player, data, ShardbornArsenal.Shape.GREATMAUL, ShardbornArsenal.Shape.FANG_DAGGERS);
            // One tick is taken off the timer first, so an accepted cast would raise it again.
            ppd.putInt(ShardbornArsenal.Shape.GREATMAUL.abilityCdKey(),
                    ppd.getInt(ShardbornArsenal.Shape.GREATMAUL.abilityCdKey()) - 1);
            // With one tick taken off, an accepted cast that set a fresh timer would leave a value
            // above maulCdBefore, while a refused cast leaves it equal; a timer of 100 becomes 99,
            // and a re-cast setting it back to 100 would fail.
            int maulCdBefore = ppd.getInt(ShardbornArsenal.Shape.GREATMAUL.abilityCdKey());
            ShardbornArsenal.ability(player, data);
            boolean refused = maulCdBefore > 0
                    && ppd.getInt(ShardbornArsenal.Shape.GREATMAUL.abilityCdKey()) <= maulCdBefore;
            out.add(line(refused, "re-casting the SAME weapon inside its cooldown is refused"));
            if (refused) pass++; else fail++;
            // Every ability timer is left at zero for the rest of the run.
            ShardbornArsenal.clearCooldowns(player);

            // The flat per-target window ///////////////////////////////////////
            wear(data, WORN_DIRT);
            // The diagonal zombie at (5, 0, 5) stays inside the cleared patch and is never aimed
            // at, because NumbStrike.apply is called on it directly.
            Zombie zDiagonal = spawn(level, origin.add(5, 0, 5), spawned);
            net.minecraft.nbt.CompoundTag diagonalData = zDiagonal.getPersistentData();

            // The first landing arms both timers on the target.
            NumbStrike.apply(player, zDiagonal, WORN_DIRT, 1.0F, 4.0F);
            long cd1 = diagonalData.getLong("SA_DustCd");
            long until1 = diagonalData.getLong("SA_DustUntil");
            boolean armed = cd1 > 0L && until1 > 0L;
            out.add(line(armed, "precondition: the first landing arms both timers"));
            if (armed) pass++; else fail++;

            // A weaker second application inside the window leaves both timers untouched.
            NumbStrike.apply(player, zDiagonal, WORN_DIRT, 0.35F, 2.0F);
            // Both stamps must equal their first values exactly, so a re-application that
            // refreshed either timer fails.
            boolean held = armed
                    && diagonalData.getLong("SA_DustCd") == cd1
                    && diagonalData.getLong("SA_DustUntil") == until1;
            out.add(line(held, "a weaker re-application is REFUSED inside the flat per-target cooldown"));
            if (held) pass++; else fail++;

            // Losing the shell puts the weapons away ///////////////////////////
            wear(data, WORN_STONE);
            // The stance left by earlier checks decides whether this toggle draws or sheathes, so
            // a second toggle runs when the weapons ended up away, and the player is drawn either
            // way.
            ShardbornLoadout.toggleStance(player, data);
            if (!ShardbornLoadout.inStance(player)) ShardbornLoadout.toggleStance(player, data);
            boolean drawnBeforeShell = ShardbornLoadout.inStance(player);

            // Stripped of the plating. The auto-attack is what notices, so it is what we call.
            data.setCurrentMaterialHp(0.0F);
            data.setMaterialBuffTicks(0);
            player.getPersistentData().putInt("Shard_AutoCd", 0);
            ShardbornArsenal.autoAttack(player, data);
            // The check also requires the weapons to have been drawn before the call, so a player
            // who was never drawn cannot pass it.
            boolean sheathed = drawnBeforeShell && !ShardbornLoadout.inStance(player);
            out.add(line(sheathed, "losing the shell sheathes the weapons"));
            if (sheathed) pass++; else fail++;
            // Stone is worn again so a full shell stays on until finally restores the saved one.
            wear(data, WORN_STONE);

        } finally {
            // Cleanup runs even after a failed check or an exception: spawned zombies are
            // discarded first, then chips within 64 blocks of the player.
            for (LivingEntity e : spawned) e.discard();
            clearChips(level, player);
            // Leave the player as they were found: sheathed, with their own shell, and
            // back in their real class and subclass rather than parked in the test's.
            ShardbornLoadout.leaveStance(player);
            data.setAbsorbedMaterial(savedWorn);
            data.setCurrentMaterialHp(savedHp);
            data.setCurrentMaterialMaxHp(savedMax);
            data.setMaterialBuffTicks(savedBuf);
            data.setAfflictionClass(savedClass);
            data.setSubclass(savedSub);
            // Saved states are written back in the order they were recorded; where a position had
            // a block entity, its tag is loaded into the block entity the restored state creates,
            // and setChanged marks it for saving.
            for (Map.Entry<BlockPos, BlockState> e : restore.entrySet()) {
                level.setBlockAndUpdate(e.getKey(), e.getValue());
                CompoundTag tag = restoreEntities.get(e.getKey());
                // If the restored block has no block entity, its saved tag is skipped.
                BlockEntity be = tag == null ? null : level.getBlockEntity(e.getKey());
                if (be != null) {
                    be.loadWithComponents(tag, level.registryAccess());
                    be.setChanged();
                }
            }
        }

        // Copied into locals that never change, since the sendSuccess lambdas cannot capture pass
        // and fail, which are reassigned.
        final int passed = pass;
        final int failed = fail;
        // The header notes when a fake player stood in; the false argument keeps these messages
        // from being broadcast to other operators.
        source.sendSuccess(() -> Component.literal("\u00A76\u00A7lShardborn arsenal self-test"
                + (fake ? " \u00A78(fake player)" : "")), false);
        for (String s : out) source.sendSuccess(() -> Component.literal(s), false);
        source.sendSuccess(() -> Component.literal(failed == 0
                ? "\u00A7a\u00A7l" + passed + " passed, 0 failed"
                : "\u00A7c\u00A7l" + failed + " FAILED \u00A78(" + passed + " passed)"), false);
        // 1 on full success and 0 otherwise, matching the early return when the capability was
        // missing.
        return failed == 0 ? 1 : 0;
    }

    /**
     * Selects the grouping pairing {@code lead} with {@code partner}, on that pair's slot,
     * leading with {@code lead}.
     *
     * @throws IllegalArgumentException if no grouping pairs the two shapes
     */
    private static void setPair(ServerPlayer player, IPlayerClassData data,
                                ShardbornArsenal.Shape lead, ShardbornArsenal.Shape partner) {
        // Scans each grouping's two slots, slot 0 at indices 0 and 1 and slot 1 at 2 and 3, for
        // the two ordinals in either order. For a grouping {0, 2, 1, 3} with lead 3 and partner 1,
        // slot 1 matches and the layout becomes {0, 2, 3, 1}.
        for (int[] g : ShardbornLoadout.GROUPINGS) {
            for (int slot = 0; slot < 2; slot++) {
                int a = g[slot * 2];
                int b = g[slot * 2 + 1];
                if ((a == lead.ordinal() && b == partner.ordinal())
                        || (a == partner.ordinal() && b == lead.ordinal())) {
                    // The grouping is cloned so GROUPINGS itself is never rewritten; only the
                    // matched slot's order changes.
                    int[] want = g.clone();
                    want[slot * 2] = lead.ordinal();
                    want[slot * 2 + 1] = partner.ordinal();
                    // setLayout writes the order. selectSlot is called only for another slot,
                    // because the flip check shows that re-selecting the live slot would swap lead
                    // and partner.
                    ShardbornLoadout.setLayout(player, data, want);
                    // Make the pair's slot the active one if it is not already.
                    if (ShardbornLoadout.activeSlot(player) != slot) {
                        ShardbornLoadout.selectSlot(player, data, slot);
                    }
                    return;
                }
            }
        }
        // Reached when the two shapes never share a pair, and also when lead equals partner, since
        // a legal grouping holds no duplicate.
        throw new IllegalArgumentException(lead + " and " + partner + " are never paired by any grouping");
    }

    /**
     * Saves the block entity's full tag with metadata under its position, then empties it through
     * Clearable.tryClear; positions without a block entity get no entry, which the restore loop
     * reads as null.
     */
    private static void saveBlockEntity(ServerLevel level, BlockPos p, Map<BlockPos, CompoundTag> into) {
        BlockEntity be = level.getBlockEntity(p);
        if (be != null) {
            into.put(p, be.saveWithFullMetadata(level.registryAccess()));
            Clearable.tryClear(be);
        }
    }

    /**
     * Puts on a shell with 100 of 100 HP and 720,000 buff ticks, which at 20 ticks a second is ten
     * hours, so the buff cannot run out during the run.
     */
    private static void wear(IPlayerClassData data, String blockId) {
        data.setAbsorbedMaterial(blockId);
        data.setCurrentMaterialMaxHp(100.0F);
        data.setCurrentMaterialHp(100.0F);
        data.setMaterialBuffTicks(720_000);
    }

    /** Points the player's look straight at a target so the player-facing direction fires. */
    private static void aimAt(ServerPlayer player, LivingEntity target) {
        // Yaw is atan2(-dx, dz) in degrees, the game's convention where 0 faces +z; pitch is the
        // negated elevation, since negative pitch looks up. A target 2 blocks along +x at eye
        // level gives yaw -90 and pitch 0, and the head yaw is matched to the body.
        Vec3 d = target.getEyePosition().subtract(player.getEyePosition());
        double horiz = Math.sqrt(d.x * d.x + d.z * d.z);
        player.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        player.setXRot((float) -Math.toDegrees(Math.atan2(d.y, horiz)));
        player.setYHeadRot(player.getYRot());
    }

    /** Counts the BoulderEntities within 40 blocks of the player. */
    private static int countChips(ServerLevel level, ServerPlayer player) {
        // The box is a point at the player grown by 40 on every side, an 80-block cube rather than
        // a sphere.
        return level.getEntitiesOfClass(BoulderEntity.class,
                new AABB(player.position(), player.position()).inflate(40)).size();
    }

    /**
     * The 64-block reach is wider than countChips' 40, so any chip that was counted is also
     * removed.
     */
    private static void clearChips(ServerLevel level, ServerPlayer player) {
        for (BoulderEntity b : level.getEntitiesOfClass(BoulderEntity.class,
                new AABB(player.position(), player.position()).inflate(64))) {
            b.discard();
        }
    }

    private static Zombie spawn(ServerLevel level, Vec3 at, List<LivingEntity> track) {
        // Without AI the zombie stays where it was placed and does not attack, and persistence
        // keeps it from despawning before finally discards it.
        Zombie z = EntityType.ZOMBIE.create(level);
        z.setPos(at.x, at.y, at.z);
        z.setPersistenceRequired();
        z.setNoAi(true);
        // High health so the targets survive the test's hits.
        z.getAttribute(Attributes.MAX_HEALTH).setBaseValue(400);
        // Health is set after the max is raised, since health is capped at the max.
        z.setHealth(400);
        level.addFreshEntity(z);
        // Tracked so that finally can discard it even if a later check throws.
        track.add(z);
        return z;
    }

    /**
     * Formatting codes prefix a check mark or a cross, so each result reads as a pass or fail line
     * followed by grey text.
     */
    private static String line(boolean ok, String what) {
        return (ok ? "\u00A7a  \u2713 " : "\u00A7c  \u2717 ") + "\u00A77" + what;
    }
}
