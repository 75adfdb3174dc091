package net.drarerix.sensoryabyss.horror.presence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.fuel.LitFuelSourceCache;
import net.drarerix.sensoryabyss.horror.discovery.CampsiteGhostNames;
import net.drarerix.sensoryabyss.horror.pacing.ThreatPhase;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

/**
 * Presence-manipulation library: small world changes, private sounds and
 * fake chat lines that suggest something else is present without ever
 * proving it.
 *
 * <p>Each {@code tryXxx} method performs one manipulation, scaled by
 * {@link ThreatPhase} where relevant, and returns {@code true} if something
 * was actually done. The {@code findXxxTargets} helpers enumerate eligible
 * blocks near the player for a mechanism to choose from.
 */
public final class PresenceManipulationRegistry {

    /**
     * Only static members exist, so no instance is ever created.
     */
    private PresenceManipulationRegistry() {}

    /** Put out one lit candle at {@code pos}, unregister it as a fuel
     *  source and play a soft extinguish sound at the block, scaled by
     *  phase. Returns {@code true} only if a candle was actually put out. */
    public static boolean tryExtinguishTorch(ServerLevel level, ServerPlayer player,
                                              BlockPos pos, ThreatPhase phase) {
        var state = level.m_8055_(pos);
        // Any CandleBlock qualifies, and an unlit one returns false with no sound.
        if (!(state.m_60734_() instanceof CandleBlock)) return false;
        if (!state.m_61143_(CandleBlock.f_152791_)) return false;
        // The candle's state is changed before it is removed from LitFuelSourceCache, so the cache
        // never lists a position after it has gone dark.
        level.m_7731_(pos, state.m_61124_(CandleBlock.f_152791_, false), 3);
        LitFuelSourceCache.unregister(level, pos);

        // Audio stinger at the block, scaled by phase -- quieter at lower
        // phases so the player isn't sure what they heard.
        float volume = switch (phase) {
            case UNEASE -> 0.15f;
            case DREAD -> 0.3f;
            case SURGE -> 0.6f;
            default -> 0.1f;
        };
        level.m_5594_(null, pos, SoundEvents.f_144098_,
                SoundSource.BLOCKS, volume, 0.6f + level.f_46441_.m_188501_() * 0.4f);
        return true;
    }

    /** Remove a vanilla torch, wall torch, soul torch or soul wall torch
     *  (replaced with air, nothing dropped) and play a soft extinguish
     *  sound. Returns true on success. */
    public static boolean tryExtinguishVanillaTorch(ServerLevel level, BlockPos pos) {
        var state = level.m_8055_(pos);
        if (!state.m_60713_(Blocks.f_50081_)
                && !state.m_60713_(Blocks.f_50082_)
                && !state.m_60713_(Blocks.f_50139_)
                && !state.m_60713_(Blocks.f_50140_)) {
            return false;
        }
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_5594_(null, pos, SoundEvents.f_144098_,
                SoundSource.BLOCKS, 0.3f, 0.7f);
        return true;
    }

