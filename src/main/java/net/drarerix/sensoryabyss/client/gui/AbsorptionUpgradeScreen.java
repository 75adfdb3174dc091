/*
 * Shows a menu of stat upgrades drawn from the Light or Dark absorption pool, with
 * subclass-exclusive stats mixed in, and sends the player's pick or refusal to the server. Init
 * scales the card geometry, fills the shared choices array from the player's class capability,
 * then lays out one button per choice plus deny and optional pool-toggle buttons, so
 * generateChoices must run before rebuildButtons. Clicking a card sends only the pool and the
 * card's index, so the order of the choices array built here is what that index refers to. The
 * render method sizes its backing panel with the same arithmetic as the button layout.
 */
package net.drarerix.sensoryabyss.client.gui;

import java.util.Random;

import net.drarerix.sensoryabyss.classes.BlindedClass;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Absorption Upgrade Screen — lets the player pick a stat upgrade from the Light or Dark
 * absorption pool (including subclass exclusives), or defer it.
 *
 * If both bars are full, the player cannot defer and may switch which pool to consume.
 */
@OnlyIn(Dist.CLIENT)
public class AbsorptionUpgradeScreen extends Screen {

    private final boolean lightFull;
    private final boolean darkFull;
    private int activePool; // 0=Light, 1=Dark — which pool is being consumed now
    private StatChoice[] choices;
    private int selectedChoice = -1;

    private static final int CARD_W_BASE = 180;
    private static final int CARD_H_BASE = 60;
    private static final int CARD_GAP_BASE = 12;

    // Scaled geometry
    private int cardW = CARD_W_BASE, cardH = CARD_H_BASE, cardGap = CARD_GAP_BASE;
    private float scale = 1.0f;

    public AbsorptionUpgradeScreen(boolean lightFull, boolean darkFull) {
        super(Component.m_237113_("Absorption Upgrade"));
        this.lightFull = lightFull;
        this.darkFull = darkFull;
        // Default to whichever is full, preferring Light
        this.activePool = lightFull ? 0 : 1;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        scale = GuiUtils.computeScale(this.f_96543_, this.f_96544_);
        // Scaled sizes have floors, so a scale of 0.5 gives 90 for the width, which is raised to
        // 120.
        cardW = Math.max(120, (int) (CARD_W_BASE * scale));
        cardH = Math.max(40, (int) (CARD_H_BASE * scale));
        cardGap = Math.max(6, (int) (CARD_GAP_BASE * scale));
        generateChoices();
        rebuildButtons();
    }

