/*
 * Turns an owned, tamed wolf or cat into a member of the shard's pet class when the player uses
 * the shard on it. Checks run in order: species, then ownership, then client side, then the
 * capability. The server side resets the pet's class data, strips old class goals, rolls and
 * applies species stats, and runs the class hook. It then installs command overrides and syncs the
 * data to the owner. The shard is used up only when the class actually changes, and only outside
 * creative instant-build mode.
 */
package net.drarerix.sensoryabyss.item;

import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.pet.AbstractPetClass;
import net.drarerix.sensoryabyss.classes.pet.PetClassRegistry;
import net.drarerix.sensoryabyss.classes.pet.PetClassType;
import net.drarerix.sensoryabyss.classes.pet.PetStatApplier;
import net.drarerix.sensoryabyss.classes.pet.PetStatRolls;
import net.drarerix.sensoryabyss.classes.pet.PetStatTable;
import net.drarerix.sensoryabyss.classes.pet.PetStatTables;
import net.drarerix.sensoryabyss.classes.pet.ai.util.PetGoalCleanup;
import net.drarerix.sensoryabyss.event.PetClassEventHandler;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Using a shard on your own tamed wolf/cat stamps it with a pet class, installs the
 *  command overrides, rolls its stats, and strips every prior pet class AI goal. */
public class PetEssenceShardItem extends Item {

    /**
     * The class this shard assigns, fixed per item instance. It is used for the same-class check,
     * stat table lookup, registry lookup and all message text.
     */
    private final PetClassType petClass;

    public PetEssenceShardItem(Properties properties, PetClassType petClass) {
        // Caps the shard's stack size at 16 before handing the properties to Item.
        super(properties.m_41487_(16));
        this.petClass = petClass;
    }

    public PetClassType getPetClass() {
        return petClass;
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player,
                                     LivingEntity target, InteractionHand hand) {
        // Only wolves and cats qualify.
        if (!(target instanceof TamableAnimal pet)) return InteractionResult.PASS;
        // Other TamableAnimal types, such as parrots, fall through with PASS so their normal
        // interaction still runs.
        if (!(pet instanceof Wolf || pet instanceof Cat)) return InteractionResult.PASS;
        // The pet must be tamed and have an owner UUID equal to the using player's; untamed or
        // unowned pets, and pets owned by someone else, return PASS.
        if (!pet.m_21824_() || pet.m_21805_() == null
                || !pet.m_21805_().equals(player.m_20148_())) return InteractionResult.PASS;

        // The client only reports success so the hand swings; every data change below happens on
        // the server.
        if (pet.m_9236_().m_5776_()) return InteractionResult.SUCCESS;

        // A pet without the pet class data capability yields PASS through orElse.
        return pet.getCapability(ModCapabilities.PET_CLASS_DATA).map(data -> {
            // Reapplying the same class only shows a yellow notice and returns CONSUME; the stack
            // is not shrunk, so no shard is lost.
            if (data.getPetClass() == petClass) {
                player.m_5661_(Component.m_237113_(
                        "This pet is already " + petClass.getDisplayName() + ".")
                        .m_130940_(ChatFormatting.YELLOW), true);
                return InteractionResult.CONSUME;
            }

            // Assign onto a clean slate: strip every prior class's behavior, then apply ours.
            data.reset();
            // Class and owner are written after reset, so they land on the freshly cleared data.
            data.setPetClass(petClass);
            data.setOwnerUUID(player.m_20148_());

            // Stripping happens before onClassAssigned below, so anything that hook installs is
            // not removed by this cleanup.
            PetGoalCleanup.stripAllPetClassGoals(pet);

            PetStatTables.Species species = PetStatTables.speciesOf(pet);
            // Looks up the tier-0 table for this class and species.
            PetStatTable table = PetStatTables.get(petClass, species, 0);
            // If the species is unrecognised or no table exists, no stats are rolled or stored,
            // but the class is still assigned.
            if (table != null && species != null) {
                // Example: nextFloat returning 0.75 gives 0.75 * 2 - 1 = 0.5; returning 0 gives
                // -1.
                float roll = pet.m_217043_().m_188501_() * 2f - 1f;  // build roll in [-1, 1)
                PetStatRolls rolls = table.roll(roll, pet.m_217043_());
                data.setStatRolls(rolls);
                PetStatApplier.apply(pet, rolls);
            }

            AbstractPetClass impl = PetClassRegistry.get(petClass);
            if (impl != null) impl.onClassAssigned(pet, data);

            PetClassEventHandler.installCommandOverrides(pet);

            // The pet's entity id is sent with the data so the owner's client can match it to the
            // right entity.
            if (player instanceof ServerPlayer sp) data.syncToOwner(sp, pet.m_19879_());

            // Creative players with instant-build keep the shard; everyone else spends one.
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);

            player.m_5661_(Component.m_237113_("Your pet is now ")
                    .m_7220_(Component.m_237113_(petClass.getDisplayName()).m_130940_(ChatFormatting.GREEN))
                    .m_130946_("!"), true);
            return InteractionResult.CONSUME;
        }).orElse(InteractionResult.PASS);
    }

    /**
     * Tooltip shows a translated line with the class name appended in green, then a translated
     * usage hint.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
                        TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.sensoryabyss.pet_essence_shard.tooltip.assigns")
                .m_7220_(Component.m_237113_(petClass.getDisplayName()).m_130940_(ChatFormatting.GREEN))
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.sensoryabyss.pet_essence_shard.tooltip.usage")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
