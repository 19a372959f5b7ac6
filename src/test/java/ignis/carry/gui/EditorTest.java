/*
 * Opens the editor the way the server does and drives it only through its mouse, wheel and key
 * handlers at fixed points of a 640×360 screen. Then checks the local params, the messages sent,
 * the camera and the saved config. Before each test, `open()` pairs the local player with `START`,
 * opens the editor and empties `received`, so `Host.sent()` holds only that test's messages.
 * Slider tests locate controls through `uiTrack`, whose first three values are the track's left x,
 * right x and y.
 */
package ignis.carry.gui;

import static ignis.carry.Host.MC;
import static ignis.carry.Host.friend;
import static ignis.carry.Host.me;
import static ignis.carry.Host.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ignis.carry.Host;
import ignis.carry.data.CarryState;
import ignis.carry.data.ClientConfig;
import ignis.carry.data.Params;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5498;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J3, J5–J8 through the editor's own input, where a player sees its controls at 640×360. */
class EditorTest {
    @TempDir
    static Path dir;
    static final Params START = new Params(0f, 0f, 0f, 0f, 0f, 0f, 0, true);
    /**
     * Field indexes taken by `uiTrack` and `uiValue`.
     */
    static final int X = 0, YAW = 3;
    CarryEditorScreen ed;

    @BeforeAll
    static void start() throws Exception {
        Host.start(dir, "");
        me.setPos(0, 64, 0);
        friend.setPos(2, 64, 0);
    }

    @BeforeEach
    void open() {
        // Tests turn `shift` on for fine drags and small steps, so it must start off.
        class_437.shift = false;
        MC.method_1507(null);
        // Set before opening, so j7 can see the editor switch the perspective and give it back.
        MC.field_1690.method_31043(class_5498.field_26664);
        server.reset();
        Host.carry(START);
        server.openEditor();
        ed = (CarryEditorScreen) MC.field_1755;
        // Cleared after opening, so whatever opening sent is not counted.
        server.received.clear();
    }

    Params pose() { return CarryState.local().params; }

    /**
     * A press and release at the same point, which the editor treats as one click.
     */
    void click(double x, double y, int button) {
        ed.method_25402(x, y, button);
        ed.method_25406(x, y, button);
    }

    /** Presses on a slider's track at {@code from} (0..1 along it) and drags to {@code to}. */
    void drag(int field, double from, double to) {
        double[] t = ed.uiTrack(field);
        // `from` and `to` are fractions of the track. Values past 0..1 land beyond its ends, which
        // the clamp test uses.
        ed.method_25402(t[0] + (t[1] - t[0]) * from, t[2], 0);
        ed.method_25403(t[0] + (t[1] - t[0]) * to, t[2], 0, 1, 0);
        ed.method_25406(t[0] + (t[1] - t[0]) * to, t[2], 0);
    }

    @Test
    void j3_serverOpensRefreshesAndClosesTheEditor() {
        MC.method_1507(null);
        server.reset();
        server.openEditor();
        assertNull(MC.field_1755);
        Host.carry(START);
        server.openEditor();
        ed = (CarryEditorScreen) MC.field_1755;
        server.pair(me.method_5667(), Host.player("Third").method_5667(), START.withX(0.4f));
        server.openEditor();
        assertSame(ed, MC.field_1755);
        assertEquals(0.4, ed.uiValue(X), 1e-6);
        server.unpair(me.method_5667());
        assertNull(MC.field_1755);
    }

    @Test
    void j5_editsShowAtOnceAndGoToTheServer() throws Exception {
        // Dragging the x track from its middle to three quarters sets x to 0.75. With the arms and
        // sit clicks, the expected pose is 0.75, arms 1, standing.
        drag(X, 0.5, 0.75);
        click(124, 188, 0);                // «Руки»
        click(60, 208, 0);                 // «Сидя»
        Params want = new Params(0.75f, 0f, 0f, 0f, 0f, 0f, 1, false);
        assertEquals(want, pose());
        // The tick comes before Done, yet `sent` holds exactly one `C_UPDATE` carrying the final
        // pose.
        MC.tick();
        click(180, 248, 0);                // «Готово»
        assertNull(MC.field_1755);
        assertEquals(List.of("C_UPDATE pose=" + want), Host.sent());
    }

