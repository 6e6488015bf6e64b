/*
 * Draws and drives an account-switching screen laid out on a fixed 1920x1080 mockup grid, which
 * layout() scales evenly and centers on the real window; every draw and hit test converts mockup
 * coordinates through sx/sy/s or localX/localY. Each frame the render override recomputes layout,
 * the frame delta and the mouse position, and applies any finished license login. It then draws
 * the background, a scrollable two-column card grid read from AltStorage, the Add/Delete buttons
 * and, while adding is set, the popup on top. The mouse, wheel and key handlers reuse the same
 * mockup boxes, so drawing and clicking agree on positions. The popup either takes a nickname for
 * an offline account or runs a MicrosoftAuth code login, whose listener writes volatile fields
 * that the next frame reads.
 */
package wtf.smokevisuals.menu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1044;
import net.minecraft.class_1068;
import net.minecraft.class_1109;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

import wtf.smokevisuals.Theme;
import wtf.smokevisuals.alt.AltAccount;
import wtf.smokevisuals.alt.AltStorage;
import wtf.smokevisuals.alt.MicrosoftAuth;
import wtf.smokevisuals.font.Fonts;
import wtf.smokevisuals.font.MsdfRenderer;
import wtf.smokevisuals.lang.Lang;
import wtf.smokevisuals.render.Icons;
import wtf.smokevisuals.render.Radius;
import wtf.smokevisuals.render.RenderUtil;
import wtf.smokevisuals.util.Anim;

/**
 * Менеджер аккаунтов: тёмная панель, сетка из двух колонок карточек с аватарками,
 * нижние кнопки «Добавить»/«Удалить» и отдельное всплывающее окно добавления
 * (валидация ника, вход по лицензии).
 */
public class AltManagerScreen extends class_437 {

    /**
     * Mockup canvas size; every layout constant below is in these units and reaches the window
     * only through layout()'s scale and offsets.
     */
    private static final float W = 1920f;
    private static final float H = 1080f;

    /**
     * ARGB colors with alpha in the top byte, so TEXT_DIM is white at 0x80 of 0xFF opacity, about
     * half.
     */
    private static final int TEXT = 0xFFFFFFFF;
    private static final int TEXT_DIM = 0x80FFFFFF;
    private static final int INK = 0xFF141311;
    private static final int PANEL = 0xFF141414;
    private static final int CARD = 0x38292929;
    private static final int CARD_HOVER = 0x59292929;
    private static final int BORDER = 0x0FFFFFFF;
    private static final int DANGER = 0xFFF87171;

    // Панель списка и сетка карточек
    private static final float LIST_X = 604, LIST_Y = 313, LIST_W = 712, LIST_H = 437;
    /**
     * Top-left of the first card; card i sits in column i % 2 and row i / 2, stepped by COL_STEP
     * and ROW_STEP.
     */
    private static final float CARD_X = 628, CARD_Y = 346;
    private static final float CARD_W = 319, CARD_H = 107;
    private static final float COL_STEP = 336;
    private static final float ROW_STEP = 133;
    /**
     * Rows visible before scrolling is needed: 3 rows of 133 give 399 units, which fits inside the
     * panel's 437.
     */
    private static final int ROWS = 3;

    // Всплывающее окно добавления
    private static final float ADD_X = 710, ADD_Y = 422, ADD_W = 490, ADD_H = 290;

    // Текстура скина: лицо 8x8 (u и v 0.125..0.25),
    // слой шляпы — та же область со смещением по u на +0.5.
    private static final float FACE_U0 = 0.125f, FACE_U1 = 0.25f;
    private static final float HAT_U0 = 0.625f, HAT_U1 = 0.75f;

    private final class_437 parent;
    /**
     * Hover animations keyed by string, created lazily on first use and never removed here.
     */
    private final Map<String, Anim> hovers = new HashMap<>();
    /**
     * Scroll offset in mockup units; its target is clamped to 0..maxScroll both in drawCards and
     * in the wheel handler.
     */
    private final Anim scroll = new Anim(0f, 14f);

