/*
 * Stateless server-side effect helpers. Each static method hands ParticleTypes entries and
 * positions to m_8767_ on a ServerLevel, placed relative to a player, a target entity or a Vec3.
 * Most methods then pass one SoundEvents entry on SoundSource.PLAYERS to m_5594_ at the relevant
 * entity's m_20183_. Methods that take a ServerPlayer get their level through level(), while the
 * strike methods take the ServerLevel from the caller. Ring methods place one call per point on a
 * circle, either at evenly stepped angles or at random angles and radii, and nothing is stored
 * between calls, so the methods can be used in any order.
 */
package net.drarerix.sensoryabyss.unfed;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Visual-only utility layer for the Unfed. Keeps particle / sound effect code
 * out of the combat logic and gives every ability a clean one-liner to
 * summon a moment.
 *
 * <p>Everything is sent from the server level; the server broadcasts the
 * particles and sounds to the relevant clients.
 */
public final class UnfedFx {

    /**
     * The private constructor blocks instantiation; every member of the class is static and none
     * holds state.
     */
    private UnfedFx() {}

    private static ServerLevel level(Entity e) {
        // The result of m_9236_ is cast to ServerLevel unchecked. Any method using this helper
        // must only be called for an entity whose m_9236_ returns a ServerLevel; otherwise the
        // cast throws ClassCastException before any effect is issued.
        return (ServerLevel) e.m_9236_();
    }

    // ═══════════════════════════════════════════════════════
    //  TIER 1 PROCS
    // ═══════════════════════════════════════════════════════

    public static void lifeLeech(ServerPlayer player) {
        ServerLevel sl = level(player);
        // Two bursts stacked over the player, the first at 1.6 and the second at 1.0 above
        // m_20186_. Both come before the single sound call, which uses the player's m_20183_
        // rather than these offset coordinates.
        sl.m_8767_(ParticleTypes.f_123750_,
                player.m_20185_(), player.m_20186_() + 1.6, player.m_20189_(),
                3, 0.3, 0.2, 0.3, 0.0);
        sl.m_8767_(ParticleTypes.f_123798_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                4, 0.4, 0.4, 0.4, 0.05);
        sl.m_5594_(null, player.m_20183_(),
                SoundEvents.f_11911_, SoundSource.PLAYERS,
                0.4f, 1.6f);
    }

    public static void executioner(ServerLevel sl, LivingEntity target) {
        // The first burst takes its height from m_20188_, while the second uses m_20186_ plus half
        // of m_20206_. For a target whose m_20206_ is 1.8, that second point sits 0.9 above
        // m_20186_. The / 2f keeps the sum floating point.
        sl.m_8767_(ParticleTypes.f_123792_,
                target.m_20185_(), target.m_20188_(), target.m_20189_(),
                4, 0.3, 0.3, 0.3, 0.05);
        sl.m_8767_(ParticleTypes.f_123797_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() / 2f, target.m_20189_(),
                10, 0.4, 0.4, 0.4, 0.4);
        sl.m_5594_(null, target.m_20183_(),
                SoundEvents.f_12313_, SoundSource.PLAYERS,
                0.7f, 0.8f);
    }

    public static void backstab(ServerLevel sl, LivingEntity target) {
        // Uses the same mid-height placement and particle type as executioner's second burst, with
        // a larger final value (0.5 against 0.4). The sound also reuses f_12313_, but with the
        // last float at 1.4 instead of 0.8.
        sl.m_8767_(ParticleTypes.f_123797_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() / 2f, target.m_20189_(),
                12, 0.3, 0.3, 0.3, 0.5);
        sl.m_8767_(ParticleTypes.f_123762_,
                target.m_20185_(), target.m_20186_() + 0.3, target.m_20189_(),
                6, 0.2, 0.2, 0.2, 0.02);
        sl.m_5594_(null, target.m_20183_(),
                SoundEvents.f_12313_, SoundSource.PLAYERS,
                0.6f, 1.4f);
    }

