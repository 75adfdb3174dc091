/*
 * Checks the armor-piercing enchantments by script. It spawns immobile 200-health zombies at the
 * source position and hits each once for a fixed 7 damage with a diamond sword carrying Phase
 * Strike, True Strike, both or neither. It then compares the health lost with
 * CombatRules.getDamageAfterAbsorb, computed on armor reduced by each enchantment's ignore
 * fraction. Results accumulate as coloured lines with pass and fail counts. A finally block
 * removes the zombies and restores the striker's held item before any line is sent, and the
 * command result is 1 only when no check failed.
 */
package net.drarerix.sensoryabyss.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.drarerix.sensoryabyss.enchantment.sight.TrueStrikeEnchantment;
import net.drarerix.sensoryabyss.enchantment.touch.PhaseStrikeEnchantment;
import net.drarerix.sensoryabyss.init.ModEnchantments;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

/**
 * Self-test for the armor-piercing enchantments: strikes armored zombies as the
 * command's player (or a FakePlayer when there is none) and compares the damage
 * taken against vanilla's armor formula.
 */
public final class ArmorPierceSelfTest {

    /** Damage dealt by every test strike. */
    private static final float RAW = 7F;
    /** Tolerance when comparing measured and expected damage. */
    private static final float EPSILON = 0.05F;

    private ArmorPierceSelfTest() {}

