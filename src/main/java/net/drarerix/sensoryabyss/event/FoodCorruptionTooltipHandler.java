/*
 * Builds the client-side tooltip lines for food corruption when a tooltip is assembled for a stack
 * that passes m_41614_, spoilage is enabled and the stack is not immune. How much is shown depends
 * on the local player's SMELL affliction: heavy affliction gives one blank line, light affliction
 * gives one vague line, and below that the full detail is shown. The full detail is read from the
 * stack's corruption capability, with per-item spoilage measured against OnlineGameTime: a
 * next-eaten stage, age groups, a stage breakdown, a rot warning, and either the active
 * preservation or the methods that could be used. The helpers below read the clock, pick colours
 * and format the curing progress and method names.
 */
package net.drarerix.sensoryabyss.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.item.IFoodCorruptionData;
import net.drarerix.sensoryabyss.food.FoodSpoilageTable;
import net.drarerix.sensoryabyss.food.OnlineGameTime;
import net.drarerix.sensoryabyss.sense.SenseCorruption;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds corruption info to food item tooltips; a dulled sense of smell hides or blurs it.
 *
 * <p>The tooltip shows:
 * <ul>
 *   <li><b>Next eaten</b> — the colour-coded corruption level of the oldest item,
 *       which is the one consumed next, and the effects of eating it.</li>
 *   <li><b>Age groups</b> — items grouped by stamp with the time left until they spoil,
 *       plus a count per corruption stage.</li>
 *   <li><b>Rot warning</b> — how many items are already spoiled.</li>
 *   <li><b>Preservation</b> — the active preservation, or the methods that could be used.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class FoodCorruptionTooltipHandler {

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Each guard returns before anything is added, so stacks that fail a check get no
        // corruption lines at all.
        if (!stack.m_41614_()) return;
        if (!Config.COMMON.enableFoodSpoilage.get()) return;
        if (FoodSpoilageTable.isImmune(stack)) return;

        // Smell suppression
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // With no local player the affliction counts as 0, so the full tooltip is shown.
        float smellAff = player == null ? 0f
                : SenseCorruption.afflictionIntensity(player, SenseType.SMELL);
        // Three bands: 0.3 and above hides everything, 0.1 up to 0.3 gives the vague line, and
        // below 0.1 gives full detail. For example, 0.2 is not at least 0.3 but is at least 0.1,
        // so vague is true.
        if (smellAff >= 0.3f) {
            event.getToolTip().add(Component.m_237113_(
                    ChatFormatting.DARK_GRAY + "◈ It smells like… nothing at all."));
            return;
        }
        boolean vague = smellAff >= 0.1f;

        // If the stack has no corruption capability, the lambda never runs and no further lines
        // appear.
        stack.getCapability(ModCapabilities.FOOD_CORRUPTION_DATA).ifPresent(data -> {
            IFoodCorruptionData.PreservationType pres = data.getPreservation();

            // Salted and smoked stacks return before the clock is read, so their label shows even
            // when the world time can't be read.
            if (pres == IFoodCorruptionData.PreservationType.SALTED) {
                event.getToolTip().add(Component.m_237113_(
                        ChatFormatting.AQUA + "◈ Salt-Preserved — Never spoils"));
                return;
            }
            if (pres == IFoodCorruptionData.PreservationType.SMOKED) {
                event.getToolTip().add(Component.m_237113_(
                        ChatFormatting.GOLD + "◈ Smoked — Never spoils"));
                return;
            }

            long worldTime = getWorldTime();
            // -1 is the failure value from getWorldTime; the tooltip then ends without any
            // corruption lines.
            if (worldTime < 0) return;

            int count = data.getItemCount();
            // A stack that tracks no items is shown as fresh, or as the vague fresh line when
            // smell is dulled.
            if (count == 0) {
                event.getToolTip().add(Component.m_237113_(vague
                        ? ChatFormatting.GRAY + "◈ It smells fine… probably."
                        : ChatFormatting.GREEN + "◈ Fresh"));
                return;
            }

            // Spoilage of the oldest item + time left for the freshest (newest stamp) item
            int oldestIdx = data.oldestItemIndex();
            // The oldest item drives the headline because it is the one eaten next; its percent is
            // also used later for the 90% cutoff on preservation hints.
            float oldestPct = data.computeSpoilageForItem(oldestIdx, worldTime, pres, stack);
            // Starts at -1 so only stamps of 0 or more can win. Stamps 1000 and 5000 give 5000; if
            // every stamp is negative, the remaining time shows as "?".
            long freshestStamp = -1;
            for (int j = 0; j < count; j++) {
                long s = data.getItemStamp(j);
                if (s > freshestStamp) freshestStamp = s;
            }
            String freshestRemaining = freshestStamp >= 0
                    ? FoodSpoilageTable.timeRemaining(stack, freshestStamp, worldTime, pres)
                    : "?";

            // Stage counts for breakdown line
            int[] stageCounts = new int[4]; // FRESH, STALE, SLIGHTLY_SPOILED, SPOILED
            // Counts are indexed by enum ordinal, so the array depends on the four-level order
            // noted above. Items with negative stamps are still counted here, although the
            // grouping below skips them.
            for (int j = 0; j < count; j++) {
                float s = data.computeSpoilageForItem(j, worldTime, pres, stack);
                stageCounts[IFoodCorruptionData.CorruptionLevel.fromPercent(s).ordinal()]++;
            }

            IFoodCorruptionData.CorruptionLevel nextEaten =
                    IFoodCorruptionData.CorruptionLevel.fromPercent(oldestPct);

            //  Main tooltip lines

            if (vague) {
                // Sniff-only: a single vague line for the next item to eat
                ChatFormatting col = switch (nextEaten) {
                    // Every stage maps to gray, so colour gives no hint under dulled smell; only
                    // the wording changes.
                    case FRESH          -> ChatFormatting.GRAY;
                    case STALE          -> ChatFormatting.GRAY;
                    case SLIGHTLY_SPOILED -> ChatFormatting.GRAY;
                    case SPOILED        -> ChatFormatting.GRAY;
                };
                // The vague path returns after this line, so the age groups, stage counts, rot
                // warning and preservation lines are all hidden.
                String vagueStr = switch (nextEaten) {
                    case FRESH          -> "◈ It smells fine… probably.";
                    case STALE          -> "◈ Something smells faintly off.";
                    case SLIGHTLY_SPOILED -> "◈ Something in there smells off.";
                    case SPOILED        -> "◈ It smells wrong.";
                };
                event.getToolTip().add(Component.m_237113_(col + vagueStr));
                return;
            }

            // A fresh next item shows the time left on the freshest item instead of a percent, and
            // has no effects line.
            if (nextEaten == IFoodCorruptionData.CorruptionLevel.FRESH) {
                event.getToolTip().add(Component.m_237113_(ChatFormatting.GREEN
                        + "◈ Next eaten: Fresh  §7(" + freshestRemaining + " freshest remaining)"));
            } else {
                ChatFormatting col = switch (nextEaten) {
                    // FRESH can't reach this branch, but the switch expression must cover every
                    // constant to compile.
                    case FRESH          -> ChatFormatting.GREEN;
                    case STALE          -> ChatFormatting.YELLOW;
                    case SLIGHTLY_SPOILED -> ChatFormatting.GOLD;
                    case SPOILED        -> ChatFormatting.DARK_RED;
                };
                String stage = switch (nextEaten) {
                    case FRESH          -> "Fresh";
                    case STALE          -> "Stale";
                    case SLIGHTLY_SPOILED -> "Slightly Spoiled";
                    case SPOILED        -> "SPOILED";
                };
                String effects = switch (nextEaten) {
                    case FRESH -> "";
                    case STALE -> "-4 Sat, Nausea I, 20% Hunger";
                    case SLIGHTLY_SPOILED -> "-6 Sat, Nausea II, Hunger III, 30% Poison";
                    case SPOILED -> "Drain Hunger, Nausea II, Poison II";
                };

                // Primary line: quality of the NEXT item to eat
                event.getToolTip().add(Component.m_237113_(col
                        + "◈ Next eaten: " + String.format("%.0f%%", oldestPct) + " — " + stage));
                // The effects text is fixed per stage and is not computed from any effect data.
                event.getToolTip().add(Component.m_237113_(ChatFormatting.GRAY
                        + "  Effects: " + effects));
            }

            // Age breakdown lines
            if (count > 1) {
                // Group items by stamp for a compact multi-line summary.
                // Each stamp is rounded down to a 1200-tick bucket so items with nearly
                // identical stamps are treated as the same batch.
                //
                // Map of rounded-stamp → count (sorted oldest-to-freshest by key)
                TreeMap<Long, Integer> groups = new TreeMap<>();
                for (int j = 0; j < count; j++) {
                    long s = data.getItemStamp(j);
                    if (s < 0) continue;
                    // Rounds down to a multiple of 1200. A stamp of 2500 gives 2500 - 100 = 2400,
                    // so stamps 2400 to 3599 form one group. Group times are then computed from
                    // the bucket start, not from the exact stamps.
                    long bucket = s - Math.floorMod(s, 1200L);
                    // Adds 1 to the bucket's count, starting it at 1 if the bucket is new.
                    groups.merge(bucket, 1, Integer::sum);
                }

                // If there's only one group, no mixed-age warning needed — just show it
                List<Map.Entry<Long, Integer>> sorted = new ArrayList<>(groups.entrySet());
                // A single group needs no mixed-age warning; its one line uses the bucket start
                // for the remaining time.
                if (sorted.size() == 1) {
                    var e = sorted.get(0);
                    String remaining = FoodSpoilageTable.timeRemaining(stack, e.getKey(), worldTime, pres);
                    event.getToolTip().add(Component.m_237113_(ChatFormatting.GRAY
                            + "  " + ChatFormatting.WHITE + e.getValue() + "×" + ChatFormatting.GRAY
                            + " spoil in " + ChatFormatting.WHITE + remaining));
                } else {
                    // Multiple groups: show the oldest group, the freshest group and a warning.
                    var oldest   = sorted.get(0);
                    var freshest = sorted.get(sorted.size() - 1);

                    String oldRemaining   = FoodSpoilageTable.timeRemaining(stack, oldest.getKey(),   worldTime, pres);
                    String freshRemaining = FoodSpoilageTable.timeRemaining(stack, freshest.getKey(), worldTime, pres);
                    // Spoilage is computed from the bucket key through the table rather than per
                    // item, so the oldest group's colour can differ slightly from the per-item
                    // stage counts.
                    float  oldSpoil       = FoodSpoilageTable.computeSpoilage(stack, oldest.getKey(), worldTime, pres);
                    ChatFormatting oldCol = stageColour(IFoodCorruptionData.CorruptionLevel.fromPercent(oldSpoil));

                    // Warning first — most important
                    event.getToolTip().add(Component.m_237113_(ChatFormatting.YELLOW
                            + "  ⚠ Mixed ages — see breakdown"));

                    // Oldest group
                    event.getToolTip().add(Component.m_237113_(ChatFormatting.GRAY
                            + "  " + oldCol + oldest.getValue() + "×" + ChatFormatting.GRAY
                            + " spoil in " + oldCol + oldRemaining + ChatFormatting.DARK_GRAY + " (oldest)"));

                    // Middle groups — summarise in one condensed line
                    if (sorted.size() > 2) {
                        int midCount = 0;
                        // Adds up every group except the first and last. Group counts 2, 3, 1, 5
                        // give 3 + 1 = 4 "in between".
                        for (int mi = 1; mi < sorted.size() - 1; mi++) midCount += sorted.get(mi).getValue();
                        event.getToolTip().add(Component.m_237113_(ChatFormatting.DARK_GRAY
                                + "  " + midCount + "× in between"));
                    }

                    // Freshest group
                    event.getToolTip().add(Component.m_237113_(ChatFormatting.GRAY
                            + "  " + ChatFormatting.GREEN + freshest.getValue() + "×"
                            + ChatFormatting.GRAY + " spoil in " + ChatFormatting.GREEN + freshRemaining
                            + ChatFormatting.DARK_GRAY + " (freshest)"));
                }

                // Stage-count breakdown, only when items span more than one stage
                int stagesWithItems = 0;
                // The breakdown appears only when at least two stages have items, such as 2 fresh
                // and 1 stale.
                for (int sc : stageCounts) if (sc > 0) stagesWithItems++;
                if (stagesWithItems > 1) {
                    StringBuilder bd = new StringBuilder(ChatFormatting.DARK_GRAY + "  By stage: ");
                    String[] stageNames = {"Fresh", "Stale", "Slightly Spoiled", "Spoiled"};
                    ChatFormatting[] colours = {
                            ChatFormatting.GREEN, ChatFormatting.YELLOW,
                            ChatFormatting.GOLD, ChatFormatting.DARK_RED };
                    boolean first = true;
                    for (int s = 0; s < 4; s++) {
                        if (stageCounts[s] > 0) {
                            // "§8, " switches back to dark gray before each separator after the
                            // first entry, giving for example "2×Fresh, 1×Stale".
                            if (!first) bd.append("§8, ");
                            bd.append(colours[s]).append(stageCounts[s])
                                    .append("×").append(stageNames[s]);
                            first = false;
                        }
                    }
                    event.getToolTip().add(Component.m_237113_(bd.toString()));
                }
            }

            // Rot warning
            int spoilCount = stageCounts[3];
            // Index 3 is the SPOILED ordinal, the last stage in the counts array.
            if (spoilCount > 0) {
                event.getToolTip().add(Component.m_237113_(ChatFormatting.RED + ""
                        + ChatFormatting.BOLD + "⚠ " + spoilCount
                        + " item(s) will spoil into rotten flesh!"));
            }

            // Preservation label (bottom, subtle)
            String label = switch (pres) {
                // The multiplier text is fixed in these labels and is not read from the spoilage
                // table. NONE falls to default, and SALTED and SMOKED never get here because of
                // the early returns.
                case COOKED    -> " §e[Cooked ×2]";
                case ICE_FRIDGE  -> " §b[Ice Chest ×3]";
                case ICE_PACKED  -> " §b[Packed Ice ×5]";
                case ICE_FREEZER -> " §b[Freezer ×8]";
                // Barrel processing builds its label from live curing progress rather than a fixed
                // string.
                case BARREL_PROCESSING -> curingLabel(data);
                default        -> "";
            };
            // Hints about possible preservation appear only when no label applies and the oldest
            // item is below 90% spoiled.
            if (!label.isEmpty()) {
                event.getToolTip().add(Component.m_237113_(ChatFormatting.DARK_GRAY
                        + "  Preservation:" + label));
            } else if (oldestPct < 90f) {
                // Show valid preservation methods for items that are not yet nearly spoiled
                Set<IFoodCorruptionData.PreservationType> valid =
                        FoodSpoilageTable.validPreservations(stack);
                if (!valid.isEmpty()) {
                    // NONE and COOKED are filtered out, so only storage-based methods are
                    // suggested.
                    List<String> names = valid.stream()
                            .filter(v -> v != IFoodCorruptionData.PreservationType.NONE
                                    && v != IFoodCorruptionData.PreservationType.COOKED)
                            .map(FoodCorruptionTooltipHandler::friendlyPreservationName)
                            .toList();
                    // If filtering leaves nothing, no "Preserve via" line is added.
                    if (!names.isEmpty()) {
                        event.getToolTip().add(Component.m_237113_(ChatFormatting.DARK_GRAY
                                + "  Preserve via: " + String.join(", ", names)));
                    }
                }
            }
        });
    }

    // Returns -1 when no client level is available or the time can't be read
    private static long getWorldTime() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            // With no level loaded, -1 is returned instead of calling effectiveTime.
            if (mc.f_91073_ == null) return -1L;
            return OnlineGameTime.effectiveTime(mc.f_91073_);
        } catch (Exception e) {
            // Any exception while reading the time also gives -1, which onTooltip treats as "stop
            // here".
            return -1L;
        }
    }

    /**
     * Uses the same stage-to-colour mapping as the next-eaten line, so a group's colour matches
     * the headline for the same stage.
     */
    private static ChatFormatting stageColour(IFoodCorruptionData.CorruptionLevel l) {
        return switch (l) {
            case FRESH            -> ChatFormatting.GREEN;
            case STALE            -> ChatFormatting.YELLOW;
            case SLIGHTLY_SPOILED -> ChatFormatting.GOLD;
            case SPOILED          -> ChatFormatting.DARK_RED;
        };
    }

    private static String curingLabel(IFoodCorruptionData data) {
        int progress  = data.getCuringProgress();
        // 72000 ticks is three days at 24000 ticks per day (see mcDay). Math.max keeps the divisor
        // at least 1.
        int required  = 72000;
        // Widening to long keeps progress * 100 from overflowing an int, and the result is capped
        // at 100. For progress 30000: 3000000 / 72000 = 41%.
        int pct       = (int) Math.min(100, (long) progress * 100 / Math.max(1, required));
        long remaining = Math.max(0, required - progress);
        long mcDay     = 24000L;
        long daysLeft  = remaining / mcDay;
        // The part of a day left over is scaled to 24 hours. Progress 30000 leaves 42000 ticks,
        // which is 1 day with 18000 ticks over, and 18000 * 24 / 24000 = 18 hours.
        long hoursLeft = (remaining % mcDay) * 24 / mcDay;
        // Scales the same leftover to minutes and keeps only the minutes within the hour: 18000 *
        // 1440 / 24000 = 1080, and 1080 % 60 = 0.
        long minsLeft  = ((remaining % mcDay) * 24 * 60 / mcDay) % 60;
        String timeStr;
        // Only the two largest units are shown. The example above gives "1d 18h". Progress of
        // 72000 or more leaves 0 ticks and gives "0m" at 100%.
        if (daysLeft > 0)       timeStr = daysLeft + "d " + hoursLeft + "h";
        else if (hoursLeft > 0) timeStr = hoursLeft + "h " + minsLeft + "m";
        else                    timeStr = minsLeft + "m";
        // The result starts with a space because the caller appends it straight after
        // "Preservation:".
        return " §6[Curing… " + pct + "% — " + timeStr + " left]";
    }

    /**
     * NONE maps to an empty string; the caller filters out NONE and COOKED before mapping, so
     * those two names are never shown by it.
     */
    private static String friendlyPreservationName(IFoodCorruptionData.PreservationType p) {
        return switch (p) {
            case SALTED           -> "Salt Barrel";
            case SMOKED           -> "Smoker";
            case COOKED           -> "Cooking";
            case ICE_FRIDGE       -> "Ice Chest";
            case ICE_PACKED       -> "Packed Ice";
            case ICE_FREEZER      -> "Freezer";
            case BARREL_PROCESSING -> "Salt Barrel";
            case NONE             -> "";
        };
    }
}
