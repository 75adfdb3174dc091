package net.drarerix.sensoryabyss.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.drarerix.sensoryabyss.capability.Caps;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.deafened.NoteGrammar;
import net.drarerix.sensoryabyss.classes.deafened.shrine.ShrineLearning;
import net.drarerix.sensoryabyss.classes.deafened.shrine.ShrineLock;
import net.drarerix.sensoryabyss.classes.deafened.shrine.ShrineRegistry;
import net.drarerix.sensoryabyss.classes.deafened.shrine.ShrineSiting;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.init.ModDataComponents;
import net.drarerix.sensoryabyss.worldgen.ResonanceShrineFeature;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * The Divining Stone. It points toward a Resonance Shrine for the next note the player has not
 * learned, and keeps pointing at the same shrine (stored on the stack) until they reach it.
 * Deafened-only.
 */
public class DiviningStoneItem extends Item {

    /** Cooldown in ticks after each use that finds a note to learn. */
    private static final int COOLDOWN_TICKS = 200;
    /** Within this horizontal distance of an unconfirmed site, its column is checked for a real shrine. */
    private static final double CONFIRM_RANGE = 64d;
    /**
     * Within this horizontal distance of a confirmed shrine, the player counts as arrived.
     */
    private static final double ARRIVAL_RANGE = 12d;
    /** Radius searched for already registered shrines. */
    private static final double IN_REACH_RANGE = 128d;

    public DiviningStoneItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // All work happens on the server. The client only reports success so the use animation
        // plays.
        if (level.isClientSide() || !(player instanceof ServerPlayer sp) || !(level instanceof ServerLevel sl)) {
            return InteractionResultHolder.success(stack);
        }