    /**
     * Generate random stat choices. Uses a deterministic seed from the player's
     * UUID and the current upgrade count.
     */
    private void generateChoices() {
        var mc = Minecraft.m_91087_();
        // Without a player the method returns early and choices keeps its earlier value, null on
        // the first open, so no cards are built.
        if (mc.f_91074_ == null) return;

        mc.f_91074_.getCapability(net.drarerix.sensoryabyss.capability.ModCapabilities.PLAYER_CLASS_DATA)
            .ifPresent(data -> {

                boolean isLight = (activePool == 0);
                float[][] values = isLight ? BlindedClass.LIGHT_POOL : BlindedClass.DARK_POOL;
                String[] keys = isLight ? BlindedClass.LIGHT_POOL_KEYS : BlindedClass.DARK_POOL_KEYS;

                // Get subclass exclusive options
                float[][] excValues = null;
                String[] excKeys = null;
                if (data.hasSubclass()) {
                    var sub = data.getSubclass();
                    // Only a matching pair adds exclusives: Radiant with the Light pool, Shade
                    // with the Dark pool.
                    if (isLight && sub == net.drarerix.sensoryabyss.capability.player.IPlayerClassData.Subclass.RADIANT) {
                        excValues = BlindedClass.RADIANT_EXCLUSIVE;
                        excKeys = BlindedClass.RADIANT_EXCLUSIVE_KEYS;
                    } else if (!isLight && sub == net.drarerix.sensoryabyss.capability.player.IPlayerClassData.Subclass.SHADE) {
                        excValues = BlindedClass.SHADE_EXCLUSIVE;
                        excKeys = BlindedClass.SHADE_EXCLUSIVE_KEYS;
                    }
                }

                // Indices from 0 to baseCount-1 select base stats, and indices from baseCount up
                // select exclusives, so a single random index covers both arrays.
                int baseCount = keys.length;
                int excCount = (excKeys != null) ? excKeys.length : 0;
                int totalStats = baseCount + excCount;

                // This return leaves only the lambda, and the empty array still lets the deny and
                // toggle buttons be built.
                if (totalStats == 0) { choices = new StatChoice[0]; return; }

                // Deterministic seed: player UUID + upgrade count
                long seed = mc.f_91074_.m_20148_().getLeastSignificantBits()
                    ^ (isLight ? data.getLightUpgradeCount() : data.getDarkUpgradeCount());
                Random random = new Random(seed);

                // Capping at totalStats keeps the rejection loop below from running forever once
                // every index is used.
                int numChoices = Math.min(BlindedClass.getUpgradeChoices(), totalStats);
                choices = new StatChoice[numChoices];

                // Pick unique random stats
                boolean[] used = new boolean[totalStats];
                for (int i = 0; i < numChoices; i++) {
                    int idx;
                    do { idx = random.nextInt(totalStats); } while (used[idx]);
                    used[idx] = true;

                    boolean isExclusive = (idx >= baseCount);
                    String statKey;
                    float[] tierValues;

                    if (isExclusive) {
                        int excIdx = idx - baseCount;
                        statKey = excKeys[excIdx];
                        tierValues = excValues[excIdx];
                    } else {
                        statKey = keys[idx];
                        tierValues = values[idx];
                    }

                    // Current tier = how many times this stat has been picked
                    int pickCount = (int) data.getAccumulatedStat(statKey + "_count");
                    // Picks past the third stay on the last tier, so tierValues needs at least
                    // four entries; five picks give tier 3, shown as T4.
                    int tier = Math.min(pickCount, 3);
                    float value = tierValues[tier];

                    // Apply subclass bonus to exclusives
                    if (isExclusive) value *= BlindedClass.getSubclassBonus();

                    choices[i] = new StatChoice(statKey, value, tier + 1, isExclusive);
                }
            });
    }