    public static void cleave(ServerLevel sl, LivingEntity primary) {
        // Evenly spaced ring of 14 points at radius 2.5, one m_8767_ call each. Here i = 0 lands
        // 2.5 along +m_20185_ and i = 7 lands 2.5 the other way, and neighbouring points are about
        // 2π·2.5/14 ≈ 1.12 blocks apart.
        for (int i = 0; i < 14; i++) {
            // 2 * Math.PI makes the expression a double before the division, so i / 14 is never
            // truncated to 0 by integer division. Each step is about 0.449 rad (25.7°).
            double ang = 2 * Math.PI * i / 14;
            double r = 2.5;
            sl.m_8767_(ParticleTypes.f_123766_,
                    primary.m_20185_() + Math.cos(ang) * r,
                    primary.m_20186_() + 1.0,
                    primary.m_20189_() + Math.sin(ang) * r,
                    1, 0, 0, 0, 0);
        }
        sl.m_5594_(null, primary.m_20183_(),
                SoundEvents.f_12317_, SoundSource.PLAYERS,
                0.9f, 0.9f);
    }

    public static void doubleStrike(ServerLevel sl, LivingEntity target) {
        sl.m_8767_(ParticleTypes.f_123808_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() / 2f, target.m_20189_(),
                12, 0.3, 0.3, 0.3, 0.4);
        sl.m_5594_(null, target.m_20183_(),
                SoundEvents.f_12316_, SoundSource.PLAYERS,
                0.8f, 1.2f);
    }

    public static void frostStrike(ServerLevel sl, LivingEntity target) {
        sl.m_8767_(ParticleTypes.f_175821_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() / 2f, target.m_20189_(),
                12, 0.3, 0.3, 0.3, 0.05);
        sl.m_8767_(ParticleTypes.f_123754_,
                target.m_20185_(), target.m_20186_() + 0.5, target.m_20189_(),
                6, 0.2, 0.2, 0.2, 0.05);
        sl.m_5594_(null, target.m_20183_(),
                SoundEvents.f_144202_, SoundSource.PLAYERS,
                0.7f, 0.8f);
    }

    public static void shockStrike(ServerLevel sl, LivingEntity target) {
        // The first burst is centred at half height with a larger middle value (0.6) than the
        // outer ones (0.4). The second burst sits at the top of the target, m_20186_ plus the full
        // m_20206_.
        sl.m_8767_(ParticleTypes.f_175830_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() / 2f, target.m_20189_(),
                14, 0.4, 0.6, 0.4, 0.6);
        sl.m_8767_(ParticleTypes.f_175829_,
                target.m_20185_(), target.m_20186_() + target.m_20206_(), target.m_20189_(),
                4, 0.2, 0.2, 0.2, 0.0);
        sl.m_5594_(null, target.m_20183_(),
                SoundEvents.f_12089_, SoundSource.PLAYERS,
                0.4f, 1.6f);
    }

    public static void voidTouch(ServerLevel sl, LivingEntity target) {
        // With a count of 30 this is the largest strike burst in this section. phaseShift reuses
        // the same two particle types and the f_11852_ sound, but centred on the player.
        sl.m_8767_(ParticleTypes.f_123760_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() / 2f, target.m_20189_(),
                30, 0.4, 0.6, 0.4, 0.5);
        sl.m_8767_(ParticleTypes.f_123789_,
                target.m_20185_(), target.m_20186_() + 0.5, target.m_20189_(),
                10, 0.2, 0.4, 0.2, 0.1);
        sl.m_5594_(null, target.m_20183_(),
                SoundEvents.f_11852_, SoundSource.PLAYERS,
                0.7f, 1.0f);
    }

    public static void huntersMark(ServerLevel sl, LivingEntity target) {
        // Placed 0.3 above the target's full m_20206_. For a height of 1.8, the burst centres 2.1
        // above m_20186_, over the target rather than on it.
        sl.m_8767_(ParticleTypes.f_123809_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() + 0.3, target.m_20189_(),
                14, 0.3, 0.2, 0.3, 0.4);
        sl.m_5594_(null, target.m_20183_(),
                SoundEvents.f_11686_, SoundSource.PLAYERS,
                0.4f, 1.7f);
    }

    // ═══════════════════════════════════════════════════════
    //  PASSIVE AURAS
    // ═══════════════════════════════════════════════════════

