/*
 * Runs a scripted UI check on CarryEditorScreen, advancing one stage per call to frame, so it has
 * to be called every frame with the open screen. State lives in static fields between calls: stage
 * picks the step, start is a millisecond timestamp used first as the startup delay and later as
 * the hold timer, frames counts drag steps, and y0 keeps the value to compare against.
 */
package ignis.carry.gui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Самопроверка редактора: через полторы секунды после первого кадра окно само
 * проводит перетаскивание трека, ПКМ, прокрутку колесом, удержание «+» и
 * вращение камеры, а каждый шаг сверяет с ожидаемым. Итоги пишутся в лог.
 */
final class EditorSelfTest {
    private static final Logger LOG = LoggerFactory.getLogger("VotiveCarry");

    private static long start;
    private static int stage;
    private static int frames;
    private static double y0;

    private EditorSelfTest() {
    }

    static void frame(CarryEditorScreen s) {
        long now = System.currentTimeMillis();
        // Zero means the run is not scheduled yet, so the first call only sets the 1500 ms delay.
        if (start == 0L) {
            start = now + 1500L;
        }
        // A negative stage marks the run as finished, so every later call returns here.
        if (now < start || stage < 0) {
            return;
        }
        // Geometry of track 1: row[0] and row[1] are its x ends, row[2] its y, and row[3] the x
        // that stage 4 presses.
        double[] row = s.uiTrack(1);
        double tx0 = row[0];
        double tx1 = row[1];
        double ty = row[2];
        // перетаскивание трека: значение должно повторять движение мыши
        switch (stage) {
            case 0 -> {
                y0 = s.uiValue(1);
                // A value of -0.9 on the range -2..1 lies 1.1/3 of the way along the track, so
                // with ends at 100 and 400 xFor gives 210.
                s.method_25402(xFor(-0.9, -2, 1, tx0, tx1), ty, 0);
                stage = 1;
                frames = 0;
            }
            case 1 -> {
                double from = xFor(-0.9, -2, 1, tx0, tx1);
                double to = xFor(0.5, -2, 1, tx0, tx1);
                frames++;
                // Moves linearly from -0.9 to 0.5 over 30 frames, landing exactly on the target at
                // frame 30, while y jitters by 0 to 2 pixels.
                double x = from + (to - from) * frames / 30.0;
                s.method_25403(x, ty + (frames % 3), 0, (to - from) / 30.0, 0);
                if (frames % 3 == 0) {
                    s.onServerUpdate(); // эхо сервера во время перетаскивания
                }
                if (frames == 30) {
                    s.method_25406(x, ty, 0);
                    check("перетаскивание с эхом сервера", s.uiValue(1), 0.5, 0.02);
                    stage = 2;
                }
            }
            case 2 -> { // ПКМ по треку возвращает исходное значение
                s.method_25402(xFor(0, -2, 1, tx0, tx1), ty, 1);
                s.method_25406(xFor(0, -2, 1, tx0, tx1), ty, 1);
                check("ПКМ возвращает значение", s.uiValue(1), y0, 0.001);
                stage = 3;
            }
            case 3 -> { // колесо: +0.05 за щелчок
                double before = s.uiValue(1);
                s.method_25401(xFor(0, -2, 1, tx0, tx1), ty, 0, 1.0);
                check("колесо +0.05", s.uiValue(1) - before, 0.05, 0.001);
                stage = 4;
            }
            case 4 -> { // удержание «+» 1 секунду
                y0 = s.uiValue(1);
                s.method_25402(row[3], ty, 0);
                stage = 5;
                frames = 0;
                start = now;
            }
            case 5 -> {
                // Stage 4 reset start to the press time, so this waits one second of real time.
                if (now - start < 1000L) {
                    return;
                }
                s.method_25406(row[3], ty, 0);
                // Turns the change into whole 0.05 steps; 8 to 16 steps counts as a pass, mapped
                // to 1 and checked with zero tolerance.
                double steps = Math.round((s.uiValue(1) - y0) / 0.05);
                LOG.info("[uitest] удержание «+» 1 с: шагов {}", steps);
                check("удержание «+» повторяет", steps >= 8 && steps <= 16 ? 1 : 0, 1, 0);
                stage = 6;
            }
            case 6 -> { // вращение камеры должно уводить с готового ракурса
                double ex = s.field_22789 * 0.62;
                double ey = s.field_22790 * 0.45;
                EditorCamera.View before = EditorCamera.current();
                s.method_25402(ex, ey, 0);
                for (int i = 0; i < 10; i++) {
                    s.method_25403(ex + i * 10, ey, 0, 10.0, 0);
                }
                s.method_25406(ex + 100, ey, 0);
                check("вращение камеры уводит с вида " + before,
                        EditorCamera.current() == null ? 1 : 0, 1, 0);
                stage = -1;
                LOG.info("[uitest] готово");
            }
            default -> {
            }
        }
    }

    /**
     * Maps v linearly from min..max onto x0..x1; v equal to min gives x0.
     */
    private static double xFor(double v, double min, double max, double x0, double x1) {
        return x0 + (v - min) / (max - min) * (x1 - x0);
    }

    /**
     * Passes when the difference is within tol, inclusive; the result is only logged, and later
     * stages run either way.
     */
    private static void check(String what, double got, double want, double tol) {
        boolean ok = Math.abs(got - want) <= tol;
        LOG.info("[uitest] {} {} — получено {}, ждали {}", ok ? "PASS" : "FAIL", what,
                String.format("%.3f", got), want);
    }
}