    public static int run(CommandSourceStack source) {
        ServerLevel level = source.getLevel();
        // getPlayer gives null for a non-player source, in which case a FakePlayer is taken and
        // placed at the source position.
        ServerPlayer striker = source.getPlayer();
        boolean fake = striker == null;
        if (fake) {
            striker = FakePlayerFactory.getMinecraft(level);
            striker.setPos(source.getPosition());
        }
        // Saved before any strike, because strike puts each test sword into the main hand; the
        // finally block puts this stack back.
        ItemStack held = striker.getMainHandItem();

        List<String> out = new ArrayList<>();
        List<LivingEntity> spawned = new ArrayList<>();
        int pass = 0;
        int fail = 0;

        try {
            // ---- 1. No enchantment: must match vanilla's own formula.
            Zombie z = armored(level, source.getPosition(), spawned);
            // Armor and toughness are read back from the zombie, which armored sets to base 20 and
            // 8. With those values, vanilla gives 2 + 8/4 = 4 and effective armor 20 − 7/4 =
            // 18.25, so about 7 × (1 − 18.25/25) ≈ 1.89 is expected.
            float armor = (float) z.getArmorValue();
            float tough = (float) z.getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            float expect = CombatRules.getDamageAfterAbsorb(z, RAW, z.damageSources().generic(), armor, tough);
            // The sword's own attack damage never enters: strike applies RAW directly through
            // hurt, and the sword only carries enchantments.
            float got = strike(striker, z, new ItemStack(Items.DIAMOND_SWORD));
            boolean ok = Math.abs(got - expect) < EPSILON;
            out.add(line(ok, String.format(
                    "no enchantment: armor %.0f/%.0f eats %.1f down to %.2f (vanilla says %.2f)",
                    armor, tough, RAW, got, expect)));
            if (ok) pass++; else fail++;

            // Phase Strike is tested first, then True Strike, both at level 3. Each gets a fresh
            // zombie so earlier hits leave no trace.
            for (boolean phase : new boolean[]{true, false}) {
                ResourceKey<Enchantment> ench = phase ? ModEnchantments.PHASE_STRIKE : ModEnchantments.TRUE_STRIKE;
                String name = phase ? "Phase Strike III" : "True Strike III";
                float frac = phase
                        ? PhaseStrikeEnchantment.getArmorIgnore(3)
                        : TrueStrikeEnchantment.getArmorIgnore(3);

                Zombie z1 = armored(level, source.getPosition(), spawned);
                float armor1 = (float) z1.getArmorValue();
                float tough1 = (float) z1.getAttributeValue(Attributes.ARMOR_TOUGHNESS);
                float full     = CombatRules.getDamageAfterAbsorb(z1, RAW, z1.damageSources().generic(), armor1, tough1);
                // The expectation removes the ignored fraction of armor points before the vanilla
                // formula runs, and toughness is left whole.
                float expect1  = CombatRules.getDamageAfterAbsorb(z1, RAW, z1.damageSources().generic(), armor1 * (1F - frac), tough1);
                // This figure only appears in the printed line and is never checked: the unreduced
                // result plus 0.04 per ignored armor point.
                float oldWay   = full + armor1 * frac * 0.04F; // .04 vanilla absorbs per armor point

                ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
                // If the enchantment is not in the registry, the sword stays plain and the check
                // fails instead of throwing.
                holderOf(level, ench).ifPresent(h -> sword.enchant(h, 3));
                float got1 = strike(striker, z1, sword);
                boolean hits = Math.abs(got1 - expect1) < EPSILON;
                out.add(line(hits, String.format(
                        "%s ignores %.0f%% armor → %.2f (want %.2f; unenchanted %.2f, old formula %.2f)",
                        name, frac * 100, got1, expect1, full, oldWay)));
                if (hits) pass++; else fail++;

                // Must beat an unenchanted hit by at least half again.
                boolean worth = got1 > full * 1.5F;
                out.add(line(worth, String.format(
                        "%s is worth a slot: %.2fx an unenchanted hit (old formula: %.2fx)",
                        name, got1 / full, oldWay / full)));
                if (worth) pass++; else fail++;
            }

            // ---- 2. A target without armor: the ignore fraction has nothing to remove.
            Zombie bare = spawn(level, source.getPosition(), spawned);
            float barearmor = (float) bare.getArmorValue();
            float barefull = CombatRules.getDamageAfterAbsorb(bare, RAW, bare.damageSources().generic(),
                    barearmor, (float) bare.getAttributeValue(Attributes.ARMOR_TOUGHNESS));
            float phase3 = PhaseStrikeEnchantment.getArmorIgnore(3);
            float expectBare = CombatRules.getDamageAfterAbsorb(bare, RAW, bare.damageSources().generic(),
                    barearmor * (1F - phase3),
                    (float) bare.getAttributeValue(Attributes.ARMOR_TOUGHNESS));
            ItemStack bareSword = new ItemStack(Items.DIAMOND_SWORD);
            holderOf(level, ModEnchantments.PHASE_STRIKE).ifPresent(h -> bareSword.enchant(h, 3));
            float gotBare = strike(striker, bare, bareSword);
            boolean goodNoArmor = Math.abs(gotBare - expectBare) < EPSILON;
            // The line prints the unenchanted figure for comparison, but the pass depends only on
            // gotBare against expectBare.
            out.add(line(goodNoArmor, String.format(
                    "bare zombie (armor %.0f): %.2f, barely above the unenchanted %.2f — the enchantment pays for armor, not for existing",
                    barearmor, gotBare, barefull)));
            if (goodNoArmor) pass++; else fail++;

            // ---- 3. They do not stack: both on one weapon must hit like Phase Strike III alone.
            Zombie z2 = armored(level, source.getPosition(), spawned);
            float a2 = (float) z2.getArmorValue();
            float t2 = (float) z2.getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            // Only Phase Strike III's fraction enters the expectation, so a pass means the pair
            // hits exactly like Phase Strike alone.
            float expectBoth = CombatRules.getDamageAfterAbsorb(z2, RAW, z2.damageSources().generic(),
                    a2 * (1F - PhaseStrikeEnchantment.getArmorIgnore(3)), t2);
            ItemStack both = new ItemStack(Items.DIAMOND_SWORD);
            holderOf(level, ModEnchantments.PHASE_STRIKE).ifPresent(h -> both.enchant(h, 3));
            holderOf(level, ModEnchantments.TRUE_STRIKE).ifPresent(h -> both.enchant(h, 3));
            float gotBoth = strike(striker, z2, both);
            boolean once = Math.abs(gotBoth - expectBoth) < EPSILON;
            out.add(line(once, String.format(
                    "both on one weapon: %.2f — the stronger (45%%) wins, they do not stack (want %.2f)",
                    gotBoth, expectBoth)));
            if (once) pass++; else fail++;

            // ---- 4. Each level must hit harder than the one below it.
            float prev = -1F;
            boolean rising = true;
            StringBuilder seq = new StringBuilder();
            for (int lvl = 1; lvl <= 3; lvl++) {
                Zombie z3 = armored(level, source.getPosition(), spawned);
                ItemStack sword2 = new ItemStack(Items.DIAMOND_SWORD);
                // Effectively final copy of lvl, so the enchant lambda can capture it.
                int rank = lvl;
                holderOf(level, ModEnchantments.PHASE_STRIKE).ifPresent(h -> sword2.enchant(h, rank));
                float got3 = strike(striker, z3, sword2);
                seq.append(String.format("%s%.2f", lvl > 1 ? " → " : "", got3));
                if (got3 <= prev + 0.1F) rising = false;
                prev = got3;
            }
            out.add(line(rising, "Phase Strike I/II/III each hit harder: " + seq));
            if (rising) pass++; else fail++;
        } finally {
            // Always remove the test zombies.
            for (LivingEntity e : spawned) e.discard();
            // Give the striker back what it held before the test swords.
            striker.setItemInHand(InteractionHand.MAIN_HAND, held);
        }

        // Effectively final copies for the feedback lambdas.
        int p = pass;
        int f = fail;
        source.sendSuccess(() -> Component.literal("§6§lArmor pierce self-test"
                + (fake ? " §8(fake player)" : "")), false);
        for (String s : out) source.sendSuccess(() -> Component.literal(s), false);
        source.sendSuccess(() -> Component.literal(
                f == 0 ? "§a§l" + p + " passed, 0 failed" : "§c§l" + f + " FAILED §8(" + p + " passed)"), false);
        return f == 0 ? 1 : 0;
    }