    public static void berserkRage(ServerPlayer player, float intensity) {
        ServerLevel sl = level(player);
        // The float is truncated toward zero by the cast: intensity 0 gives 2, 0.5 gives 5, 0.9
        // gives 7 (from 7.4) and 1 gives 8. The value is not clamped, so an intensity above 1
        // keeps raising the count.
        int count = (int) (2 + intensity * 6);
        sl.m_8767_(ParticleTypes.f_123792_,
                player.m_20185_(), player.m_20186_() + 1.6, player.m_20189_(),
                count, 0.3, 0.3, 0.3, 0.05);
    }

    public static void deflect(ServerPlayer player) {
        ServerLevel sl = level(player);
        sl.m_8767_(ParticleTypes.f_123797_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                12, 0.4, 0.6, 0.4, 0.3);
        sl.m_8767_(ParticleTypes.f_175829_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                6, 0.3, 0.3, 0.3, 0.0);
        sl.m_5594_(null, player.m_20183_(),
                SoundEvents.f_12346_, SoundSource.PLAYERS,
                0.9f, 1.4f);
    }

    public static void phaseShift(ServerPlayer player) {
        ServerLevel sl = level(player);
        sl.m_8767_(ParticleTypes.f_123760_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                30, 0.4, 0.8, 0.4, 0.6);
        sl.m_8767_(ParticleTypes.f_123789_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                10, 0.3, 0.5, 0.3, 0.2);
        sl.m_5594_(null, player.m_20183_(),
                SoundEvents.f_11852_, SoundSource.PLAYERS,
                0.6f, 1.2f);
    }

    public static void counterStance(ServerPlayer player, LivingEntity attacker) {
        ServerLevel sl = level(player);
        // The particles use the attacker's coordinates but go into the player's level. The sound
        // plays at the player's m_20183_, so the attacker is used only for its position.
        sl.m_8767_(ParticleTypes.f_123797_,
                attacker.m_20185_(), attacker.m_20186_() + attacker.m_20206_() / 2f, attacker.m_20189_(),
                10, 0.3, 0.3, 0.3, 0.4);
        sl.m_5594_(null, player.m_20183_(),
                SoundEvents.f_12317_, SoundSource.PLAYERS,
                0.6f, 1.2f);
    }

    public static void secondWind(ServerPlayer player) {
        ServerLevel sl = level(player);
        sl.m_8767_(ParticleTypes.f_123750_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                10, 0.5, 0.8, 0.5, 0.0);
        sl.m_8767_(ParticleTypes.f_175827_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                20, 0.6, 1.0, 0.6, 0.0);
        sl.m_5594_(null, player.m_20183_(),
                SoundEvents.f_12275_, SoundSource.PLAYERS,
                1.0f, 1.6f);
    }

    public static void thickHide(ServerPlayer player) {
        ServerLevel sl = level(player);
        // A fixed burst of four with no sound. There is no intensity parameter, so every call
        // issues the same effect.
        sl.m_8767_(ParticleTypes.f_175831_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                4, 0.3, 0.3, 0.3, 0.0);
    }

    // ═══════════════════════════════════════════════════════
    //  TIER 2 &mdash; PASSIVE AURAS
    // ═══════════════════════════════════════════════════════

    /** Random ring of particles at radius 4 &mdash; Pyro Aura. */
    public static void pyroAuraRing(ServerPlayer player) {
        ServerLevel sl = level(player);
        for (int i = 0; i < 10; i++) {
            // Math.random() returns values in [0, 1), so the angle covers [0, 2π). The radius is
            // fixed at 4, so each point lies on the circle, but at new places on every call. The
            // angles are independent, so the ten points may bunch together.
            double ang = Math.random() * Math.PI * 2;
            double x = player.m_20185_() + Math.cos(ang) * 4.0;
            double z = player.m_20189_() + Math.sin(ang) * 4.0;
            sl.m_8767_(ParticleTypes.f_123744_, x, player.m_20186_() + 0.2, z, 1,
                    0.05, 0.05, 0.05, 0.01);
        }
    }

