package net.drarerix.sensoryabyss.classes.subclasses.smell;

import net.minecraft.core.BlockPos;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Spell-seed quick-cast: right-clicking in the air or at a block with a seed
 * that carries a bound spell ("SA_SpellSeed") casts that spell at the
 * targeted block, scaled by the seed's rarity tier. Other block interactions
 * pass through untouched.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SporeweaverSeedHandler {

    private SporeweaverSeedHandler() {}

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        tryCast(event, event.getItemStack());
    }

    /** Right-clicking a block with a spell seed casts into that block; any
     *  other block interaction passes through. */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Checking here leaves every non-seed block click completely untouched: it is neither
        // cancelled nor handled. tryCast checks again because the air-click path reaches it
        // without this filter.
        if (!net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSpells
                .isSpellSeed(event.getItemStack())) return;
        tryCast(event, event.getItemStack());
    }

    private static void tryCast(PlayerInteractEvent event, net.minecraft.world.item.ItemStack stack) {
        if (!net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSpells
                .isSpellSeed(stack)) return;
        // The event fires separately for each hand. Returning without cancelling lets off-hand use
        // proceed normally and stops a cast happening twice.
        if (event.getHand() != net.minecraft.world.InteractionHand.MAIN_HAND) {
            // Only the main hand casts.
            return;
        }
        // On the client the event is still cancelled so the normal item or block use does not run
        // there; only the server performs the cast.
        if (event.getLevel().m_5776_()) {
            event.setCanceled(true);   // client: cancel, the server does the cast
            return;
        }
        // A server-side entity that is not a ServerPlayer is let through uncancelled.
        if (!(event.getEntity() instanceof net.minecraft.server.level.ServerPlayer sp)) return;
        // Cancelling comes before the subclass check, so a seed held by a non-Sporeweaver is
        // neither used normally nor cast. That player only gets the message. If the capability is
        // missing, the event stays cancelled and nothing happens.
        event.setCanceled(true);
        sp.getCapability(net.drarerix.sensoryabyss.capability.ModCapabilities.PLAYER_CLASS_DATA)
                .ifPresent(cd -> {
                    if (cd.getSubclass()
                            != net.drarerix.sensoryabyss.capability.player.IPlayerClassData.Subclass.SPOREWEAVER) {
                        sp.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                                "§8The seed hums, but you don't know the word."), true);
                        return;
                    }
                    net.minecraft.world.level.Level lv = sp.m_9236_();
                    if (!(lv instanceof net.minecraft.server.level.ServerLevel sl)) return;
                    String id = stack.m_41783_().m_128461_("SA_SpellSeed");
                    int tier = net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSpells
                            .seedTier(stack);
                    // Quick-Toss augment adds 6 blocks of reach to air casts.
                    double sowRange = 18.0
                            + (net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler
                                    .hasAugment(cd,
                                            net.drarerix.sensoryabyss.progression.SubclassAugment.SPORE_QUICK_TOSS)
                                            ? 6.0 : 0.0);
                    // Right-clicking a block casts into that block; air casts
                    // use the aimed block, or the player's own position.
                    BlockPos target;
                    // A clicked block is the target at any distance; sowRange applies only to air
                    // casts.
                    if (event instanceof PlayerInteractEvent.RightClickBlock clk) {
                        target = clk.getPos();
                    } else {
                        // Air casts aim up to sowRange: 18 blocks, or 24 with Quick-Toss. If the
                        // result is not a block hit, the player's own block position is used.
                        net.minecraft.world.phys.HitResult aim = sp.m_19907_(sowRange, 0f, false);
                        target = aim instanceof net.minecraft.world.phys.BlockHitResult bhr
                                && aim.m_6662_() != net.minecraft.world.phys.HitResult.Type.MISS
                                ? bhr.m_82425_() : sp.m_20183_();
                    }
                    // Seed bolt visual from the caster's eyes to the target block.
                    net.drarerix.sensoryabyss.vfx.VfxTrigger.projectile(sl,
                            net.drarerix.sensoryabyss.vfx.VfxEffects.SPORE_SEED_BOLT,
                            sp.m_146892_(), net.minecraft.world.phys.Vec3.m_82512_(target), 48.0);
                    // The spell is cast before the seed is consumed, so a cast that uses the stack
                    // still sees it.
                    net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSpells
                            .castSeed(sl, sp, cd, target, id, tier);
                    // Hardy Seeds: 25% chance the seed isn't consumed.
                    boolean thrifty = net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler
                            .hasAugment(cd, net.drarerix.sensoryabyss.progression.SubclassAugment.SPORE_HARDY_SEEDS)
                            && sp.m_217043_().m_188501_() < 0.25f;
                    // Creative players never lose the seed. The Hardy Seeds roll still happens for
                    // them, so they can also see the thrifty message.
                    if (!sp.m_7500_() && !thrifty) stack.m_41774_(1);   // one spell, one use
                    else if (thrifty) sp.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                            "§2🌱 The seed holds — thrifty sowing."), true);
                });
    }

    /**
     * The tooltip reads the same SA_SpellSeed tag and tier as the cast, so it describes exactly
     * what a cast would use.
     */
    @SubscribeEvent
    public static void onTooltip(net.minecraftforge.event.entity.player.ItemTooltipEvent event) {
        net.minecraft.world.item.ItemStack stack = event.getItemStack();
        if (!net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSpells
                .isSpellSeed(stack)) return;
        String id = stack.m_41783_().m_128461_("SA_SpellSeed");
        int tier = net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSpells
                .seedTier(stack);
        // The tier's power multiplier is shown as a whole percentage: for example, 1.25 is shown
        // as 125%.
        int pct = Math.round(net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSpells
                .seedTierPower(tier) * 100f);
        event.getToolTip().add(net.minecraft.network.chat.Component
                .m_237113_("§2Spell-seed: §7"
                        + net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSpells.display(id)));
        // "fades 30s" is fixed text here; it is not read from the seed.
        event.getToolTip().add(net.minecraft.network.chat.Component
                .m_237113_("§8Quick ranged throw · " + pct + "% power (rarity tier " + tier
                        + ") · fades 30s"));
    }
}