    /**
     * Written by layout(): ox/oy are window pixels and s is window pixels per mockup unit.
     */
    private float s = 1f, ox, oy;
    private long lastFrame = System.nanoTime();
    /**
     * Refreshed at the start of each render; hover and hit tests during that frame read them.
     */
    private float dt, mx, my;
    /**
     * Computed in drawCards, so the wheel handler clamps against the limit from the last drawn
     * frame.
     */
    private float maxScroll;

    /**
     * Gets the accent border and is the target of Delete; set by a card click or a finished
     * license login.
     */
    private AltAccount selected;

    // Всплывающее окно добавления.
    private boolean adding;
    /**
     * input only grows through type(), so it holds at most MAX_NAME characters from A-Z, a-z, 0-9
     * and _; an empty hint means no red message is drawn.
     */
    private String input = "";
    private String hint = "";

    // Вход по лицензии: код, полученный из Microsoft.
    private volatile String authStatus = "";
    private volatile String authCode = "";
    private volatile String authUrl = "";
    private volatile AltAccount authResult;
    /**
     * Switches the popup into code mode and blocks typing; cleared on failure or when the render
     * pass applies the result.
     */
    private volatile boolean authRunning;

    public AltManagerScreen(class_437 parent) {
        super(class_2561.method_43470(Lang.t("Менеджер аккаунтов")));
        this.parent = parent;
    }

    // === Масштаб: макетная сетка 1920x1080, вписанная в экран ===

    private void layout() {
        // Even fit: a 1280x720 window gives s=0.667 with no offsets, while 2560x1080 gives s=1 and
        // ox=320, centering the grid between side bars.
        s = Math.min(field_22789 / W, field_22790 / H);
        ox = (field_22789 - W * s) / 2f;
        oy = (field_22790 - H * s) / 2f;
    }

    /**
     * sx/sy map mockup points to window pixels; s() scales lengths only, without offset.
     */
    private float sx(float x) {
        return ox + x * s;
    }

    private float sy(float y) {
        return oy + y * s;
    }

    private float s(float px) {
        return px * s;
    }

    /**
     * Inverse of sx for mouse input: with s=1 and ox=320, a mouse x of 1000 maps to mockup x 680.
     */
    private float localX(double px) {
        return (float) ((px - ox) / s);
    }

    private float localY(double py) {
        return (float) ((py - oy) / s);
    }

    /**
     * Edges are inclusive, so a point exactly on the right or bottom border counts as inside.
     */
    private static boolean in(float mx, float my, float bx, float by, float bw, float bh) {
        return mx >= bx && mx <= bx + bw && my >= by && my <= by + bh;
    }

    /**
     * Seconds since the previous call, capped at 0.1 so a 2-second stall advances animations by
     * only 0.1 s; lastFrame starts at construction, so the first frame is capped the same way.
     */
    private float frameDelta() {
        long now = System.nanoTime();
        float delta = (now - lastFrame) / 1_000_000_000f;
        lastFrame = now;
        return Math.min(delta, 0.1f);
    }

    /**
     * Sets the key's target to 1 inside and 0 outside, and returns the advanced value, which
     * callers use as a lerp factor between idle and hover colors.
     */
    private float hover(String key, boolean inside) {
        Anim anim = hovers.computeIfAbsent(key, k -> new Anim(0f, 16f));
        anim.set(inside ? 1f : 0f);
        return anim.update(dt);
    }

    // === Примитивы (макетные пиксели → экран) ===

    private void rect(class_332 ctx, float x, float y, float w, float h, float radius, int color) {
        RenderUtil.drawRoundedRect(ctx, sx(x), sy(y), s(w), s(h), Radius.all(s(radius)), color);
    }

    private void border(class_332 ctx, float x, float y, float w, float h, float radius, int color) {
        // Outline width is one mockup unit, scaled like everything else.
        RenderUtil.drawRoundedOutline(ctx, sx(x), sy(y), s(w), s(h), Radius.all(s(radius)), s(1f), color);
    }

    private void text(class_332 ctx, Fonts.Lazy font, String str, float x, float capTop,
                      float capHeight, int color) {
        text(ctx, font, str, x, capTop, capHeight, color, 0f);
    }

