// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Player: only what the mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A player entity whose hands and armour are inventory slots and whose tick handles sleep, hunger,
 * cooldowns and picking up touched items; much of Minecraft's Player is fixed, simplified or
 * absent here.
 */
public class Player extends LivingEntity {
    private static final net.minecraft.world.entity.EntityType<Player> TYPE =
            new net.minecraft.world.entity.EntityType<>(null, net.minecraft.world.entity.MobCategory.MISC, 0.6F, 1.8F, false);

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final GameProfile gameProfile;
    protected int sleepCounter;

    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;

    /**
     * pos is ignored here, while Minecraft's Player moves to the centre of the block above it.
     */
    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(TYPE, level);
        this.gameProfile = gameProfile;
        if (gameProfile != null && gameProfile.getId() != null) m_20084_(gameProfile.getId());
        this.f_36095_ = new InventoryMenu(inventory, level == null || !level.m_5776_(), this);
        this.f_36096_ = f_36095_;
        m_146922_(yRot);
    }

    protected Player() {
        this(null, null, 0.0F, null);
    }

    public static java.util.Optional<net.minecraft.world.phys.Vec3> m_36130_(net.minecraft.server.level.ServerLevel level, BlockPos pos,
                                                                           float angle, boolean forced, boolean keepCharge) {
        // Always empty here, while Minecraft looks for a usable bed or charged respawn anchor at
        // pos.
        return java.util.Optional.empty();
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile != null ? gameProfile.getName() : "Player");
    }

    public Inventory m_150109_() {
        return inventory;
    }

    /** openMenu: a menu opens only on the server's player. */
    public java.util.OptionalInt m_5893_(net.minecraft.world.MenuProvider provider) {
        return java.util.OptionalInt.empty();
    }

    /** closeContainer: back to the player's own inventory menu. */
    public void m_6915_() {
        this.f_36096_ = f_36095_;
    }

    /** The hands and armour are slots of the inventory: the selected hotbar slot, the off hand, the armour. */
    @Override
    public ItemStack m_6844_(net.minecraft.world.entity.EquipmentSlot slot) {
        if (slot == net.minecraft.world.entity.EquipmentSlot.MAINHAND) return inventory.m_36056_();
        if (slot == net.minecraft.world.entity.EquipmentSlot.OFFHAND) return inventory.f_35976_.get(0);
        return inventory.f_35975_.get(slot.m_20749_());
    }

    @Override
    public void m_8061_(net.minecraft.world.entity.EquipmentSlot slot, ItemStack stack) {
        if (slot == net.minecraft.world.entity.EquipmentSlot.MAINHAND) inventory.f_35974_.set(inventory.f_35977_, stack);
        else if (slot == net.minecraft.world.entity.EquipmentSlot.OFFHAND) inventory.f_35976_.set(0, stack);
        else inventory.f_35975_.set(slot.m_20749_(), stack);
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    public void m_36246_(net.minecraft.stats.Stat<?> stat) {
    }

    /** eat: the food's nourishment, then the stack loses one. */
    @Override
    public ItemStack m_5584_(Level level, ItemStack stack) {
        net.minecraft.world.food.FoodProperties food = stack.getFoodProperties(this);
        if (food != null) foodData.m_38707_(food.m_38744_(), food.m_38745_());
        return super.m_5584_(level, stack);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_5803_()) {
            if (sleepCounter < 100) sleepCounter++;
        } else if (sleepCounter > 0 && ++sleepCounter >= 110) {
            sleepCounter = 0;
        }
        if (m_9236_() != null && !m_9236_().m_5776_()) foodData.m_38710_(this);
        if (m_9236_() != null) inventory.m_36068_();
        cooldowns.m_41518_();
        if (m_9236_() != null && !m_9236_().m_5776_() && m_6084_()) {
            // touch: the item entities the player stands among are picked up
            for (net.minecraft.world.entity.item.ItemEntity item : m_9236_().m_6443_(net.minecraft.world.entity.item.ItemEntity.class,
                    m_20191_().m_82377_(1.0, 0.5, 1.0), e -> !e.m_213877_())) item.m_6123_(this);
        }
    }

    /** canEat: hungry, or the food is one that can always be eaten. */
    public boolean m_36391_(boolean canAlwaysEat) {
        // Minecraft also lets an invulnerable player eat, a case this stub does not check.
        return canAlwaysEat || foodData.m_38702_() < 20;
    }

    public boolean m_7500_() {
        // Always false here, while Minecraft's players answer by their game mode.
        return false;
    }

    public boolean m_150108_() {
        return false; // no spyglass is looked through here
    }

    public boolean m_36341_() {
        return m_6144_();
    }

    public void m_36399_(float exhaustion) {
        foodData.m_38703_(exhaustion);
    }

    public int m_36318_() {
        return sleepCounter;
    }

    public void m_6145_(boolean wakeImmediately, boolean updateLevelForSleepingPlayers) {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerWakeUpEvent(this, wakeImmediately, updateLevelForSleepingPlayers));
        m_21251_();
        sleepCounter = wakeImmediately ? 0 : 100;
    }

    public boolean m_20310_(int level) {
        return false;
    }

    /** Forge's canReach: the block's centre lies within the block reach attribute (plus padding) of the eyes. */
    public boolean canReach(net.minecraft.core.BlockPos pos, double padding) {
        net.minecraft.world.entity.ai.attributes.AttributeInstance reach = m_21051_(net.minecraftforge.common.ForgeMod.BLOCK_REACH.get());
        double range = (reach != null ? reach.m_22135_() : 4.5) + padding;
        return m_146892_().m_82557_(net.minecraft.world.phys.Vec3.m_82512_(pos)) < range * range;
    }

    public void m_5661_(Component message, boolean actionBar) {
    }

    public void m_6885_() {
    }

    /** attack: AttackEntityEvent, then the hit with the attack damage; a hit tires the player a little. */
    public void m_5706_(Entity target) {
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.AttackEntityEvent(this, target))) return;
        // No critical hits, sweeps, knockback, enchantment bonus or charge scaling here, unlike
        // Minecraft's attack.
        if (target.m_6097_() && target.m_6469_(m_269291_().m_269075_(this), (float) m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_)))
            m_36399_(0.1F);
    }

    // --- experience ---
    public int m_36323_() {
        if (f_36078_ >= 30) return 112 + (f_36078_ - 30) * 9;
        return f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    public void m_6756_(int amount) {
        f_36080_ += (float) amount / (float) m_36323_();
        f_36079_ = Math.max(0, f_36079_ + amount);
        while (f_36080_ < 0.0F) {
            float f = f_36080_ * m_36323_();
            if (f_36078_ > 0) {
                f_36078_--;
                f_36080_ = 1.0F + f / m_36323_();
            } else {
                f_36078_ = 0;
                f_36080_ = 0.0F;
            }
        }
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * m_36323_();
            f_36078_++;
            f_36080_ /= m_36323_();
        }
    }

    // --- dropping ---
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        return m_7197_(stack, false, traceItem);
    }

    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean traceItem) {
        if (stack.m_41619_() || m_9236_() == null) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        // Without dropAround the throw has no random spread, and with it the item gets no push at
        // all, whereas Minecraft scatters it randomly.
        if (!dropAround) item.m_20256_(m_20154_().m_82490_(0.3).m_82520_(0.0, 0.1, 0.0));  // thrown the way the player looks
        if (captureDrops() != null) captureDrops().add(item);
        else m_9236_().m_7967_(item);
        return item;
    }

    public static enum BedSleepingProblem {
        /**
         * Plain English text here, while Minecraft uses translatable messages and gives
         * NOT_POSSIBLE_HERE no message.
         */
        NOT_POSSIBLE_HERE("You can sleep only in the overworld"),
        NOT_POSSIBLE_NOW("You can sleep only at night or during thunderstorms"),
        TOO_FAR_AWAY("You may not rest now; the bed is too far away"),
        OBSTRUCTED("This bed is obstructed"),
        OTHER_PROBLEM(null),
        NOT_SAFE("You may not rest now; there are monsters nearby");

        private final String message;

        BedSleepingProblem(String message) {
            this.message = message;
        }

        /** getMessage: what the player is told, or null. */
        public Component m_36423_() {
            return message == null ? null : Component.m_237113_(message);
        }
    }
}
