/*
 * Calls the `CarryMath` helpers that the renderer mixins use, with game-side values, and checks
 * their results: riding position, body yaw, sitting, hip tilt, carrier arms and first-person
 * hiding. Both players stand at 0,64,0. Before each test, `reset()` clears the server's pairs, the
 * carrier's `field_6283` and `scale`, `animLayer` and the emote flag, so each test sets only what
 * it checks.
 */
package ignis.carry.data;

import static ignis.carry.Host.MC;
import static ignis.carry.Host.friend;
import static ignis.carry.Host.me;
import static ignis.carry.Host.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ignis.carry.Host;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_5498;
import net.minecraft.class_591;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J8 and J10–J12: what the mixins hand the game, with the values the game hands them. */
class CarryMathTest {
    @TempDir
    static Path dir;
    static final class_243 ZERO = new class_243(0, 0, 0);

    @BeforeAll
    static void start() throws Exception {
        Host.start(dir, "");
        me.setPos(0, 64, 0);
        friend.setPos(0, 64, 0);
    }

    @BeforeEach
    void reset() {
        server.reset();
        me.field_6283 = 0f;
        me.scale = 1f;
        // Kept false so `arms()` is not skipped for the animation layer; j12 shows that true makes
        // it return false.
        CarryMath.animLayer = false;
        me.emote = false;
    }

    @Test
    void j10_carriedRidesOffsetInTheCarriersBodyFrameScaled() {
        Host.carry(new Params(0.5f, 0.2f, 0.3f, 0f, 0f, 0f, 0, true));
        me.field_6283 = 90f;
        me.scale = 2f;
        class_243 p = CarryMath.ridingPos(me, friend, new class_243(1, 2, 3));
        assertEquals(1 - 0.6, p.field_1352, 1e-6);
        assertEquals(2 + 0.4, p.field_1351, 1e-6);
        assertEquals(3 - 1.0, p.field_1350, 1e-6);
        assertNull(CarryMath.ridingPos(me, Host.player("Other"), ZERO));
        assertNull(CarryMath.ridingPos(new class_1309(MC.field_1687, me.method_5667(), "mob"), friend, ZERO));
    }

    @Test
    void j11_carriedBodyTurnsSitsAndTiltsAboutTheHip() {
        Host.carry(new Params(0f, 0f, 0f, 30f, 90f, 0f, 0, false));
        assertEquals(40f, CarryMath.bodyYaw(friend, 10f));
        assertEquals(10f, CarryMath.bodyYaw(me, 10f));
        assertFalse(CarryMath.sitting(friend, true));
        assertTrue(CarryMath.sitting(me, true));
        class_4587 m = new class_4587();
        CarryMath.tilt(friend, m);
        Vector3f head = m.matrix.transformPosition(new Vector3f(0f, 1.65f, 0f));
        assertEquals(0.65f, head.y, 1e-5);
        assertEquals(1f, head.z, 1e-5);
        Host.carry(new Params(0f, 0f, 0f, 30f, 0f, 0f, 0, true));
        assertTrue(CarryMath.sitting(friend, true));
        assertFalse(CarryMath.sitting(friend, false));
        friend.ride(null);                 // a pair whose carried is off the mount
        assertEquals(10f, CarryMath.bodyYaw(friend, 10f));
    }

    @Test
    void j12_armsSetTheCarriersArmsUnlessSomethingElseMovesThem() {
        class_591<class_1309> model = new class_591<>();
        Host.carry(new Params(0f, 0f, 0f, 0f, 0f, 0f, 1, true));
        assertTrue(CarryMath.arms(me, model.field_3401, model.field_27433, 0f));
        assertEquals(-0.95f, model.field_3401.field_3654);
        assertEquals(0.35f, model.field_27433.field_3675);

        model.field_3401.field_3654 = 0f;
        assertFalse(CarryMath.arms(me, model.field_3401, model.field_27433, 0.3f));
        me.emote = true;
        assertFalse(CarryMath.arms(me, model.field_3401, model.field_27433, 0f));
        me.emote = false;
        CarryMath.animLayer = true;
        assertFalse(CarryMath.arms(me, model.field_3401, model.field_27433, 0f));
        CarryMath.animLayer = false;
        friend.ride(null);
        assertFalse(CarryMath.arms(me, model.field_3401, model.field_27433, 0f));
        assertEquals(0f, model.field_3401.field_3654);
    }

    @Test
    void j8_carriedIsHiddenInTheCarriersFirstPersonByMode() {
        Host.carry(new Params(0f, 0f, 0f, 0f, 0f, 0f, 0, true));
        MC.field_1690.method_31043(class_5498.field_26664);
        MC.field_1773.method_19418().pos = new class_243(0, 66.7, 0);
        ClientConfig.setFirstPerson(ClientConfig.FirstPerson.HIDE);
        assertTrue(CarryMath.hideInFirstPerson(friend));
        ClientConfig.setFirstPerson(ClientConfig.FirstPerson.AUTO);
        assertFalse(CarryMath.hideInFirstPerson(friend));
        MC.field_1773.method_19418().pos = new class_243(0, 65.0, 0);     // inside the torso
        assertTrue(CarryMath.hideInFirstPerson(friend));
        ClientConfig.setFirstPerson(ClientConfig.FirstPerson.SHOW);
        assertFalse(CarryMath.hideInFirstPerson(friend));
        ClientConfig.setFirstPerson(ClientConfig.FirstPerson.HIDE);
        MC.field_1690.method_31043(class_5498.field_26665);
        assertFalse(CarryMath.hideInFirstPerson(friend));
    }

    @Test
    void autoHidesInTheLegsOnlyWhenSeatedAndOnlyForTheLocalCarrier() {
        ClientConfig.setFirstPerson(ClientConfig.FirstPerson.AUTO);
        MC.field_1690.method_31043(class_5498.field_26664);
        MC.field_1773.method_19418().pos = new class_243(0, 64.65, 0.5);   // over the lap
        Host.carry(new Params(0f, 0f, 0f, 0f, 0f, 0f, 0, true));
        assertTrue(CarryMath.hideInFirstPerson(friend));
        Host.carry(new Params(0f, 0f, 0f, 0f, 0f, 0f, 0, false));
        assertFalse(CarryMath.hideInFirstPerson(friend));
        UUID other = Host.player("Other").method_5667();
        server.pair(other, friend.method_5667(), new Params(0f, 0f, 0f, 0f, 0f, 0f, 0, true));
        assertFalse(CarryMath.hideInFirstPerson(friend));
    }
}
