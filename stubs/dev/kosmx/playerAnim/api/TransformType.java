// Stand-in for PlayerAnimator's TransformType.
package dev.kosmx.playerAnim.api;

public enum TransformType {
    POSITION,
    ROTATION,
    BEND
}
