// Stand-in for PlayerAnimator's AnimationStack: layers by priority, the higher applied over the lower.
package dev.kosmx.playerAnim.api.layered;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;

public class AnimationStack implements IAnimation {
    private record Layer(int priority, IAnimation animation) {}

    private final List<Layer> layers = new ArrayList<>();

    public void addAnimLayer(int priority, IAnimation layer) {
        layers.add(new Layer(priority, layer));
        layers.sort(Comparator.comparingInt(Layer::priority));
    }

    @Override
    public boolean isActive() {
        return layers.stream().anyMatch(l -> l.animation.isActive());
    }

    @Override
    public void tick() {
        layers.forEach(l -> l.animation.tick());
    }

    @Override
    public void setupAnim(float tickDelta) {
        layers.forEach(l -> l.animation.setupAnim(tickDelta));
    }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value) {
        for (Layer l : layers) {
            if (l.animation.isActive()) value = l.animation.get3DTransform(modelName, type, tickDelta, value);
        }
        return value;
    }
}