    /** Toggle the door at {@code pos} open/closed. In DREAD and SURGE the
     *  matching door sound is played as well. Returns {@code true} if a
     *  door was flipped. */
    public static boolean tryToggleDoor(ServerLevel level, BlockPos pos, ThreatPhase phase) {
        var state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof DoorBlock door)) return false;
        // Only flip the BOTTOM half of a tall door -- mirrors the bottom
        // half's state to the top automatically.
        if (state.m_61138_(BlockStateProperties.f_61401_)
                && state.m_61143_(BlockStateProperties.f_61401_)
                == DoubleBlockHalf.UPPER) return false;
        boolean currentlyOpen = state.m_61143_(BlockStateProperties.f_61446_);
        // The sound below is picked from the state before the flip, so it follows the direction
        // the door moved.
        level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61446_, !currentlyOpen), 3);
        if (phase == ThreatPhase.SURGE || phase == ThreatPhase.DREAD) {
            level.m_5594_(null, pos, currentlyOpen
                    ? SoundEvents.f_12626_ : SoundEvents.f_12627_,
                    SoundSource.BLOCKS, 0.7f, 0.8f + level.f_46441_.m_188501_() * 0.3f);
        }
        return true;
    }

    /** Shuffle the non-empty stacks of the chest at {@code pos} among the
     *  slots they already occupy. Needs at least two stacks to do anything. */
    public static boolean tryShuffleChest(ServerLevel level, BlockPos pos) {
        BlockEntity blockEntity = level.m_7702_(pos);
        if (!(blockEntity instanceof ChestBlockEntity chest)) return false;
        int size = chest.m_6643_();
        List<Integer> occupiedSlots = new ArrayList<>();
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ItemStack stack = chest.m_8020_(i);
            if (stack.m_41619_()) continue;
            occupiedSlots.add(i);
            // Stacks are copied so the list owns its own stacks, separate from the chest's slots.
            items.add(stack.m_41777_());
        }
        // With fewer than two stacks no permutation is possible. With two or more, true is
        // returned even if the shuffle happens to keep the original order.
        if (items.size() < 2) return false;
        Collections.shuffle(items);
        // Every occupied slot is emptied before any is refilled. Because the refill loop writes
        // each occupied slot once, the set of occupied slots and the total item count stay the
        // same, and empty slots never receive an item.
        for (int slot : occupiedSlots) {
            chest.m_6836_(slot, ItemStack.f_41583_);
        }
        for (int i = 0; i < occupiedSlots.size(); i++) {
            chest.m_6836_(occupiedSlots.get(i), items.get(i));
        }
        // Runs after all slots are written, once per shuffle.
        chest.m_6596_();
        return true;
    }

    /** Place a lit candle at {@code pos} if it is air on top of a solid block. */
    public static boolean tryPlaceCandle(ServerLevel level, BlockPos pos) {
        var below = level.m_8055_(pos.m_7495_());
        var at = level.m_8055_(pos);
        // The solid-below check runs before the air check. Either failing places nothing.
        if (!below.m_60804_(level, pos.m_7495_())) return false;
        if (!at.m_60795_()) return false;
        BlockState candle = Blocks.f_152482_.m_49966_().m_61124_(BlockStateProperties.f_61443_, true);
        level.m_7731_(pos, candle, 3);
        return true;
    }

    /** Find every lit candle and vanilla torch within {@code radius}
     *  horizontally (half that vertically) of {@code player} and return
     *  them sorted by distance to the player, nearest or furthest first.
     *  Empty list if no qualifying lights exist in range. */
    public static List<BlockPos> findLightTargets(ServerLevel level,
                                                  ServerPlayer player,
                                                  int radius,
                                                  boolean nearestFirst) {
        List<BlockPos> targets = new ArrayList<>();
        BlockPos center = player.m_20183_();
        for (int dx = -radius; dx <= radius; dx++) {
            // Integer division halves the vertical reach. Radius 5 scans dy from -2 to 2, radius 1
            // scans only the player's own layer, and a negative radius scans nothing.
            for (int dy = -(radius / 2); dy <= radius / 2; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos check = center.m_7918_(dx, dy, dz);
                    if (!level.m_46749_(check)) continue;
                    var state = level.m_8055_(check);
                    boolean isModLight = state.m_60734_() instanceof CandleBlock
                            && state.m_61143_(CandleBlock.f_152791_);
                    // Vanilla torches are matched by block type rather than
                    // by light emission.
                    boolean isVanillaTorch = state.m_60713_(Blocks.f_50081_)
                            || state.m_60713_(Blocks.f_50082_)
                            || state.m_60713_(Blocks.f_50139_)
                            || state.m_60713_(Blocks.f_50140_);
                    if (isModLight || isVanillaTorch) {
                        targets.add(check);
                    }
                }
            }
        }
        // Distance is measured to the player's block position, not the exact position. With
        // nearestFirst false, the furthest light comes first.
        targets.sort((a, b) -> {
            double da = a.m_123331_(center);
            double db = b.m_123331_(center);
            return nearestFirst ? Double.compare(da, db) : Double.compare(db, da);
        });
        return targets;
    }

    /** Find the lower halves of doors within {@code radius} horizontally
     *  and 3 blocks vertically of {@code player}. */
    public static List<BlockPos> findDoorTargets(ServerLevel level,
                                                 ServerPlayer player, int radius) {
        List<BlockPos> targets = new ArrayList<>();
        BlockPos center = player.m_20183_();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -3; dy <= 3; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos check = center.m_7918_(dx, dy, dz);
                    if (!level.m_46749_(check)) continue;
                    var state = level.m_8055_(check);
                    if (state.m_60734_() instanceof DoorBlock) {
                        // Only the lower half is togglable -- the upper
                        // half mirrors automatically.
                        if (!state.m_61138_(BlockStateProperties.f_61401_)
                                || state.m_61143_(BlockStateProperties.f_61401_)
                                == DoubleBlockHalf.LOWER) {
                            targets.add(check);
                        }
                    }
                }
            }
        }
        return targets;
    }

    /** Apply a sudden horizontal velocity impulse to a grounded
     *  {@code player}, as if something brushed past them. Magnitude scales
     *  with phase; nothing happens outside UNEASE/DREAD/SURGE or in
     *  creative/spectator mode. Returns {@code true} if applied. */
    public static boolean tryRandomShove(ServerLevel level, ServerPlayer player, ThreatPhase phase) {
        if (player.m_7500_() || player.m_5833_()) return false;
        if (!player.m_20096_()) return false;  // don't shove mid-air
        float magnitude = switch (phase) {
            case UNEASE -> 0.18f;
            case DREAD -> 0.32f;
            case SURGE -> 0.55f;
            default -> 0f;
        };
        // Phases outside UNEASE/DREAD/SURGE return here, before the player's motion or sound is
        // touched.
        if (magnitude <= 0f) return false;

        // Flattening the look vector and normalizing it again keeps the push horizontal and at
        // full length even when the player looks steeply up or down. Looking straight up or down
        // leaves no horizontal direction, so nothing is done then.
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        if (horizontal.m_82553_() < 0.001) return false;
        // 0.6 pi to 1.4 pi from the facing direction: an arc centered on
        // directly behind.
        double angle = 1.8849555921538759 + level.f_46441_.m_188500_() * Math.PI * 0.8;
        // Negating the angle is applied after the random offset, so both signs draw from the same
        // 0.6 pi to 1.4 pi spread.
        if (level.f_46441_.m_188499_()) angle = -angle; // mirror to avoid always-left bias
        Vec3 fromBehind = horizontal.m_82524_((float) angle).m_82541_();
        // The push points opposite the chosen direction and is magnitude long. In SURGE that is
        // 0.55 split across x and z, with a fixed 0.05 added to the vertical speed below.
        Vec3 push = fromBehind.m_82490_(-magnitude);
        // hurtMarked makes the server send the new velocity to the client.
        Vec3 cur = player.m_20184_();
        player.m_20334_(cur.f_82479_ + push.f_82479_, cur.f_82480_ + 0.05, cur.f_82481_ + push.f_82481_);
        player.f_19864_ = true;
        // Sound cue sent as a private packet so other players in the area
        // don't hear it.
        if (phase != ThreatPhase.UNEASE) {
            BlockPos pp = player.m_20183_();
            ModNetworking.sendToPlayer(new PrivateSoundPacket(
                    SoundEvents.f_12591_,
                    SoundSource.AMBIENT, 0.25f, 0.85f + level.f_46441_.m_188501_() * 0.3f,
                    pp.m_123341_() + 0.5, pp.m_123342_() + 0.5, pp.m_123343_() + 0.5), player);
        }
        return true;
    }

    /** Play a mob sound 6-14 blocks behind {@code player}, sent privately so
     *  only the target player hears it. Volume scales with phase.
     *  Returns true after the sound was emitted. */
    public static boolean tryRandomMobSound(ServerLevel level, ServerPlayer player, ThreatPhase phase) {
        // Somewhere behind the player: 0.66 pi to 1.32 pi from facing,
        // mirrored at random.
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        // 2.0734511513692637 is 0.66 pi. Adding up to another 0.66 pi gives the 0.66 pi to 1.32 pi
        // spread described above.
        double angle = 2.0734511513692637 + level.f_46441_.m_188500_() * Math.PI * 0.66;
        if (level.f_46441_.m_188499_()) angle = -angle;
        Vec3 dir = horizontal.m_82524_((float) angle).m_82541_();
        double dist = 6.0 + level.f_46441_.m_188500_() * 8.0; // 6-14 blocks
        Vec3 src = player.m_20182_().m_82549_(dir.m_82490_(dist));

        // Pick from the AMBIENT_MOB_SOUNDS pool. Volume scaled by
        // phase (quieter at low phases).
        SoundEvent sound = AMBIENT_MOB_SOUNDS[
                level.f_46441_.m_188503_(AMBIENT_MOB_SOUNDS.length)];
        float volume = switch (phase) {
            case UNEASE -> 0.35f;
            case DREAD -> 0.55f;
            case SURGE -> 0.85f;
            default -> 0.25f;
        };
        // Pitch ranges from 0.75 to 1.15.
        float pitch = 0.75f + level.f_46441_.m_188501_() * 0.4f;
        ModNetworking.sendToPlayer(new PrivateSoundPacket(
                sound, SoundSource.HOSTILE, volume, pitch, src.f_82479_, src.f_82480_, src.f_82481_), player);
        return true;
    }

    /** Pool of distant sounds {@link #tryRandomMobSound} picks from. */
    private static final SoundEvent[] AMBIENT_MOB_SOUNDS = {
            SoundEvents.f_12598_,
            SoundEvents.f_12423_,
            SoundEvents.f_12043_,
            SoundEvents.f_12432_,
            SoundEvents.f_11899_,
            SoundEvents.f_12451_,
            SoundEvents.f_12227_,
            SoundEvents.f_11837_,
            SoundEvents.f_12548_,
    };

    /**
     * Pool of footstep sounds that tryRandomFootstep picks from uniformly.
     */
    private static final SoundEvent[] FOOTSTEP_SOUNDS = {
            SoundEvents.f_12450_,
            SoundEvents.f_11997_,
            SoundEvents.f_12638_,
            SoundEvents.f_12547_,
            SoundEvents.f_12335_,
            SoundEvents.f_11992_
    };

    /**
     * Plays one footstep 3 to 9 blocks behind the player, sent privately. Volume scales with phase
     * and is 0.15 outside UNEASE/DREAD/SURGE. Always returns true.
     */
    public static boolean tryRandomFootstep(ServerLevel level, ServerPlayer player, ThreatPhase phase) {
        // Somewhere in the half-circle behind the player: 0.5 pi to 1.5 pi
        // from facing, mirrored at random.
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        double angle = Math.PI * 0.5 + level.f_46441_.m_188500_() * Math.PI;
        if (level.f_46441_.m_188499_()) angle = -angle;
        Vec3 dir = horizontal.m_82524_((float) angle).m_82541_();
        double dist = 3.0 + level.f_46441_.m_188500_() * 6.0; // 3-9 blocks
        Vec3 src = player.m_20182_().m_82549_(dir.m_82490_(dist));

        SoundEvent sound = FOOTSTEP_SOUNDS[
                level.f_46441_.m_188503_(FOOTSTEP_SOUNDS.length)];
        float volume = switch (phase) {
            case UNEASE -> 0.18f;
            case DREAD -> 0.30f;
            case SURGE -> 0.45f;
            default -> 0.15f;
        };
        ModNetworking.sendToPlayer(new PrivateSoundPacket(
                sound, SoundSource.AMBIENT, volume,
                0.85f + level.f_46441_.m_188501_() * 0.25f, src.f_82479_, src.f_82480_, src.f_82481_), player);
        return true;
    }

    /** Fire a single harmless arrow from 12-18 blocks behind the player at a
     *  spot 1.5-3 blocks away from them, so it lands close but misses. The
     *  arrow deals no damage and cannot be picked up. Outside UNEASE the
     *  launch is also audible. */
    public static boolean tryNearMissArrow(ServerLevel level, ServerPlayer player, ThreatPhase phase) {
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        if (horizontal.m_82553_() < 0.001) return false;
        // 0.7 pi to 1.3 pi from facing, mirrored at random.
        double angle = 2.199114857512855 + level.f_46441_.m_188500_() * Math.PI * 0.6;
        if (level.f_46441_.m_188499_()) angle = -angle;
        Vec3 dir = horizontal.m_82524_((float) angle).m_82541_();
        double launchDist = 12.0 + level.f_46441_.m_188500_() * 6.0;
        Vec3 launch = player.m_20182_().m_82549_(dir.m_82490_(launchDist)).m_82520_(0, 1.5, 0);

        // The landing spot is a random point on a ring 1.5 to 3 blocks from the player, at the
        // height of the player's position. The launch point is 1.5 blocks higher.
        double offsetAngle = level.f_46441_.m_188500_() * Math.PI * 2.0;
        double offsetDist = 1.5 + level.f_46441_.m_188500_() * 1.5;
        Vec3 landing = player.m_20182_().m_82520_(
                Math.cos(offsetAngle) * offsetDist, 0, Math.sin(offsetAngle) * offsetDist);

        // A null arrow ends the attempt before anything is placed or played.
        Arrow arrow = EntityType.f_20548_.m_20615_(level);
        if (arrow == null) return false;
        arrow.m_6034_(launch.f_82479_, launch.f_82480_, launch.f_82481_);
        Vec3 delta = landing.m_82546_(launch);
        double mag = delta.m_82553_();
        // A length near zero would make the division below blow up. Returning here adds nothing to
        // the level, because the arrow has only been created and positioned, not spawned.
        if (mag < 0.001) return false;
        // Dividing by mag makes the launch speed 0.55 no matter how far apart the two points are.
        // Example: a launch point 15 blocks from the landing spot gives a delta of length 15, and
        // multiplying by 0.55 / 15 leaves a vector of length 0.55 pointing the same way.
        Vec3 vel = delta.m_82490_(0.55 / mag);
        // The speed argument is the length of vel, which is always 0.55, so the arrow keeps the
        // direction and speed worked out above.
        arrow.m_6686_(vel.f_82479_, vel.f_82480_, vel.f_82481_, (float) vel.m_82553_(), 0f);
        arrow.m_36781_(0.0);
        arrow.m_36762_(false);
        arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
        level.m_7967_(arrow);
        if (phase != ThreatPhase.UNEASE) {
            level.m_6263_(null, launch.f_82479_, launch.f_82480_, launch.f_82481_, SoundEvents.f_11687_,
                    SoundSource.HOSTILE, 0.4f, 1.0f + level.f_46441_.m_188501_() * 0.2f);
        }
        return true;
    }

    /**
     * Lines that tryWhisperPlayerName picks from uniformly. Each one is shown as plain text inside
     * the whisper line.
     */
    private static final String[] WHISPER_PHRASES = {
            "don't turn around",
            "i can see you",
            "wait...",
            "look behind you",
            "you left me",
            "it's so cold",
            "help me",
            "where are you",
            "i found you",
            "let me in",
            "you remember, don't you",
            "stay still",
            "we're not alone",
            "you weren't supposed to come back"
    };

    /** Play a faint sound behind the player and show them a fake incoming
     *  private message from another online player. Needs at least one other
     *  player online. */
    public static boolean tryWhisperPlayerName(ServerLevel level, ServerPlayer player, ThreatPhase phase) {
        List<ServerPlayer> others = new ArrayList<>();
        // Players come from the server's whole list, not just this level. Matching by UUID leaves
        // out only the target player.
        for (ServerPlayer other : level.m_7654_().m_6846_().m_11314_()) {
            if (!other.m_20148_().equals(player.m_20148_())) others.add(other);
        }
        if (others.isEmpty()) return false;

        Vec3 look = player.m_20154_().m_82541_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        double angle = 2.199114857512855 + level.f_46441_.m_188500_() * Math.PI * 0.6;
        if (level.f_46441_.m_188499_()) angle = -angle;
        Vec3 dir = horizontal.m_82524_((float) angle).m_82541_();
        double dist = 8.0 + level.f_46441_.m_188500_() * 6.0;
        Vec3 src = player.m_20182_().m_82549_(dir.m_82490_(dist));
        // The vanilla sound packet goes straight onto this player's connection, so only they hear
        // it. Pitch is 0.3 to 0.4, and the seed is a fresh random long.
        player.f_8906_.m_9829_(new ClientboundSoundPacket(Holder.m_205709_(SoundEvents.f_12582_),
                SoundSource.AMBIENT, src.f_82479_, src.f_82480_, src.f_82481_, 0.45f,
                0.3f + level.f_46441_.m_188501_() * 0.1f, level.f_46441_.m_188505_()));

        ServerPlayer speaker = others.get(level.f_46441_.m_188503_(others.size()));
        String phrase = WHISPER_PHRASES[level.f_46441_.m_188503_(WHISPER_PHRASES.length)];
        // Uses the incoming private-message translation key, so the line is worded like a real
        // whisper from the speaker.
        player.m_213846_(Component.m_237110_("commands.message.display.incoming",
                        speaker.m_5446_(), Component.m_237113_(phrase))
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        return true;
    }

    /** Show the player a fake server save-error message. */
    public static boolean tryFakeSaveError(ServerLevel level, ServerPlayer player, ThreatPhase phase) {
        String[] variants = {
                "\u00a7c[Server] \u00a77\u26a0 Save error: world.dat corrupted, attempting recovery...",
                "\u00a7c[Server] \u00a77\u26a0 World save failed \u2014 last 3 minutes may be lost",
                "\u00a7c[Server] \u00a77\u26a0 Region file checksum mismatch \u2014 flushing buffer",
                "\u00a7c[Server] \u00a77\u26a0 Auto-save aborted: filesystem error"
        };
        String line = variants[level.f_46441_.m_188503_(variants.length)];
        // The colour codes sit inside each string, so no extra style is applied to the component.
        player.m_213846_(Component.m_237113_(line));
        return true;
    }

    /** Show the player a fake join/leave message: a ghost name joining
     *  (40%), a ghost name leaving (40%), or the player themselves leaving
     *  (20%). */
    public static boolean tryPlayerCountLie(ServerLevel level, ServerPlayer player, ThreatPhase phase) {
        // A single roll picks the line: below 0.4 is a ghost joining, 0.4 to 0.8 is a ghost
        // leaving, and 0.8 and above is the player's own leave message.
        float roll = level.f_46441_.m_188501_();
        Component line;
        if (roll < 0.4f) {
            line = Component.m_237110_("multiplayer.player.joined",
                    Component.m_237113_(CampsiteGhostNames.pick(level.f_46441_)));
        } else if (roll < 0.8f) {
            line = Component.m_237110_("multiplayer.player.left",
                    Component.m_237113_(CampsiteGhostNames.pick(level.f_46441_)));
        } else {
            line = Component.m_237110_("multiplayer.player.left", player.m_5446_());
        }
        player.m_213846_(line.m_6881_().m_130940_(ChatFormatting.YELLOW));
        return true;
    }

    /**
     * Titles that tryPhantomAchievement picks from uniformly. Each is shown in square brackets and
     * green.
     */
    private static final String[] PHANTOM_ACHIEVEMENTS = {
            "You shouldn't have come down here",
            "Something is watching",
            "It knows your name",
            "Don't turn around",
            "The lights went out",
            "Stay quiet",
            "It's still here",
            "You were warned",
            "Welcome home",
            "Found me"
    };

    /** Show the player a fake advancement message with a private chime. */
    public static boolean tryPhantomAchievement(ServerLevel level, ServerPlayer player, ThreatPhase phase) {
        String fakeName = PHANTOM_ACHIEVEMENTS[level.f_46441_.m_188503_(PHANTOM_ACHIEVEMENTS.length)];
        // This only sends a chat line shaped like an advancement announcement. Nothing is granted.
        player.m_213846_(Component.m_237110_("chat.type.advancement.task",
                player.m_5446_(),
                Component.m_237110_("chat.square_brackets", Component.m_237113_(fakeName))
                        .m_130940_(ChatFormatting.GREEN)));
        ModNetworking.sendToPlayer(new PrivateSoundPacket(SoundEvents.f_12496_, SoundSource.MASTER, 0.6f, 1.0f), player);
        return true;
    }

    /** Plant a random sapling 6-14 blocks behind the player on an air block
     *  above grass, dirt or similar ground. Up to 12 attempts. */
    public static boolean tryPlaceSapling(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        if (horizontal.m_82553_() < 0.001) return false;
        // Each attempt rolls a new angle and distance. The candidate keeps the player's own y, so
        // uneven ground lowers the chance of finding air above plantable ground.
        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = 2.199114857512855 + level.f_46441_.m_188500_() * Math.PI * 0.6;
            if (level.f_46441_.m_188499_()) angle = -angle;
            Vec3 dir = horizontal.m_82524_((float) angle).m_82541_();
            double dist = 6.0 + level.f_46441_.m_188500_() * 8.0;
            Vec3 candidate = player.m_20182_().m_82549_(dir.m_82490_(dist));
            BlockPos pos = BlockPos.m_274561_(candidate.f_82479_, candidate.f_82480_, candidate.f_82481_);
            if (!level.m_46749_(pos)) continue;
            var below = level.m_8055_(pos.m_7495_());
            var at = level.m_8055_(pos);
            boolean plantable = below.m_60713_(Blocks.f_50440_) || below.m_60713_(Blocks.f_50493_)
                    || below.m_60713_(Blocks.f_50599_) || below.m_60713_(Blocks.f_50546_);
            // Only air directly above one of the four listed ground blocks qualifies.
            if (at.m_60795_() && plantable) {
                Block[] saplings = {Blocks.f_50746_, Blocks.f_50747_, Blocks.f_50748_, Blocks.f_50751_};
                Block sapling = saplings[level.f_46441_.m_188503_(saplings.length)];
                level.m_7731_(pos, sapling.m_49966_(), 3);
                return true;
            }
        }
        return false;
    }

    /**
     * Keyed by villager UUID. The map is shared by every level and every player, and entries leave
     * it only through tickGhostVillagers.
     */
    public static final Map<UUID, GhostVillagerEntry> GHOST_VILLAGERS = new HashMap<>();
    /** Lifetime cap (~30 s) regardless of whether the player interacts. */
    public static final int GHOST_VILLAGER_LIFETIME_TICKS = 600;
    /** Despawn-on-approach distance threshold, squared (20 blocks). */
    public static final double GHOST_VILLAGER_DESPAWN_DIST_SQ = 400.0;

    /**
     * Stores the owner that despawn-on-approach checks and the absolute game tick at which the
     * villager is removed.
     */
    public static class GhostVillagerEntry {
        public final UUID ownerUuid;
        public final long despawnTick;
        public GhostVillagerEntry(UUID owner, long despawnTick) {
            this.ownerUuid = owner;
            this.despawnTick = despawnTick;
        }
    }

    /** Spawn a still, silent, invulnerable villager on solid ground 22-32
     *  blocks behind the player and track it for despawning. Up to 8
     *  attempts. */
    public static boolean tryGhostVillager(ServerLevel level, ServerPlayer player, ThreatPhase phase) {
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 horiz = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        if (horiz.m_82553_() < 0.001) return false;

        for (int attempt = 0; attempt < 8; attempt++) {
            double angle = 2.199114857512855 + level.f_46441_.m_188500_() * Math.PI * 0.6;
            if (level.f_46441_.m_188499_()) angle = -angle;
            Vec3 dir = horiz.m_82524_((float) angle).m_82541_();
            double dist = 22.0 + level.f_46441_.m_188500_() * 10.0;
            Vec3 tgt = player.m_20182_().m_82549_(dir.m_82490_(dist));
            // Scan downward from 4 blocks above the target for a solid
            // block with air on top.
            BlockPos base = BlockPos.m_274561_(tgt.f_82479_, tgt.f_82480_ + 4, tgt.f_82481_);
            // Scans from 4 blocks above the target down to 7 blocks below it. A position that
            // fails the m_46749_ check ends the scan for this attempt only.
            for (int dy = 0; dy < 12; dy++) {
                BlockPos gp = base.m_6625_(dy);
                if (!level.m_46749_(gp)) break;
                if (level.m_8055_(gp).m_60804_(level, gp) && level.m_8055_(gp.m_7494_()).m_60795_()) {
                    Villager villager = EntityType.f_20492_.m_20615_(level);
                    // A null villager abandons the whole call, not just this attempt.
                    if (villager == null) return false;
                    villager.m_7678_(gp.m_123341_() + 0.5, gp.m_123342_() + 1, gp.m_123343_() + 0.5,
                            level.f_46441_.m_188501_() * 360f, 0f);
                    villager.m_21557_(true);
                    villager.m_20331_(true);
                    villager.m_20225_(true);
                    villager.m_21530_();
                    villager.m_6518_(level, level.m_6436_(gp), MobSpawnType.MOB_SUMMONED, null, null);
                    // The villager is tracked only once it has actually been added. If adding
                    // fails, the scan continues one block lower.
                    if (level.m_7967_(villager)) {
                        // At 20 ticks per second, the 600-tick lifetime puts despawnAt 30 seconds
                        // after now.
                        long despawnAt = level.m_46467_() + GHOST_VILLAGER_LIFETIME_TICKS;
                        GHOST_VILLAGERS.put(villager.m_20148_(), new GhostVillagerEntry(player.m_20148_(), despawnAt));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tick the ghost villager lifecycle: despawn when out of lifetime, or
     * when the owner player approaches within {@link #GHOST_VILLAGER_DESPAWN_DIST_SQ}.
     */
    public static void tickGhostVillagers(ServerLevel level, ServerPlayer player) {
        // Skipping an empty map avoids reading the game time and building an iterator on every
        // tick.
        if (GHOST_VILLAGERS.isEmpty()) return;
        long now = level.m_46467_();
        // Entries are removed through the iterator, so the map is never changed outside it while
        // being walked.
        Iterator<Map.Entry<UUID, GhostVillagerEntry>> iter = GHOST_VILLAGERS.entrySet().iterator();
        while (iter.hasNext()) {
            var entry = iter.next();
            UUID villagerId = entry.getKey();
            GhostVillagerEntry meta = entry.getValue();
            // The lookup only searches this level. An entry whose villager can't be found here,
            // because it is unloaded or lives in another level, is kept until it can be discarded.
            Entity ent = level.m_8791_(villagerId);
            if (ent == null) {
                continue;
            }
            // The lifetime check applies to every tracked villager, whoever the calling player is.
            if (now >= meta.despawnTick) {
                ent.m_146870_();
                iter.remove();
                continue;
            }
            // Despawn-on-approach only counts the owner. Other players who pass by leave the
            // villager in place. Both sides are squared, so 400 means 20 blocks.
            if (player.m_20148_().equals(meta.ownerUuid) && player.m_20280_(ent) < GHOST_VILLAGER_DESPAWN_DIST_SQ) {
                ent.m_146870_();
                iter.remove();
            }
        }
    }

    /** Place a single dirt or cobblestone block 8-16 blocks behind the
     *  player, on solid ground, where the surrounding 3x3 layer looks
     *  natural. Cobblestone is used over stone-like ground, dirt otherwise.
     *  Up to 10 attempts. */
    public static boolean tryPlacePathBlock(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        if (horizontal.m_82553_() < 0.001) return false;
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = 2.199114857512855 + level.f_46441_.m_188500_() * Math.PI * 0.6;
            if (level.f_46441_.m_188499_()) angle = -angle;
            Vec3 dir = horizontal.m_82524_((float) angle).m_82541_();
            double dist = 8.0 + level.f_46441_.m_188500_() * 8.0;
            Vec3 candidate = player.m_20182_().m_82549_(dir.m_82490_(dist));
            BlockPos pos = BlockPos.m_274561_(candidate.f_82479_, candidate.f_82480_, candidate.f_82481_);
            // The position must pass the m_46749_ check, be air, and sit on a solid block. Any
            // failure moves on to the next attempt.
            if (!level.m_46749_(pos) || !level.m_8055_(pos).m_60795_()
                    || !level.m_8055_(pos.m_7495_()).m_60804_(level, pos.m_7495_())) continue;

            boolean naturalNeighborhood = true;
            // The 3x3 check covers the candidate's own layer, including the candidate itself,
            // which passes because it is air. A single unlisted block rejects the candidate.
            neighborhood:
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (!isNaturalFeel(level.m_8055_(pos.m_7918_(dx, 0, dz)))) {
                        naturalNeighborhood = false;
                        break neighborhood;
                    }
                }
            }
            if (!naturalNeighborhood) continue;

            var below = level.m_8055_(pos.m_7495_());
            // Ground made of one of these three blocks gets cobblestone. Any other solid ground
            // gets dirt.
            boolean stonyGround = below.m_60713_(Blocks.f_50069_) || below.m_60713_(Blocks.f_152550_)
                    || below.m_60713_(Blocks.f_50652_);
            Block placed = stonyGround ? Blocks.f_50652_ : Blocks.f_50493_;
            level.m_7731_(pos, placed.m_49966_(), 3);
            return true;
        }
        return false;
    }

    /**
     * Air counts as natural, so open space around the candidate never rejects it.
     */
    private static boolean isNaturalFeel(BlockState s) {
        return s.m_60795_()
                || s.m_60713_(Blocks.f_50069_)
                || s.m_60713_(Blocks.f_152550_)
                || s.m_60713_(Blocks.f_50652_)
                || s.m_60713_(Blocks.f_50493_)
                || s.m_60713_(Blocks.f_50440_)
                || s.m_60713_(Blocks.f_50599_)
                || s.m_60713_(Blocks.f_50546_)
                || s.m_60713_(Blocks.f_49992_)
                || s.m_60713_(Blocks.f_49994_)
                || s.m_60713_(Blocks.f_50334_)
                || s.m_60713_(Blocks.f_50122_)
                || s.m_60713_(Blocks.f_50228_)
                || s.m_60713_(Blocks.f_152496_)
                || s.m_60713_(Blocks.f_152544_)
                || s.m_60713_(Blocks.f_49990_);
    }

    private static final SoundEvent[] PET_PANIC_SOUNDS = {
            SoundEvents.f_11831_,
            SoundEvents.f_11832_,
            SoundEvents.f_12234_,
            SoundEvents.f_12235_,
            SoundEvents.f_12342_,
            SoundEvents.f_12343_,
            SoundEvents.f_11751_,
            SoundEvents.f_11753_,
            SoundEvents.f_12621_,
            SoundEvents.f_11791_,
            SoundEvents.f_11975_
    };

    /** Play an animal sound 15-25 blocks away in a random direction, sent
     *  privately to the player. Volume scales with phase. */
    public static boolean tryPetPanic(ServerLevel level, ServerPlayer player, ThreatPhase phase) {
        // The direction comes from two random offsets and has nothing to do with where the player
        // faces, unlike the sounds placed behind the player.
        Vec3 horizontal = new Vec3(level.f_46441_.m_188500_() - 0.5, 0,
                level.f_46441_.m_188500_() - 0.5).m_82541_();
        // Distance is 15 to 25 blocks, and pitch varies only between 0.95 and 1.05, so the animal
        // sounds close to normal.
        double dist = 15.0 + level.f_46441_.m_188500_() * 10.0;
        Vec3 src = player.m_20182_().m_82549_(horizontal.m_82490_(dist));
        SoundEvent sound = PET_PANIC_SOUNDS[level.f_46441_.m_188503_(PET_PANIC_SOUNDS.length)];
        float volume = switch (phase) {
            case UNEASE -> 0.4f;
            case DREAD -> 0.55f;
            case SURGE -> 0.75f;
            default -> 0.3f;
        };
        ModNetworking.sendToPlayer(new PrivateSoundPacket(
                sound, SoundSource.NEUTRAL, volume,
                0.95f + level.f_46441_.m_188501_() * 0.1f, src.f_82479_, src.f_82480_, src.f_82481_), player);
        return true;
    }

    private static final SoundEvent[] FAMILIAR_SOUNDS = {
            SoundEvents.f_11671_,
            SoundEvents.f_11668_,
            SoundEvents.f_12210_.m_203334_(),
            SoundEvents.f_12211_.m_203334_(),
            SoundEvents.f_11941_,
            SoundEvents.f_11907_,
            SoundEvents.f_11772_,
            SoundEvents.f_11713_,
            SoundEvents.f_11781_,
            SoundEvents.f_11871_,
            SoundEvents.f_12019_,
            SoundEvents.f_11700_,
            SoundEvents.f_11699_
    };

    /** Play an everyday sound 12-25 blocks away in a random direction, sent
     *  privately to the player. Volume scales with phase. */
    public static boolean tryFamiliarSoundOutOfPlace(ServerLevel level, ServerPlayer player, ThreatPhase phase) {
        Vec3 horizontal = new Vec3(level.f_46441_.m_188500_() - 0.5, 0,
                level.f_46441_.m_188500_() - 0.5).m_82541_();
        // Distance is 12 to 25 blocks, with pitch between 0.9 and 1.1.
        double dist = 12.0 + level.f_46441_.m_188500_() * 13.0;
        Vec3 src = player.m_20182_().m_82549_(horizontal.m_82490_(dist));
        SoundEvent sound = FAMILIAR_SOUNDS[level.f_46441_.m_188503_(FAMILIAR_SOUNDS.length)];
        float volume = switch (phase) {
            case UNEASE -> 0.35f;
            case DREAD -> 0.55f;
            case SURGE -> 0.75f;
            default -> 0.3f;
        };
        ModNetworking.sendToPlayer(new PrivateSoundPacket(
                sound, SoundSource.AMBIENT, volume,
                0.9f + level.f_46441_.m_188501_() * 0.2f, src.f_82479_, src.f_82480_, src.f_82481_), player);
        return true;
    }

    /** Find chests within {@code radius} horizontally and 3 blocks
     *  vertically of {@code player}. */
    public static List<BlockPos> findChestTargets(ServerLevel level, ServerPlayer player, int radius) {
        List<BlockPos> targets = new ArrayList<>();
        BlockPos center = player.m_20183_();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -3; dy <= 3; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos check = center.m_7918_(dx, dy, dz);
                    if (!level.m_46749_(check)) continue;
                    // Matched by block entity, so each half of a double chest is listed as its own
                    // position.
                    if (level.m_7702_(check) instanceof ChestBlockEntity) {
                        targets.add(check);
                    }
                }
            }
        }
        return targets;
    }
}
