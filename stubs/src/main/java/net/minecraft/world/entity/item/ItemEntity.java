// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.item.ItemEntity: only what the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final net.minecraft.world.entity.EntityType<ItemEntity> TYPE =
            new net.minecraft.world.entity.EntityType<>(null, net.minecraft.world.entity.MobCategory.MISC, 0.25F, 0.25F, false);

    private ItemStack item = ItemStack.f_41583_;
    private int pickupDelay;
    private int age;
    public int lifespan = 6000;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(TYPE, level);
        m_6034_(x, y, z);
        m_32045_(stack);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(level, x, y, z, stack);
        m_20334_(dx, dy, dz);
    }

    public ItemStack m_32055_() {
        return item;
    }

    public void m_32045_(ItemStack stack) {
        this.item = stack;
    }

    public void m_32010_(int ticks) {
        this.pickupDelay = ticks;
    }

    public void m_32060_() {
        this.pickupDelay = 0;
    }

    public void m_32064_() {
        this.pickupDelay = 32767;
    }

    public void m_32062_() {
        this.age = -6000;
    }

    public void m_149678_() {
        this.age = -32768;
    }

    public int m_32059_() {
        return age;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        // Only falling through air is simulated here, unlike Minecraft, which also has water,
        // friction on the ground and merging with nearby items.
        if (!m_20096_()) {
            // falls under gravity with a little drag, and lands on the first block that is not air
            net.minecraft.world.phys.Vec3 v = m_20184_().m_82520_(0.0, -0.04, 0.0);
            double nx = m_20185_() + v.f_82479_, ny = m_20186_() + v.f_82480_, nz = m_20189_() + v.f_82481_;
            net.minecraft.core.BlockPos below = net.minecraft.core.BlockPos.m_274561_(nx, ny, nz);
            if (!m_9236_().m_8055_(below).m_60795_()) {
                ny = below.m_123342_() + 1.0;
                v = net.minecraft.world.phys.Vec3.f_82478_;
                m_6853_(true);
            }
            m_6034_(nx, ny, nz);
            m_20256_(v.m_82490_(0.98));
        }
        if (age != -32768) age++;
        // The item is discarded at its lifespan without Forge's item-expire event, which in Forge
        // can lengthen the lifespan instead.
        if (age >= lifespan) m_146870_();
    }

    /** playerTouch: once its delay is over, EntityItemPickupEvent, then into the inventory (ItemPickupEvent); an emptied stack goes. */
    public void m_6123_(net.minecraft.world.entity.player.Player player) {
        if (m_9236_().m_5776_() || pickupDelay > 0) return;
        net.minecraftforge.event.entity.player.EntityItemPickupEvent event =
                new net.minecraftforge.event.entity.player.EntityItemPickupEvent(player, this);
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event)) return;
        // Unlike Forge's item entity, there is no owner or target check, no take animation and no
        // pickup statistic.
        if (event.getResult() == net.minecraftforge.eventbus.api.Event.Result.ALLOW || player.m_150109_().m_36054_(item)) {
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.ItemPickupEvent(player));
            if (item.m_41619_()) m_146870_();
        }
    }

    public boolean m_32063_() {
        return pickupDelay > 0;
    }
}