        Optional<PlayerClassData> cap = Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA);
        if (cap.isEmpty() || !ForsakenHelper.hasDeafened(cap.get().getAfflictionClass())) {
            sp.displayClientMessage(Component.literal("§8The stone stays silent in your hand."), true);
            return InteractionResultHolder.fail(stack);
        }
        PlayerClassData data = cap.get();

        // Nothing left to learn: answer without spending the cooldown.
        ShrineLearning.Next next = ShrineLearning.nextUnlearned(data);
        // Returns before the cooldown, so a fully taught player is not made to wait.
        if (next == null) {
            sp.displayClientMessage(Component.literal("§8There is nothing left for a shrine to teach you."), true);
            return InteractionResultHolder.success(stack);
        }

        // Set before the search, so a use that finds nothing still costs the cooldown.
        player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);

        ShrineLock lock = stack.get(ModDataComponents.SHRINE_LOCK.get());
        // An unbound stone starts with no barren chunks. List.of() is immutable, hence the copy
        // before adding.
        List<Long> barren = lock != null ? lock.barren() : List.of();

        boolean confirmed = false;
        boolean skipped = false;
        boolean predates = false;
        BlockPos target = null;

        // A registered shrine nearby wins over any guess.
        List<BlockPos> inReach = ShrineRegistry.near(sl, player.position(), IN_REACH_RANGE);
        // A registered shrine in reach replaces any target already stored on the stone.
        if (!inReach.isEmpty()) {
            target = inReach.get(0);
            confirmed = true;
        }
        // A stone already bound in this dimension keeps its target.
        if (target == null && lock != null && lock.target().dimension().equals(sl.dimension())) {
            target = lock.target().pos();
        }
        // Otherwise take the best site derived from the seed.
        if (target == null) target = pickSite(sl, player, barren);

        // The stone is left unbound or unchanged here, and the cooldown is already spent.
        if (target == null) {
            sp.displayClientMessage(Component.literal("§8Nothing answers. Travel, and ask again."), true);
            return InteractionResultHolder.success(stack);
        }

        // The derived site is only a guess. When it is close and loaded, check its column: either
        // confirm the shrine, or mark the chunk barren and move on to the next site.
        if (!confirmed && horizontalDistance(player, target) <= CONFIRM_RANGE && sl.hasChunkAt(target)) {
            // Probing only loaded chunks keeps the check from loading chunks.
            BlockPos real = probeColumn(sl, target);
            if (real != null) {
                target = real;
                confirmed = true;
            } else {
                List<Long> updated = new ArrayList<>(barren);
                updated.add(new ChunkPos(target).toLong());
                barren = updated;
                // Tested on the barren site itself, to tell the player why it held nothing.
                predates = ResonanceShrineFeature.siteIsDry(sl, target.getX(), target.getZ());
                BlockPos further = pickSite(sl, player, barren);
                // With no further site, the stone stays bound to the barren site.
                if (further != null) {
                    target = further;
                    skipped = true;
                }
            }
        }

        // Bind the stone to the target and the barren chunks found so far.
        stack.set(ModDataComponents.SHRINE_LOCK.get(), new ShrineLock(GlobalPos.of(sl.dimension(), target), barren));

        if (skipped) {
            sp.sendSystemMessage(Component.literal("§8Nothing was ever raised there. The stone turns further out."));
        }
        if (predates) {
            // The site passes the dry test but holds no shrine, most likely ground generated before the shrines existed.
            sp.sendSystemMessage(Component.literal("§8The ground there would have held one. This land was shaped before the stones were - walk out into country you have not seen."));
        }

        double dx = target.getX() + 0.5 - player.getX();
        double dz = target.getZ() + 0.5 - player.getZ();
        // Truncated, so 12.9 blocks reads as 12 and counts as arrival.
        int distance = (int) Math.sqrt(dx * dx + dz * dz);

        // A guessed site never counts as arrival, however close.
        if (confirmed && distance <= ARRIVAL_RANGE) {
            sp.sendSystemMessage(Component.literal("§5◈ You are standing at the shrine. §7Play to it."));
            ShrineLearning.celebrate(sl, target);
        } else {
            String where = relativeHint(player, dx, dz);
            // "it stands there" only for a confirmed shrine, never for a guessed site.
            sp.sendSystemMessage(Component.literal("§5◈ A shrine answers, " + compass(dx, dz)
                    + "§7 — about §f" + distance + "§7 blocks. §8("
                    + (confirmed ? "it stands there, " : "") + where + ")"));
            if (confirmed) ShrineLearning.celebrate(sl, target);
        }
        sp.sendSystemMessage(Component.literal("  §8It is holding §7" + rewardName(next.glyph()) + "§8 for you."));

        level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 0.8F, 0.6F);
        return InteractionResultHolder.success(stack);
    }

    // ------------------------------------------------------------------
    // Finding the thing
    // ------------------------------------------------------------------

    private static double horizontalDistance(Player player, BlockPos target) {
        double dx = target.getX() + 0.5 - player.getX();
        double dz = target.getZ() + 0.5 - player.getZ();
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Returns the first ranked candidate site that is neither in a barren chunk nor fails the
     *  dry-site test, or {@code null} when none qualifies. */
    private static BlockPos pickSite(ServerLevel level, Player player, List<Long> barren) {
        // Candidates are tried in ranked order, and the first that qualifies wins.
        for (BlockPos site : ShrineSiting.rankedSiteBlocks(level.getSeed(),
                player.blockPosition().getX(), player.blockPosition().getZ())) {
            // Chunks already found empty are never candidates again.
            if (barren.contains(new ChunkPos(site).toLong())) continue;
            if (!ResonanceShrineFeature.siteIsDry(level, site.getX(), site.getZ())) continue;
            return site;
        }
        return null;
    }

    /** Scans the column from the top down for a placed shrine block. */
    private static BlockPos probeColumn(ServerLevel level, BlockPos site) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Scanning top down returns the highest shrine block. The max build height itself is
        // exclusive.
        for (int y = level.getMaxBuildHeight() - 1; y >= level.getMinBuildHeight(); y--) {
            p.set(site.getX(), y, site.getZ());
            // The mutable position is reused, so the hit must be copied.
            if (level.getBlockState(p).is((Block) ModBlocks.RESONANCE_SHRINE.get())) return p.immutable();
        }
        return null;
    }

    // ------------------------------------------------------------------
    // Words
    // ------------------------------------------------------------------

    private static String compass(double dx, double dz) {
        // +x is east and +z is south, so the angle runs clockwise from east.
        double angle = Math.toDegrees(Math.atan2(dz, dx));
        // atan2 gives (-180, 180]; this folds it into [0, 360).
        if (angle < 0) angle += 360;
        String[] names = {"east", "east-south-east", "south-east", "south-south-east",
                "south", "south-south-west", "south-west", "west-south-west",
                "west", "west-north-west", "north-west", "north-north-west",
                "north", "north-north-east", "north-east", "east-north-east"};
        // Each name covers a 22.5° sector centred on it. The % 16 folds values near 360 back to
        // east, so 350° rounds to 16 and lands on east.
        return "§f" + names[(int) Math.round(angle / 22.5) % 16];
    }

    /** Where the target lies relative to the direction the player is facing. */
    private static String relativeHint(Player player, double dx, double dz) {
        // Matches Minecraft yaw, where 0 faces +z (south) and 90 faces -x (west). A target due
        // west (dx -10, dz 0) gives 90.
        double targetYaw = Math.toDegrees(Math.atan2(-dx, dz));
        // Java % keeps the sign, and player yaw is unbounded, so this double fold lands in [0,
        // 360).
        double rel = ((targetYaw - player.getYRot()) % 360 + 360) % 360;
        String[] hints = {"dead ahead", "ahead, to your right", "to your right", "behind you, to the right",
                "behind you", "behind you, to the left", "to your left", "ahead, to your left"};
        // 45° sectors. The % 8 maps a near-360 angle back to dead ahead.
        return hints[(int) Math.round(rel / 45) % 8];
    }

    /**
     * Glyph names are tried before openings. An unknown name is shown as given.
     */
    private static String rewardName(String glyph) {
        NoteGrammar.Glyph g = NoteGrammar.Glyph.byName(glyph);
        if (g != null) return g.displayName;
        NoteGrammar.Opening o = NoteGrammar.Opening.byName(glyph);
        return o != null ? o.displayName : glyph;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("§7Points toward the nearest shrine"));
        tooltip.add(Component.literal("§7still holding a note you lack."));
        tooltip.add(Component.literal("§8It keeps pointing at the same one"));
        tooltip.add(Component.literal("§8until you reach it."));
        tooltip.add(Component.literal("§8Deafened only."));
    }
}
