/*
 * Registers one `AnimationStack` for each of the two players through PlayerAnimator's register
 * event, then reads back the transforms the mod's layer writes into them. `frames()` polls
 * `isActive` on both stacks every 5 ms for a given time, as the game does each frame. Tests use a
 * plain sleep where they want to catch the layer partway through its ease. The debug property is
 * set before `Host.start`, so the layer's log line can be captured from `System.err`.
 */
package ignis.carry.anim;

import static ignis.carry.Host.friend;
import static ignis.carry.Host.me;
import static ignis.carry.Host.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import ignis.carry.Host;
import ignis.carry.data.Params;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J13: the PlayerAnimator layer, on the stacks PlayerAnimator hands the mod. */
class AnimationTest {
    static {
        // Set in the static initializer, so it is in place before `Host.start` runs in
        // `@BeforeAll`.
        System.setProperty("votivecarry.debuganim", "true");
    }

    @TempDir
    static Path dir;
    static final AnimationStack MINE = new AnimationStack();
    static final AnimationStack FRIENDS = new AnimationStack();
    /**
     * The base vector for `get3DTransform`. A part untouched by the layer reads 1, and a part
     * easing toward a pose reads between 1 and the target.
     */
    static final Vec3f ONES = new Vec3f(1f, 1f, 1f);

    @BeforeAll
    static void start() throws Exception {
        Host.start(dir, "playeranimator");
        PlayerAnimationAccess.REGISTER_ANIMATION_EVENT.invoker().registerAnimation(me, MINE);
        PlayerAnimationAccess.REGISTER_ANIMATION_EVENT.invoker().registerAnimation(friend, FRIENDS);
    }

    @BeforeEach
    void reset() throws Exception {
        server.reset();
        me.emote = false;
        // After `server.reset()`, 300 ms of frames lets any layer eased out by the previous test
        // finish its 220 ms fade.
        frames(300);
    }

    /** The game's frames for {@code ms}: every player's stack is asked whether it plays. */
    static void frames(long ms) throws Exception {
        // The clock is re-read on every pass and the 5 ms sleep runs as the loop's update step, so
        // the stacks are polled about every 5 ms until `ms` has passed.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(5)) {
            MINE.isActive();
            FRIENDS.isActive();
        }
    }

    static Vec3f get(AnimationStack s, String part, TransformType type) {
        return s.get3DTransform(part, type, 1f, ONES);
    }

    @Test
    void j13_layerEasesThePoseInAndOutOver220ms() throws Exception {
        PrintStream err = System.err;
        // `System.err` is swapped for a buffer and restored in `finally`, so a failed assert does
        // not leave later output captured.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            Host.carry(new Params(0f, 0f, 0f, 0f, 0f, 0f, 1, true));
            Thread.sleep(20);
            float want = CarryPoses.carrier(1).rightArm().pitch();
            float x = get(MINE, "rightArm", TransformType.ROTATION).getX();
            assertTrue(x < 1f && x > want, "partway: " + x);
            frames(300);
            assertEquals(want, get(MINE, "rightArm", TransformType.ROTATION).getX());
            server.unpair(me.method_5667());
            Thread.sleep(20);
            assertTrue(MINE.isActive());
            frames(300);
            assertFalse(MINE.isActive());
        } finally {
            System.setErr(err);
        }
        // The exact line the layer logs for Steve, the local player, while carrying.
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("[anim] Steve pose=true emote=false target=true"), log::toString);
    }

    @Test
    void posesMirrorTheRightLimbsAndSwapSidesForNegativeYaw() {
        CarryPoses.Pose p = CarryPoses.carrier(1);
        CarryPoses.Part r = p.rightArm();
        assertEquals(new CarryPoses.Part(r.pitch(), -r.yaw(), -r.roll(), -r.bendAxis(), r.bend()), p.leftArm());
        Params arms1 = new Params(0f, 0f, 0f, 10f, 0f, 0f, 1, false);
        CarryPoses.Pose right = CarryPoses.carried(arms1);
        CarryPoses.Pose left = CarryPoses.carried(arms1.withYaw(-10f));
        assertEquals(right.rightArm().pitch(), left.leftArm().pitch());
        assertEquals(-right.rightArm().yaw(), left.leftArm().yaw());
        assertEquals(right.leftArm().pitch(), left.rightArm().pitch());
        assertNull(right.rightLeg());
        assertEquals(-1.15f, CarryPoses.carried(arms1.withArms(4).withSit(true)).rightLeg().pitch());
        assertEquals(-1.4f, CarryPoses.carried(arms1.withArms(0).withSit(true)).rightLeg().pitch());
        assertNull(CarryPoses.carried(arms1.withArms(0)));
    }

    @Test
    void standingCarriedGetsFixedLimbsAWalkSwingAndAHeldHead() throws Exception {
        me.field_42108.pos = 0f;
        me.field_42108.speed = 1f;
        friend.field_6241 = friend.field_6259 = 150f;
        Host.carry(new Params(0f, 0f, 0f, 0f, 0f, 0f, 0, false));
        frames(300);
        Vec3f leg = get(FRIENDS, "rightLeg", TransformType.POSITION);
        assertEquals(-1.9f, leg.getX());
        assertEquals(12f, leg.getY());
        assertEquals(1.4f, get(FRIENDS, "rightLeg", TransformType.ROTATION).getX(), 1e-5);
        assertEquals(-1.4f, get(FRIENDS, "leftLeg", TransformType.ROTATION).getX(), 1e-5);
        assertEquals(Math.toRadians(85), get(FRIENDS, "head", TransformType.ROTATION).getY(), 1e-5);
        assertEquals(0f, get(FRIENDS, "torso", TransformType.ROTATION).getX());

        // Switching to seated makes the right leg's x position read 1, the base value, within 20
        // ms of frames.
        Host.carry(new Params(0f, 0f, 0f, 0f, 0f, 0f, 0, true));
        frames(20);
        assertEquals(1f, get(FRIENDS, "rightLeg", TransformType.POSITION).getX());
    }

    @Test
    void layerYieldsToAnEmote() throws Exception {
        Host.carry(new Params(0f, 0f, 0f, 0f, 0f, 0f, 1, true));
        me.emote = true;
        frames(300);
        assertFalse(MINE.isActive());
        assertTrue(FRIENDS.isActive());
    }
}