    private void text(class_332 ctx, Fonts.Lazy font, String str, float x, float capTop,
                      float capHeight, int color, float tracking) {
        // capTop is the top of capital letters; the baseline sits capHeight times the font's
        // CAP_HEIGHT ratio below it, and capHeight also becomes the draw size.
        MsdfRenderer.drawBaseline(ctx, font.get(), str, sx(x), sy(capTop + capHeight * MsdfRenderer.CAP_HEIGHT),
                s(capHeight), color, s(tracking));
    }

    private void icon(class_332 ctx, String glyph, float x, float y, float w, float h, int color) {
        Icons.drawDesign(ctx, glyph, sx(x), sy(y), s(w), s(h), color);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float partial) {
        // Order matters: layout must run before mouse conversion, and dt is taken once so every
        // animation in the frame advances by the same amount.
        layout();
        dt = frameDelta();
        mx = localX(mouseX);
        my = localY(mouseY);

        // Завершился вход по лицензии — добавляем аккаунт и сразу выбираем его.
        AltAccount done = authResult;
        // Copying to a local and then clearing adds each result once; this also runs after the
        // popup was closed with Escape, since closing does not stop a running login.
        if (done != null) {
            authResult = null;
            authRunning = false;
            AltStorage.add(done);
            selected = done;
            adding = false;
        }

        MenuBackground.draw(ctx, field_22789, field_22790);
        MenuBackground.rain(ctx, field_22789, field_22790, dt);

        // Заголовок и приветствие.
        String title = Lang.t("Менеджер аккаунтов");
        // The title is centered on mockup x 957.19 at size 31.25.
        text(ctx, Fonts.BOLD, title, MsdfRenderer.centeredX(Fonts.BOLD.get(), title, 957.19f, 31.25f, 0f), 236.34f, 31.25f, TEXT);
        // Appends the current session's name to the greeting.
        String greet = Lang.t("Ваш игровой никнейм: ") + field_22787.method_1548().method_1676();
        text(ctx, Fonts.MEDIUM, greet, MsdfRenderer.centeredX(Fonts.MEDIUM.get(), greet, 960.04f, 14.28f, 1.1281201f), 281.73f, 14.28f, TEXT_DIM, 1.1281201f);

        rect(ctx, LIST_X, LIST_Y, LIST_W, LIST_H, 20f, PANEL);
        border(ctx, LIST_X, LIST_Y, LIST_W, LIST_H, 20f, BORDER);

        drawCards(ctx);

        drawBottomButton(ctx, Lang.t("Добавить"), 669f, 695.33f, 801.22f, 17.09f,
                Icons.D_ALT_ADD, 910.25f, 799.25f, 17.5f, 17.5f, TEXT);
        // Delete dims when nothing is selected; it stays clickable, but a click then changes
        // nothing.
        drawBottomButton(ctx, Lang.t("Удалить"), 966f, 992.65f, 802.02f, 16.65f,
                Icons.D_ALT_TRASH, 1207.25f, 797.25f, 19.5f, 21.5f, selected != null ? TEXT : TEXT_DIM);

        // Всплывающее окно добавления поверх всего.
        if (adding) drawAddWindow(ctx);
    }

