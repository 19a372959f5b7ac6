/*
 * A full-screen editor for the local player's carry pair that adjusts six numeric seat offsets and
 * angles, an arms choice and a sit flag, applies each change locally at once and sends it to the
 * server. method_25426 lays out the left panel's Rect fields, and it must run before any input or
 * drawing because viewBar and chipW read panel. The preset panel and view bar are recomputed on
 * every call from the window size. Press, drag, release and wheel handlers hit-test these rects,
 * and every value change goes through edit, which writes the shared CarryState pair and sets
 * dirty. method_25393 sends the pending value at most every SEND_MS, method_25419 flushes what is
 * left and restores the camera, and server echoes are taken only while nothing local is pending.
 */
package ignis.carry.gui;

import ignis.carry.data.CarryState;
import ignis.carry.data.ClientConfig;
import ignis.carry.data.Net;
import ignis.carry.data.Params;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_5498;

/**
 * Полноэкранный редактор посадки. Горизонтальные ползунки, выбор рук и
 * переключатель «Сидя». Изменения применяются сразу и отправляются серверу.
 *
 * <p>Ползунки тянет собственный drag, а не встроенный слайдер Minecraft.
 */
public final class CarryEditorScreen extends class_437 {

    /** Параметры посадки, каждый со своим шагом и диапазоном. */
    private enum Field {
        /**
         * Arguments are label, min, max, Shift step, plain step and display format; drawRow feeds
         * the raw double to the format, so %+.2f shows 0.3 as +0.30.
         */
        X("Вбок (вправо +)", -1.5, 1.5, 0.01, 0.05, "%+.2f"),
        Y("Высота", -2.0, 1.0, 0.01, 0.05, "%+.2f"),
        Z("Вперёд", -1.5, 1.5, 0.01, 0.05, "%+.2f"),
        /**
         * Angles use whole-degree steps, 1 with Shift and 5 without, and the degree formats print
         * no fraction.
         */
        YAW("Поворот", -180, 180, 1, 5, "%+.0f°"),
        PITCH("Наклон назад", -90, 90, 1, 5, "%+.0f°"),
        ROLL("Крен", -90, 90, 1, 5, "%+.0f°");

        final String label;
        final String fmt;
        final double min;
        final double max;
        /** Шаг с Shift. */
        final double fine;
        /** Шаг без Shift. */
        final double coarse;

        Field(String label, double min, double max, double fine, double coarse, String fmt) {
            this.label = label;
            this.min = min;
            this.max = max;
            this.fine = fine;
            this.coarse = coarse;
            this.fmt = fmt;
        }

        /**
         * The switch has no default, so a new constant will not compile until it is added here and
         * in with.
         */
        double get(Params p) {
            return switch (this) {
                case X -> p.x();
                case Y -> p.y();
                case Z -> p.z();
                case YAW -> p.yaw();
                case PITCH -> p.pitch();
                case ROLL -> p.roll();
            };
        }

        /**
         * Every value reaching Params passes through here, whether it comes from a slider, a step,
         * a preset-free right-click or a drag.
         */
        Params with(Params p, double v) {
            // Значение обрезается по диапазону и округляется до шага.
            v = Math.round(clamp(v, min, max) / fine) * fine;
            // The second clamp catches floating error from the multiply, such as 1.5 coming back
            // slightly above max, before the value is narrowed to float.
            float f = (float) clamp(v, min, max);
            return switch (this) {
                case X -> p.withX(f);
                case Y -> p.withY(f);
                case Z -> p.withZ(f);
                case YAW -> p.withYaw(f);
                case PITCH -> p.withPitch(f);
                case ROLL -> p.withRoll(f);
            };
        }
    }

