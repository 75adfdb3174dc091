/*
 * Maps a player's request for a named ability of their active "gorge" mob to a server-side effect.
 * The entry point looks up the mob id on the player capability, resolves the move, and checks a
 * per-move cooldown tick kept in the player's persistent NBT. It then dispatches by move id to
 * movement, melee, projectile or special helpers. Blink is the exception: it skips the cooldown
 * and spends charges held under its own NBT keys. The helpers share entity queries, a ray-distance
 * test, a rotation-to-vector routine and a damage lookup that can replace built-in fallback
 * values.
 */
package net.drarerix.sensoryabyss.unfed;

import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class GorgeAttackExecutor {

    /**
     * Prefix for cooldown keys; the move id is appended, so moves that share an id share one
     * cooldown. clearCooldowns removes keys by this prefix.
     */
    private static final String CD_KEY = "SA_GorgeCd_";

    private GorgeAttackExecutor() {}

    public static void execute(ServerPlayer player, String attackId) {
        String mobId = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve()
            .map(c -> c.getActiveGorgeMobId()).orElse("");
        // The capability lookup yields "" when the capability is absent, so both absence and an
        // unset mob end here.
        if (mobId == null || mobId.isEmpty()) return;

        GorgeAttacks.GorgeAttack move = GorgeAttacks.byId(mobId, attackId);
        if (move == null) return;

        // Blink bypasses the tick cooldown entirely; it is limited by charges instead, and the
        // hand swing happens only when a blink actually fired.
        if (move.id().equals("blink")) {
            if (fireBlink(player)) player.m_6674_(InteractionHand.MAIN_HAND);
            return;
        }

        long now = player.m_9236_().m_46467_();
        // Stored value is the absolute game tick at which the move is ready again; a missing key
        // reads as 0, so a first use always passes.
        long readyAt = player.getPersistentData().m_128454_(CD_KEY + move.id());
        if (now < readyAt) {
            // Ceiling division of remaining ticks into seconds, never below 1: 21 ticks left gives
            // (21+19)/20 = 2, and 1 tick left gives 1.
            int secs = (int) Math.max(1, (readyAt - now + 19) / 20);
            player.m_5661_(Component.m_237113_("§8" + move.name() + " §7— " + secs + "s"), true);
            return;
        }

        runEffect(player, move.id());
        player.m_6674_(InteractionHand.MAIN_HAND);

        // Written after the effect runs, so the cooldown starts from the tick of this use.
        player.getPersistentData().m_128356_(CD_KEY + move.id(), now + move.cooldownTicks());
    }

    public static void clearCooldowns(ServerPlayer player) {
        CompoundTag pd = player.getPersistentData();
        // Keys are copied to an array first because removing entries while iterating the tag's
        // live key set could fail.
        for (String key : pd.m_128431_().toArray(new String[0])) {
            if (key.startsWith(CD_KEY)) pd.m_128473_(key);
        }
    }

    /**
     * Dispatches by move id; ids not listed do nothing. Several cases combine a dash with a
     * forward strike, where a damage of 0 means "use the mob's stored damage, else 5".
     */
    private static void runEffect(ServerPlayer player, String id) {
        switch (id) {
            case "savage_lunge"    -> savageLunge(player);
            case "skull_volley"    -> skullVolley(player);
            case "wither_dash"     -> { dash(player, 1.6, 0.35); aoeStrike(player, 3.0, 0f, MobEffects.f_19615_, 100); }
            case "dragon_breath"   -> dragonBreath(player);
            case "wing_buffet"     -> aoeKnockback(player, 6.0, 1.4, 4f, 0.35);
            case "dragon_charge"   -> { dash(player, 2.1, 0.40); aoeStrike(player, 3.5, 6f, null, 0); }
            case "ravager_charge"  -> { dash(player, 1.8, 0.20); aoeStrike(player, 3.0, 5f, null, 0); }
            case "ravager_roar"    -> aoeKnockback(player, 5.0, 1.2, 3f, 0.25);
            case "sonic_boom"      -> sonicBoom(player);
            case "sonic_shriek"    -> sonicShriek(player);
            case "fireball_burst"  -> fireballBurst(player);
            case "ghast_fireball"  -> ghastFireball(player);
            case "creeper_detonate"-> creeperDetonate(player);
            case "golem_uppercut"  -> golemUppercut(player);
            case "evoker_fangs"    -> evokerFangs(player);
            case "summon_vexes"    -> summonVexes(player);
            case "guardian_beam"   -> hitscanZap(player, 16.0, 6f, SoundEvents.f_12001_, ParticleTypes.f_123795_);
            case "bone_arrow"      -> arrow(player, null, 0, SoundEvents.f_12382_, 3.0f);
            case "frost_arrow"     -> arrow(player, MobEffects.f_19597_, 100, SoundEvents.f_12382_, 3.0f);
            case "wither_arrow"    -> arrow(player, MobEffects.f_19615_, 100, SoundEvents.f_12382_, 3.0f);
            case "crossbow_bolt"   -> arrow(player, null, 0, SoundEvents.f_11847_, 3.6f);
            case "pounce"          -> dash(player, 1.4, 0.45);
            case "web_shot"        -> webShot(player);
            case "bounce_slam"     -> bounceSlam(player);
            case "shulker_bullet"  -> shulkerBullet(player);
            case "swoop"           -> { dash(player, 1.7, 0.10); aoeStrike(player, 2.5, 4f, null, 0); }
            case "venom_sting"     -> { dash(player, 1.0, 0.25); aoeStrike(player, 2.5, 2f, MobEffects.f_19614_, 100); }
            case "llama_spit"      -> hitscanZap(player, 12.0, 2f, SoundEvents.f_12098_, ParticleTypes.f_123764_);
            case "snowball_toss"   -> snowball(player);
            case "blink"           -> fireBlink(player);
            default -> {}
        }
    }

    // ── Movement ──────────────────────────────────────────────────────────────

    private static void dash(ServerPlayer player, double horiz, double vert) {
        // Drops the vertical part of the look and normalises, so the dash speed along the ground
        // is the same whatever the pitch.
        Vec3 look = player.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        player.m_20334_(flat.f_82479_ * horiz, vert, flat.f_82481_ * horiz);
        // Marks the player so the new motion is sent to the client, and clears fall distance so
        // the leap itself causes no fall damage.
        player.f_19864_ = true;
        player.f_19789_ = 0f;
    }

    // ── Melee ─────────────────────────────────────────────────────────────────

    private static void aoeStrike(ServerPlayer player, double reach, float dmg, MobEffect effect, int effectDur) {
        // A positive dmg argument wins; otherwise the mob's logged damage is used, falling back to
        // 5.
        float d = dmg > 0 ? dmg : gorgeMeleeDamage(player, 5f);
        Vec3 look = player.m_20154_();
        AABB box = player.m_20191_().m_82400_(reach);
        for (LivingEntity e : nearby(player, box)) {
            Vec3 to = e.m_20182_().m_82546_(player.m_20182_());
            // Only targets roughly ahead are hit: the angle between look and direction to the
            // target must have cosine of at least 0.3, about 72 degrees either side. Targets
            // within 0.1 of the player skip the test because their direction can't be normalised
            // reliably.
            if (to.m_82553_() > 0.1 && to.m_82541_().m_82526_(look) < 0.3) continue;
            e.m_6469_(player.m_269291_().m_269333_(player), d);
            if (effect != null) e.m_7292_(new MobEffectInstance(effect, effectDur, 0));
        }
    }

    /**
     * Hits every nearby living entity regardless of facing, then pushes it away from the player;
     * the up value is added on top of whatever vertical motion the knockback gave.
     */
    private static void aoeKnockback(ServerPlayer player, double radius, double strength, float dmg, double up) {
        AABB box = player.m_20191_().m_82400_(radius);
        for (LivingEntity e : nearby(player, box)) {
            e.m_6469_(player.m_269291_().m_269333_(player), dmg);
            // Passing player minus target as the direction makes the push go away from the player.
            e.m_147240_(strength, player.m_20185_() - e.m_20185_(), player.m_20189_() - e.m_20189_());
            if (up > 0) { e.m_20256_(e.m_20184_().m_82520_(0, up, 0)); e.f_19864_ = true; }
        }
        ServerLevel level = player.m_284548_();
        // The particle spread scales with the radius, so a 6-block buffet scatters wider than a
        // 5-block roar.
        level.m_8767_(ParticleTypes.f_123766_, player.m_20185_(), player.m_20186_() + 1,
            player.m_20189_(), 12, radius * 0.4, 0.5, radius * 0.4, 0);
        level.m_5594_(null, player.m_20183_(),
            SoundEvents.f_12363_, SoundSource.PLAYERS, 1.2f, 1.0f);
    }

    private static void savageLunge(ServerPlayer player) {
        dash(player, 1.1, 0.35);
        aoeStrike(player, 3.0, 0f, null, 0);
        player.m_284548_().m_5594_(null, player.m_20183_(),
            SoundEvents.f_12317_, SoundSource.PLAYERS, 1.0f, 0.7f);
    }

    // ── Projectiles ───────────────────────────────────────────────────────────

    private static void skullVolley(ServerPlayer player) {
        // Three wither skulls fanned 15 degrees left, straight and right of the current yaw, each
        // aimed from the pitch and offset yaw.
        for (float yaw : new float[]{-15f, 0f, 15f}) {
            Vec3 look = fromRotation(player.m_146909_(), player.m_146908_() + yaw);
            WitherSkull skull = new WitherSkull(player.m_9236_(), player, look.f_82479_, look.f_82480_, look.f_82481_);
            // Spawned just below eye height so they leave from the face.
            skull.m_6034_(player.m_20185_(), player.m_20188_() - 0.1, player.m_20189_());
            player.m_9236_().m_7967_(skull);
        }
        playShoot(player, SoundEvents.f_12558_);
    }

    private static void dragonBreath(ServerPlayer player) {
        Vec3 look = player.m_20154_();
        DragonFireball fb = new DragonFireball(player.m_9236_(), player, look.f_82479_, look.f_82480_, look.f_82481_);
        fb.m_6034_(player.m_20185_(), player.m_20188_() - 0.1, player.m_20189_());
        player.m_9236_().m_7967_(fb);
        playShoot(player, SoundEvents.f_11896_);
    }

    private static void fireballBurst(ServerPlayer player) {
        // Same fan pattern as the skull volley but tighter, at ±8 degrees.
        for (float yaw : new float[]{-8f, 0f, 8f}) {
            Vec3 look = fromRotation(player.m_146909_(), player.m_146908_() + yaw);
            SmallFireball fb = new SmallFireball(player.m_9236_(), player, look.f_82479_, look.f_82480_, look.f_82481_);
            fb.m_6034_(player.m_20185_(), player.m_20188_() - 0.1, player.m_20189_());
            player.m_9236_().m_7967_(fb);
        }
        playShoot(player, SoundEvents.f_11705_);
    }

    private static void ghastFireball(ServerPlayer player) {
        Vec3 look = player.m_20154_();
        // The final constructor argument is the fireball's explosion power.
        LargeFireball fb = new LargeFireball(player.m_9236_(), player, look.f_82479_, look.f_82480_, look.f_82481_, 1);
        fb.m_6034_(player.m_20185_(), player.m_20188_() - 0.1, player.m_20189_());
        player.m_9236_().m_7967_(fb);
        playShoot(player, SoundEvents.f_11923_);
    }

    private static void snowball(ServerPlayer player) {
        Snowball snow = new Snowball(player.m_9236_(), player);
        // Launched along the player's pitch and yaw at speed 1.5 with spread 1.0; the arrow helper
        // uses the same call with a per-move speed.
        snow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0f, 1.5f, 1.0f);
        player.m_9236_().m_7967_(snow);
        playShoot(player, SoundEvents.f_12479_);
    }

    private static void arrow(ServerPlayer player, MobEffect effect, int effectDur, SoundEvent sound, float velocity) {
        Arrow arrow = new Arrow(player.m_9236_(), player);
        arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0f, velocity, 1.0f);
        // The optional effect rides on the arrow and is applied when it hits.
        if (effect != null) arrow.m_36870_(new MobEffectInstance(effect, effectDur, 0));
        player.m_9236_().m_7967_(arrow);
        playShoot(player, sound);
    }

    private static void shulkerBullet(ServerPlayer player) {
        // Shulker bullets home on an entity, so without a visible target within 20 blocks nothing
        // is fired and the player only gets a message.
        LivingEntity target = lookedAtLiving(player, 20.0);
        if (target == null) { player.m_5661_(Component.m_237113_("§8No target for the bullet."), true); return; }
        ShulkerBullet bullet = new ShulkerBullet(player.m_9236_(), player, target, player.m_6350_().m_122434_());
        player.m_9236_().m_7967_(bullet);
        playShoot(player, SoundEvents.f_12417_);
    }

    // ── Special ───────────────────────────────────────────────────────────────

    private static void evokerFangs(ServerPlayer player) {
        // Fangs follow the horizontal look direction; yRot is its angle in radians, from atan2 of
        // z over x.
        Vec3 look = new Vec3(player.m_20154_().f_82479_, 0, player.m_20154_().f_82481_).m_82541_();
        double yRot = Math.atan2(look.f_82481_, look.f_82479_);
        // Eight fangs, one per block from 1 to 8 ahead, all at the player's feet height; the index
        // is also passed to each fang, so the value grows with distance.
        for (int i = 1; i <= 8; i++) {
            double x = player.m_20185_() + look.f_82479_ * i;
            double z = player.m_20189_() + look.f_82481_ * i;
            EvokerFangs fang = new EvokerFangs(player.m_9236_(), x, player.m_20186_(), z, (float) yRot, i, player);
            player.m_9236_().m_7967_(fang);
        }
        player.m_284548_().m_5594_(null, player.m_20183_(),
            SoundEvents.f_11862_, SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    private static void summonVexes(ServerPlayer player) {
        Level level = player.m_9236_();
        // One shared target, chosen before spawning; if no monster is within 16 blocks the vexes
        // are spawned with no target set.
        LivingEntity target = nearestMonster(player, 16.0);
        for (int i = 0; i < 2; i++) {
            Vex vex = EntityType.f_20491_.m_20615_(level);
            // Entity creation can return null, in which case that vex is skipped and the sound
            // still plays.
            if (vex == null) continue;
            // The two vexes appear one block above the player, offset one block east and one block
            // west.
            vex.m_7678_(player.m_20185_() + (i == 0 ? 1 : -1), player.m_20186_() + 1, player.m_20189_(), player.m_146908_(), 0f);
            // The limited life is 300 plus a random amount drawn from the player's random source
            // below 200.
            vex.m_33987_(300 + player.m_217043_().m_188503_(200));
            if (target != null) vex.m_6710_(target);
            level.m_7967_(vex);
        }
        player.m_284548_().m_5594_(null, player.m_20183_(),
            SoundEvents.f_11862_, SoundSource.PLAYERS, 1.0f, 1.2f);
    }

    private static void creeperDetonate(ServerPlayer player) {
        double radius = 4.0;
        // Base damage comes from the mob's log entry, falling back to 12.
        float base = gorgeMeleeDamage(player, 12f);
        AABB box = player.m_20191_().m_82400_(radius);
        for (LivingEntity e : nearby(player, box)) {
            double d = e.m_20270_(player);
            // Linear falloff with distance, floored at 15%: with base 12, a target 2 blocks away
            // takes 12 × 0.5 = 6. A target near the corner of the inflated box can be farther than
            // 4 blocks and still takes the 15% floor.
            float dmg = base * (float) Math.max(0.15, 1.0 - d / radius);
            e.m_6469_(player.m_269291_().m_269036_(player, player), dmg);
            e.m_147240_(1.4, player.m_20185_() - e.m_20185_(), player.m_20189_() - e.m_20189_());
        }
        ServerLevel level = player.m_284548_();
        level.m_8767_(ParticleTypes.f_123812_, player.m_20185_(),
            player.m_20186_() + 0.5, player.m_20189_(), 1, 0, 0, 0, 0);
        level.m_5594_(null, player.m_20183_(),
            SoundEvents.f_11913_, SoundSource.PLAYERS, 2.0f, 1.0f);
    }

    private static void golemUppercut(ServerPlayer player) {
        AABB box = player.m_20191_().m_82400_(3.0);
        Vec3 look = player.m_20154_();
        float dmg = gorgeMeleeDamage(player, 8f);
        for (LivingEntity e : nearby(player, box)) {
            Vec3 to = e.m_20182_().m_82546_(player.m_20182_());
            // A looser facing test than aoeStrike: anything not behind the player is hit, since
            // only a negative dot product is skipped.
            if (to.m_82553_() > 0.1 && to.m_82541_().m_82526_(look) < 0) continue;
            e.m_6469_(player.m_269291_().m_269333_(player), dmg);
            // Adds 0.9 upward velocity to the target's current motion and marks it so the launch
            // is sent to clients.
            e.m_20256_(e.m_20184_().m_82520_(0, 0.9, 0));
            e.f_19864_ = true;
        }
        player.m_284548_().m_5594_(null, player.m_20183_(),
            SoundEvents.f_12057_, SoundSource.PLAYERS, 1.2f, 1.0f);
    }

    private static void sonicBoom(ServerPlayer player) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        double range = 15.0;
        Vec3 end = eye.m_82549_(look.m_82490_(range));
        // The candidate box spans eye to beam end, padded by 1.5; the precise test below then
        // keeps only entities whose mid-height lies within 1.6 of the beam line.
        AABB box = new AABB(eye, end).m_82400_(1.5);
        float dmg = gorgeMeleeDamage(player, 10f);
        for (LivingEntity e : nearby(player, box)) {
            if (distToRay(e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0), eye, look) > 1.6) continue;
            e.m_6469_(player.m_269291_().m_269425_(), dmg);
            e.m_147240_(0.6, player.m_20185_() - e.m_20185_(), player.m_20189_() - e.m_20189_());
        }
        ServerLevel level = player.m_284548_();
        // Beam particles run from 1 block out in steps of 0.6 up to 15, about 24 points.
        for (double d = 1; d < range; d += 0.6) {
            Vec3 p = eye.m_82549_(look.m_82490_(d));
            level.m_8767_(ParticleTypes.f_235902_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
        }
        level.m_5594_(null, player.m_20183_(),
            SoundEvents.f_215771_, SoundSource.PLAYERS, 1.2f, 1.0f);
    }

    private static void sonicShriek(ServerPlayer player) {
        // Strikes everything within 8 blocks in every direction, with no facing test, and applies
        // the effect for 200 ticks (10 seconds).
        AABB box = player.m_20191_().m_82400_(8.0);
        float dmg = gorgeMeleeDamage(player, 5f);
        for (LivingEntity e : nearby(player, box)) {
            e.m_6469_(player.m_269291_().m_269425_(), dmg);
            e.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 200, 0));
            e.m_147240_(0.4, player.m_20185_() - e.m_20185_(), player.m_20189_() - e.m_20189_());
        }
        ServerLevel level = player.m_284548_();
        level.m_8767_(ParticleTypes.f_235898_, player.m_20185_(), player.m_20186_() + 1,
            player.m_20189_(), 20, 3, 1, 3, 0.05);
        level.m_5594_(null, player.m_20183_(),
            SoundEvents.f_215769_, SoundSource.PLAYERS, 1.4f, 1.0f);
    }

    private static void webShot(ServerPlayer player) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        LivingEntity target = lookedAtLiving(player, 16.0);
        // The effect is applied at amplifier 3 for 120 ticks (6 seconds) even if the block ray
        // below hits nothing.
        if (target != null) target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 3));
        BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(
            eye, eye.m_82549_(look.m_82490_(16.0)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            // The block goes into the position adjacent to the face that was hit, and only if that
            // position is currently air.
            BlockPos face = hit.m_82425_().m_121945_(hit.m_82434_());
            if (player.m_9236_().m_8055_(face).m_60795_())
                player.m_9236_().m_46597_(face, Blocks.f_50033_.m_49966_());
        }
        playShoot(player, SoundEvents.f_12432_);
    }

    private static void bounceSlam(ServerPlayer player) {
        // Sets vertical speed to 0.55 while keeping horizontal speed; the knockback call uses up =
        // 0, so targets get no extra lift.
        player.m_20334_(player.m_20184_().f_82479_, 0.55, player.m_20184_().f_82481_);
        player.f_19864_ = true;
        aoeKnockback(player, 4.0, 0.9, gorgeMeleeDamage(player, 4f), 0.0);
        player.m_284548_().m_5594_(null, player.m_20183_(),
            SoundEvents.f_12388_, SoundSource.PLAYERS, 1.2f, 0.8f);
    }

    private static void hitscanZap(ServerPlayer player, double range, float dmg, SoundEvent sound, ParticleOptions particle) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        LivingEntity target = lookedAtLiving(player, range);
        ServerLevel level = player.m_284548_();
        // The particle trail stops at the target when one is hit, and otherwise runs the full
        // range: for a 16-block zap with no target that is 31 particles, from 0.5 to 15.5.
        double hitDist = range;
        if (target != null) {
            // Distance is measured to the target's position, not to where the ray meets its
            // hitbox.
            hitDist = target.m_20270_(player);
            target.m_6469_(player.m_269291_().m_269425_(), dmg);
            target.m_147240_(0.3, player.m_20185_() - target.m_20185_(), player.m_20189_() - target.m_20189_());
        }
        for (double d = 0.5; d < hitDist; d += 0.5) {
            Vec3 p = eye.m_82549_(look.m_82490_(d));
            level.m_8767_(particle, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
        }
        level.m_5594_(null, player.m_20183_(), sound, SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    // ── Blink ─────────────────────────────────────────────────────────────────

    /**
     * Blinks the player and consumes one of their stored charges. Returns true if
     * the blink fired.
     */
    public static boolean fireBlink(ServerPlayer player) {
        CompoundTag pd = player.getPersistentData();
        int max = Config.COMMON.unfedBlinkMaxCharges.get();
        // When the key has never been written, the player is treated as holding the full maximum.
        int charges = pd.m_128441_("EssenceBlinkCharges") ? pd.m_128451_("EssenceBlinkCharges") : max;
        if (charges <= 0) {
            player.m_5661_(Component.m_237113_("§5⚡ No blink charges left."), true);
            return false;
        }

        Level level = player.m_9236_();
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        Vec3 end = eye.m_82549_(look.m_82490_(8.0));
        BlockHitResult hit = level.m_45547_(new ClipContext(
            eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // On a block hit, the destination is backed off 0.6 along the look so the player doesn't
        // land inside the surface; on a miss it is the full 8 blocks ahead.
        Vec3 dest = (hit.m_6662_() == HitResult.Type.MISS)
            ? end
            : hit.m_82450_().m_82546_(look.m_82490_(0.6));

        // The ray works at eye level, so eye height is subtracted to get the foot position.
        double footY = dest.f_82480_ - player.m_20192_();
        BlockPos base = BlockPos.m_274561_(dest.f_82479_, footY, dest.f_82481_);
        BlockPos safe = null;
        // Tries the base block, then up to 3 above, then up to 3 below, taking the first spot
        // where that block and the one above have empty collision shapes, room for a two-high
        // player.
        for (int dy : new int[]{0, 1, 2, 3, -1, -2, -3}) {
            BlockPos p = base.m_6630_(dy);
            if (level.m_8055_(p).m_60812_(level, p).m_83281_()
                    && level.m_8055_(p.m_7494_()).m_60812_(level, p.m_7494_()).m_83281_()) {
                safe = p;
                break;
            }
        }
        if (safe == null) {
            player.m_5661_(Component.m_237113_("§5⚡ No room to blink."), true);
            return false;
        }

        // The regen tick is written only when the count was full before this use, so further
        // blinks while charges are below max don't push it back. With a 5-second setting the tick
        // is 100 ticks ahead.
        if (charges >= max) {
            pd.m_128356_("EssenceBlinkRegenAt",
                level.m_46467_() + Config.COMMON.unfedBlinkRegenSeconds.get() * 20L);
        }
        charges--;
        pd.m_128405_("EssenceBlinkCharges", charges);

        player.m_284548_().m_8767_(ParticleTypes.f_123760_,
            player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 24, 0.4, 0.8, 0.4, 0.4);
        // Teleports to the centre of the chosen block, then clears fall distance so the jump
        // itself causes no fall damage.
        player.m_6021_(safe.m_123341_() + 0.5, safe.m_123342_(), safe.m_123343_() + 0.5);
        player.f_19789_ = 0f;
        player.m_284548_().m_5594_(null, safe,
            SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 1.0f);
        player.m_5661_(
            Component.m_237113_("§5⚡ Blink §7(" + charges + "/" + max + ")"), true);
        return true;
    }

    // ── Shared ────────────────────────────────────────────────────────────────

    private static List<LivingEntity> nearby(ServerPlayer player, AABB box) {
        // Excludes the caster and keeps only entities that pass the two state checks in the
        // predicate; every area effect in this class takes its targets from here.
        return player.m_9236_().m_6443_(LivingEntity.class, box,
            e -> e != player && e.m_6084_() && !e.m_5833_());
    }

    private static LivingEntity nearestMonster(ServerPlayer player, double range) {
        LivingEntity best = null;
        // Compares squared distances, starting from range squared, so only monsters strictly
        // within the range sphere count; on a tie the first one found is kept.
        double bestD = range * range;
        for (LivingEntity e : nearby(player, player.m_20191_().m_82400_(range))) {
            if (!(e instanceof Monster)) continue;
            double d = e.m_20280_(player);
            if (d < bestD) { bestD = d; best = e; }
        }
        return best;
    }

    private static LivingEntity lookedAtLiving(ServerPlayer player, double range) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        // The search box is the player's box stretched along the look by the full range, then
        // padded by 1 on every side.
        AABB search = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0);
        LivingEntity best = null;
        double bestDist = range;
        for (LivingEntity e : nearby(player, search)) {
            double d = distToRay(e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0), eye, look);
            // The allowed distance from the look line scales with the entity's width, plus a 0.5
            // margin.
            if (d > e.m_20205_() * 0.5 + 0.5) continue;
            double along = e.m_20182_().m_82546_(eye).m_82526_(look);
            // along is how far the entity's feet lie along the look from the eye; entities behind
            // the eye or beyond range are dropped, and the nearest one ahead wins.
            if (along < 0 || along > range || along >= bestDist) continue;
            bestDist = along;
            best = e;
        }
        if (best != null) {
            BlockHitResult clip = player.m_9236_().m_45547_(new ClipContext(
                eye, best.m_20182_().m_82520_(0, best.m_20206_() * 0.5, 0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            // If a block lies between the eye and the chosen entity's mid-height, the result is
            // null, so callers never hit through walls.
            if (clip.m_6662_() == HitResult.Type.BLOCK
                    && clip.m_82450_().m_82557_(eye) < best.m_20238_(eye)) return null;
        }
        return best;
    }

    /**
     * Distance from a point to the infinite line through origin along dir; dir must be unit length
     * for t to be a true distance, which holds for the look vector. Points behind the origin are
     * measured too.
     */
    private static double distToRay(Vec3 point, Vec3 origin, Vec3 dir) {
        Vec3 rel = point.m_82546_(origin);
        double t = rel.m_82526_(dir);
        Vec3 proj = origin.m_82549_(dir.m_82490_(t));
        return point.m_82554_(proj);
    }

    /**
     * Converts degrees to a unit vector. Pitch 0 and yaw 0 give (0, 0, 1); yaw 90 gives (−1, 0,
     * 0); pitch 90 gives straight down (0, −1, 0).
     */
    private static Vec3 fromRotation(float pitch, float yaw) {
        float p = pitch * ((float) Math.PI / 180f);
        float y = -yaw * ((float) Math.PI / 180f);
        float cp = Mth.m_14089_(p);
        return new Vec3(Mth.m_14031_(y) * cp,
                -Mth.m_14031_(p),
                Mth.m_14089_(y) * cp);
    }

    private static float gorgeMeleeDamage(ServerPlayer player, float fallback) {
        IPlayerClassData cap = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        if (cap == null) return fallback;
        // The discovery log is keyed by the active gorge mob; its "mob_damage" value overrides the
        // fallback only when positive.
        CompoundTag mob = cap.getEssenceDiscoveryLog().get(cap.getActiveGorgeMob());
        if (mob != null && mob.m_128457_("mob_damage") > 0) return mob.m_128457_("mob_damage");
        return fallback;
    }

    private static void playShoot(ServerPlayer player, SoundEvent sound) {
        player.m_284548_().m_5594_(null, player.m_20183_(),
            sound, SoundSource.PLAYERS, 1.0f, 1.0f);
    }
}