    private void drawCards(class_332 ctx) {
        List<AltAccount> accounts = AltStorage.accounts();
        // Ceiling division by two: 5 accounts make 3 rows; maxScroll is rows*133 minus 399, so 8
        // accounts give 4 rows and a limit of 133, while up to 6 accounts give 0.
        int rows = (accounts.size() + 1) / 2;
        maxScroll = Math.max(0f, rows * ROW_STEP - ROW_STEP * ROWS);
        // The target is clamped again each frame because a delete can shrink the list and leave it
        // past the new maximum.
        scroll.set(Math.max(0f, Math.min(maxScroll, scroll.target())));
        float offset = scroll.update(dt);

        // The empty message is centered in the panel: horizontally by its measured width at size
        // 15, vertically by half its cap height.
        if (accounts.isEmpty()) {
            String empty = Lang.t("Пока нету аккаунтов нажми что-бы добавить");
            float size = 15f;
            float width = MsdfRenderer.width(Fonts.MEDIUM.get(), empty, size);
            float x = LIST_X + (LIST_W - width) / 2f;
            float y = LIST_Y + (LIST_H - size * MsdfRenderer.CAP_HEIGHT) / 2f;
            text(ctx, Fonts.MEDIUM, empty, x, y, size, TEXT_DIM);
            return;
        }

        // Клип сетки по границам панели.
        ctx.method_44379((int) Math.floor(sx(LIST_X)), (int) Math.floor(sy(LIST_Y + 20f)),
                (int) Math.ceil(sx(LIST_X + LIST_W)), (int) Math.ceil(sy(LIST_Y + LIST_H - 20f)));

        // For example, index 3 lands in column 1, row 1, at (964, 479 - offset).
        for (int i = 0; i < accounts.size(); i++) {
            float cx = CARD_X + (i % 2) * COL_STEP;
            float cy = CARD_Y + (i / 2) * ROW_STEP - offset;
            // Cards wholly outside the panel are skipped; partly visible ones are drawn and cut by
            // the clip.
            if (cy + CARD_H < LIST_Y || cy > LIST_Y + LIST_H) continue;
            drawCard(ctx, accounts.get(i), cx, cy);
        }
        // Closes the clip set above; the early return for an empty list happens before the clip is
        // set, so the two stay paired.
        ctx.method_44380();
    }

    private void drawCard(class_332 ctx, AltAccount account, float x, float y) {
        // Selection is matched with AltAccount.equals, not by identity.
        boolean sel = account.equals(selected);
        boolean inside = !adding && in(mx, my, x, y, CARD_W, CARD_H);
        // The key is built from the name, so two accounts with the same name share one animation.
        float h = hover("card" + account.name(), inside);
        rect(ctx, x, y, CARD_W, CARD_H, 15f, Theme.lerp(CARD, CARD_HOVER, h));
        border(ctx, x, y, CARD_W, CARD_H, 15f, sel ? Theme.alpha(Theme.accent(), 0.55f) : BORDER);

        // Голова (8x8 + шляпа).
        drawHead(ctx, account, x + 15f, y + 19f, 71f);

        float textX = x + 98.54f;
        text(ctx, Fonts.SEMIBOLD, account.name(), textX, y + 36.12f, 17.15f, TEXT);
        text(ctx, Fonts.MEDIUM, account.createdLabel(), x + 98.77f, y + 61.4f, 13.3f, TEXT_DIM);
        if (account.premium()) {
            text(ctx, Fonts.SEMIBOLD, Lang.t("Лицензия"), x + 98.77f, y + 78f, 11.5f, Theme.alpha(Theme.accent(), 0.90f));
        }

        // Индикатор активного аккаунта.
        boolean active = field_22787.method_1548().method_1676().equalsIgnoreCase(account.name());
        // active, computed above from a case-insensitive match with the session name, fills the
        // 27-unit badge with the accent and darkens the check to INK; it is independent of
        // selection.
        float bx = x + 277f, by = y + 16f, bs = 27f;
        rect(ctx, bx, by, bs, bs, 8f, active ? Theme.accent() : CARD_HOVER);
        border(ctx, bx, by, bs, bs, 8f, 0x54FFFFFF);
        icon(ctx, Icons.D_ALT_CHECK, x + 285.38f, y + 25.31f, 10.25f, 8.38f, active ? INK : TEXT_DIM);
    }

    private void drawHead(class_332 ctx, AltAccount account, float x, float y, float size) {
        // The skin comes from the account's UUID, so the head shown follows the UUID, not the
        // name.
        class_2960 skin = class_1068.method_4648(account.uuid()).comp_1626().comp_3627();
        class_1044 texture = field_22787.method_1531().method_4619(skin);
        Radius radius = Radius.all(s(7f));
        // The face is drawn first and the hat layer second over the same rectangle, so the hat's
        // transparent pixels let the face show through.
        RenderUtil.drawRoundedTexture(ctx, texture, sx(x), sy(y), s(size), s(size), radius, 0xFFFFFFFF,
                FACE_U0, FACE_U0, FACE_U1, FACE_U1);
        RenderUtil.drawRoundedTexture(ctx, texture, sx(x), sy(y), s(size), s(size), radius, 0xFFFFFFFF,
                HAT_U0, FACE_U0, HAT_U1, FACE_U1);
    }