    /**
     * The hit test is half-open, so a point on the right or bottom edge is outside, and rects
     * sharing an edge never both match.
     */
    private record Rect(int x, int y, int w, int h) {
        boolean has(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    private static final int PAD = 6;
    private static final int PANEL_W = 236;

    /**
     * These are only defaults; method_25426 replaces them with smaller values when the window is
     * under 300 high.
     */
    private int rowH = 25;
    private int line = 18;

    private class_342 nameField;
    /** Левая панель со всеми ползунками и кнопками. */
    private Rect panel;
    private Rect titleRect;
    private Rect arms;
    private Rect sit;
    private Rect firstPerson;
    private Rect save;
    private Rect reset;
    private Rect done;
    private Rect hint;
    /**
     * Indexed by Field ordinal, so lookups never search by field.
     */
    private final Rect[] rows = new Rect[Field.values().length];

    /**
     * The value shown and sent. initial is the pair's value when the screen opened, and it is the
     * target of reset, right-click and the white marker on each track.
     */
    private Params cur;
    private final Params initial;
    /**
     * dragValue keeps the unrounded drag position. Shift drags add tiny increments that would each
     * round away if they were computed from the rounded cur.
     */
    private Field dragging;
    private double dragValue;
    private double dragLastX;

    // Повтор с удержанием [−]/[+]: задержка, потом частота.
    private Field holding;
    private int holdDir;
    private long holdSince;
    private long holdLast;

    /**
     * The first repeat comes 380 ms after a press, then one step per 55 ms. repeatHold is polled
     * once per frame, so it never steps more than once a frame.
     */
    private static final long REPEAT_DELAY = 380;
    private static final long REPEAT_EVERY = 55;

    private String nameText = "";
    /**
     * Set by edit and cleared once sent. lastSent starts at 0, so the first pending edit goes out
     * on the next tick.
     */
    private boolean dirty;
    private long lastSent;
    private static final long SEND_MS = 80;

    /**
     * Read before the constructor switches perspective, and restored in method_25419.
     */
    private final class_5498 prevPerspective;

    public CarryEditorScreen() {
        super(class_2561.method_43470("Посадка"));
        class_310 mc = class_310.method_1551();
        prevPerspective = mc.field_1690.method_31044();
        CarryState.Pair pair = CarryState.local();
        // Without a pair, the defaults are all zero numbers plus true. edit will then keep changes
        // only in cur, and the tick closes the screen.
        initial = pair != null ? pair.params : new Params(0, 0, 0, 0, 0, 0, 0, true);
        cur = initial;
        // Камера редактора: вид и дальность из настроек.
        EditorCamera.View view = EditorCamera.View.of(ClientConfig.editorView());
        EditorCamera.start(view, ClientConfig.editorDistance());
        // The perspective is chosen to match the starting view: EYES gets one mode, and every
        // other view gets the other.
        mc.field_1690.method_31043(
                view == EditorCamera.View.EYES ? class_5498.field_26664 : class_5498.field_26665
        );
    }

    @Override
    protected void method_25426() {
        // Маленькое окно: короче ряды и мельче отступы.
        boolean compact = field_22790 < 300;
        rowH = compact ? 21 : 25;
        line = compact ? 16 : 18;

        // Content starts at x 14 and is 220 wide, leaving an 8-pixel margin inside the 236-wide
        // panel.
        int x = PAD + 8;
        int w = PANEL_W - 16;
        int y = PAD + 6;

        titleRect = new Rect(x, y, w, 10);
        y += compact ? 12 : 16;

        for (Field f : Field.values()) {
            // Each row is 3 pixels shorter than its pitch, which leaves a gap between rows. For
            // example, 25-pixel rows are 22 high.
            rows[f.ordinal()] = new Rect(x, y, w, rowH - 3);
            y += rowH;
        }

        y += 2;
        arms = new Rect(x, y, w, 16);
        y += line + 2;
        // «Сидя» и первое лицо в одной строке поровну.
        int half = (w - 4) / 2;
        sit = new Rect(x, y, half, 16);
        firstPerson = new Rect(x + half + 4, y, w - half - 4, 16);
        y += line + 2;
        // Имя пресета левее, справа место под [Сохранить].
        nameField = new class_342(field_22793, x, y, w - 74, 16, class_2561.method_43470("имя"));
        nameField.method_1880(24);
        // nameText survives a re-layout because the listener below copies every edit into it and
        // the new field is refilled from it.
        nameField.method_1852(nameText);
        nameField.method_47404(class_2561.method_43470("имя пресета"));
        nameField.method_1863(s -> nameText = s);
        method_37063(nameField);
        save = new Rect(x + w - 70, y, 70, 16);
        y += line + 2;

        reset = new Rect(x, y, half, 16);
        done = new Rect(x + half + 4, y, w - half - 4, 16);
        y += line + 4;

        // Compact layouts drop the two hint lines, so hint must be null-checked when drawn.
        hint = compact ? null : new Rect(x, y, w, 20);
        if (!compact) {
            y += 22;
        }

        // The panel height covers all rows. Without compact this gives a y of 284 and a height of
        // 278; with compact it is 226 and 220.
        panel = new Rect(PAD, PAD, PANEL_W, y - PAD);
    }

    // ---------------------------------------------------------- значения

    private void edit(Params p) {
        // cur changes even when the pair has gone, so the screen still shows the edit until the
        // tick closes it.
        cur = p;
        CarryState.Pair pair = CarryState.local();
        if (pair == null) {
            return;
        }
        // Локально, сразу, не дожидаясь сервера.
        pair.params = p;
        CarryState.markLocalEdit();
        dirty = true;
    }

    private void step(Field f, int dir, boolean fine) {
        // For example, YAW at 10 with dir -1 and no Shift gives 5. The sum is then clamped and
        // rounded by with.
        edit(f.with(cur, f.get(cur) + dir * (fine ? f.fine : f.coarse)));
    }

    /** Принять значения с сервера, если нет своих неотправленных правок и ничего не тянется. */
    public void onServerUpdate() {
        CarryState.Pair pair = CarryState.local();
        if (pair == null) {
            method_25419();
            return;
        }
        // The comparison is by reference. Any local unsent change, drag or hold keeps the server's
        // value out, so it cannot snap a control back mid-gesture.
        if (!dirty && dragging == null && holding == null && pair.params != cur) {
            cur = pair.params;
        }
    }

    // ---------------------------------------------------------- жизненный цикл

    // Правки отправляются не чаще раза в SEND_MS.
    @Override
    public void method_25393() {
        if (CarryState.local() == null) {
            method_25419();
            return;
        }
        // This throttles sending. Edits made within 80 ms of the last send wait, and only the
        // latest cur is sent.
        long now = System.currentTimeMillis();
        if (dirty && now - lastSent >= SEND_MS) {
            Net.sendUpdate(cur);
            lastSent = now;
            dirty = false;
        }
    }

    @Override
    public void method_25419() {
        // Pending changes are flushed before the camera state is saved and stopped, so the last
        // drag still reaches the server.
        if (dirty) {
            Net.sendUpdate(cur);
        }
        dirty = false;
        saveCamera();
        EditorCamera.stop();
        class_310.method_1551().field_1690.method_31043(prevPerspective);
        super.method_25419();
    }

    /** Запомнить вид и дальность камеры. */
    private static void saveCamera() {
        // A null current view is stored as FRONT.
        EditorCamera.View v = EditorCamera.current();
        ClientConfig.setEditorCamera((v == null ? EditorCamera.View.FRONT : v).name(),
                EditorCamera.distance());
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    // Фон не рисуется, чтобы был виден мир.
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        dbgClicks++;
        // Клики по полю имени обрабатывает само поле.
        if (nameField.method_25405(mx, my)) {
            return super.method_25402(mx, my, button);
        }
        nameField.method_25365(false);
        this.method_25395(null);

        for (Field f : Field.values()) {
            Rect r = rows[f.ordinal()];
            if (!r.has(mx, my)) {
                continue;
            }
            if (button == 1) {
                // ПКМ по ряду: значение, с которым редактор открылся.
                edit(f.with(cur, f.get(initial)));
                return true;
            }
            if (button == 0) {
                // The track's top edge sits 13 pixels below the row top for 22-high rows, so
                // presses in the top 6 pixels, the label line, are absorbed.
                if (my < track(r).y - 7) {
                    return true; // клик по строке подписи ничего не делает
                }
                int dir = buttonDir(r, mx);
                if (dir != 0) {
                    // The first step happens at once. repeatHold then repeats it while holding is
                    // set.
                    step(f, dir, method_25442());
                    holding = f;
                    holdDir = dir;
                    holdSince = holdLast = System.currentTimeMillis();
                    return true;
                }
                // A plain press on the track jumps the value to the pressed position before
                // dragging.
                dragging = f;
                dragValue = valueAt(f, r, mx);
                dragLastX = mx;
                edit(f.with(cur, dragValue));
                return true;
            }
            // Other mouse buttons on a row are absorbed, so they do not start a camera orbit.
            return true;
        }

        if (arms.has(mx, my)) {
            // ПКМ или клик у левого края — назад по кругу.
            boolean back = button == 1 || mx < arms.x + 16;
            int n = Params.ARMS_MAX + 1;
            int idx = cur.arms();
            // Adding n before the modulo keeps the index non-negative, because Java's % can return
            // negatives. Going back from 0 yields n-1.
            edit(cur.withArms(back ? (idx - 1 + n) % n : ((idx + 1) % n)));
            return true;
        }
        if (sit.has(mx, my)) {
            edit(cur.withSit(!cur.sit()));
            return true;
        }
        if (firstPerson.has(mx, my)) {
            // This only changes the client config. It does not pass through edit, so nothing is
            // sent.
            ClientConfig.setFirstPerson(
                    button == 1 ? ClientConfig.firstPerson().prev() : ClientConfig.firstPerson().next()
            );
            return true;
        }
        if (save.has(mx, my)) {
            // Blank or whitespace-only names are ignored.
            String n = nameText.trim();
            if (!n.isEmpty()) {
                Net.sendSave(n, cur);
            }
            return true;
        }
        if (reset.has(mx, my)) {
            edit(initial);
            return true;
        }
        if (done.has(mx, my)) {
            method_25419();
            return true;
        }
        for (PresetSlot s : presetSlots()) {
            // The delete rect is tested before the preset button beside it.
            if (s.delete != null && s.delete.has(mx, my)) {
                Net.sendDelete(s.preset.name());
                return true;
            }
            if (s.button.has(mx, my)) {
                edit(s.preset.params());
                return true;
            }
        }
        for (ViewChip c : viewChips()) {
            if (c.rect.has(mx, my)) {
                look(c.view);
                return true;
            }
        }

        // Presses on any panel background are absorbed, so they do not start orbiting.
        if (panel.has(mx, my) || presetPanel().has(mx, my) || viewBar().has(mx, my)) {
            return true;
        }
        // Пустое место экрана: тянуть — вращать камеру.
        if ((button == 0 || button == 1) && EditorCamera.active()) {
            orbiting = true;
            return true;
        }
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        dbgDrags++;
        if (dragging != null) {
            Rect r = rows[dragging.ordinal()];
            if (method_25442()) {
                // Shift: точное перемещение, в десять раз медленнее.
                dragValue += (mx - dragLastX) / track(r).w * (dragging.max - dragging.min) * 0.1;
            } else {
                dragValue = valueAt(dragging, r, mx);
            }
            // dragValue is clamped here, so a relative drag past an end does not build up
            // overshoot that must be undone.
            dragValue = clamp(dragValue, dragging.min, dragging.max);
            dragLastX = mx;
            edit(dragging.with(cur, dragValue));
            return true;
        }
        if (orbiting) {
            EditorCamera.orbit((float) -dx * 0.6F, (float) dy * 0.45F);
            return true;
        }
        return super.method_25403(mx, my, button, dx, dy);
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        dbgReleases++;
        // The release is reported as handled if any of this screen's gestures was active. Ending
        // an orbit stores the new camera.
        boolean ours = dragging != null || holding != null || orbiting;
        dragging = null;
        holding = null;
        if (orbiting) {
            orbiting = false;
            saveCamera();
        }
        return ours || super.method_25406(mx, my, button);
    }

    /** Камера вращается перетаскиванием по пустому месту экрана. */
    private boolean orbiting;

    // ---------------------------------------------------------------- вид

    private static final int CHIP_W = 56;
    private static final int CHIP_H = 16;

    private record ViewChip(EditorCamera.View view, Rect rect) {}

    /** Колесо: шаг ползунка, руки по кругу или приближение камеры. */
    @Override
    public boolean method_25401(double mx, double my, double horizontal, double vertical) {
        // Horizontal-only scrolling is not handled.
        if (vertical == 0) {
            return false;
        }
        int dir = vertical > 0 ? 1 : -1;
        for (Field f : Field.values()) {
            if (rows[f.ordinal()].has(mx, my)) {
                step(f, dir, method_25442());
                return true;
            }
        }
        // Колесо над руками — по кругу.
        if (arms.has(mx, my)) {
            int n = Params.ARMS_MAX + 1;
            // Adding n-1 is the same as subtracting one modulo n, without going negative.
            edit(cur.withArms((cur.arms() + (dir > 0 ? 1 : n - 1)) % n));
            return true;
        }
        // The wheel over panels is swallowed so it does not zoom the camera.
        if (panel.has(mx, my) || presetPanel().has(mx, my) || viewBar().has(mx, my)) {
            return true;
        }
        if (EditorCamera.active()) {
            EditorCamera.zoom(dir);
            return true;
        }
        return super.method_25401(mx, my, horizontal, vertical);
    }

    // ---------------------------------------------------------------- камера

    private void look(EditorCamera.View v) {
        EditorCamera.look(v);
        // Вид «глаза» — первое лицо, остальные — третье.
        class_310.method_1551().field_1690.method_31043(
                v == EditorCamera.View.EYES ? class_5498.field_26664 : class_5498.field_26665
        );
        // The chosen view is saved at once, not only on close.
        saveCamera();
    }

    // ---------------------------------------------------------------- геометрия

    // Счётчики и доступ к геометрии для самотеста и отладки.

    private int dbgClicks;
    private int dbgDrags;
    private int dbgReleases;

    double[] uiTrack(int field) {
        Rect r = rows[field];
        Rect t = track(r);
        // The result holds the track's left x, right x, centre y, and a point 6 pixels inside the
        // row's right edge, which lies on the plus button.
        return new double[] {t.x, t.x + t.w, t.y + t.h / 2.0, r.x + r.w - 6};
    }

    double uiValue(int field) {
        return Field.values()[field].get(cur);
    }

    private static Rect track(Rect r) {
        // The track is inset 15 on each side, clearing the 12-wide minus and plus buttons. For a
        // row at x 14 and 220 wide, it runs from 29 and is 190 long.
        return new Rect(r.x + 15, r.y + r.h - 9, r.w - 30, 6);
    }

    /** Кнопки на краях ряда: −1, +1, иначе 0 (перетаскивание ползунка). */
    private static int buttonDir(Rect r, double mx) {
        // The hit zones are 13 pixels from each edge and are tested from the same row rect that
        // drawRow uses for the buttons.
        if (mx < r.x + 13) {
            return -1;
        }
        if (mx >= r.x + r.w - 13) {
            return 1;
        }
        return 0;
    }

    private static double valueAt(Field f, Rect r, double mx) {
        Rect t = track(r);
        // For example, X with mx 124 on a track at 29 and 190 wide gives k 0.5 and the value 0.0.
        // Presses outside the track clamp to the ends.
        double k = clamp((mx - t.x) / t.w, 0, 1);
        return f.min + k * (f.max - f.min);
    }

    private static int xOf(Field f, Rect r, double v) {
        Rect t = track(r);
        // This is the inverse of valueAt, clamped so out-of-range values draw at the track ends.
        return t.x + (int) Math.round(clamp((v - f.min) / (f.max - f.min), 0, 1) * t.w);
    }

    // ---------------------------------------------------------------- пресеты

    private record PresetSlot(CarryState.Preset preset, Rect button, Rect delete) {}

    private Rect presetPanel() {
        // At least one row of height is reserved, so an empty list still shows the header.
        int n = Math.max(1, CarryState.presets().size());
        int x = field_22789 - PAD - PRESET_W - 12;
        // Если панель вида под нами, не наезжать на неё.
        Rect bar = viewBar();
        // If the view bar reaches past the preset panel's left edge, the panel stops 4 pixels
        // above the bar; otherwise it runs to the bottom margin.
        int bottom = bar.x + bar.w > x ? bar.y - 4 : field_22790 - PAD;
        // For example, 3 presets give 22+54+4, which is 80, capped by the room available.
        int h = Math.min(bottom - PAD, 22 + n * 18 + 4);
        return new Rect(x, PAD, PRESET_W + 12, h);
    }

    private List<PresetSlot> presetSlots() {
        List<PresetSlot> out = new ArrayList<>();
        Rect p = presetPanel();
        int x = p.x + 6;
        int y = p.y + 20;
        for (CarryState.Preset pr : CarryState.presets()) {
            // Presets that do not fit are neither drawn nor clickable.
            if (y + PRESET_H > p.y + p.h) {
                break;
            }
            // Custom presets shrink to 122 to fit a 16-wide delete button after a 2-pixel gap,
            // keeping the total at 140.
            int bw = pr.custom() ? PRESET_W - 18 : PRESET_W;
            out.add(new PresetSlot(pr, new Rect(x, y, bw, PRESET_H),
                    pr.custom() ? new Rect(x + bw + 2, y, 16, PRESET_H) : null));
            y += 18;
        }
        return out;
    }

    private static final int PRESET_W = 140;
    private static final int PRESET_H = 16;

    // ---------------------------------------------------------------- панель вида

    private Rect viewBar() {
        int n = EditorCamera.View.values().length;
        int w = n * (chipW() + 3) + 3;
        // The bar is centred, but never starts left of 4 pixels past the editor panel.
        int x = Math.max((field_22789 - w) / 2, panel.x + panel.w + 4);
        int y = field_22790 - PAD - CHIP_H - 18;
        if (panel.y + panel.h > y && x < panel.x + panel.w + 4) {
            x = panel.x + panel.w + 4;
        }
        // The extra 18 pixels hold the caption line above the chips and a margin below them.
        return new Rect(x, y, w, CHIP_H + 18);
    }

    /** Ширина кнопки вида: сколько влезает справа от панели, в пределах 34..CHIP_W. */
    private int chipW() {
        int n = EditorCamera.View.values().length;
        // Room is the width right of the panel. Each chip gets its share minus the 3-pixel gap,
        // held between 34 and CHIP_W.
        int room = field_22789 - PAD - (panel.x + panel.w + 4) - 3;
        return Math.max(34, Math.min(CHIP_W, room / n - 3));
    }

    private List<ViewChip> viewChips() {
        List<ViewChip> out = new ArrayList<>();
        Rect bar = viewBar();
        int x = bar.x + 3;
        int cw = chipW();
        for (EditorCamera.View v : EditorCamera.View.values()) {
            // The chips sit 14 below the bar top, under the caption.
            out.add(new ViewChip(v, new Rect(x, bar.y + 14, cw, CHIP_H)));
            x += cw + 3;
        }
        return out;
    }

    // ---------------------------------------------------------------- прорисовка

    private static final int C_PANEL = 0xB0141210;
    private static final int C_EDGE = 0xFF4A3F33;
    private static final int C_TITLE = 0xFFFFE0A0;
    private static final int C_LABEL = 0xFFD8CFC0;
    private static final int C_VALUE = 0xFFFFD890;
    private static final int C_HINT = 0xFF9A8F80;
    private static final int C_TRACK = 0xFF231E19;
    private static final int C_FILL = 0xFF8A5A20;
    private static final int C_KNOB = 0xFFE0A040;
    private static final int C_KNOB_HOT = 0xFFFFC870;
    private static final int C_BTN = 0xD0302820;
    private static final int C_BTN_HOT = 0xD0584632;
    private static final int C_ACTIVE = 0xFFB07020;

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        if (UITEST) {
            // The self-test runs before anything is drawn in the frame.
            EditorSelfTest.frame(this);
        }
        // Hold repeat is driven from drawing, so it advances once per frame.
        repeatHold();

        box(ctx, panel, C_PANEL);
        ctx.method_25303(field_22793, title(), titleRect.x, titleRect.y, C_TITLE);

        for (Field f : Field.values()) {
            drawRow(ctx, f, rows[f.ordinal()], mouseX, mouseY);
        }

        cycler(ctx, arms, "Руки: " + Params.armsName(cur.arms()), mouseX, mouseY);
        toggle(ctx, sit, "Сидя", cur.sit(), mouseX, mouseY);
        button(ctx, firstPerson, "1-е лицо: " + ClientConfig.firstPerson().label, mouseX, mouseY, false);

        button(ctx, save, "Сохранить", mouseX, mouseY, false);
        button(ctx, reset, "Как было", mouseX, mouseY, false);
        button(ctx, done, "Готово", mouseX, mouseY, false);

        if (hint != null) {
            ctx.method_25303(field_22793, "Тяни или колесо; Shift — точнее", hint.x, hint.y, C_HINT);
            ctx.method_25303(field_22793, "± можно держать; ПКМ — как было", hint.x, hint.y + 10, C_HINT);
        }

        Rect pp = presetPanel();
        box(ctx, pp, C_PANEL);
        ctx.method_25303(field_22793, "Пресеты", pp.x + 6, pp.y + 6, C_TITLE);
        for (PresetSlot s : presetSlots()) {
            // A preset lights up when its params equal cur, so after applying it or editing back
            // to its exact values. Underscores in names show as spaces.
            button(ctx, s.button, s.preset.name().replace('_', ' '), mouseX, mouseY,
                    s.preset.params().equals(cur));
            if (s.delete != null) {
                button(ctx, s.delete, "×", mouseX, mouseY, false);
            }
        }

        Rect bar = viewBar();
        box(ctx, bar, C_PANEL);
        ctx.method_25300(field_22793,
                EditorCamera.active()
                        ? "Камера · тяни по пустому месту — вращать, колесо — ближе"
                        : "Камера · вид от первого лица",
                bar.x + bar.w / 2, bar.y + 3, C_HINT);
        EditorCamera.View now = EditorCamera.current();
        for (ViewChip c : viewChips()) {
            button(ctx, c.rect, c.view.label, mouseX, mouseY, c.view == now);
        }

        // The superclass draws the added name field on top of the panels.
        super.method_25394(ctx, mouseX, mouseY, delta);

        if (DEBUG) {
            ctx.method_25303(field_22793,
                    String.format(Locale.ROOT, "focus=%s click=%d drag=%d release=%d dragging=%s mouse=%d,%d",
                            class_310.method_1551().method_1569(), dbgClicks, dbgDrags, dbgReleases, dragging,
                            mouseX, mouseY),
                    4, field_22790 - 10, 0xFFFF6060);
        }
    }

