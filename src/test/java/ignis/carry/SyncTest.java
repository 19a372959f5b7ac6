/*
 * Drives `CarryState` through the server's packets: pair, unpair, presets, reset, disconnect,
 * reconnect, entity unload and malformed bytes. Then checks that the editor key opens the editor
 * only inside a pair. All tests share one started client with four players. `reset()` clears the
 * server's pairs, its received messages and the screen before each test, so nothing leaks between
 * tests. A and B differ in x, arms and sit, so an assert can tell which pose the state holds.
 */
package ignis.carry;

import static ignis.carry.Host.MC;
import static ignis.carry.Host.friend;
import static ignis.carry.Host.me;
import static ignis.carry.Host.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ignis.carry.data.CarryState;
import ignis.carry.data.Net;
import ignis.carry.data.Params;
import ignis.carry.gui.CarryEditorScreen;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J2 carry sync and J4 the editor key. */
class SyncTest {
    @TempDir
    static Path dir;
    /**
     * Added after start, so tests can form pairs that do not involve the local player.
     */
    static Host.Emoting third;
    static Host.Emoting fourth;

    static final Params A = new Params(0.1f, 0f, 0f, 0f, 0f, 0f, 1, true);
    static final Params B = new Params(0.2f, 0f, 0f, 0f, 0f, 0f, 2, false);

    @BeforeAll
    static void start() throws Exception {
        Host.start(dir, "");
        third = Host.player("Third");
        fourth = Host.player("Fourth");
    }

    @BeforeEach
    void reset() {
        // `server.reset()` also empties `CarryState`, as the end of j2 asserts. `received` is
        // cleared separately.
        server.reset();
        server.received.clear();
        MC.method_1507(null);
    }

    @Test
    void j2_serverPacketsUpdateTheCarryState() {
        // `pair` takes carrier then carried. The same entry is found by either side: `ofCarried`
        // by the carried UUID, `ofCarrier` by the carrier's.
        server.pair(friend.method_5667(), third.method_5667(), A);
        assertEquals(A, CarryState.ofCarried(third.method_5667()).params);
        // Pairing the same two players again replaces the params rather than adding an entry.
        server.pair(friend.method_5667(), third.method_5667(), B);
        assertEquals(B, CarryState.ofCarrier(friend.method_5667()).params);
        server.presets(List.of(new CarryState.Preset("a", false, A), new CarryState.Preset("b", true, B)));
        assertEquals(List.of(new CarryState.Preset("a", false, A), new CarryState.Preset("b", true, B)), CarryState.presets());
        // `unpair` takes only the carrier's UUID, and the entry is gone for the carried lookup
        // too.
        server.unpair(friend.method_5667());
        assertNull(CarryState.ofCarried(third.method_5667()));
        server.pair(friend.method_5667(), third.method_5667(), A);
        server.reset();
        assertTrue(CarryState.isEmpty());
    }

    @Test
    void ownPairKeepsTheLocalEditFor600ms() throws Exception {
        Host.carry(A);
        CarryState.local().params = B;
        CarryState.markLocalEdit();
        Host.carry(A);
        assertEquals(B, CarryState.local().params);
        Thread.sleep(650);
        Host.carry(A);
        assertEquals(A, CarryState.local().params);
    }

    @Test
    void newPairReplacesTheOldPairOfEitherPlayer() {
        Host.carry(A);
        server.pair(me.method_5667(), third.method_5667(), B);
        assertNull(CarryState.ofCarried(friend.method_5667()));
        server.pair(fourth.method_5667(), third.method_5667(), A);
        assertNull(CarryState.ofCarrier(me.method_5667()));
        assertEquals(fourth.method_5667(), CarryState.ofCarried(third.method_5667()).carrier);
        server.pair(third.method_5667(), fourth.method_5667(), B);   // roles swapped
        assertNull(CarryState.ofCarrier(fourth.method_5667()));
        server.pair(me.method_5667(), third.method_5667(), A);       // the carried one was a carrier
        assertNull(CarryState.ofCarried(fourth.method_5667()));
    }

    @Test
    void joinAndDisconnectClearAll() {
        Host.carry(A);
        server.disconnect();
        assertTrue(CarryState.isEmpty());
        server.connect();
        Host.carry(A);
        server.connect();
        assertTrue(CarryState.isEmpty());
    }

    @Test
    void unloadForgetsARemotePlayersPairButNeverTheLocalOne() {
        Host.carry(A);
        server.pair(fourth.method_5667(), third.method_5667(), B);
        ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(third, MC.field_1687);
        ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(me, MC.field_1687);
        assertNull(CarryState.ofCarrier(fourth.method_5667()));
        assertNotNull(CarryState.local());
    }

    @Test
    void corruptOrOversizedPacketsAreIgnored() {
        Host.carry(A);
        server.presets(List.of(new CarryState.Preset("a", false, A)));
        server.send(new byte[0]);
        server.send(new byte[] {Net.S_PAIR, 1, 2, 3});
        server.send(new byte[] {Net.S_PRESETS, 0, 0, 0, (byte) 201});
        server.send(new byte[] {Net.S_PRESETS, 0, 0, 0, 2, 0, 1, 'x'});
        assertEquals(A, CarryState.local().params);
        assertEquals(1, CarryState.presets().size());
    }

    @Test
    void j4_editorKeyOpensTheEditorOnlyInAPairWithNoScreen() throws Exception {
        KeyBindingHelper.KEYS.get(0).press();
        MC.tick();
        assertNull(MC.field_1755);
        Host.carry(A);
        KeyBindingHelper.KEYS.get(0).press();
        KeyBindingHelper.KEYS.get(0).press();
        MC.tick();
        assertTrue(MC.field_1755 instanceof CarryEditorScreen);
        assertEquals(List.of("C_GET_PRESETS"), Host.sent());
    }
}