    private void drawBottomButton(class_332 ctx, String label, float x, float labelX, float labelTop,
                                  float labelHeight, String glyph, float gx, float gy, float gw, float gh, int color) {
        // Fixed 281x64 box at mockup y 776; hover is disabled while the popup is open.
        boolean inside = !adding && in(mx, my, x, 776f, 281f, 64f);
        // The key includes the translated label, so each button keeps its own animation.
        float h = hover("btn" + label, inside);
        rect(ctx, x, 776f, 281f, 64f, 15f, Theme.lerp(CARD, CARD_HOVER, h));
        border(ctx, x, 776f, 281f, 64f, 15f, Theme.lerp(BORDER, 0x30FFFFFF, h));
        text(ctx, Fonts.SEMIBOLD, label, labelX, labelTop, labelHeight, color);
        icon(ctx, glyph, gx, gy, gw, gh, color);
    }

    // === Всплывающее окно ===

    private void drawAddWindow(class_332 ctx) {
        // Затемнение поверх всего экрана.
        RenderUtil.drawRoundedRect(ctx, 0, 0, field_22789, field_22790, Radius.ZERO, 0x4F000000);
        rect(ctx, ADD_X, ADD_Y, ADD_W, ADD_H, 20f, 0xFF121212);
        border(ctx, ADD_X, ADD_Y, ADD_W, ADD_H, 20f, 0x0FFFFFFF);

        // В режиме входа по лицензии — окно с кодом, без поля ника.
        text(ctx, Fonts.SEMIBOLD, authRunning ? Lang.t("Вход по лицензии") : Lang.t("Никнейм"),
                738.59f, 457.96f, 16.82f, TEXT);

        // Code mode returns here, before the nickname field and buttons are drawn.
        if (authRunning) {
            drawAuthWindow(ctx);
            return;
        }

        // Поле ввода ника.
        rect(ctx, 737f, 495f, 435f, 49f, 9f, 0x0DD9D9D9);
        border(ctx, 737f, 495f, 435f, 49f, 9f, 0x26FFFFFF);
        boolean empty = input.isEmpty();
        text(ctx, empty ? Fonts.MEDIUM : Fonts.SEMIBOLD, empty ? Lang.t("Напишите что то..") : input, 751.14f, 515.54f, 11.85f, empty ? TEXT_DIM : TEXT);
        // Blinks in 500 ms halves, visible when the count of 500 ms periods is even; drawn only
        // when there is text, 1.5 units after its measured width.
        if (!empty && (System.currentTimeMillis() / 500) % 2 == 0) {
            float cursorX = 751.14f + MsdfRenderer.width(Fonts.SEMIBOLD.get(), input, 11.85f) + 1.5f;
            rect(ctx, cursorX, 513f, 1f, 13f, 0f, TEXT);
        }

        // Rows at y 557 and 613 must match the hit boxes in method_25402.
        windowButton(ctx, "add", Lang.t("Добавить"), 557f, Icons.D_ALT_MODAL_ADD);
        windowButton(ctx, "premium", Lang.t("Войти по лицензии"), 613f, Icons.D_MM_MULTI);

        // Shares y 676 with the status line of code mode; the two never draw together.
        if (!hint.isEmpty()) {
            text(ctx, Fonts.MEDIUM, hint, 750.27f, 676f, 11.5f, DANGER);
        }
    }