    private void rebuildButtons() {
        // Old widgets are cleared first so that a pool switch does not stack a second set of
        // buttons.
        this.m_169413_();
        if (choices == null) return;

        int centerX = this.f_96543_ / 2;
        // This centres the card stack vertically; with height 300 and three cards of 60 plus gap
        // 12, startY is 150 - 108 = 42.
        int startY = this.f_96544_ / 2 - (choices.length * (cardH + cardGap)) / 2;

        // Stat choice buttons
        for (int i = 0; i < choices.length; i++) {
            final int choiceIdx = i;
            final StatChoice c = choices[i];
            String label = formatStatName(c.statKey) + "  " + formatValue(c.value, c.statKey)
                + "  §7(T" + c.tier + ")";
            // Exclusive cards get a star and a colour prefix so they stand apart from base stats.
            if (c.exclusive) label = "§d★ " + label;

            this.m_142416_(new net.drarerix.sensoryabyss.client.gui.theme.RitualButton(
                centerX - cardW / 2, startY + i * (cardH + cardGap),
                cardW, cardH,
                Component.m_237113_(label),
                button -> {
                    selectedChoice = choiceIdx;
                    // Send pool ID and choice index (not the stat key)
                    net.drarerix.sensoryabyss.network.ModNetworking.sendToServer(
                        new net.drarerix.sensoryabyss.network.packet.ApplyAbsorptionUpgradePacket(activePool, choiceIdx));
                    this.m_7379_();
                }
            ));
        }

        int btnH = Math.max(20, (int)(20 * scale));
        // The deny button sits below the last card's gap, with at least 6 pixels of extra spacing.
        int denyY = startY + choices.length * (cardH + cardGap) + Math.max(6, (int)(10 * scale));
        // This is true only when exactly one bar is full; with both full the player has to take an
        // upgrade.
        boolean canDeny = (lightFull != darkFull); // can only refuse if the other pool isn't also full
        String denyLabel = canDeny
            ? "§7Deny — wait for " + (activePool == 0 ? "Dark" : "Light") + " bar"
            : "§8Both bars full — must choose";

        // Deny button
        this.m_142416_(new net.drarerix.sensoryabyss.client.gui.theme.RitualButton(
            centerX - cardW / 2, denyY,
            cardW, btnH,
            Component.m_237113_(denyLabel),
            button -> {
                // When denial is not allowed the button still shows its label, but clicking it
                // sends nothing and the screen stays open.
                if (canDeny) {
                    net.drarerix.sensoryabyss.network.ModNetworking.sendToServer(
                        new net.drarerix.sensoryabyss.network.packet.ApplyAbsorptionUpgradePacket(activePool, -1));
                    this.m_7379_();
                }
            }
        ));

        // Pool toggle button — if both bars are full, let the player switch which pool to use
        if (lightFull && darkFull) {
            String toggleLabel = "Switch to " + (activePool == 0 ? "§8Dark" : "§eLight") + " §fpool";
            this.m_142416_(new net.drarerix.sensoryabyss.client.gui.theme.RitualButton(
                centerX - cardW / 2, denyY + btnH + Math.max(4, (int)(4 * scale)),
                cardW, btnH,
                Component.m_237113_(toggleLabel),
                button -> {
                    // Flipping the pool regenerates the choices before rebuilding, because the new
                    // buttons and the toggle's own label read activePool and choices.
                    activePool = (activePool == 0) ? 1 : 0;
                    generateChoices();
                    rebuildButtons();
                }
            ));
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        // Before any choices exist, the panel height assumes three cards.
        int n = (choices != null) ? choices.length : 3;
        int stackH = n * (cardH + cardGap);
        int titleY = this.f_96544_ / 2 - stackH / 2 - (int)(20 * scale);
        int btnH = Math.max(20, (int)(20 * scale));
        // This repeats the layout from rebuildButtons: card stack, deny gap, deny button, toggle
        // button when both bars are full, then a bottom margin; change both together.
        int plateBottom = this.f_96544_ / 2 - stackH / 2 + stackH
            + Math.max(6, (int)(10 * scale)) + btnH
            + ((lightFull && darkFull) ? (btnH + Math.max(4, (int)(4 * scale))) : 0)
            + (int)(12 * scale);
        int plateTop = titleY - (int)(14 * scale);
        int plateW = cardW + (int)(44 * scale);
        net.drarerix.sensoryabyss.client.gui.hub.HubTheme.drawParchmentPanel(graphics,
            this.f_96543_ / 2 - plateW / 2, plateTop, plateW, plateBottom - plateTop, 0xFF8E1C14);
        String title = (activePool == 0 ? "§e☀ Light" : "§8☾ Dark") + " §fAbsorption Upgrade";
        GuiUtils.drawFitCenteredString(graphics, this.f_96547_, title, this.f_96543_ / 2, titleY,
            plateW - (int)(12 * scale), Math.max(1f, scale), 0xFFFFFF, false);
        // The parent render runs after the panel so the buttons are drawn on top of it.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() { return false; }

    private static String formatStatName(String key) {
        // Convert snake_case to Title Case
        StringBuilder sb = new StringBuilder();
        for (String word : key.split("_")) {
            if (!sb.isEmpty()) sb.append(' ');
            // Each underscore-separated word gets an uppercase first letter, so "max_health"
            // becomes "Max Health".
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    private static String formatValue(float value, String statKey) {
        // Check order decides the format: "damage_reduction" matches "reduction" before "damage",
        // so 0.15 is shown as "+15%" and not "+0.2".
        if (statKey.contains("percent") || statKey.contains("speed") || statKey.contains("reduction")
                || statKey.contains("chance") || statKey.contains("radius") || statKey.contains("resist")
                || statKey.contains("range")) {
            return "§a+" + String.format("%.0f%%", value * 100);
        }
        if (statKey.contains("health") || statKey.contains("damage") || statKey.contains("armor")) {
            return "§a+" + String.format("%.1f", value);
        }
        if (statKey.contains("duration")) {
            // Duration values are in ticks, shown as seconds at 20 ticks each, so 60 becomes
            // "+3.0s".
            return "§a+" + String.format("%.1fs", value / 20f);
        }
        if (statKey.contains("regen")) {
            return "§a+" + String.format("%.1f/s", value);
        }
        // A key that matches no keyword falls back to two decimals.
        return "§a+" + String.format("%.2f", value);
    }

    /**
     * The tier field is the one-based tier shown on the card, one more than the array index used
     * to read the value.
     */
    private record StatChoice(String statKey, float value, int tier, boolean exclusive) {}
}
