/*
 * Represents a mob's essence as an entity that an Unfed player devours by interacting with it
 * repeatedly. It runs in one of two modes. Linked to a corpse through a synced id, the server
 * keeps it at the corpse's position with a fixed hitbox. Unlinked, it falls under its own gravity
 * and gives off particles tinted from the mob name. It expires after DESPAWN_TICKS ticks or at a
 * stored game time, taking the linked corpse with it, and its mob data, tick count, expiry and
 * corpse UUID go into the save tag.
 */
package net.drarerix.sensoryabyss.entity;

import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.unfed.UnfedMastery;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class EssenceOrbEntity extends Entity {

    /**
     * Lifetime in ticks; also the start value of the synced countdown and the denominator of
     * getDespawnProgress.
     */
    public static final int DESPAWN_TICKS = 400;

    private static final EntityDataAccessor<Float> DATA_HUE =
        SynchedEntityData.m_135353_(EssenceOrbEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_TICKS_LEFT =
        SynchedEntityData.m_135353_(EssenceOrbEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Tag given to create; its "mob_name", "mob_id" and "victim_uuid" entries drive the displayed
     * name, the hue, the self-consumption check and what a meal feeds.
     */
    private CompoundTag mobData   = new CompoundTag();
    private int         ticksAlive = 0;
	/**
	 * Absolute game time at which the server removes the orb; it stays at Long.MAX_VALUE unless
	 * create or loading sets it, leaving ticksAlive as the only limit.
	 */
	private long expiresAtGameTime = Long.MAX_VALUE;
    /**
     * UUID of the player whose hold is being counted; only one hold runs at a time, and the tick
     * clears it when that player leaves, strays or is dying.
     */
    private UUID        consumingPlayer   = null;
    /**
     * Interactions counted so far for consumingPlayer; the meal happens on the one that reaches
     * CONSUME_HOLD_REQUIRED.
     */
    private int         consumeHoldTicks  = 0;
    private static final int CONSUME_HOLD_REQUIRED = 10;
    // linked LivingEntity corpse (-1 = no link), synced so the client treats a linked orb as the server does
    private static final EntityDataAccessor<Integer> DATA_CORPSE_ID =
        SynchedEntityData.m_135353_(EssenceOrbEntity.class, EntityDataSerializers.f_135028_);
    /**
     * The corpse's UUID from a save, until the first server tick finds the corpse by it: a reload
     * hands runtime ids out anew, so a saved id could name an unrelated entity.
     */
    private UUID        corpseUuid        = null;
    /**
     * Writing the id also fires m_7350_, which refits the hitbox; only a real link switches
     * physics and gravity off, and clearing the id back to -1 does not switch them on again.
     */
    public void setCorpseEntityId(int id) {
        this.f_19804_.m_135381_(DATA_CORPSE_ID, id);
        if (id != -1) {
            // A corpse proxy has no physics or gravity of its own; it follows the linked corpse.
            this.f_19794_ = true;
            this.m_20242_(true);
        }
    }
    public int getCorpseEntityId() { return f_19804_.m_135370_(DATA_CORPSE_ID); }
    public boolean hasLinkedCorpse() { return getCorpseEntityId() != -1; }

    /**
     * Starts unlinked with physics and gravity on, the mode that tickLegacyOrb relies on.
     */
    public EssenceOrbEntity(EntityType<?> type, Level level) {
        super((EntityType<EssenceOrbEntity>) type, level);
        this.f_19794_ = false;
        this.m_20242_(false);
    }

    /**
     * Builds an unlinked orb 0.3 above the given point, expiring DESPAWN_TICKS game ticks from
     * now, with a hue derived from the mob name.
     */
    public static EssenceOrbEntity create(Level level, double x, double y, double z, CompoundTag mobData) {
        EssenceOrbEntity orb = new EssenceOrbEntity(ModEntities.ESSENCE_ORB.get(), level);
        orb.m_6034_(x, y + 0.3, z);
		orb.expiresAtGameTime = level.m_46467_() + DESPAWN_TICKS;
        orb.mobData = mobData.m_6426_();
        // A name hash of -1234 gives abs 1234, and 1234 % 100 = 34, so hue 0.34; equal names
        // always get the same color.
        float hue = (Math.abs(mobData.m_128461_("mob_name").hashCode()) % 100) / 100f;
        orb.f_19804_.m_135381_(DATA_HUE, hue);
        orb.f_19804_.m_135381_(DATA_TICKS_LEFT, DESPAWN_TICKS);
        return orb;
    }

    /**
     * Registers the synced values with their defaults; an orb made only through the constructor,
     * as when loaded, keeps hue 0.5 and no link until they are set.
     */
    @Override protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_HUE, 0.5f);
        this.f_19804_.m_135372_(DATA_TICKS_LEFT, DESPAWN_TICKS);
        this.f_19804_.m_135372_(DATA_CORPSE_ID, -1);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // The linked hitbox differs, so the size is refitted when the link changes (on the client too).
        if (DATA_CORPSE_ID.equals(key)) this.m_6210_();
    }

    /**
     * When linked to a corpse, use a larger fixed hitbox so it is a targetable
     * interaction surface at the corpse's world position.
     */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        if (hasLinkedCorpse()) {
            return EntityDimensions.m_20398_(1.2f, 1.0f);
        }
        return super.m_6972_(pose);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The mode is chosen anew on each tick, so linking or unlinking changes behavior at once.
        ticksAlive++;

        // A UUID still pending from a load routes here even though the id is -1, so the link is
        // resolved before any gravity is applied.
        if (hasLinkedCorpse() || corpseUuid != null) {
            tickCorpseProxy();
        } else {
            tickLegacyOrb();
        }

        // The countdown is synced only every 10 ticks: at ticksAlive 130 clients see 270. After a
        // load it stays at the DESPAWN_TICKS default until the next multiple of 10.
        if (ticksAlive % 10 == 0) {
            this.f_19804_.m_135381_(DATA_TICKS_LEFT, DESPAWN_TICKS - ticksAlive);
        }

        if (consumingPlayer != null && !this.m_9236_().m_5776_()) {
            Player holder = this.m_9236_().m_46003_(consumingPlayer);
            // The hold is dropped when its player can't be found, is more than 4 blocks away or is
            // dying, so the next interaction starts again from zero.
            if (holder == null || holder.m_20270_(this) > 4.0f || holder.m_21224_()) {
                consumingPlayer  = null;
                consumeHoldTicks = 0;
            }
        }

        // The tick count ends the orb on both sides, while the game-time expiry is checked only on
        // the server; either path removes the corpse and, on the server, puts out a burst of 12
        // particles.
        if (ticksAlive >= DESPAWN_TICKS || (!this.m_9236_().m_5776_() && this.m_9236_().m_46467_() >= expiresAtGameTime)) {
            // The corpse must be removed before this orb, while the link still points at it.
            removeLinkedCorpse();
            if (!this.m_9236_().m_5776_() && this.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(),
                    12, 0.3, 0.3, 0.3, 0.05);
            }
            this.m_146870_();
        }
    }

    // ── Corpse-linked tick: follow the mob inside ──────────────────────────
    private void tickCorpseProxy() {
        // Only the server resolves and follows the corpse.
        if (this.m_9236_().m_5776_()) return;
        // A link loaded from a save is found again by the corpse's UUID; left at -1 when the corpse
        // did not come back, it finds nothing below.
        if (corpseUuid != null && this.m_9236_() instanceof ServerLevel sl) {
            Entity found = sl.m_8791_(corpseUuid);
            corpseUuid = null;
            if (found != null) setCorpseEntityId(found.m_19879_());
        }
        // An id of -1, including a link that could not be restored, finds nothing here and ends
        // the orb.
        Entity corpse = this.m_9236_().m_6815_(getCorpseEntityId());
        if (corpse == null || corpse.m_213877_()) {
            // Corpse is gone — self-destruct
            this.m_146870_();
            return;
        }
        // Sit just above where the mob fell
        this.m_6034_(corpse.m_20185_(), corpse.m_20186_() + 0.1, corpse.m_20189_());

        // Half-widths: the box is set by hand to 1.2 wide and 0.5 tall, centered on x and z and
        // starting at the orb's feet.
        float w = 0.6f, h = 0.5f;
        this.m_20011_(new AABB(
            this.m_20185_() - w, this.m_20186_(), this.m_20189_() - w,
            this.m_20185_() + w, this.m_20186_() + h, this.m_20189_() + w
        ));
    }

    // ── Legacy orb tick: gravity + hover particles ─────────────────────────
    private void tickLegacyOrb() {
        // Adds 0.04 downward on each airborne tick and stops all motion on the ground, then moves
        // by that velocity.
        if (!this.m_20096_()) m_20256_(m_20184_().m_82520_(0, -0.04, 0));
        else                  m_20256_(Vec3.f_82478_);
        m_6478_(MoverType.SELF, m_20184_());

        if (!this.m_9236_().m_5776_() && this.m_9236_() instanceof ServerLevel sl) {
            // Every 5 ticks two particles are tinted by hueToRgb; every 15 ticks one more appears
            // at a random offset of up to 0.2 in x and z.
            if (ticksAlive % 5 == 0) {
                float hue = f_19804_.m_135370_(DATA_HUE);
                float[] rgb = hueToRgb(hue);
                sl.m_8767_(ParticleTypes.f_123770_,
                    this.m_20185_(), this.m_20186_() + 0.15, this.m_20189_(),
                    2, rgb[0], rgb[1], rgb[2], 0.3);
            }
            if (ticksAlive % 15 == 0) {
                sl.m_8767_(ParticleTypes.f_123746_,
                    this.m_20185_() + (this.f_19796_.m_188501_() - 0.5) * 0.4,
                    this.m_20186_() + 0.1,
                    this.m_20189_() + (this.f_19796_.m_188501_() - 0.5) * 0.4,
                    1, 0, 0.05, 0, 0.01);
            }
        }
    }

    /**
     * Each call is one step of a hold: the server needs CONSUME_HOLD_REQUIRED main-hand calls from
     * the same Unfed player, who must not be the victim, before consumeCorpse runs.
     */
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // The client answers SUCCESS at once without checks; all counting and refusals happen on
        // the server.
        if (this.m_9236_().m_5776_()) return InteractionResult.SUCCESS;
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;

        // A one-element array lets the lambda set the result; a player without the capability
        // stays false and is refused.
        final boolean[] isUnfed = {false};
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap ->
            isUnfed[0] = net.drarerix.sensoryabyss.classes.ForsakenHelper
                .hasUnfed(cap.getAfflictionClass()));

        if (!isUnfed[0]) {
            player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                "§cOnly The Unfed can consume essences."), true);
            return InteractionResult.FAIL;
        }

        // Players cannot consume their own essence
        if (mobData.m_128403_("victim_uuid") &&
            mobData.m_128342_("victim_uuid").equals(player.m_20148_())) {
            player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                "§8Your own essence slips through you, tasteless."), true);
            return InteractionResult.FAIL;
        }

        // Restart the hold counter when a different player starts consuming
        if (consumingPlayer == null || !consumingPlayer.equals(player.m_20148_())) {
            consumingPlayer  = player.m_20148_();
            consumeHoldTicks = 0;
        }
        consumeHoldTicks++;

        // The shown progress is the hold count over 10: the third call shows 30% and the tenth
        // 100%; below 10, CONSUME keeps the interaction going.
        float progress = (float) consumeHoldTicks / CONSUME_HOLD_REQUIRED;
        String mobName = mobData.m_128461_("mob_name");
        player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
            "§6Consuming " + mobName + "... §e" + Math.min(100, (int)(progress * 100)) + "%"),
            true);

        // Nothing eaten yet — keep the interaction while holding
        if (consumeHoldTicks < CONSUME_HOLD_REQUIRED) return InteractionResult.CONSUME;

        // Hold complete — eat it
        consumeCorpse(player);
        return InteractionResult.m_19078_(false);
    }

    /**
     * Applies the meal to the player's class data, then removes the corpse and the orb with
     * particles and two effects; both go only if the capability was present, which absorbed
     * records.
     */
    private void consumeCorpse(Player player) {
        final boolean[] absorbed = {false};
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(d -> {
            // Flag that the player just ate an essence
            player.getPersistentData().m_128379_("SA_UnfedEssenceJustAte", true);
            UnfedMastery.feedOnDevour(player, d);
            d.addEssenceConsumed();
            d.recordEssenceDiscovery(mobData.m_6426_());
            UnfedMastery.addMastery(player, d, mobData);

            // Feed Apex Glut if player has the Corpse-Eater subclass
            if (d.hasSubclass()
                    && d.getSubclass() == net.drarerix.sensoryabyss.capability.player.IPlayerClassData.Subclass.CORPSE_EATER
                    && player instanceof net.minecraft.server.level.ServerPlayer sp) {
                // Corpse-Eater subclass players on the server also feed Apex Glut with twice the
                // essence potency, keyed by the mob id.
                net.drarerix.sensoryabyss.classes.apex.ApexGlut.feed(sp, d,
                    net.drarerix.sensoryabyss.unfed.EssenceItem.potency(mobData) * 2f,
                    mobData.m_128461_("mob_id"));
            }

            absorbed[0] = true;
            player.m_9236_().m_6263_(null,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                net.drarerix.sensoryabyss.init.ModSoundEvents.ESSENCE_ABSORB.get(), net.minecraft.sounds.SoundSource.PLAYERS,
                0.7f, 0.9f + player.m_9236_().m_213780_().m_188501_() * 0.2f);
            String mobName = mobData.m_128461_("mob_name");
            player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                "§6☠ §f" + mobName + " §7devoured  §8(+1 mastery)"), true);
            // The updated class data and mastery are sent to the player's client.
            if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
                net.drarerix.sensoryabyss.network.ModNetworking.sendToPlayer(
                    new net.drarerix.sensoryabyss.network.packet.SyncClassDataPacket(d), sp);
                UnfedMastery.syncToClient(sp, d);
            }
        });
        if (absorbed[0]) {
            removeLinkedCorpse();
            if (this.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123750_, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                    5, 0.3, 0.3, 0.3, 0.05);
                sl.m_8767_(ParticleTypes.f_123746_, this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(),
                    8, 0.3, 0.5, 0.3, 0.02);
                // VFX: rip burst at orb position, then consume effect on player
                net.drarerix.sensoryabyss.vfx.VfxTrigger.play(sl,
                    net.drarerix.sensoryabyss.vfx.VfxEffects.UNFED_ESSENCE_RIP,
                    this.m_20182_().m_82520_(0, 0.4, 0),
                    new Vec3(0, 1, 0), null, 48);
                net.drarerix.sensoryabyss.vfx.VfxTrigger.play(sl,
                    net.drarerix.sensoryabyss.vfx.VfxEffects.UNFED_ESSENCE_CONSUME,
                    player.m_20182_().m_82520_(0, 1.0, 0),
                    player.m_20154_(), player, 48);
            }
            this.m_146870_();
        }
    }

    /**
     * A no-op on the client or without a link. Otherwise it resets the corpse's SA_CorpseTicks
     * counter, removes the corpse as killed, then clears the id, which refits the hitbox through
     * m_7350_.
     */
    private void removeLinkedCorpse() {
        if (!hasLinkedCorpse()) return;
        if (this.m_9236_().m_5776_()) return;
        Entity entity = this.m_9236_().m_6815_(getCorpseEntityId());
        // A non-living entity at that id is left in place, but the link is still cleared below.
        if (entity instanceof LivingEntity living) {
            living.getPersistentData().m_128405_("SA_CorpseTicks", 0);
            living.m_142687_(Entity.RemovalReason.KILLED);
        }
        this.f_19804_.m_135381_(DATA_CORPSE_ID, -1);
    }

    // ── Accessors ──────────────────────────────────────────────────────────
    public float  getHue()        { return f_19804_.m_135370_(DATA_HUE); }
    public int    getTicksLeft()  { return f_19804_.m_135370_(DATA_TICKS_LEFT); }
    public String getMobName()    { return mobData.m_128461_("mob_name"); }
    /**
     * Fraction of life left, floored at 0: at ticksAlive 100 it is 300 / 400 = 0.75.
     */
    public float  getDespawnProgress() {
        return Math.max(0f, (float)(DESPAWN_TICKS - ticksAlive) / DESPAWN_TICKS);
    }

    // ── NBT ────────────────────────────────────────────────────────────────
    @Override protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("mob_data")) mobData = tag.m_128469_("mob_data");
        ticksAlive = tag.m_128451_("ticks_alive");

        // A save without expires_at gets its expiry from the remaining ticks, at least 1:
        // ticksAlive 390 gives now + 10, ticksAlive 420 gives now + 1.
        expiresAtGameTime = tag.m_128441_("expires_at")
                ? tag.m_128454_("expires_at")
                : this.m_9236_().m_46467_() + Math.max(1, DESPAWN_TICKS - ticksAlive);

        this.f_19804_.m_135381_(DATA_HUE, tag.m_128457_("hue"));
        // "corpse_uuid" is written only when linked. The first server tick restores the link from
        // it through the setter, which also restores the no-physics flags.
        if (tag.m_128403_("corpse_uuid")) {
            corpseUuid = tag.m_128342_("corpse_uuid");
        }
    }
    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("mob_data",  mobData.m_6426_());
        tag.m_128405_("ticks_alive", ticksAlive);
		tag.m_128356_("expires_at", expiresAtGameTime);
        tag.m_128350_("hue",         this.f_19804_.m_135370_(DATA_HUE));
        // The UUID is saved, not the runtime id. A UUID not yet resolved is written back as it is;
        // otherwise the corpse's own UUID is written. With neither, no key is written and the orb
        // loads unlinked.
        Entity corpse = hasLinkedCorpse() ? this.m_9236_().m_6815_(getCorpseEntityId()) : null;
        if (corpseUuid != null || corpse != null) {
            tag.m_128362_("corpse_uuid", corpseUuid != null ? corpseUuid : corpse.m_20148_());
        }
    }

    @Override public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public Component m_5446_() {
        // Integer division: 270 ticks left shows 13s.
        int secsLeft = getTicksLeft() / 20;
        return Component.m_237113_("§6" + getMobName() + " §8[§e" + secsLeft + "s§8]");
    }

    @Override public boolean m_6087_() { return true; }

    /**
     * The hitbox grown by 1.0 on every side.
     */
    @Override
    public net.minecraft.world.phys.AABB m_6921_() {
        return super.m_20191_().m_82400_(1.0);
    }

    // Only collidable while not linked to a corpse.
    @Override
    public boolean m_5829_() {
        return !hasLinkedCorpse();
    }

    // ── Utility ────────────────────────────────────────────────────────────
    private static float[] hueToRgb(float h) {
        h = h % 1f;
        if (h < 0) h += 1f;
        float i, f, q;
        f = (h * 6 - (int)(h * 6));
        q = 1 - f;
        i = h * 6 % 6;
        return switch ((int) i) {
            case 0 -> new float[]{1, f, 0};
            case 1 -> new float[]{q, 1, 0};
            case 2 -> new float[]{0, 1, f};
            case 3 -> new float[]{0, q, 1};
            case 4 -> new float[]{f, 0, 1};
            default -> new float[]{1, 0, q};
        };
    }
}
