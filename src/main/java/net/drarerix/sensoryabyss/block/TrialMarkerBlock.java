/*
 * Defines a marker block whose COURSE state selects one of three trial courses, each tied to a
 * trial id. A right-click from a ServerPlayer reads the player's class data capability. Only a
 * player whose subclass is CORPSE_EATER has the course's trial id handed to ApexTrials.accept, and
 * anyone else gets a refusal message. The block has a fixed 12-wide, 14-tall shape and fixed
 * properties set in the constructor.
 */
package net.drarerix.sensoryabyss.block;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.apex.ApexTrials;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TrialMarkerBlock extends Block {

    /**
     * Each course pairs the name stored in the block state with the trial id sent to ApexTrials;
     * CLIMB, for example, is saved as climb and sends scramble.
     */
    public enum Course implements StringRepresentable {
        LEAP("leap", "pounce"),
        CLIMB("climb", "scramble"),
        GAUNTLET("gauntlet", "lunge");

        private final String name;
        public final String trialId;

        Course(String name, String trialId) {
            this.name = name;
            this.trialId = trialId;
        }

        /**
         * Supplies the string used as this course's state value.
         */
        @Override
        public String m_7912_() {
            return name;
        }
    }

    public static final EnumProperty<Course> COURSE = EnumProperty.m_61587_("course", Course.class);

    /**
     * Spans 2 to 14 on x and z and 0 to 14 on y, in units of 1/16 block, which leaves a 2-unit
     * border on each side and a 2-unit gap at the top.
     */
    private static final VoxelShape SHAPE =
            Block.m_49796_(2.0, 0.0, 2.0, 14.0, 14.0, 14.0);

    public TrialMarkerBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50752_)
                .m_60955_()
                .m_222994_()
                .m_60953_(state -> 7));
        // New placements default to the LEAP course.
        m_49959_(this.f_49792_.m_61090_().m_61124_(COURSE, Course.LEAP));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(COURSE);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos,
                               CollisionContext context) {
        return SHAPE;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                      InteractionHand hand, BlockHitResult hit) {
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        // Any player that is not a ServerPlayer passes, since ApexTrials.accept takes the
        // ServerPlayer.
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;
        Course course = state.m_61143_(COURSE);
        String trialId = course.trialId;
        // If the capability is absent, nothing is sent, yet the click is still consumed below.
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            // The subclass is compared only when hasSubclass is true, so a player without a
            // subclass gets the refusal message.
            if (data.hasSubclass()
                    && data.getSubclass() == IPlayerClassData.Subclass.CORPSE_EATER) {
                ApexTrials.accept(sp, data, trialId);
            } else {
                sp.m_5661_(Component.m_237113_(
                        "§8The stone was cut for a different body."), true);
            }
        });
        return InteractionResult.CONSUME;
    }
}
