// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.animal.Wolf: only what the mod calls.
package net.minecraft.world.entity.animal;

public class Wolf extends net.minecraft.world.entity.TamableAnimal implements net.minecraft.world.entity.NeutralMob {
    public Wolf(net.minecraft.world.entity.EntityType<? extends Wolf> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    private int remainingPersistentAngerTime;
    private java.util.UUID persistentAngerTarget;

    public int m_6784_() {
        return remainingPersistentAngerTime;
    }

    public void m_7870_(int time) {
        this.remainingPersistentAngerTime = time;
    }

    public java.util.UUID m_6120_() {
        return persistentAngerTarget;
    }

    public void m_6925_(java.util.UUID target) {
        this.persistentAngerTarget = target;
    }

    /** mobInteract (on the server): a bone tames a wild wolf one time in three (unless AnimalTameEvent is canceled); the owner's
     * right-click (without a bone) orders a tame wolf to sit or to stand. */
    @Override
    protected net.minecraft.world.InteractionResult m_6071_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        net.minecraft.world.item.ItemStack stack = player.m_21120_(hand);
        if (m_9236_().m_5776_()) {  // the client's copy only answers whether the server will act
            boolean acts = m_21830_(player) || m_21824_() || stack.m_150930_(net.minecraft.world.item.Items.f_42500_) && remainingPersistentAngerTime <= 0;
            return acts ? net.minecraft.world.InteractionResult.CONSUME : net.minecraft.world.InteractionResult.PASS;
        }
        // Minecraft first lets meat heal a tame wolf and lets the owner's dye recolor its collar;
        // here the code goes straight to sit or stand.
        if (m_21824_()) {
            if (!m_21830_(player)) return net.minecraft.world.InteractionResult.PASS;
            m_21839_(!m_21827_());
            f_21344_.m_26573_();
            m_6710_(null);
            return net.minecraft.world.InteractionResult.SUCCESS;
        }
        if (!stack.m_150930_(net.minecraft.world.item.Items.f_42500_) || remainingPersistentAngerTime > 0) return net.minecraft.world.InteractionResult.PASS;
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        // Neither outcome sends Minecraft's heart or smoke particles.
        if (f_19796_.m_188503_(3) == 0 && !net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.AnimalTameEvent(this, player))) {
            // Minecraft's wolf also gets 20 health when tamed; nothing here changes its health.
            m_21828_(player);
            f_21344_.m_26573_();
            m_6710_(null);
            m_21839_(true);
        }
        return net.minecraft.world.InteractionResult.SUCCESS;
    }

    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder m_30425_() {
        return net.minecraft.world.entity.Mob.m_21552_().m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_, 0.3)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_, 8.0).m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_, 2.0);
    }
}