    /** Random drift between radius 3.5 and 5 &mdash; Poison Aura. */
    public static void poisonAuraRing(ServerPlayer player) {
        ServerLevel sl = level(player);
        for (int i = 0; i < 8; i++) {
            double ang = Math.random() * Math.PI * 2;
            // The radius is drawn from [3.5, 5.0), which turns the ring into a band 1.5 wide.
            // Angle and radius are drawn separately for each of the 8 points.
            double r = 3.5 + Math.random() * 1.5;
            double x = player.m_20185_() + Math.cos(ang) * r;
            double z = player.m_20189_() + Math.sin(ang) * r;
            sl.m_8767_(ParticleTypes.f_175833_, x, player.m_20186_() + 0.5, z, 1,
                    0.1, 0.2, 0.1, 0.0);
        }
    }

    /** Brief thorn flicker at radius 3.5. */
    public static void thornAuraRing(ServerPlayer player) {
        ServerLevel sl = level(player);
        for (int i = 0; i < 6; i++) {
            // Six random angles at a fixed radius of 3.5 make a smaller and sparser random ring
            // than the pyro one at radius 4.
            double ang = Math.random() * Math.PI * 2;
            double x = player.m_20185_() + Math.cos(ang) * 3.5;
            double z = player.m_20189_() + Math.sin(ang) * 3.5;
            sl.m_8767_(ParticleTypes.f_123797_,
                    x, player.m_20186_() + 0.4, z, 1, 0.05, 0.05, 0.05, 0.01);
        }
    }

    /** Even pulse ring &mdash; Apex Presence. */
    public static void apexPresenceRing(ServerPlayer player) {
        ServerLevel sl = level(player);
        for (int i = 0; i < 12; i++) {
            // Twelve even steps of 30° at radius 5.5 leave about 2π·5.5/12 ≈ 2.88 blocks between
            // points, the widest spacing of the even rings in this class.
            double ang = 2 * Math.PI * i / 12;
            double x = player.m_20185_() + Math.cos(ang) * 5.5;
            double z = player.m_20189_() + Math.sin(ang) * 5.5;
            sl.m_8767_(ParticleTypes.f_123755_, x, player.m_20186_() + 0.1, z, 1,
                    0.0, 0.02, 0.0, 0.0);
        }
        // Pulse at the player centre
        sl.m_8767_(ParticleTypes.f_123792_,
                player.m_20185_(), player.m_20186_() + 1.8, player.m_20189_(),
                2, 0.5, 0.5, 0.5, 0.0);
    }

    /** Brief sense-pulse close around the player &mdash; Keen Sense. */
    public static void keenSenseRing(ServerPlayer player) {
        ServerLevel sl = level(player);
        for (int i = 0; i < 4; i++) {
            double ang = Math.random() * Math.PI * 2;
            // The radius falls in [1.0, 2.5) and the height in [0.5, 1.5) above m_20186_ (0.5 plus
            // Math.random()). The four points therefore scatter in a short band close to the
            // player.
            double r = 1.0 + Math.random() * 1.5;
            double x = player.m_20185_() + Math.cos(ang) * r;
            double z = player.m_20189_() + Math.sin(ang) * r;
            sl.m_8767_(ParticleTypes.f_175827_,
                    x, player.m_20186_() + 0.5 + Math.random(), z, 1,
                    0.05, 0.05, 0.05, 0.0);
        }
    }

    /** Tight ring and sound when Bulwark engages. */
    public static void bulwarkEngage(ServerPlayer player) {
        ServerLevel sl = level(player);
        for (int i = 0; i < 16; i++) {
            // Sixteen steps of 22.5° at radius 1.2 give about 0.47 blocks between points, the
            // densest of the evenly spaced rings here. The trailing values passed to m_8767_ are
            // all zero.
            double ang = 2 * Math.PI * i / 16;
            double x = player.m_20185_() + Math.cos(ang) * 1.2;
            double z = player.m_20189_() + Math.sin(ang) * 1.2;
            sl.m_8767_(ParticleTypes.f_175831_, x, player.m_20186_() + 0.5, z, 1,
                    0.0, 0.0, 0.0, 0.0);
        }
        sl.m_5594_(null, player.m_20183_(),
                SoundEvents.f_11668_, SoundSource.PLAYERS, 0.4f, 1.5f);
    }

    // ═══════════════════════════════════════════════════════
    //  TIER 2 &mdash; PAID MOVES
    // ═══════════════════════════════════════════════════════