    /**
     * Gives an empty Optional when the key is not registered; registryOrThrow throws only if the
     * enchantment registry itself is absent.
     */
    private static Optional<Holder.Reference<Enchantment>> holderOf(ServerLevel level, ResourceKey<Enchantment> key) {
        return level.registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT)
                .getHolder(key);
    }

    /** Hit and measure. invulnerableTime is zeroed per swing so every strike registers. */
    private static float strike(ServerPlayer striker, LivingEntity target, ItemStack weapon) {
        // The weapon goes into the striker's main hand before the hit, so the player-attack damage
        // source's attacker holds that sword.
        striker.setItemInHand(InteractionHand.MAIN_HAND, weapon);
        target.invulnerableTime = 0;
        float before = target.getHealth();
        target.hurt(striker.damageSources().playerAttack(striker), RAW);
        // Health lost is the measurement. At 200 health a single 7-point hit cannot kill, so death
        // never cuts the difference short.
        return before - target.getHealth();
    }

    private static Zombie armored(ServerLevel level, Vec3 at, List<LivingEntity> track) {
        Zombie z = spawn(level, at, track);
        // Set after the entity is added, giving 20 armor and 8 toughness to every armored target.
        z.getAttribute(Attributes.ARMOR).setBaseValue(20);
        z.getAttribute(Attributes.ARMOR_TOUGHNESS).setBaseValue(8);
        return z;
    }

    private static Zombie spawn(ServerLevel level, Vec3 at, List<LivingEntity> track) {
        Zombie z = EntityType.ZOMBIE.create(level);
        z.setPos(at.x, at.y, at.z);
        // Persistence and no AI keep the target from despawning, moving or fighting back between
        // spawn and strike.
        z.setPersistenceRequired();
        z.setNoAi(true);
        // Max health is raised before setHealth because setHealth clamps to the current maximum.
        // In the other order, the zombie would stay at its default health.
        z.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200);
        z.setHealth(200);
        level.addFreshEntity(z);
        // Tracked so that the finally block in run discards it, even if a later step throws.
        track.add(z);
        return z;
    }

    private static String line(boolean ok, String what) {
        // Green tick or red cross, then grey text, using section-sign colour codes.
        return (ok ? "§a  ✓ " : "§c  ✗ ") + "§7" + what;
    }
}