    /**
     * Режим входа по лицензии: если код уже получен — большой код и кнопка
     * «Открыть сайт Microsoft»; иначе просто строка статуса (получаем код).
     */
    private void drawAuthWindow(class_332 ctx) {
        // Until a code arrives, only the status line below is shown.
        if (!authCode.isEmpty()) {
            rect(ctx, 737f, 495f, 435f, 49f, 9f, 0x0DD9D9D9);
            border(ctx, 737f, 495f, 435f, 49f, 9f, 0x26FFFFFF);
            text(ctx, Fonts.BOLD, authCode, 751.14f, 509f, 20f, Theme.accent());
            text(ctx, Fonts.MEDIUM, Lang.t("Код скопирован, вставь его на сайте"), 751.14f, 533f, 11f, TEXT_DIM);
            windowButton(ctx, "open", Lang.t("Открыть сайт Microsoft"), 557f, Icons.D_MM_MULTI);
        }
        text(ctx, Fonts.MEDIUM, authStatus, 750.27f, 676f, 11.5f, TEXT_DIM);
    }

    private void windowButton(class_332 ctx, String key, String label, float y, String glyph) {
        // Not gated by adding, because the popup is only drawn while adding is set.
        float h = hover("win" + key, in(mx, my, 737f, y, 435f, 46f));
        rect(ctx, 737f, y, 435f, 46f, 9f, Theme.lerp(CARD, CARD_HOVER, h));
        border(ctx, 737f, y, 435f, 46f, 9f, Theme.lerp(BORDER, 0x30FFFFFF, h));
        text(ctx, Fonts.SEMIBOLD, label, 750.27f, y + 17.47f, 14.07f, TEXT);
        icon(ctx, glyph, 1140.08f, y + 16.08f, 12.84f, 12.83f, TEXT);
    }