    /** Ground Pound shockwave. Ring radius 4 blocks. */
    public static void groundPound(ServerPlayer player) {
        ServerLevel sl = level(player);
        // Dust at feet
        sl.m_8767_(ParticleTypes.f_123813_,
                player.m_20185_(), player.m_20186_() + 0.1, player.m_20189_(),
                3, 1.5, 0.0, 1.5, 0.0);
        // Shockwave ring
        for (int i = 0; i < 24; i++) {
            // Twenty-four steps of 15° at radius 4 place points about 1.05 blocks apart. m_8767_
            // is called 24 times with 2 in its count slot, on top of the single call at the feet.
            double ang = 2 * Math.PI * i / 24;
            double r = 4.0;
            sl.m_8767_(ParticleTypes.f_123796_,
                    player.m_20185_() + Math.cos(ang) * r,
                    player.m_20186_() + 0.1,
                    player.m_20189_() + Math.sin(ang) * r,
                    2, 0.1, 0.05, 0.1, 0.05);
        }
        sl.m_5594_(null, player.m_20183_(),
                SoundEvents.f_11913_, SoundSource.PLAYERS,
                0.7f, 1.4f);
    }

    public static void leapLand(ServerPlayer player) {
        ServerLevel sl = level(player);
        sl.m_8767_(ParticleTypes.f_123796_,
                player.m_20185_(), player.m_20186_() + 0.1, player.m_20189_(),
                10, 0.6, 0.1, 0.6, 0.05);
        sl.m_5594_(null, player.m_20183_(),
                SoundEvents.f_12390_, SoundSource.PLAYERS,
                0.6f, 1.2f);
    }

    public static void activateBurst(ServerPlayer player,
                                      ParticleOptions particle,
                                      int count, float pitch) {
        ServerLevel sl = level(player);
        // The caller supplies the particle type, the count and the final float of the sound call.
        // The height offset, the trailing values and the f_11736_ sound are fixed, and the count
        // is passed on unchecked.
        sl.m_8767_(particle,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                count, 0.4, 1.0, 0.4, 0.1);
        sl.m_5594_(null, player.m_20183_(),
                SoundEvents.f_11736_, SoundSource.PLAYERS,
                0.4f, pitch);
    }

    // ═══════════════════════════════════════════════════════
    //  TIER 3 &mdash; SIGNATURES
    // ═══════════════════════════════════════════════════════

    /** Titan's Blood activation. Two-particle burst. */
    public static void titanBloodActivate(ServerPlayer player) {
        ServerLevel sl = level(player);
        sl.m_8767_(ParticleTypes.f_123750_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                12, 0.5, 1.0, 0.5, 0.0);
        sl.m_8767_(ParticleTypes.f_123748_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                12, 0.6, 1.0, 0.6, 0.0);
        sl.m_5594_(null, player.m_20183_(),
                SoundEvents.f_11887_, SoundSource.PLAYERS,
                0.7f, 0.7f);
    }

    /** Primal Roar activation. Wide ring at radius 6. */
    public static void primalRoarActivate(ServerPlayer player) {
        ServerLevel sl = level(player);
        // Thirty-two steps of 11.25° at radius 6 leave about 1.18 blocks between points. Unlike
        // most activations in this class, this method issues no sound.
        for (int i = 0; i < 32; i++) {
            double ang = 2 * Math.PI * i / 32;
            double r = 6.0;
            sl.m_8767_(ParticleTypes.f_123755_,
                    player.m_20185_() + Math.cos(ang) * r,
                    player.m_20186_() + 0.5,
                    player.m_20189_() + Math.sin(ang) * r,
                    1, 0.1, 0.2, 0.1, 0.05);
        }
        sl.m_8767_(ParticleTypes.f_123813_,
                player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                2, 0.5, 0.5, 0.5, 0.0);
    }

    /** Mimic Growth activation. */
    public static void mimicGrowthActivate(ServerPlayer player) {
        ServerLevel sl = level(player);
        sl.m_8767_(ParticleTypes.f_123748_,
                player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                14, 0.5, 1.0, 0.5, 0.0);
        sl.m_5594_(null, player.m_20183_(),
                SoundEvents.f_215753_, SoundSource.PLAYERS,
                0.6f, 1.4f);
    }

