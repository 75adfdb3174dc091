package net.drarerix.sensoryabyss.entity.horror.hunter;

import net.drarerix.sensoryabyss.horror.HorrorPrivateAudio;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.sense.perception.PlayerPerception;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * the skinless — a frail husk that only closes distance by flanking.
 *
 * <h3>Presence model</h3>
 * <ul>
 *   <li>no walking speed — it repositions by teleporting</li>
 *   <li>freezes while its pursuit target is looking at it</li>
 *   <li>close-range grab that damages the victim and yanks them toward it</li>
 * </ul>
 *
 * <h3>Signature mechanic — the flanker</h3>
 * On <b>player gaze end</b>, the entity teleports 2–6 blocks (1.5–3.5 while crawling) along a
 * direction rotated 30°–75° to either side of its line toward the player. It only lands on spots
 * with block light below {@value #BURN_LIGHT_THRESHOLD}.
 *
 * <h3>Light</h3>
 * At block light ≥ {@value #BURN_LIGHT_THRESHOLD} the entity burns (1 damage per second).
 * After about 6 seconds of exposure it switches to crawling mode for good.
 *
 * <h3>Passive</h3>
 * While pursuing a player it periodically leaves a {@code stitched_effigy} item on the ground near them.
 */
public class SkinlessEntity extends HunterEntityBase {

    /** block light level at or above which the entity burns (0–15 scale). */
    public static final int BURN_LIGHT_THRESHOLD = 12;

    /** exposure counter — rises each tick in light at or above threshold, decays by 1 in the dark. */
    private int burnTicks = 0;

    /** accumulates fractional burn damage (1/sec) until a whole point is applied. */
    private float burnAccum = 0f;

    /** whether the entity has entered crawling mode (after long exposure to bright light). */
    private boolean crawling = false;

    /** server time of the last gaze-end reposition — prevents rapid teleportation spam. */
    private long lastTeleportTick = Long.MIN_VALUE;

    /** server time of the last effigy placement. */
    private long lastEffigySpawnTick = Long.MIN_VALUE;

    public SkinlessEntity(EntityType<? extends net.minecraft.world.entity.monster.Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 10; // xp reward
    }

    /**
     * attribute supplier — low health (frail husk), no walking speed, long follow range,
     * high knockback resistance.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return net.minecraft.world.entity.monster.Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 25.0D)       // frail husk
                .m_22268_(Attributes.f_22279_, 0.0D)        // does not walk — it teleports
                .m_22268_(Attributes.f_22281_, 9.0D)        // contact damage
                .m_22268_(Attributes.f_22277_, 48.0D)       // keeps combat range locked onto target
                .m_22268_(Attributes.f_22278_, 0.8D);       // hard to knock back
    }

    /**
     * goal registration:
     *   0 — float (water only)
     *   1 — telegraphed stitched attack
     *   2 — look at player within 16 blocks (natural idle gaze)
     *   3 — random look around when idle
     */
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new StitchedAttackGoal(this));
        this.f_21345_.m_25352_(2, new LookAtPlayerGoal(this, Player.class, 16f));
        this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
    }

    // ====================================================================
    // base event hooks
    // ====================================================================

    /** when a player first locks gaze, register them as the active pursuit target. */
    @Override
    protected void onPlayerGazeBegan(ServerPlayer player) {
        // only the first gazer becomes the target; later gazers do not replace an active pursuit.
        if (!isInPursuit()) {
            setPursuit(player);
        }
    }

    /**
     * on gaze end: teleport to a flanking position.
     * this is the core mechanic of the skinless — it appears at your side once you look away.
     *
     * debounced to 30 ticks to prevent rapid oscillation if the player is staring at a corner.
     */
    @Override
    protected void onPlayerGazeEnded(ServerPlayer player, int dwellTicks) {
        long now = this.m_9236_().m_46467_();
        // Long.MIN_VALUE means no teleport yet, and the sentinel must be checked first: now minus
        // Long.MIN_VALUE overflows to a negative number, which is below 30 and would block the
        // very first teleport.
        if (lastTeleportTick != Long.MIN_VALUE && now - lastTeleportTick < 30) return;
        // the window is taken before the attempt, so a teleport that finds no spot or only a
        // bright one still blocks the next 30 ticks.
        lastTeleportTick = now;
        tryFlankingTeleport(player);
    }

    // ====================================================================
    // flanking teleport — oblique repositioning on gaze end
    // ====================================================================

    /**
     * finds a valid teleport position to the side and warps there.
     *
     * candidate: entity position + a step along the entity-to-player axis rotated around Y
     * by a random oblique angle (30°–75°), randomly left or right.
     *
     * this means it appears at a diagonal — you see it briefly in peripheral vision
     * before it engages. that's the flank.
     *
     * stays put if no valid spot is found or the spot is brightly lit.
     */
    private void tryFlankingTeleport(ServerPlayer player) {
        // the teleport needs the server level's random source, so nothing happens on a non-server
        // level.
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        // vector from entity to player, normalized
        Vec3 toEntity = player.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        double hLen = toEntity.m_82556_();
        // guards against normalising a near-zero vector when the entity and player share almost
        // the same position.
        if (hLen < 0.01) return;
        Vec3 axis = toEntity.m_82541_();

        // rotate axis around Y by a random oblique angle (30°–75°), randomly left or right
        boolean leftSide = sl.f_46441_.m_188499_();
        // pi/6 plus up to pi/4 gives 30° to just under 75°, and the sign picks the side. Because
        // this stays below 90°, the step always carries some movement toward the player as well as
        // sideways.
        double angleRad = (leftSide ? 1 : -1) * (Math.PI / 6.0 + sl.f_46441_.m_188500_() * Math.PI / 4.0);
        double cosA = Math.cos(angleRad);
        double sinA = Math.sin(angleRad);
        // standard rotation about Y in the x/z plane. For example, axis (1,0,0) at 30° gives
        // (0.866, 0, 0.5), so a 4-block step lands about 3.5 forward and 2 to the side.
        Vec3 flankDir = new Vec3(
                axis.f_82479_ * cosA - axis.f_82481_ * sinA,
                0,
                axis.f_82479_ * sinA + axis.f_82481_ * cosA
        );

        // the random factor is in [0,1), so the upper bounds of 3.5 and 6 are approached but never
        // reached.
        double teleportDist = crawling
                ? 1.5 + sl.f_46441_.m_188500_() * 2.0   // 1.5–3.5 if crawling
                : 2.0 + sl.f_46441_.m_188500_() * 4.0;  // 2–6 normally

        Vec3 candidate = this.m_20182_().m_82549_(flankDir.m_82490_(teleportDist));

        // try to find a valid ground position near the candidate
        BlockPos ground = findGroundAt(sl, candidate);
        if (ground == null) return; // no valid spot — stay put

        // don't teleport into brightly lit positions — it burns in light
        int lightAtDest = sl.m_45517_(LightLayer.BLOCK, ground);
        // only the destination's block light is tested, so sky light never stops a teleport.
        if (lightAtDest >= BURN_LIGHT_THRESHOLD) return;

        // the +0.5 puts the entity in the middle of the block rather than on its corner.
        this.m_6021_(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5);
    }

    /**
     * scans for a valid standing position in the column of {@code worldPos}.
     * valid = loaded, solid block below + 2 air blocks.
     * tries ±6 blocks vertically to account for uneven terrain.
     *
     * @return a valid feet-position BlockPos, or null if none found.
     */
    @Nullable
    private static BlockPos findGroundAt(ServerLevel level, Vec3 worldPos) {
        BlockPos approx = net.minecraft.core.BlockPos.m_274446_(worldPos);
        // the scan runs from the lowest offset upward, so the lowest valid spot within ±6 wins
        // over one nearer the candidate.
        for (int dy = -6; dy <= 6; dy++) {
            BlockPos head = approx.m_7918_(0, dy, 0);
            // unloaded positions are skipped rather than read, so the search never reaches into
            // unloaded chunks.
            if (!level.m_46749_(head)) continue;
            if (level.m_8055_(head.m_7495_()).m_280296_()
                    && level.m_8055_(head).m_60795_()
                    && level.m_8055_(head.m_7494_()).m_60795_()) {
                return head;
            }
        }
        return null;
    }

    // ====================================================================
    // per-tick skinless logic
    // ====================================================================

    /**
     * per-tick hunter logic.
     *
     * <ol>
     *   <li><b>Stop when looked at</b> — if the pursuit target is looking at it, the entity freezes.</li>
     *   <li><b>Light burning</b> — block-light ≥ {@value #BURN_LIGHT_THRESHOLD} deals 1 DPS and
     *       accumulates burn ticks. below the threshold the exposure slowly decays.
     *       after 6 seconds of exposure it enters crawling mode.</li>
     *   <li><b>Passive item drop</b> — periodically leaves an effigy near the pursued player.</li>
     * </ol>
     */
    @Override
    protected void onHunterTick(@Nullable ServerPlayer pursuit) {
        // ---- freeze while the pursuit target looks at it ---- //
        if (pursuit != null && PlayerPerception.lookingAt(pursuit, this, 25.0)) {
            m_21573_().m_26573_(); // stop pathfinding
            // horizontal velocity is zeroed but the vertical part is kept, so a frozen entity
            // still falls or floats.
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
        }

        // ---- light burning ---- //
        // any block light ≥ threshold burns. there is no healing in the dark.
        int bodyLight = this.m_9236_().m_45517_(LightLayer.BLOCK, this.m_20183_());
        // light is sampled at the block the entity's feet occupy, and only the block-light layer
        // counts.
        if (bodyLight >= BURN_LIGHT_THRESHOLD) {
            burnTicks++;
            // at 0.05 per tick one point is dealt about every 20 ticks; the remainder is carried
            // over rather than lost.
            burnAccum += 0.05f; // 1 DPS × (1/20 s) = 0.05 per tick
            if (burnAccum >= 1f) {
                this.m_6469_(this.m_269291_().m_269549_(), 1f);
                burnAccum -= 1f;
            }
            // after 6 seconds it starts crawling
            if (burnTicks > 120 && !crawling) {
                crawling = true;
            }
        } else {
            // below threshold the exposure counter decays one tick at a time
            burnTicks = Math.max(0, burnTicks - 1); // very slow recovery
        }

        // ---- passive item drop ---- //
        // spawn an effigy at most every 6000 ticks (~5 minutes)
        if (pursuit != null && (lastEffigySpawnTick == Long.MIN_VALUE
                || m_9236_().m_46467_() - lastEffigySpawnTick > 6000)) {
            spawnPassiveEffigy(pursuit);
            lastEffigySpawnTick = m_9236_().m_46467_();
        }
    }

    /**
     * spawns the passive {@code stitched_effigy} item as a ground entity.
     *
     * placed 4–12 blocks from the player at a random angle, at ground level + 0.2 block.
     */
    private void spawnPassiveEffigy(ServerPlayer target) {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        // a full circle at 4 to 12 blocks horizontally. The height then comes from the ±6 ground
        // scan around the player's feet level.
        double angle = sl.f_46441_.m_188500_() * Math.PI * 2;
        double dist  = 4.0 + sl.f_46441_.m_188500_() * 8.0;
        Vec3 raw = target.m_20182_().m_82520_(
                Math.cos(angle) * dist, 0, Math.sin(angle) * dist);

        // with no standable ground the effigy and the knock sound are both skipped, but the spawn
        // time is still recorded by the caller.
        BlockPos ground = findGroundAt(sl, raw);
        if (ground == null) return;

        net.minecraft.world.entity.item.ItemEntity item = new net.minecraft.world.entity.item.ItemEntity(
                sl,
                ground.m_123341_() + 0.5,
                ground.m_123342_() + 0.2,
                ground.m_123343_() + 0.5,
                new net.minecraft.world.item.ItemStack(ModItems.STITCHED_EFFIGY.get()));
        item.m_32062_();
        item.m_32060_();
        sl.m_7967_(item);

        // private knock sound so the player knows something was just left for them
        HorrorPrivateAudio.playFor(target, ModSoundEvents.HORROR_KNOCK.get(), 0.25f, 0.5f);
    }

    // ====================================================================
    // attack telegraph
    // ====================================================================

    /**
     * close-range grab — only within 3.5 blocks, telegraphed by the creak sound.
     * on hit the victim takes 8–10 mob damage and is yanked toward the hunter
     * with a slight upward lift.
     */
    @Nullable
    @Override
    protected HunterAttack pickAttackTelegraph(ServerPlayer target) {
        if (target == null) return null;
        double distSq = m_20280_(target);
        // 12.25 is 3.5 squared, matching the squared distance on the line above.
        if (distSq > 12.25) return null; // 3.5 block reach — close melee scrape

        return new HunterAttack(
                14,
                4,
                24,
                DamageTypes.f_268566_.m_135782_(),
                9f,
                true,
                null,
                ModSoundEvents.HORROR_CREAK.get(),
                (attacker, victim) -> {
                    // the random float is in [0,1), so damage runs from 8 up to just under 10.
                    victim.m_6469_(victim.m_269291_().m_269333_(attacker),
                            8f + attacker.m_217043_().m_188501_() * 2f);
                    // pull the victim toward the attacker
                    Vec3 pull = attacker.m_20182_().m_82546_(victim.m_20182_()).m_82541_().m_82490_(0.9);
                    // the pull has a horizontal length of 0.9 and a fixed 0.25 upward lift,
                    // whatever the height difference.
                    victim.m_20334_(pull.f_82479_, 0.25, pull.f_82481_);
                    // without this flag, velocity set on the server is not pushed to the victim's
                    // client.
                    victim.f_19864_ = true;
                }
        );
    }

    // ====================================================================
    // accessors
    // ====================================================================

    /**
     * true once the entity has entered crawling mode (6+ seconds in light at or above threshold).
     * stays true permanently — once broken, it does not recover even in darkness.
     */
    public boolean isCrawling() { return crawling; }
}