    @Test
    void slidersClampRoundAndShiftDragTenTimesFiner() {
        // Fraction 1.3 lands past the end, and x clamps to 1.5. Yaw at fraction 217.3/360 reads
        // 37.3° and rounds to 37. A shift drag of a tenth of the track, worth 0.3 in x, moves only
        // 0.03.
        drag(X, 0.5, 1.3);
        assertEquals(1.5f, pose().x());
        drag(YAW, 0.5, 217.3 / 360);
        assertEquals(37f, pose().yaw());
        double[] t = ed.uiTrack(X);
        ed.method_25402((t[0] + t[1]) / 2, t[2], 0);
        class_437.shift = true;
        ed.method_25403((t[0] + t[1]) / 2 + (t[1] - t[0]) / 10, t[2], 0, 1, 0);
        assertEquals(0.03f, pose().x(), 1e-6);
    }

    @Test
    void buttonsWheelAndRightClickStepAndGoBack() {
        double[] t = ed.uiTrack(YAW);
        // The plus point `t[3]` steps yaw by 5, or by 1 with shift, giving 6. The wheel follows
        // the same rule, adding 1 then 5 for 12. A right click on the track returns yaw to 0.
        click(t[3], t[2], 0);
        class_437.shift = true;
        click(t[3], t[2], 0);
        assertEquals(6f, pose().yaw());
        ed.method_25401(t[0], t[2], 0, 1);
        class_437.shift = false;
        ed.method_25401(t[0], t[2], 0, 1);
        assertEquals(12f, pose().yaw());
        click(t[0], t[2], 1);
        assertEquals(0f, pose().yaw());

        click(124, 188, 0);
        // The right click steps arms back from 1 to 0. The left-edge click steps down from 0 and
        // wraps to 6, and the wheel steps up from 6 and wraps to 0.
        click(124, 188, 1);
        assertEquals(0, pose().arms());
        click(20, 188, 0);                 // left edge: back round to 6
        assertEquals(6, pose().arms());
        ed.method_25401(124, 188, 0, 1);
        assertEquals(0, pose().arms());
        click(60, 208, 0);
        // After the sit toggle, this restores every field to the pose the editor opened with.
        click(60, 248, 0);                 // «Как было»
        assertEquals(START, pose());
    }

    @Test
    void heldPlusRepeatsUntilReleased() throws Exception {
        // Held for 700 ms while rendering every 10 ms, the plus repeats, and only rendering drives
        // the repeat. The 20..45 window allows 4 to 9 steps of 5. After release, a further render
        // changes nothing.
        double[] t = ed.uiTrack(YAW);
        ed.method_25402(t[3], t[2], 0);
        for (long end = System.currentTimeMillis() + 700; System.currentTimeMillis() < end; Thread.sleep(10)) render();
        ed.method_25406(t[3], t[2], 0);
        float held = pose().yaw();
        assertTrue(held >= 20f && held <= 45f, "yaw " + held);
        Thread.sleep(100);
        render();
        assertEquals(held, pose().yaw());
    }

    void render() {
        // Renders into a 640×360 image, the same size the click coordinates assume.
        ed.method_25394(new class_332(new BufferedImage(640, 360, BufferedImage.TYPE_INT_ARGB).createGraphics()), 0, 0, 0f);
    }

    @Test
    void updatesGoOutAtMostEvery80msAndOnClose() throws Exception {
        double[] t = ed.uiTrack(YAW);
        click(t[3], t[2], 0);
        MC.tick();
        click(t[3], t[2], 0);
        MC.tick();
        assertEquals(1, server.received.size());
        Thread.sleep(90);
        MC.tick();
        click(t[3], t[2], 0);
        ed.method_25419();
        assertEquals(List.of("C_UPDATE pose=" + START.withYaw(5f), "C_UPDATE pose=" + START.withYaw(10f),
                "C_UPDATE pose=" + START.withYaw(15f)), Host.sent());
    }