    /** A single stack gain pulse. Subtle. */
    public static void mimicStackGain(ServerPlayer player) {
        ServerLevel sl = level(player);
        // Uses the same particle type as mimicGrowthActivate, but with 4 at +1.5 instead of 14 at
        // +1, and no sound.
        sl.m_8767_(ParticleTypes.f_123748_,
                player.m_20185_(), player.m_20186_() + 1.5, player.m_20189_(),
                4, 0.3, 0.3, 0.3, 0.0);
    }

    /** Soul Feast activation. Burst around the player. */
    public static void soulFeastActivate(ServerPlayer player) {
        ServerLevel sl = level(player);
        sl.m_8767_(ParticleTypes.f_123746_,
                player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(),
                14, 0.5, 0.5, 0.5, 0.05);
        sl.m_5594_(null, player.m_20183_(),
                SoundEvents.f_12404_, SoundSource.PLAYERS,
                0.7f, 1.0f);
    }

    public static void soulFeastKill(ServerPlayer player, Vec3 victim) {
        ServerLevel sl = level(player);
        // The victim arrives as a Vec3, so the first burst reads its f_82479_, f_82480_ and
        // f_82481_ fields, with 0.5 added to the middle one. The second burst and the sound stay
        // at the player.
        sl.m_8767_(ParticleTypes.f_123746_,
                victim.f_82479_, victim.f_82480_ + 0.5, victim.f_82481_,
                10, 0.3, 0.3, 0.3, 0.06);
        sl.m_8767_(ParticleTypes.f_123750_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                4, 0.4, 0.6, 0.4, 0.0);
        sl.m_5594_(null, player.m_20183_(),
                SoundEvents.f_12404_, SoundSource.PLAYERS,
                0.5f, 1.5f);
    }

    public static void scavengerEyeKill(ServerPlayer player, Vec3 victim) {
        ServerLevel sl = level(player);
        // Only the victim's position is used, and there is no sound; the player argument serves
        // solely to supply the level.
        sl.m_8767_(ParticleTypes.f_175827_,
                victim.f_82479_, victim.f_82480_ + 0.5, victim.f_82481_,
                8, 0.3, 0.3, 0.3, 0.05);
    }

    // ═══════════════════════════════════════════════════════
    //  PAID MOVE RESPONSES
    // ═══════════════════════════════════════════════════════

    public static void leapActivate(ServerPlayer player) {
        ServerLevel sl = level(player);
        // Same particle type, height and count as leapLand. It differs only in the outer trailing
        // values (0.4 against 0.6) and in the sound it plays.
        sl.m_8767_(ParticleTypes.f_123796_,
                player.m_20185_(), player.m_20186_() + 0.1, player.m_20189_(),
                10, 0.4, 0.1, 0.4, 0.05);
        sl.m_5594_(null, player.m_20183_(),
                SoundEvents.f_12354_, SoundSource.PLAYERS,
                0.6f, 1.4f);
    }

    public static void glideActivate(ServerPlayer player) {
        ServerLevel sl = level(player);
        // No sound is played. The burst is centred 1.0 above m_20186_ rather than at the feet like
        // the leap effects.
        sl.m_8767_(ParticleTypes.f_123796_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                12, 0.4, 0.4, 0.4, 0.0);
    }

    public static void aquaDashActivate(ServerPlayer player) {
        ServerLevel sl = level(player);
        sl.m_8767_(ParticleTypes.f_123769_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                14, 0.5, 0.5, 0.5, 0.05);
        sl.m_5594_(null, player.m_20183_(),
                SoundEvents.f_11800_, SoundSource.PLAYERS,
                0.5f, 1.5f);
    }

    public static void groundPoundActivate(ServerPlayer player) {
        ServerLevel sl = level(player);
        // A small burst at the feet with no sound, kept apart from groundPound, which issues the
        // full ring and its sound.
        sl.m_8767_(ParticleTypes.f_123755_,
                player.m_20185_(), player.m_20186_() + 0.1, player.m_20189_(),
                8, 0.3, 0.1, 0.3, 0.05);
    }
}
