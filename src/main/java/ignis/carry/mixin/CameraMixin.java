/*
 * Replaces the camera placement at the end of its update with the pose from EditorCamera.pose, but
 * only when the update runs in third person and pose returns non-null; otherwise the normal
 * placement stays.
 */
package ignis.carry.mixin;

import ignis.carry.gui.EditorCamera;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_4184.class, priority = 2000)
public abstract class CameraMixin {
    // в третьем лице, пока редактор активен, камера ставится на его орбиту:
    // поворот, центр, затем отъезд назад на расстояние с учётом препятствий
    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    @Shadow
    protected abstract void method_19327(double x, double y, double z);

    @Shadow
    protected abstract void method_19324(float forward, float up, float right);

    /**
     * Java does not allow a private abstract method, so this shadow has a body that only throws.
     */
    @Shadow
    private float method_19318(float desiredCameraDistance) {
        throw new AssertionError();
    }

    @Inject(method = "update", at = @At("TAIL"))
    private void votivecarry$editorOrbit(class_1922 area, class_1297 focusedEntity,
            boolean thirdPerson, boolean inverseView, float tickDelta, CallbackInfo ci) {
        if (!thirdPerson) {
            return;
        }
        double[] p = EditorCamera.pose(tickDelta);
        if (p == null) {
            return;
        }
        // p[3] already includes the carrier's body facing plus 180 degrees, as added by
        // EditorCamera.pose.
        method_19325((float) p[3], (float) p[4]);
        method_19327(p[0], p[1], p[2]);
        // This must come last, because the offset is applied along the rotation set just before;
        // the distance returned for p[5] is negated to move the camera backwards.
        method_19324(-method_19318((float) p[5]), 0, 0);
    }
}