    /** {@code -Dvotivecarry.uidebug=true} — отладочная строка внизу экрана. */
    private static final boolean DEBUG = Boolean.getBoolean("votivecarry.uidebug");
    /** {@code -Dvotivecarry.uitest=true} — самотест геометрии каждый кадр. */
    private static final boolean UITEST = Boolean.getBoolean("votivecarry.uitest");

    private void repeatHold() {
        if (holding == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // Both conditions must pass: the initial delay since the press and the gap since the last
        // repeat.
        if (now - holdSince < REPEAT_DELAY || now - holdLast < REPEAT_EVERY) {
            return;
        }
        holdLast = now;
        // Shift is read on each repeat, so pressing it mid-hold switches to fine steps.
        step(holding, holdDir, method_25442());
    }

    private void drawRow(class_332 ctx, Field f, Rect r, int mx, int my) {
        // A row stays highlighted while it is being dragged, even with the cursor outside it.
        boolean hot = r.has(mx, my) || dragging == f;
        double v = f.get(cur);

        ctx.method_25303(field_22793, f.label, r.x + 15, r.y + 1, hot ? 0xFFFFFFFF : C_LABEL);
        String val = String.format(Locale.ROOT, f.fmt, v);
        // The value is right-aligned to the track's right end, 15 pixels in.
        ctx.method_25303(field_22793, val, r.x + r.w - 15 - field_22793.method_1727(val), r.y + 1, C_VALUE);

        Rect t = track(r);
        ctx.method_25294(t.x - 1, t.y - 1, t.x + t.w + 1, t.y + t.h + 1, C_EDGE);
        ctx.method_25294(t.x, t.y, t.x + t.w, t.y + t.h, C_TRACK);
        int kx = xOf(f, r, v);
        // Заливка от нуля до ползунка и отметка нуля.
        if (f.min < 0 && f.max > 0) {
            int zx = xOf(f, r, 0);
            ctx.method_25294(Math.min(zx, kx), t.y + 1, Math.max(zx, kx), t.y + t.h - 1, C_FILL);
            ctx.method_25294(zx, t.y - 1, zx + 1, t.y + t.h + 1, 0x60FFFFFF);
        }
        // Отметка исходного значения.
        int ix = xOf(f, r, f.get(initial));
        ctx.method_25294(ix, t.y - 3, ix + 1, t.y + t.h + 3, 0xB0FFFFFF);
        int kc = dragging == f ? 0xFFFFFFFF : hot ? C_KNOB_HOT : C_KNOB;
        // The knob is a 7-wide black block with a 5-wide coloured block inside, giving a one-pixel
        // outline.
        ctx.method_25294(kx - 3, t.y - 4, kx + 4, t.y + t.h + 4, 0xFF000000);
        ctx.method_25294(kx - 2, t.y - 3, kx + 3, t.y + t.h + 3, kc);

        // These rects are only drawn. Presses are resolved by buttonDir, which uses 13-pixel
        // zones.
        Rect minus = new Rect(r.x, t.y - 4, 12, t.h + 8);
        Rect plus = new Rect(r.x + r.w - 12, t.y - 4, 12, t.h + 8);
        button(ctx, minus, "−", mx, my, holding == f && holdDir < 0);
        button(ctx, plus, "+", mx, my, holding == f && holdDir > 0);
    }

    private void cycler(class_332 ctx, Rect r, String text, int mx, int my) {
        button(ctx, r, text, mx, my, false);
        // The arrows are inset from both edges; the press handler treats the left 16 pixels as
        // backward.
        ctx.method_25303(field_22793, "‹", r.x + 5, r.y + (r.h - 8) / 2, C_VALUE);
        ctx.method_25303(field_22793, "›", r.x + r.w - 9, r.y + (r.h - 8) / 2, C_VALUE);
    }

    private void toggle(class_332 ctx, Rect r, String text, boolean on, int mx, int my) {
        // An empty label draws only the button body; the checkbox and text are added on top.
        button(ctx, r, "", mx, my, false);
        int bx = r.x + 5;
        int by = r.y + (r.h - 9) / 2;
        ctx.method_25294(bx, by, bx + 9, by + 9, C_EDGE);
        ctx.method_25294(bx + 1, by + 1, bx + 8, by + 8, on ? C_KNOB : C_TRACK);
        ctx.method_25303(field_22793, text + (on ? ": да" : ": нет"), bx + 14, r.y + (r.h - 8) / 2, C_LABEL);
    }

    private void button(class_332 ctx, Rect r, String text, int mx, int my, boolean active) {
        boolean hot = r.has(mx, my);
        ctx.method_25294(r.x, r.y, r.x + r.w, r.y + r.h, active ? C_ACTIVE : hot ? C_BTN_HOT : C_BTN);
        ctx.method_49601(r.x, r.y, r.w, r.h, active ? C_VALUE : hot ? 0xFF8A75E8 : C_EDGE);
        if (!text.isEmpty()) {
            String s = text;
            // Characters are dropped from the end until the text fits within w-6, keeping at least
            // one character.
            while (field_22793.method_1727(s) > r.w - 6 && s.length() > 1) {
                s = s.substring(0, s.length() - 1);
            }
            ctx.method_25300(field_22793, s, r.x + r.w / 2, r.y + (r.h - 8) / 2, active ? 0xFFFFFFFF : C_LABEL);
        }
    }

    private static void box(class_332 ctx, Rect r, int color) {
        ctx.method_25294(r.x, r.y, r.x + r.w, r.y + r.h, color);
        // Every box gets the same translucent outline, whatever its fill colour.
        ctx.method_49601(r.x, r.y, r.w, r.h, 0x60FFE0A0);
    }

    private String title() {
        class_310 mc = class_310.method_1551();
        CarryState.Pair pair = CarryState.local();
        if (pair == null || mc.field_1724 == null) {
            return "Посадка";
        }
        // The viewer is compared by UUID with the carrier. If they differ, the viewer is taken to
        // be the one carried.
        boolean carrier = pair.carrier.equals(mc.field_1724.method_5667());
        String other = name(carrier ? pair.carried : pair.carrier);
        return carrier ? "Вы несёте " + other : other + " несёт вас";
    }

    private static String name(UUID id) {
        class_310 mc = class_310.method_1551();
        // Shows "?" when there is no world or the player is not found in it.
        class_1657 p = mc.field_1687 == null ? null : mc.field_1687.method_18470(id);
        return p == null ? "?" : p.method_5477().getString();
    }

    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
