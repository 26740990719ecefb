package me.prinelor;

import java.util.Map;

/** The applied pack; a plug-in entry counts while the version is at least its minimum. */
public final class Translations {

    private static RemoteLanguagePack pack = RemoteLanguagePack.empty();
    private static String version = "0";

    private Translations() {
    }

    /** Replaces all that the previous pack gave. */
    public static void applyRemotePack(RemoteLanguagePack remotePack, String prineLorVersion) {
        pack = remotePack;
        version = prineLorVersion;
    }

    public static boolean isPluginSupported(String pluginId) {
        var entry = pack.pluginSupport().get(pluginId);
        return entry != null && atLeast(version, entry.minPrineLorVersion());
    }

    /** The message in the language, else in "en"; null where neither has it. */
    public static String pluginMessage(String language, String pluginId, String key) {
        String text = lookup(language, pluginId, key);
        return text != null ? text : lookup("en", pluginId, key);
    }

    private static String lookup(String language, String pluginId, String key) {
        var entry = pack.pluginMessages().get(pluginId);
        String text = entry == null || !atLeast(version, entry.minPrineLorVersion())
                ? null : entry.messages().getOrDefault(language, Map.of()).get(key);
        return text != null ? text : pack.messages().getOrDefault(language, Map.of()).get(key);
    }

    /** Part by part, by leading digits; a missing part or one without counts as 0. */
    private static boolean atLeast(String version, String minimum) {
        String[] have = version.split("\\.");
        String[] need = minimum.split("\\.");
        for (int i = 0; i < Math.max(have.length, need.length); i++) {
            int order = Long.compare(part(have, i), part(need, i));
            if (order != 0) {
                return order > 0;
            }
        }
        return true;
    }

    private static long part(String[] parts, int index) {
        String digits = index < parts.length ? parts[index].replaceAll("^(\\d*).*", "$1") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
