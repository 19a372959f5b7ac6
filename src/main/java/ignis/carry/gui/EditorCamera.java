package ignis.carry.gui;

import ignis.carry.data.CarryState;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_3532;

/**
 * Орбитальная камера редактора. Смотрит в точку между всадником и тем, кого
 * он несёт; ручной поворот ставится сразу, а переход к готовым ракурсам и
 * зум сглаживаются по времени кадра.
 *
 * <p>Вид хранится как углы (yaw/pitch) + расстояние; в третьем лице его
 * выставляет {@code CameraMixin}. {@link View#EYES} выключает камеру.
 */
public final class EditorCamera {
    private EditorCamera() {
    }

    /** Пределы расстояния камеры до центра. */
    public static final float MIN_DIST = 1.4f;
    public static final float MAX_DIST = 9.0f;

    /** Готовые ракурсы демонстрации. */
    public enum View {
        FRONT("Спереди", 0f, 12f),
        RIGHT("Справа", 90f, 12f),
        BACK("Сзади", 180f, 12f),
        LEFT("Слева", -90f, 12f),
        TOP("Сверху", 35f, 60f),
        EYES("Глазами", 0f, 0f);

        public final String label;
        final float yaw;
        final float pitch;

        View(String label, float yaw, float pitch) {
            this.label = label;
            this.yaw = yaw;
            this.pitch = pitch;
        }

        static View of(String name) {
            try {
                return View.valueOf(name);
            } catch (IllegalArgumentException e) {
                return FRONT;
            }
        }
    }

    private static boolean active;
    private static float yaw;
    private static float pitch;
    private static float dist;
    private static float wantYaw;
    private static float wantPitch;
    private static float wantDist;
    private static long lastNanos;

    public static boolean active() {
        return active;
    }

    /** Включить камеру сразу в заданном ракурсе и на заданном расстоянии. */
    static void start(View view, float distance) {
        float d = class_3532.method_15363(distance, MIN_DIST, MAX_DIST);
        yaw = view.yaw;
        pitch = view.pitch;
        dist = d;
        wantYaw = view.yaw;
        wantPitch = view.pitch;
        wantDist = d;
        lastNanos = 0L; // первый кадр после включения встаёт сразу в цель
        // EYES still records the angles and distance but leaves the camera off.
        active = view != View.EYES;
    }

    static void stop() {
        active = false;
    }

    /** Плавно довернуть к готовому ракурсу (или снять редактор). */
    static void look(View view) {
        if (view == View.EYES) {
            active = false;
            return;
        }
        if (!active) {
            // Starting from off snaps straight to the view and keeps the last target distance.
            start(view, wantDist);
            return;
        }
        // к ближайшему обороту цели — камера не крутится на 360
        wantYaw = yaw + class_3532.method_15393(view.yaw - yaw);
        wantPitch = view.pitch;
    }

    /** Ручной поворот: применяется сразу, без сглаживания; наклон ограничен. */
    static void orbit(float dYaw, float dPitch) {
        wantYaw += dYaw;
        wantPitch = class_3532.method_15363(wantPitch + dPitch, -30f, 85f);
        // Both current and target are set, so pose() has nothing to smooth. Yaw is never wrapped
        // here; current() wraps it when comparing.
        yaw = wantYaw;
        pitch = wantPitch;
    }

    /** Колесо: только меняет цель, плавность доедет сама. */
    static void zoom(float steps) {
        // One wheel step multiplies the distance by 0.88 (5.0 becomes 4.4), and negative steps
        // move the camera out. The result is always clamped to 1.4 to 9.0.
        wantDist = class_3532.method_15363(wantDist * (float) Math.pow(0.88, steps), MIN_DIST, MAX_DIST);
    }

    static float distance() {
        return wantDist;
    }

    /** Какому готовому ракурсу соответствует текущая цель (для подсветки). */
    static View current() {
        if (!active) {
            return View.EYES;
        }
        for (View v : View.values()) {
            // The match is against the target, not the smoothed angles, with a 1° tolerance, so a
            // preset highlights as soon as look() sets it.
            if (v != View.EYES && Math.abs(class_3532.method_15393(wantYaw - v.yaw)) < 1f
                    && Math.abs(wantPitch - v.pitch) < 1f) {
                return v;
            }
        }
        return null; // ручной поворот
    }

    /**
     * Текущая поза для камеры, либо {@code null} если редактор не управляет
     * (камера выключена, нет пары или мира, всадник не найден).
     *
     * @return {x, y, z, mcYaw, pitch, distance}
     */
    public static double[] pose(float tickDelta) {
        if (!active) {
            return null;
        }
        class_310 mc = class_310.method_1551();
        CarryState.Pair pair = CarryState.local();
        if (pair == null || mc.field_1687 == null) {
            return null;
        }
        class_1657 carrier = mc.field_1687.method_18470(pair.carrier);
        if (carrier == null) {
            return null;
        }
        // Carried may be absent. The centre is then the carrier alone.
        class_1657 carried = mc.field_1687.method_18470(pair.carried);

        // экспоненциальное сглаживание по реальному времени кадра:
        // одинаково гладко и при тормозах, и на полной скорости
        long now = System.nanoTime();
        // The first frame after start() has lastNanos 0 and uses dt = 1 s, so k is about 0.9999
        // and the camera lands on the target at once. Capping dt at 0.25 s keeps a long stall to
        // one partial step (k about 0.89).
        float dt = lastNanos == 0L ? 1f : Math.min(0.25f, (now - lastNanos) / 1e9f);
        lastNanos = now;
        // Exponential approach: at 60 fps dt is about 0.0167 and k about 0.14, so roughly 14% of
        // the remaining gap closes each frame, independent of frame rate.
        float k = 1f - (float) Math.exp(-dt * 9f);
        yaw += (wantYaw - yaw) * k;
        pitch += (wantPitch - pitch) * k;
        dist += (wantDist - dist) * k;

        // центр — посередине между всадником и тем, кого он несёт
        double x = class_3532.method_16436(tickDelta, carrier.field_6014, carrier.method_23317());
        // Height offsets are 1.0 for the carrier and 0.8 for the carried, scaled by each entity,
        // then averaged.
        double y = class_3532.method_16436(tickDelta, carrier.field_6036, carrier.method_23318()) + 1.0 * scale(carrier);
        double z = class_3532.method_16436(tickDelta, carrier.field_5969, carrier.method_23321());
        if (carried != null) {
            x = (x + class_3532.method_16436(tickDelta, carried.field_6014, carried.method_23317())) / 2.0;
            y = (y + class_3532.method_16436(tickDelta, carried.field_6036, carried.method_23318())
                    + 0.8 * scale(carried)) / 2.0;
            z = (z + class_3532.method_16436(tickDelta, carried.field_5969, carried.method_23321())) / 2.0;
        }

        // поворот камеры отсчитывается от тела всадника
        float facing = class_3532.method_17821(tickDelta, carrier.field_6220, carrier.field_6283);
        // The 180° turn points the camera back at the centre, so FRONT (yaw 0) sits in front of
        // the carrier's body.
        return new double[]{x, y, z, facing + yaw + 180f, pitch, dist};
    }

    private static float scale(class_1309 e) {
        // учитываем масштаб сущности
        return e.method_55693();
    }
}