    // === Ввод ===

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();
        // Only the left button is handled; other buttons are reported as not handled.
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) return false;
        // Recomputed so hit tests use the current window size rather than the last frame's.
        layout();
        float cx = localX(mouseX);
        float cy = localY(mouseY);

        if (adding) {
            // Во время входа по лицензии открываем сайт, иначе — кнопки окна.
            if (authRunning) {
                // The open button is only live after a code has arrived, in the same 557 row where
                // it is drawn.
                if (!authCode.isEmpty() && in(cx, cy, 737f, 557f, 435f, 46f)) {
                    class_156.method_668().method_670(authUrl);
                } else if (!in(cx, cy, ADD_X, ADD_Y, ADD_W, ADD_H)) {
                    adding = false; // клик мимо — закрываем окно
                }
                // Returns true during login, so clicks inside the window are swallowed.
                return true;
            }
            if (in(cx, cy, 737f, 557f, 435f, 46f)) {
                playClick();
                confirmAdd();
            } else if (in(cx, cy, 737f, 613f, 435f, 46f)) {
                playClick();
                startPremiumLogin();
            } else if (!in(cx, cy, ADD_X, ADD_Y, ADD_W, ADD_H)) {
                adding = false;
            }
            return true;
        }

        List<AltAccount> accounts = AltStorage.accounts();
        // Reads the last animated value without advancing it, so hits match the last drawn frame.
        float offset = scroll.value();
        for (int i = 0; i < accounts.size(); i++) {
            float x = CARD_X + (i % 2) * COL_STEP;
            float y = CARD_Y + (i / 2) * ROW_STEP - offset;
            if (!in(cx, cy, x, y, CARD_W, CARD_H)) continue;
            // Only cards lying fully within the panel bounds accept clicks; partly scrolled-out
            // cards are ignored.
            if (y < LIST_Y || y + CARD_H > LIST_Y + LIST_H) continue;
            AltAccount account = accounts.get(i);
            playClick();
            selected = account;
            // A click selects and logs in at once; the first matching card ends the search.
            AltStorage.login(account);
            return true;
        }

        // Boxes match the x values 669 and 966 used by drawBottomButton.
        if (in(cx, cy, 669f, 776f, 281f, 64f)) {
            playClick();
            // Opening resets input and hint but not the login state, so a login still running
            // reopens the popup in code mode.
            adding = true;
            input = "";
            hint = "";
            return true;
        }
        if (in(cx, cy, 966f, 776f, 281f, 64f)) {
            playClick();
            if (selected != null) {
                AltStorage.remove(selected);
                selected = null;
            }
            return true;
        }
        return false;
    }

    private void playClick() {
        field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
    }

    private void confirmAdd() {
        // Trimmed before validation; a failure shows the MIN_NAME..MAX_NAME hint and keeps the
        // popup open.
        String name = input.trim();
        if (!AltAccount.validName(name)) {
            hint = Lang.t("Ник: латиница, цифры и _, от ") + AltAccount.MIN_NAME + Lang.t(" до ") + AltAccount.MAX_NAME;
            return;
        }
        // The new offline account is stored but not selected, unlike the license path.
        AltStorage.add(AltAccount.offline(name));
        adding = false;
        input = "";
        hint = "";
    }

    private void startPremiumLogin() {
        // Clears the previous code and URL so a stale code is not shown; setting authRunning
        // switches the popup at once.
        authRunning = true;
        authCode = "";
        authUrl = "";
        authStatus = Lang.t("Получаем код...");
        hint = "";
        MicrosoftAuth.login(new MicrosoftAuth.Listener() {
            @Override
            public void code(String verificationCode, String url) {
                authCode = verificationCode;
                authUrl = url;
                authStatus = Lang.t("Подтверди вход в браузере");
                // The clipboard copy is passed to execute with the received code, matching the
                // on-screen note that it was copied.
                field_22787.execute(() -> field_22787.field_1774.method_1455(verificationCode));
            }

            @Override
            public void status(String text) {
                authStatus = text;
            }

            @Override
            public void done(AltAccount account) {
                // Only stores the account; the next render adds and selects it.
                authResult = account; // применится в ближайшем кадре
            }

            @Override
            public void failed(String message) {
                // Clearing authRunning returns the popup to nickname mode, where the message shows
                // as the red hint because the status line is no longer drawn.
                authStatus = message;
                authRunning = false;
                hint = message;
            }
        });
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // While the popup is open, wheel input is consumed without scrolling.
        if (adding) return true;
        // Each wheel unit moves the target 60 units; a positive amount lowers the target,
        // scrolling toward the top.
        scroll.set(Math.max(0f, Math.min(maxScroll, scroll.target() - (float) verticalAmount * 60f)));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        int keyCode = input.comp_4795();
        if (adding) {
            // Escape closes only the popup; the screen stays, and any login keeps running.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                adding = false;
                return true;
            }
            // Во время входа по лицензии поле ввода не нужно.
            if (authRunning) return true;
            // Main and keypad Enter both confirm.
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                confirmAdd();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!this.input.isEmpty()) {
                    this.input = this.input.substring(0, this.input.length() - 1);
                    hint = "";
                }
                return true;
            }
            // Вставка из буфера.
            if (input.method_74243()) {
                // Each pasted char goes through type(): pasting "ab-c" yields "abc" with an empty
                // hint, since the last valid char clears the hint the dash set, and growth stops
                // at MAX_NAME.
                for (char chr : this.field_22787.field_1774.method_1460().toCharArray()) {
                    type(chr);
                }
                return true;
            }
            // Every other key is swallowed while the popup is open.
            return true;
        }
        // Outside the popup, Escape leaves the screen; other keys go to the superclass.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return super.method_25404(input);
    }

    @Override
    public boolean method_25400(class_11905 input) {
        char chr = (char) input.comp_4793();
        // Typed characters reach the field only in nickname mode.
        if (adding && !authRunning) {
            type(chr);
            return true;
        }
        return super.method_25400(input);
    }

    private void type(char chr) {
        // Past MAX_NAME, characters are dropped without a hint.
        if (this.input.length() >= AltAccount.MAX_NAME) return;
        // Only ASCII letters, digits and underscore are accepted, matching the hint text; anything
        // else sets the hint and leaves input unchanged.
        if ((chr >= 'a' && chr <= 'z') || (chr >= 'A' && chr <= 'Z')
                || (chr >= '0' && chr <= '9') || chr == '_') {
            this.input = this.input + chr;
            hint = "";
        } else {
            hint = Lang.t("Только латиница, цифры и _");
        }
    }

    @Override
    public void method_25419() {
        // Returns to the screen passed to the constructor.
        field_22787.method_1507(parent);
    }
}
