/*
 * Operator-only "sensoryabyss packlock" subcommands are a chat front end over the static state
 * held by PackLock. status only reads the manifest, its exemptions and the keys that no loaded
 * config contains. reload re-reads the manifest file and then enforces it on the loaded configs.
 * export writes a new manifest from the current values. None of them needs a player, so the
 * console can run them too.
 */
package net.drarerix.sensoryabyss.command;

import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.config.PackLock;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * Modpack lock commands (operators), over {@link PackLock}.
 *
 * <pre>
 *  /sensoryabyss packlock status   — what the manifest holds and what it could not find
 *  /sensoryabyss packlock reload   — re-read the manifest and enforce it on the loaded configs
 *  /sensoryabyss packlock export   — write a manifest locking the configs as they stand
 * </pre>
 */
public final class PackLockCommand {

    private PackLockCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("sensoryabyss")
                        .then(Commands.m_82127_("packlock")
                                .requires(s -> s.m_6761_(2))
                                .then(Commands.m_82127_("status")
                                        .executes(ctx -> status(ctx.getSource())))
                                .then(Commands.m_82127_("reload")
                                        .executes(ctx -> reload(ctx.getSource())))
                                .then(Commands.m_82127_("export")
                                        .executes(ctx -> export(ctx.getSource())))));
    }

    private static int status(CommandSourceStack source) {
        // Without a manifest file there is nothing to show, so the command stops here and returns
        // 0.
        if (!PackLock.manifestExists()) {
            source.m_288197_(() -> Component.m_237113_("§7No " + PackLock.FILE_NAME
                    + " — nothing is locked."), false);
            return 0;
        }
        Map<String, Object> locked = PackLock.lockedView();
        source.m_288197_(() -> Component.m_237113_("§6═══ Pack lock: " + locked.size() + " key(s), "
                + PackLock.exemptions().size() + " exemption(s) ═══"), false);
        for (Map.Entry<String, Object> e : locked.entrySet()) {
            // A key can appear in the manifest without being held. Such a key is printed in grey
            // with an "(exempt)" marker.
            boolean held = PackLock.isLocked(e.getKey());
            source.m_288197_(() -> Component.m_237113_((held ? "§f" : "§8") + e.getKey() + " §7= §e"
                    + e.getValue() + (held ? "" : " §8(exempt)")), false);
        }
        Set<String> unmatched = PackLock.unmatched();
        // The list of manifest keys that match no loaded config is printed only when it is not
        // empty.
        if (!unmatched.isEmpty()) {
            source.m_288197_(() -> Component.m_237113_("§cNot found in any loaded config: §f"
                    + String.join(", ", unmatched)), false);
        }
        source.m_288197_(() -> Component.m_237113_("§8Loaded configs: " + PackLock.loadedTypes()), false);
        // The result counts every listed key, exempt ones included.
        return locked.size();
    }

    private static int reload(CommandSourceStack source) {
        // The manifest must be loaded before enforcing, otherwise enforceAll would apply whatever
        // manifest was read earlier.
        PackLock.loadManifest();
        int corrected = PackLock.enforceAll();
        // The feedback flag is true here, unlike in status, so this change is also announced to
        // other operators. The message reports both the held key count and the number of values
        // enforceAll put back.
        source.m_288197_(() -> Component.m_237113_("§aPack lock reloaded: " + PackLock.lockedView().size()
                + " key(s) held, " + corrected + " value(s) put back."), true);
        return 1;
    }

    private static int export(CommandSourceStack source) {
        try {
            // On success the command returns the number of values written into the new manifest.
            int n = PackLock.exportManifest();
            source.m_288197_(() -> Component.m_237113_("§aWrote " + PackLock.manifestPath() + " locking "
                    + n + " value(s)."), true);
            return n;
        } catch (IOException e) {
            source.m_81352_(Component.m_237113_("Could not write " + PackLock.FILE_NAME + ": " + e.getMessage()));
            return 0;
        }
    }
}
