package net.drarerix.sensoryabyss.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The modpack lock: a manifest listing config values that must not move. Every value in it is
 * re-applied over whatever the player's config says — when a config loads or reloads, and when
 * a server is about to start — and the corrected config is written back to disk.
 *
 * <p>{@code sensoryabyss-pack.toml}, in the standard {@code config/} folder:
 *
 * <pre>
 * [locked]
 * "combat.max_distort_tier" = 3
 * "mimic.enabled" = false
 *
 * [unlocked]   # exemptions win over [locked]
 * paths = [ "shadow.*" ]
 *
 * [settings]
 * log_enforcement = false
 * </pre>
 *
 * Paths are dotted keys inside a config file; a key is enforced in whichever loaded config
 * contains it.
 *
 * <p>The file can be generated from the configs as they stand with {@link #exportManifest()}.
 * With no file present nothing is locked.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class PackLock {

	public static final String FILE_NAME = "sensoryabyss-pack.toml";

	/** Flattened dotted-key -> locked value, loaded fresh from the manifest. */
	private static volatile Map<String, Object> locked = Map.of();

	/** Patterns, exact or with a trailing {@code .*} glob (or {@code *} alone), exempted from [locked]. */
	private static volatile List<String> unlocked = List.of();

	private static volatile boolean logEnforcement = false;

	/** Locked keys found in some config during an enforcement pass since the last manifest load. */
	private static final Set<String> claimed = ConcurrentHashMap.newKeySet();

	/** The ModConfig for each of this mod's files, so export can read live values in-game. */
	private static final Map<ModConfig.Type, ModConfig> live = new ConcurrentHashMap<>();

	private PackLock() {}

	/** The manifest path. May not exist — that is the normal case. */
	public static Path manifestPath() {
		return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
	}

	public static boolean manifestExists() {
		return Files.exists(manifestPath());
	}

	/** Read the manifest from disk. */
	public static synchronized void loadManifest() {
		loadManifest(manifestPath());
	}

	/** As {@link #loadManifest()}, but from an explicit path. */
	public static synchronized void loadManifest(Path path) {
		// With no manifest, nothing is locked. claimed is cleared as well, so unmatched() starts
		// empty.
		if (!Files.exists(path)) {
			locked = Map.of();
			unlocked = List.of();
			logEnforcement = false;
			claimed.clear();
			return;
		}

		// sync() reads on the calling thread. Insertion order keeps keys in file order, so
		// enforcement and its log lines follow the manifest.
		try (CommentedFileConfig cfg = CommentedFileConfig.builder(path).sync()
				.preserveInsertionOrder().build()) {
			cfg.load();

			Map<String, Object> found = new LinkedHashMap<>();
			Object lockedSection = cfg.get("locked");
			// Both spellings reach the same key: a quoted "combat.max_distort_tier" under [locked]
			// and max_distort_tier inside [locked.combat] both flatten to combat.max_distort_tier.
			if (lockedSection instanceof UnmodifiableConfig sub) flatten(sub, "", found);

			List<String> allow = new ArrayList<>();
			Object allowList = cfg.get("unlocked.paths");
			if (allowList instanceof List<?> list) {
				// Entries are trimmed, null items are dropped, and non-strings are kept in their
				// toString form.
				for (Object o : list) if (o != null) allow.add(o.toString().trim());
			}

			Object log = cfg.get("settings.log_enforcement");
			// Anything other than a boolean true leaves logging off, including a missing key or
			// the string "true".
			logEnforcement = log instanceof Boolean b && b;

			// The new maps are published only after the whole file has parsed, so enforcement
			// never sees a partial manifest.
			locked = found;
			unlocked = allow;
			claimed.clear();

			SensoryAbyss.LOGGER.info(
					"[Sensory Abyss] Pack lock loaded: {} key(s) held, {} exemption(s).",
					found.size(), allow.size());
		} catch (Exception e) {
			// Fail open: a broken manifest must not enforce from half a file. Nothing is locked this run.
			SensoryAbyss.LOGGER.error(
					"[Sensory Abyss] Could not read {} — NOTHING IS LOCKED this run.", FILE_NAME, e);
			locked = Map.of();
			unlocked = List.of();
		}
	}

	// -------- read-back --------

	/** Flatten nested TOML tables into dotted keys. */
	private static void flatten(UnmodifiableConfig cfg, String prefix, Map<String, Object> out) {
		for (UnmodifiableConfig.Entry e : cfg.entrySet()) {
			String path = prefix.isEmpty() ? e.getKey() : prefix + "." + e.getKey();
			Object value = e.getValue();
			if (value instanceof UnmodifiableConfig sub) flatten(sub, path, out);
			else out.put(path, value);
		}
	}

	/** Whether a dotted key is held fast right now. */
	public static boolean isLocked(String path) {
		// Exemptions are checked on every call, so an [unlocked] pattern frees a key without
		// removing it from locked.
		return locked.containsKey(path) && !isExempt(path);
	}

	public static boolean anyLocks() {
		return !locked.isEmpty();
	}

	/** Every key in the manifest, sorted by key, exemptions NOT removed. */
	public static Map<String, Object> lockedView() {
		return new TreeMap<>(locked);
	}

	public static List<String> exemptions() {
		return List.copyOf(unlocked);
	}

	/**
	 * Non-exempt keys the manifest names that no enforcement pass has found in a loaded config
	 * since the manifest was last loaded — typically typos or keys that no longer exist.
	 */
	public static Set<String> unmatched() {
		Set<String> out = new TreeSet<>(locked.keySet());
		out.removeAll(claimed);
		// Exempt keys are never enforced and so never claimed. Dropping them here keeps them from
		// looking like typos.
		out.removeIf(PackLock::isExempt);
		return out;
	}

	private static boolean isExempt(String path) {
		for (String pattern : unlocked) {
			if (pattern.equals(path)) return true;
			// The prefix keeps the dot: "shadow.*" becomes "shadow.", which exempts shadow.speed
			// but not shadowfall or shadow itself.
			if (pattern.endsWith(".*") && path.startsWith(pattern.substring(0, pattern.length() - 1)))
				return true;
			if (pattern.equals("*")) return true;
		}
		return false;
	}

	// -------- enforcement --------

	/** Our config loaded: remember it, re-read the manifest and enforce it. */
	public static void onConfigLoad(ModConfigEvent.Loading event) {
		if (!"sensoryabyss".equals(event.getConfig().getModId())) return;
		// Stored before enforcing so enforceAll() and exportManifest() can reach this config
		// later.
		live.put(event.getConfig().getType(), event.getConfig());
		// The manifest is re-read on each load, so edits to it take effect without a restart.
		loadManifest();
		enforceAll();
	}

	/** Re-read the manifest and enforce it against every loaded config before a server starts. */
	@SubscribeEvent
	public static void onServerAboutToStart(ServerAboutToStartEvent event) {
		loadManifest();
		enforceAll();
	}

	/** Our config reloaded (e.g. edited on disk): re-read the manifest and enforce it again. */
	public static void onConfigReload(ModConfigEvent.Reloading event) {
		if (!"sensoryabyss".equals(event.getConfig().getModId())) return;
		live.put(event.getConfig().getType(), event.getConfig());
		loadManifest();
		enforceAll();
	}

	/** Enforce against one loaded config and write it back to disk. */
	public static int enforce(ModConfig modConfig) {
		CommentedConfig data = modConfig.getConfigData();
		if (data == null) return 0;

		ForgeConfigSpec spec = modConfig.getSpec() instanceof ForgeConfigSpec forgeSpec
				? forgeSpec : null;
		return enforce(data, spec, modConfig.getFileName(), () -> {
			// afterReload() does not write the file, so save the corrected config here.
			if (data instanceof FileConfig file) file.save();
		});
	}

	/**
	 * Rewrite {@code data} so no locked value diverges from the manifest.
	 *
	 * @param spec  the spec to {@link ForgeConfigSpec#afterReload()} after editing, or {@code null}
	 * @param saver how to put {@code data} on disk once it has been edited
	 * @return how many values were corrected
	 */
	public static synchronized int enforce(CommentedConfig data, ForgeConfigSpec spec,
										   String label, Runnable saver) {
		// The volatile field is read once, so the whole pass works against one manifest.
		Map<String, Object> snapshot = locked;
		if (snapshot.isEmpty()) return 0;
		if (data == null) return 0;

		int corrected = 0;
		for (Map.Entry<String, Object> entry : snapshot.entrySet()) {
			String path = entry.getKey();
			if (isExempt(path)) continue;

			// Only keys this config actually holds are enforced here.
			List<String> parts = split(path);
			if (!data.contains(parts)) continue;
			// The key counts as claimed as soon as it exists, even if its value later fails
			// coercion. A type mismatch is therefore not reported by unmatched().
			claimed.add(path);

			Object current = data.get(parts);
			// Example: a manifest value of 3 against a Double setting becomes 3.0, so the equality
			// check below compares like with like.
			Object desired = coerce(entry.getValue(), current, path);
			if (desired == null) continue; // failed coercion: already logged
			// Equal values are not written, so an already-correct config is left alone.
			if (Objects.equals(current, desired)) continue;

			data.set(parts, desired);
			corrected++;

			if (logEnforcement) {
				SensoryAbyss.LOGGER.info("[Sensory Abyss] Pack lock held {} at {} (found {}).",
						path, desired, current);
			}
		}

		// Nothing is saved when nothing changed. After a correcting save, the next pass over the
		// same file finds every value equal and stops here instead of saving again.
		if (corrected == 0) return 0;

		// Refreshes the spec's cached values from the edited data; does not write the file.
		if (spec != null) spec.afterReload();

		// Persist the corrections to disk.
		saver.run();

		SensoryAbyss.LOGGER.info(
				"[Sensory Abyss] Pack lock reverted {} edited value(s) in {}.", corrected, label);
		return corrected;
	}

	/** Dotted keys are split literally and matched case-sensitively. */
	private static List<String> split(String path) {
		// "a.b" splits to [a, b]. A segment that itself contains a dot cannot be addressed.
		return Arrays.asList(path.split("\\."));
	}

	/**
	 * Coerce a manifest value to the type the config currently holds, so setting it cannot
	 * throw (for example, TOML reads a whole number as an Integer where the config holds a Double).
	 *
	 * @return the coerced value, or {@code null} when it does not fit and the key must be skipped
	 */
	private static Object coerce(Object desired, Object current, String path) {
		// A null current or desired value passes through unchanged. A null desired value then
		// makes the caller skip the key.
		if (desired == null || current == null) return desired;
		try {
			// Narrowing truncates: 2.7 against an Integer setting becomes 2.
			if (current instanceof Integer && desired instanceof Number n) return n.intValue();
			if (current instanceof Long && desired instanceof Number n) return n.longValue();
			if (current instanceof Double && desired instanceof Number n) return n.doubleValue();
			if (current instanceof Float && desired instanceof Number n) return n.floatValue();
			if (current instanceof Boolean) {
				if (desired instanceof Boolean) return desired;
				throw new IllegalArgumentException("expected a boolean");
			}
			// Any value fits a string setting: false becomes "false".
			if (current instanceof String) return desired.toString();
			if (current instanceof List) {
				if (desired instanceof List) return desired;
				throw new IllegalArgumentException("expected a list");
			}
			// Any other type is set as written, without a check.
			return desired;
		} catch (RuntimeException e) {
			SensoryAbyss.LOGGER.error(
					"[Sensory Abyss] Pack lock entry \"{}\" = {} does not fit the config "
							+ "(holds {}): {}. Skipping this key.",
					path, desired, current.getClass().getSimpleName(), e.getMessage());
			return null;
		}
	}

	// -------- export --------

	/**
	 * Write a lock file from the configs as they stand right now. Returns how many values were locked.
	 */
	public static int exportManifest() throws IOException {
		Map<String, Object> all = new TreeMap<>();

		// Configs that are not loaded here are named in the file's header.
		List<String> missing = new ArrayList<>();
		// Only the common and client configs are exported. A key present in both keeps the client
		// value, because that config is flattened second.
		for (ModConfig.Type type : List.of(ModConfig.Type.COMMON, ModConfig.Type.CLIENT)) {
			ModConfig mc = live.get(type);
			if (mc == null || mc.getConfigData() == null) {
				missing.add(type.name().toLowerCase(Locale.ROOT));
				continue;
			}
			flatten(mc.getConfigData(), "", all);
		}

		StringBuilder sb = new StringBuilder();
		sb.append("# Sensory Abyss - modpack lock manifest.\n");
		sb.append("#\n");
		sb.append("# Every key listed under [locked] is held at the value given here. Editing\n");
		sb.append("# sensoryabyss-common.toml or -client.toml will not move it: the value is\n");
		sb.append("# re-applied when the game starts AND the moment the file changes on disk.\n");
		sb.append("#\n");
		sb.append("# This file was generated from the configs as they stand right now. Delete\n");
		sb.append("# the lines you want players to control, or list them under [unlocked].\n");
		if (!missing.isEmpty()) {
			sb.append("#\n");
			sb.append("# NOTE: the ").append(String.join(" and ", missing))
					.append(" config was not loaded here, so none of its\n");
			sb.append("# keys are in this file. Re-run this on a client to capture them.\n");
		}
		sb.append("\n[settings]\n");
		sb.append("\t# Log a line for every value the gate puts back.\n");
		sb.append("\tlog_enforcement = false\n");
		sb.append("\n[unlocked]\n");
		sb.append("\t# Exact paths, or a prefix ending in .* — these stay under player control\n");
		sb.append("\t# even when [locked] covers them. \"*\" exempts everything (gate off).\n");
		sb.append("\tpaths = []\n");
		sb.append("\n[locked]\n");

		for (Map.Entry<String, Object> e : all.entrySet()) {
			// Keys are written quoted, so TOML reads each dotted path as one key and loadManifest
			// gets it back unchanged.
			sb.append("\t\"").append(e.getKey()).append("\" = ").append(toToml(e.getValue())).append('\n');
		}

		Path out = manifestPath();
		Files.createDirectories(out.getParent());
		// Overwrites any existing manifest.
		Files.writeString(out, sb.toString(), StandardCharsets.UTF_8);
		return all.size();
	}

	private static String toToml(Object value) {
		if (value instanceof String s) {
			// Backslashes are escaped before quotes; the other order would double the backslash
			// added in front of each quote. Example: a"b is written as "a\"b".
			return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
		}
		if (value instanceof List<?> list) {
			StringBuilder sb = new StringBuilder("[");
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) sb.append(", ");
				sb.append(toToml(list.get(i)));
			}
			return sb.append(']').toString();
		}
		if (value instanceof UnmodifiableConfig) return "{}";
		return String.valueOf(value);
	}

	/** Re-run enforcement against every config we currently have loaded. */
	public static int enforceAll() {
		int n = 0;
		// A config whose data is null contributes zero corrections.
		for (ModConfig mc : live.values()) n += enforce(mc);
		return n;
	}

	public static Set<ModConfig.Type> loadedTypes() {
		return Set.copyOf(live.keySet());
	}
}