    @Test
    void j6_presetsApplyDeleteAndSave() throws Exception {
        Params mine = START.withArms(4);
        server.presets(List.of(new CarryState.Preset("на_руках", false, START.withYaw(90f)),
                new CarryState.Preset("мой", true, mine)));
        click(540, 34, 0);
        assertEquals(90f, pose().yaw());
        click(620, 52, 0);                 // «×» of the custom one
        click(199, 228, 0);                // «Сохранить» with no name
        click(80, 228, 0);
        for (char c : "ab".toCharArray()) ed.method_25400(c, 0);
        click(199, 228, 0);
        assertEquals(List.of("C_DELETE name=мой", "C_SAVE name=ab pose=" + START.withYaw(90f)), Host.sent());
    }

    @Test
    void j7_viewChipsOrbitZoomAndCameraGivenBack() {
        // Opening moved the perspective to `field_26665`. `pose(1f)` returns an array whose index
        // 3 is the orbit angle and index 4 the pitch that the limits test checks.
        assertEquals(class_5498.field_26665, MC.field_1690.method_31044());
        double[] p = EditorCamera.pose(1f);
        assertEquals(1.0, p[0], 1e-9);
        assertEquals(64.9, p[1], 1e-9);
        assertEquals(180.0, p[3], 1e-3);
        click(336, 342, 0);                // «Справа»
        assertEquals(EditorCamera.View.RIGHT, EditorCamera.current());
        assertEquals("RIGHT", ClientConfig.editorView());
        ed.method_25401(400, 150, 0, 1);   // the wheel on empty screen
        // One wheel notch on empty screen multiplies the distance by 0.88: 3.6 becomes 3.168.
        assertEquals(3.6f * 0.88f, EditorCamera.distance(), 1e-4);
        ed.method_25402(400, 150, 0);
        ed.method_25403(420, 150, 0, 20, 0);
        ed.method_25406(420, 150, 0);
        // A mouse drag on empty screen orbits freely, so no named view is current any more.
        assertNull(EditorCamera.current());
        click(572, 342, 0);                // «Глазами»
        assertEquals(class_5498.field_26664, MC.field_1690.method_31044());
        assertNull(EditorCamera.pose(1f));
        click(277, 342, 0);                // «Спереди»
        // Done restores `field_26664`, as set before the editor opened, and saves the last chosen
        // view and distance.
        click(180, 248, 0);
        assertEquals(class_5498.field_26664, MC.field_1690.method_31044());
        assertFalse(EditorCamera.active());
        assertEquals("FRONT", ClientConfig.editorView());
        assertEquals(3.6f * 0.88f, ClientConfig.editorDistance(), 1e-4);
    }

    @Test
    void cameraTakesTheNearestTurnAndKeepsItsLimits() throws Exception {
        // From an orbit of 170, looking LEFT makes index 3 grow within 20 ms, so the turn goes the
        // nearer way. Pitch stops at 85 and -30, and zoom stops at `MIN_DIST` and `MAX_DIST`.
        EditorCamera.orbit(170f, 0f);
        double before = EditorCamera.pose(1f)[3];
        EditorCamera.look(EditorCamera.View.LEFT);
        Thread.sleep(20);
        assertTrue(EditorCamera.pose(1f)[3] > before);
        EditorCamera.orbit(0f, 1000f);
        assertEquals(85.0, EditorCamera.pose(1f)[4], 1e-6);
        EditorCamera.orbit(0f, -1000f);
        assertEquals(-30.0, EditorCamera.pose(1f)[4], 1e-6);
        EditorCamera.zoom(50);
        assertEquals(EditorCamera.MIN_DIST, EditorCamera.distance());
        EditorCamera.zoom(-50);
        assertEquals(EditorCamera.MAX_DIST, EditorCamera.distance());
    }

    @Test
    void j8_firstPersonButtonCyclesAndIsSaved() throws Exception {
        ClientConfig.FirstPerson before = ClientConfig.firstPerson();
        click(180, 208, 0);
        assertEquals(before.next(), ClientConfig.firstPerson());
        click(180, 208, 1);
        click(180, 208, 1);
        assertEquals(before.prev(), ClientConfig.firstPerson());
        assertTrue(Files.readString(dir.resolve("votivecarry.properties")).contains("firstPerson=" + before.prev().name()));
    }
}
