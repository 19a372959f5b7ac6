/*
 * Starts the client once from a config file in a temporary directory, then checks what start-up
 * set up: the config values read from the file, the payload codec registered in both directions,
 * `CarryMath.animLayer` on with playeranimator listed, and the editor key sending a request. The
 * second test checks that setters write the file at once and that `load()` reads it back. Both
 * tests share one started client and its static config, so j9 begins from whatever j1 left.
 */
package ignis.carry;

import static ignis.carry.Host.MC;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ignis.carry.data.CarryMath;
import ignis.carry.data.CarryState;
import ignis.carry.data.ClientConfig;
import ignis.carry.data.Params;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_304;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1 start and J9 client config. */
class StartTest {
    /**
     * Static and shared by both tests, so the file that j9 rewrites is the same one that `start()`
     * seeded.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        // The file must exist before `Host.start`, because j1 expects `firstPerson=HIDE` to have
        // been read during start-up.
        Files.writeString(dir.resolve("votivecarry.properties"), "firstPerson=HIDE\neditorView=LEFT\neditorDistance=5.5\n");
        Host.start(dir, "playeranimator");
    }

    @Test
    void j1_hostStartsTheModFromItsModJson() throws Exception {
        assertEquals(ClientConfig.FirstPerson.HIDE, ClientConfig.firstPerson());
        // `assertSame` rather than `assertEquals`: in each direction the registry must hold the
        // mod's own `CODEC` instance.
        assertSame(CarryPayload.CODEC, PayloadTypeRegistry.playS2C().codec(CarryPayload.ID));
        assertSame(CarryPayload.CODEC, PayloadTypeRegistry.playC2S().codec(CarryPayload.ID));
        assertTrue(CarryMath.animLayer);
        // Index 0 relies on the editor key being the first binding registered.
        class_304 key = KeyBindingHelper.KEYS.get(0);
        assertEquals("key.votivecarry.editor", key.id);
        try (InputStream lang = getClass().getResourceAsStream("/assets/votivecarry/lang/en_us.json")) {
            String names = new String(lang.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(names.contains("\"key.votivecarry.editor\"") && names.contains("\"category.votivecarry\""));
        }
        // Puts the local player in a pair before the key press. The arms value of 2 shows the
        // server's pair reached `CarryState`.
        Host.carry(new Params(0f, 0f, 0f, 0f, 0f, 0f, 2, true));
        assertEquals(2, CarryState.local().params.arms());
        // One press and then one tick. The first message is decoded from its bytes by `Host.sent`.
        key.press();
        MC.tick();
        assertEquals("C_GET_PRESETS", Host.sent().get(0));
    }

    @Test
    void j9_configIsWrittenOnChangeAndReadBack() throws Exception {
        // No save call comes between the setters and the read, so each setter must write the file
        // itself.
        ClientConfig.setFirstPerson(ClientConfig.FirstPerson.SHOW);
        ClientConfig.setEditorCamera("TOP", 2.5f);
        String file = Files.readString(dir.resolve("votivecarry.properties"));
        assertTrue(file.contains("firstPerson=SHOW") && file.contains("editorView=TOP") && file.contains("editorDistance=2.5"), file);

        // `far` does not parse as a float. The other two keys are valid and do replace their
        // values.
        Files.writeString(dir.resolve("votivecarry.properties"), "firstPerson=HIDE\neditorView=RIGHT\neditorDistance=far\n");
        ClientConfig.load();
        assertEquals(ClientConfig.FirstPerson.HIDE, ClientConfig.firstPerson());
        assertEquals("RIGHT", ClientConfig.editorView());
        assertEquals(2.5f, ClientConfig.editorDistance());   // the broken value leaves the one before
    }
}
