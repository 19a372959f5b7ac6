// Stand-in for PlayerAnimator's IAnimation: one animation layer.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;

public interface IAnimation {
    boolean isActive();

    void tick();

    void setupAnim(float tickDelta);

    Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value);
}
