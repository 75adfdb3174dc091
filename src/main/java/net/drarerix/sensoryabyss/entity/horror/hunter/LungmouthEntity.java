package net.drarerix.sensoryabyss.entity.horror.hunter;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Lungmouth — a short-lived hunter.
 *
 * <p>Implementation:
 * <ul>
 *   <li>No gravity, invulnerable, and never despawns by distance.</li>
 *   <li>No AI goals and no movement speed.</li>
 *   <li>Never picks an attack telegraph.</li>
 *   <li>Removes itself on the server once its lifetime has elapsed.</li>
 * </ul>
 */
public class LungmouthEntity extends HunterEntityBase {

    /**
     * At 1, removal happens on the first server tick where getAgeTicks() is at least 1, so the
     * entity exists for about one tick.
     */
    private static final int LIFETIME_TICKS = 1;

    public LungmouthEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // No XP reward.
        this.f_21364_ = 0;
        this.m_20242_(true);
        this.m_20331_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.0)          // Lungmouth doesn't walk
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8099_() {
        // Intentionally empty: Lungmouth has no AI goals.
    }

    // ── Unkillable ────────────────────────────────────────────────────────────

    @Override
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    @Override
    public boolean m_6785_(double distSq) { return false; }

    @Override
    protected @Nullable HunterEntityBase.HunterAttack pickAttackTelegraph(ServerPlayer target) {
        // Returning null means no attack is ever chosen, whatever the target.
        return null;
    }

    // ── Tick: remove once the lifetime has elapsed ───────────────────────────

    @Override
    public void m_8119_() {
        // The base tick runs before the lifetime check, so it still runs on the tick of removal.
        super.m_8119_();

        // Removal happens only on the server. Clients never remove the entity themselves.
        if (this.m_9236_().m_5776_()) return;

        if (getAgeTicks() >= LIFETIME_TICKS) {
            this.m_146870_();
        }
    }
}
