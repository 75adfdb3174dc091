/*
 * Floating marker tied to one echo node and one owner: setEchoNode and setMystery fill synced
 * entries that the getters read back. Each tick it ages, calls m_146870_ once past 900 ticks of
 * its own age or of game time since construction, sets a small sine-wave motion and, where
 * m_5776_() is true, emits particles. An owner's click during an Abyss Walk, when AbyssWalkHandler
 * allows orb use, plays effects and passes this orb to AbyssWalkHandler.selectDestination.
 */
package net.drarerix.sensoryabyss.entity;

import java.util.UUID;

import net.drarerix.sensoryabyss.capability.player.IPlayerEchoData;
import net.drarerix.sensoryabyss.event.AbyssWalkHandler;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Сфера эха — сущность в мире, хранящая точку эха (EchoNode).
 *
 * Правый клик владельца во время Abyss Walk выбирает сферу как цель.
 *
 * Визуально:
 * - Цветной шар, медленно покачивается
 * - При близости игрока: искры вокруг шара
 * - При мистере (mystery=true): серый шар, «???» в имени
 * - Живёт 45 секунд
 */
public class EchoOrbEntity extends Entity {

    // ── Синхронизированные данные ─────────────────────────────────────────────
    private static final EntityDataAccessor<Boolean> DATA_MYSTERY   =
            SynchedEntityData.m_135353_(EchoOrbEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String>  DATA_NODE_NAME =
            SynchedEntityData.m_135353_(EchoOrbEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String>  DATA_NODE_DIM  =
            SynchedEntityData.m_135353_(EchoOrbEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Integer> DATA_ORB_COLOR =
            SynchedEntityData.m_135353_(EchoOrbEntity.class, EntityDataSerializers.f_135028_);

    // ── Данные ────────────────────────────────────────────────────────────────
    private IPlayerEchoData.EchoNode echoNode;
    /**
     * Stays null until setOwnerUUID is called, and while null the interaction check turns away
     * every player.
     */
    private UUID ownerUUID;
    private int lifetime = 0;
    private static final int MAX_LIFETIME = 20 * 45; // 45 секунд
    /**
     * Set once at construction as the game time plus 900 ticks, a second age limit beside lifetime
     * that the save methods never write.
     */
    private final long expiresAtGameTime;

    public EchoOrbEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
        this.expiresAtGameTime = level.m_46467_() + MAX_LIFETIME;
    }

    @Override
    protected void m_8097_() {
        // Defaults used until setEchoNode or setMystery overwrite them: empty name, overworld
        // dimension and colour 0xAA44FF.
        this.f_19804_.m_135372_(DATA_MYSTERY,    false);
        this.f_19804_.m_135372_(DATA_NODE_NAME,  "");
        this.f_19804_.m_135372_(DATA_NODE_DIM,   "minecraft:overworld");
        this.f_19804_.m_135372_(DATA_ORB_COLOR,  0xAA44FF);
    }

    // ── Настройка ─────────────────────────────────────────────────────────────

    public void setEchoNode(IPlayerEchoData.EchoNode node) {
        // The node is kept only in this field, while its name, dimension and effective colour are
        // copied into the synced entries and the display name gets a §d prefix.
        this.echoNode = node;
        this.f_19804_.m_135381_(DATA_NODE_NAME, node.name());
        this.f_19804_.m_135381_(DATA_NODE_DIM, node.dimension());
        this.f_19804_.m_135381_(DATA_ORB_COLOR, node.getEffectiveColor());
        this.m_6593_(Component.m_237113_("§d" + node.name()));
        this.m_20340_(true);
    }

    public IPlayerEchoData.EchoNode getEchoNode() { return echoNode; }

    public void setOwnerUUID(UUID uuid) { this.ownerUUID = uuid; }
    public UUID getOwnerUUID()           { return ownerUUID; }

    public void setMystery(boolean mystery) {
        this.f_19804_.m_135381_(DATA_MYSTERY, mystery);
        // Only true rewrites colour, name and display name, overriding setEchoNode if called after
        // it; false changes just the flag, and a later setEchoNode restores colour and name while
        // the flag stays set.
        if (mystery) {
            this.f_19804_.m_135381_(DATA_ORB_COLOR, 0x888888); // серый шар
            this.f_19804_.m_135381_(DATA_NODE_NAME, "???");
            this.m_6593_(Component.m_237113_("§5§o???"));
            this.m_20340_(true);
        }
    }

    public boolean isMystery() { return this.f_19804_.m_135370_(DATA_MYSTERY); }
    public String getNodeName() { return this.f_19804_.m_135370_(DATA_NODE_NAME); }
    public String getNodeDim()  { return this.f_19804_.m_135370_(DATA_NODE_DIM); }
    public int getOrbColor()    { return this.f_19804_.m_135370_(DATA_ORB_COLOR); }

    // ── Tick ──────────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();
        // lifetime is raised before the test, so the > check fires on the 901st tick; the
        // game-time test runs only where m_5776_() is false. Returning here skips all motion and
        // particle code.
        lifetime++;
        if (lifetime > MAX_LIFETIME || (!m_9236_().m_5776_() && m_9236_().m_46467_() >= expiresAtGameTime)) {
            m_146870_();
            return;
        }

        // Медленная левитация
        double bob = Math.sin(f_19797_ * 0.06) * 0.02;
        // The vertical value is sin(f_19797_ * 0.06) * 0.02, swinging between -0.02 and 0.02 over
        // about 105 ticks, with x and z reset to zero.
        m_20334_(0, bob, 0);

        if (m_9236_().m_5776_()) {
            // Cигил-частицы
            if (f_19797_ % 5 == 0) {
                // Every fifth tick one particle appears within 0.25 blocks either side
                // horizontally and up to 0.5 above, its type picked by the mystery flag.
                boolean mystery = isMystery();
                m_9236_().m_7106_(
                        mystery ? ParticleTypes.f_123745_ : ParticleTypes.f_123760_,
                        m_20185_() + (f_19796_.m_188500_() - 0.5) * 0.5,
                        m_20186_() + f_19796_.m_188500_() * 0.5,
                        m_20189_() + (f_19796_.m_188500_() - 0.5) * 0.5,
                        0, 0.02, 0);
            }

            // Искра при близости (pulse when close)
            var nearest = m_9236_().m_45930_(this, 6.0);
            // The search radius is 6 but the spark needs a distance under 4, so players between 4
            // and 6 get none; checks run every third tick.
            if (nearest != null && f_19797_ % 3 == 0) {
                double dist = m_20270_(nearest);
                if (dist < 4.0) {
                    double angle = f_19797_ * 0.3;
                    // The ring widens with distance: 0.3 at distance 0, 0.55 at 2, nearly 0.8 just
                    // under 4, while the angle advances 0.3 radians per tick.
                    double r = 0.3 + dist / 4.0 * 0.5;
                    m_9236_().m_7106_(ParticleTypes.f_123771_,
                            m_20185_() + Math.cos(angle) * r, m_20186_() + 0.3,
                            m_20189_() + Math.sin(angle) * r, 0, 0.05, 0);
                }
            }
        }
    }

    // ── ПКМ — выбор сферы как цели ──────────────────────────────────────────

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // Where m_5776_() is true the click counts as handled without any checks; the real work
        // runs only for a ServerPlayer.
        if (m_9236_().m_5776_()) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;

        // Только владелец
        if (ownerUUID == null || !ownerUUID.equals(player.m_20148_()))
            return InteractionResult.PASS;

        if (!AbyssWalkHandler.isPlayerInAbyssWalk(player.m_20148_()))
            return InteractionResult.PASS;
        if (!AbyssWalkHandler.canInteractWithOrbs(player.m_20148_()))
            return InteractionResult.PASS;

        // The sound and a burst of 30 particles play first, and only then is the selection handed
        // to AbyssWalkHandler.
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11852_,
                SoundSource.PLAYERS, 0.5f, 1.5f);
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 0.5, m_20189_(),
                    30, 0.3, 0.5, 0.3, 0.1);
        }

        // Выбрать эту сферу как цель
        AbyssWalkHandler.selectDestination(sp, this);
        return InteractionResult.CONSUME;
    }

    // ── Прочее ────────────────────────────────────────────────────────────────

    @Override public boolean m_6087_()               { return true; }
    @Override public float m_6143_()                 { return 0.5F; }
    /**
     * Returns false for every damage source and amount.
     */
    @Override public boolean m_6469_(DamageSource s, float a) { return false; }
    @Override public boolean m_6097_()               { return false; }
    @Override public boolean m_6094_()               { return false; }

    @Override
    protected void m_7378_(CompoundTag nbt) {
        this.lifetime = nbt.m_128451_("lifetime");
    }

    @Override
    protected void m_7380_(CompoundTag nbt) {
        nbt.m_128405_("lifetime", lifetime);
    }
}
