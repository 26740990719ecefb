package me.prinelor;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import me.prinelor.api.LanguageAPI;
import me.prinelor.api.PluginLanguages;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class PrineLorTest {

    /**
     * Shop's support entry has no value, which gives minimum 1.0.0, so Shop counts as supported at
     * plug-in version 1.0.0.
     */
    static final String PACK = "pluginMessages: {Shop: {messages: {de: {buy: Kaufen}}}}\npluginSupport: {Shop: }\n";
    static final UUID PLAYER = UUID.randomUUID();

    @TempDir
    Path folder;
    HttpServer http;
    /**
     * Volatile because the HTTP server's thread reads body and status and counts requests.
     */
    volatile String body = PACK;
    volatile int status = 200;
    volatile int requests;
    StandInServer server;
    JavaPlugin plugin;

    @BeforeEach
    void serve() throws Exception {
        // Translations keeps its pack in static fields, so each test starts from an empty one.
        Translations.applyRemotePack(RemoteLanguagePack.empty(), "1.0.0");
        // The tests assume plugin.yml names the plug-in SharedLanguage, since its data folder is
        // plugins/<name>.
        Files.createDirectories(folder.resolve("plugins/SharedLanguage/cache"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            requests++;
            exchange.sendResponseHeaders(status, 0);
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        http.start();
    }

    LanguageAPI start(boolean enabled, int minutes) throws Exception {
        // Written before enabling, so saveDefaultConfig keeps it instead of copying the jar's
        // default.
        Files.writeString(folder.resolve("plugins/SharedLanguage/config.yml"), "remote: {enabled: " + enabled
                + ", check-interval-minutes: " + minutes + ", url: 'http://127.0.0.1:" + http.getAddress().getPort()
                + "'}");
        server = new StandInServer();
        plugin = server.enable(folder.toFile());
        return Bukkit.getServicesManager().load(LanguageAPI.class);
    }

    Path cache() {
        return folder.resolve("plugins/SharedLanguage/cache/language-pack.yml");
    }

    /** Ticks until done, or for count ticks when done is null. */
    void tick(BooleanSupplier done, int count) throws Exception {
        // With done, 10 ms between ticks lets fetch threads finish; with null, ticks run back to
        // back.
        for (int i = 0; i < count && (done == null || !done.getAsBoolean()); i++) {
            server.tick();
            Thread.sleep(done == null ? 0 : 10);
        }
        Thread.sleep(200);
        assertTrue(done == null || done.getAsBoolean());
    }

    @Test
    void servedPackIsFetchedCachedAndApplied() throws Exception {
        LanguageAPI api = start(true, 30);
        tick(() -> api.isPluginSupported("Shop"), 500);
        assertEquals(PACK, Files.readString(cache()));
        api.setLanguage(PLAYER, "de");
        assertEquals("Kaufen", api.resolvePluginMessage(PLAYER, "Shop", "buy"));
    }

    @Test
    void errorStatusAppliesTheCache() throws Exception {
        status = 500;
        Files.writeString(cache(), PACK);
        body = "pluginSupport: {Other: }";
        LanguageAPI api = start(true, 30);
        tick(() -> api.isPluginSupported("Shop"), 500);
    }

    @Test
    void disabledRemoteAppliesTheCacheWithoutRequests() throws Exception {
        Files.writeString(cache(), PACK);
        LanguageAPI api = start(false, 1);
        // 1300 ticks is more than one minute, which is 1200 ticks at 20 a second.
        tick(null, 1300);
        assertTrue(api.isPluginSupported("Shop"));
        assertEquals(0, requests);
    }

    @Test
    void refreshFollowsTheIntervalUntilDisabled() throws Exception {
        LanguageAPI api = start(true, 1);
        tick(() -> api.isPluginSupported("Shop"), 500);
        body = "pluginSupport: {Changed: }";
        // 1000 ticks stay under one minute's 1200, so no refresh yet; the next call crosses that
        // mark.
        tick(null, 1000);
        assertEquals(1, requests);
        tick(() -> api.isPluginSupported("Changed"), 500);
        server.disable();
        tick(null, 1300);
        // With interval 0 the test expects one fetch at start and no repeats, and none while
        // disabled, so 3 requests in all.
        start(true, 0);
        tick(null, 1300);
        assertEquals(3, requests);
    }

    @Test
    void languagesAreKeptAndSharedWithOrWithoutTheService() throws Exception {
        Files.writeString(cache(), PACK);
        LanguageAPI api = start(false, 0);
        assertEquals("en", api.getLanguage(PLAYER));
        api.setLanguage(PLAYER, "de");
        assertEquals("1.0.0", api.getPrineLorVersion());
        assertEquals("de", PluginLanguages.get(plugin, PLAYER));
        assertTrue(PluginLanguages.isSupported(plugin, "Shop"));
        assertEquals("Kaufen", PluginLanguages.message(plugin, PLAYER, "Shop", "buy"));
        server.disable();
        // The service is gone, yet the language still comes from player-languages.yml, saved by
        // setLanguage; support and messages give false and null.
        assertEquals("de", PluginLanguages.get(plugin, PLAYER));
        assertEquals("en", PluginLanguages.get(plugin, UUID.randomUUID()));
        assertFalse(PluginLanguages.isSupported(plugin, "Shop"));
        assertNull(PluginLanguages.message(plugin, PLAYER, "Shop", "buy"));
        assertEquals("de", start(false, 0).getLanguage(PLAYER));
    }

    static RemoteLanguagePack apply(String yaml) {
        YamlConfiguration config = new YamlConfiguration();
        config.loadFromString(yaml);
        RemoteLanguagePack pack = RemoteLanguagePack.fromYamlConfiguration(config);
        Translations.applyRemotePack(pack, "1.10.0");
        return pack;
    }

    @Test
    void entriesCountFromTheirMinimumVersionAndMessagesFallBack() {
        String min = "{minPrineLorVersion: ";
        apply("messages: {en: {k: top-en}, de: {k: top-de}}\npluginSupport: {A: " + min + "1.9.0}, B: " + min
                + "1.10.1}, C: " + min + "1.10.0.1}, D: " + min + "1.10rc.x}}\npluginMessages: {P: {messages:"
                + " {de: {k: p-de}, en: {k: p-en}}}, B: " + min + "1.10.1, messages: {de: {k: b}}}}");
        assertTrue(Translations.isPluginSupported("A"));
        assertFalse(Translations.isPluginSupported("B"));
        assertFalse(Translations.isPluginSupported("C"));
        assertTrue(Translations.isPluginSupported("D"));
        assertEquals("p-de", Translations.pluginMessage("de", "P", "k"));
        // B's own messages need 1.10.1, so the top-level de text is used.
        assertEquals("top-de", Translations.pluginMessage("de", "B", "k"));
        // Neither P nor the top level has fr, so lookup retries in en.
        assertEquals("p-en", Translations.pluginMessage("fr", "P", "k"));
        assertEquals("top-en", Translations.pluginMessage("fr", "Q", "k"));
        assertNull(Translations.pluginMessage("de", "P", "x"));
    }

    @Test
    void packDefaults() {
        RemoteLanguagePack pack = apply("messages: {en: plain, de: {k: v}}\npluginSupport: {A: }");
        assertEquals(0, pack.packVersion());
        // en: plain is not a message map, so it is dropped.
        assertEquals("[de]", pack.messages().keySet().toString());
        assertEquals("1.0.0", pack.pluginSupport().get("A").minPrineLorVersion());
        assertTrue(RemoteLanguagePack.loadCached(null).messages().isEmpty());
        assertTrue(RemoteLanguagePack.loadCached(new File("none.yml")).pluginSupport().isEmpty());
    }
}
