/*
 * Builds the click GUI's whole layout once and keeps it in static state: init creates the "Main"
 * and "Utility" sections, fills their categories with modules, and publishes most modules through
 * fields on Features so other code can reach them. HUD elements are wrapped in modules whose
 * toggle drives the element, and their options are copied into the module. SECTIONS and selected
 * are the shared state. sections() and allModules() return an empty result until init has run. The
 * current category is read through selected() and changed through select().
 */
package wtf.smokevisuals.clickgui;

import java.util.ArrayList;
import java.util.List;

import wtf.smokevisuals.feature.Features;
import wtf.smokevisuals.feature.SoundFilter;
import wtf.smokevisuals.hud.HudElement;
import wtf.smokevisuals.hud.HudManager;
import wtf.smokevisuals.keybind.KeyBind;
import wtf.smokevisuals.render.Icons;

/**
 * The GUI's structure: an ordered list of {@link Section}s ("Main" / "Utility"),
 * each holding categories in display order.
 */
public final class ClickGui {

    /**
     * Only static members exist, so the private constructor stops the class from being
     * instantiated.
     */
    private ClickGui() {
    }

    /**
     * categories is the mutable ArrayList created in section(); add appends in call order, which
     * is the display order inside the section.
     */
    public record Section(String name, List<Category> categories) {
        public Category add(String name, String icon, float iconW, float iconH, Category.Page page) {
            Category c = new Category(name, icon, iconW, iconH, page);
            categories.add(c);
            return c;
        }
    }

    /**
     * Filled only by section(), in call order; init treats a non-empty list as proof that the
     * layout is already built.
     */
    private static final List<Section> SECTIONS = new ArrayList<>();

    /**
     * SHADERS serves as ChinaHat's sub-modes and as BlockHighlight's modes; JUMP_SHADERS shares
     * its first three entries and differs only in the fourth.
     */
    private static final String[] SHADERS = {"Плазма", "Туман", "Звёзды", "Паутина"};
    private static final String[] JUMP_SHADERS = {"Плазма", "Туман", "Звёзды", "Стекло"};

    /** The category currently shown. */
    private static Category selected;

    /**
     * Returns the live list rather than a copy, so a caller that mutates it changes what the GUI
     * shows.
     */
    public static List<Section> sections() {
        return SECTIONS;
    }

    public static Category selected() {
        return selected;
    }

    /**
     * Accepts any category, including null or one that belongs to no section; nothing is checked.
     */
    public static void select(Category category) {
        selected = category;
    }

    /**
     * Always creates and appends a new section, so calling it twice with the same name yields two
     * sections with that name.
     */
    public static Section section(String name) {
        Section s = new Section(name, new ArrayList<>());
        SECTIONS.add(s);
        return s;
    }

    /** Every module, across all sections and categories. */
    public static List<Module> allModules() {
        // Flattens section by section, then category by category, so the result follows display
        // order; a module added to two categories would appear twice, once per category.
        List<Module> all = new ArrayList<>();
        for (Section section : SECTIONS) {
            for (Category category : section.categories()) {
                all.addAll(category.modules());
            }
        }
        return all;
    }

    /** Wraps a HUD element in a module that toggles it and adds it to the category. */
    private static Module hud(Category cat, String name, String description, HudElement element) {
        // The toggle callback forwards every module toggle to the element, so the module is the
        // only switch the GUI needs.
        Module m = new Module(name, description).onToggle(element::setEnabled);
        // Copies the element's current state so the module starts out matching the element instead
        // of its own default.
        m.setEnabled(element.isEnabled());
        cat.add(m);
        // Returned so callers can chain group() or append the element's options afterwards.
        return m;
    }

    public static void init() {
        // This guard makes repeated init calls do nothing: modules are not rebuilt, Features
        // fields are not reassigned and selected is not reset.
        if (!SECTIONS.isEmpty()) {
            return; // категории уже собраны
        }

        // Main
        Section main = section("Main");
        // The two floats are the icon's width and height, set separately for each icon.
        Category combat = main.add("Combat", Icons.D_NAV_COMBAT, 22.4f, 20.4f, Category.Page.MODULES);
        Category world = main.add("World", Icons.D_NAV_WORLD, 22.0f, 22.0f, Category.Page.MODULES);
        Category render = main.add("Render", Icons.D_NAV_RENDER, 22.4f, 21.4f, Category.Page.MODULES);

        // Utility
        Section utility = section("Utility");
        Category misc = utility.add("Misc", Icons.D_NAV_MISC, 22.4f, 17.6f, Category.Page.MODULES);
        // Configs, Themes and Cosmetics use non-MODULES pages and get no modules here, so their
        // return values are not kept.
        utility.add("Configs", Icons.D_NAV_CONFIGS, 22.4f, 21.4f, Category.Page.CONFIGS);
        utility.add("Themes", Icons.D_NAV_THEMES, 22.0f, 22.0f, Category.Page.THEMES);
        utility.add("Cosmetics", Icons.D_NAV_COSMETICS, 22.33f, 16.08f, Category.Page.COSMETICS);

        // ===== HUD-элементы =====
        // Логотип: вотермарка клиента — клиент, ник, фпс, пинг, время, координаты.
        Module logo = new Module("Logo",
                "Ватермарка: клиент, ник, fps, ping, время, координаты")
                // Любая из трёх мод-кнопок разворачивает свои подрежимы.
                .modes("Top Left", "Top Center", "Top Right").modesLabel("Position")
                .subModes(m -> true, new String[]{"Under Logo", "Bottom Left", "Bottom Right"})
                .subModesLabel("Info position")
                .onToggle(HudManager.WATERMARK::setEnabled);
        // The watermark is bound to its module before being enabled directly, so the element
        // starts on even though the module was never toggled.
        HudManager.WATERMARK.bind(logo);
        logo.locked();
        HudManager.WATERMARK.setEnabled(true); // включена по умолчанию
        // Настройки вотермарки отображаются прямо в кнопке модуля.
        for (var option : HudManager.WATERMARK.options()) {
            logo.add(option);
        }
        logo.group("Interface");
        // Logo is added to the category only after its options and group are set, unlike hud(),
        // which adds the module first.
        render.add(logo);

        hud(render, "Hotkeys", "Список включённых функций с клавишами",
                HudManager.KEYBINDS).group("Interface");
        hud(render, "Potions", "Активные эффекты", HudManager.POTIONS).group("Interface");
        hud(render, "Notifications", "Уведомления о функциях",
                HudManager.NOTIFICATIONS).group("Interface");

        hud(combat, "Target Hud", "Панель цели: здоровье, броня и предметы в руках",
                HudManager.TARGET);
        // Features fields are assigned only inside this method, so code that reads them sees these
        // instances only after init has run.
        Features.noFriendDamage = new Module("No Friend Damage", "Не даёт ударить друзей");
        combat.add(Features.noFriendDamage);
        Features.swingAnimation = new Module("Swing Animation", "Анимированные руки");
        combat.add(Features.swingAnimation);

        // In every number() call here the third value lies between the first two and the range is
        // a whole multiple of the fourth, which fits minimum, maximum, default and step; for
        // example 10..100 with step 5 gives 19 positions and a default of 100.
        Features.targetEsp = new Module("Target ESP", "Кристаллы вокруг цели, которую бьёшь")
                .modes("Два ряда", "Один ряд")
                .number("Прозрачность", 10, 100, 100, 5, "%")
                .number("Стекло", 0, 100, 60, 5, "%")
                .colorOption(new ColorOption());
        combat.add(Features.targetEsp);

        // Click Pearl — бросает эндер-жемчуг из хотбара по клавише (по умолчанию средняя кнопка мыши).
        Features.clickPearl = new Module("Click Pearl", "Бросок эндер-жемчуга из хотбара по клавише")
                .bind("Использование", KeyBind.mouse(2));
        combat.add(Features.clickPearl);

        Features.fullBright = new Module("FullBright", "Полная яркость без источников света");
        world.add(Features.fullBright);

        Features.worldTime = new Module("World Time", "Своё время суток")
                .modes("Утро", "День", "Закат", "Ночь");
        // setMode counts modes from zero, so 1 picks the second entry; reordering the modes list
        // would change the default.
        Features.worldTime.setMode(1); // по умолчанию — день
        world.add(Features.worldTime);

        Features.worldWeather = new Module("World Weather", "Своя погода")
                .modes("Солнечно", "Дождь", "Снег");
        world.add(Features.worldWeather);

        // The sub-mode predicate receives the selected mode index, so the shader list only applies
        // when mode 1 (the second mode) is chosen, whereas Logo passes m -> true to keep its
        // sub-modes always available.
        Features.chinaHat = new Module("ChinaHat", "Шляпа-конус над головой, видна от третьего лица")
                .modes("Дефолт", "Шейдер").subModes(m -> m == 1, SHADERS)
                .colorOption(new ColorOption());
        // group() returns the module itself, so it can be passed straight to add; the label
        // clusters modules under a heading inside the category.
        render.add(Features.chinaHat.group("Player"));

        Features.blockHighlight = new Module("BlockHighlight",
                "Эффект на блоке под прицелом")
                .modes(SHADERS).number("Сила", 10, 200, 100, 5, "%")
                .number("Прозрачность", 10, 100, 100, 5, "%")
                .colorOption(new ColorOption());
        render.add(Features.blockHighlight);

        Features.customFog = new Module("CustomFog", "Свой туман в мире")
                .number("Дальность", 8, 256, 64, 4, " бл")
                .number("Плотность", 10, 100, 60, 5, "%")
                .colorOption(new ColorOption());
        world.add(Features.customFog);

        Features.jumpCircles = new Module("Jump Circles",
                "Круг на земле, когда прыгаешь")
                .modes("Дефолт", "Шейдер").subModes(m -> m == 1, JUMP_SHADERS)
                .number("Прозрачность", 10, 100, 100, 5, "%")
                .colorOption(new ColorOption());
        render.add(Features.jumpCircles.group("Player"));

        // This is one of the modules given an empty description.
        Features.trails = new Module("Trails", "")
                .number("Длина", 5, 60, 20, 1, "")
                .number("Яркость", 10, 100, 70, 5, "%")
                .colorOption(new ColorOption());
        render.add(Features.trails.group("Player"));

        Features.bubbles = new Module("Bubbles",
                "Мыльные пузыри, которые остаются за игроком")
                .number("Количество", 1, 10, 4, 1, "")
                .number("Размер", 50, 200, 100, 10, "%")
                .number("Прозрачность", 10, 100, 90, 5, "%")
                .number("Искажение", 0, 100, 60, 5, "%")
                .colorOption(new ColorOption());
        render.add(Features.bubbles);

        Features.hitColor = new Module("Hit Color",
                "Свой цвет вспышки, когда удар прошёл")
                .colorOption(new ColorOption());
        render.add(Features.hitColor);

        Features.optimizer = new Module("Optimizer",
                "Больше FPS: настройки графики, дальние мобы, предметы, частицы и спавнеры")
                .modes("Мягкий", "Баланс", "Максимум");
        // Index 1 here is the middle of three modes.
        Features.optimizer.setMode(1); // по умолчанию — Баланс
        misc.add(Features.optimizer);

        Features.selfNameTags = new Module("Self NameTags",
                "Свой неймтег виден от третьего лица");
        render.add(Features.selfNameTags.group("Player"));

        Features.jerking = new Module("Jerking Off", "");
        render.add(Features.jerking.group("Player"));

        Features.aspectRatio = new Module("Aspect Ratio",
                "Своё соотношение сторон мира — картинка растягивается")
                .modes("4:3", "16:9", "16:10", "Свой")
                .number("Своё", 0.5f, 3.5f, 1.78f, 0.01f, "");
        // Index 1 is the second of four ratio modes; the "Своё" number is registered whatever mode
        // is chosen.
        Features.aspectRatio.setMode(1); // по умолчанию — 16:9
        render.add(Features.aspectRatio.group("Camera"));

        Features.predictions = new Module("Predictions",
                "Показывает, куда упадёт жемчуг");
        render.add(Features.predictions);

        Features.itemPhysics = new Module("Item Physics",
                "Предметы на земле лежат плашмя");
        render.add(Features.itemPhysics);

        Features.csKnifes = new Module("CS Knifes",
                "Заменяет модель меча выбранным ножом CS2")
                .modes("Bayonet", "Bowie", "Butterfly", "Survival", "Paracord",
                        "Classic", "CT Knife", "T Knife", "Falchion", "Flip", "Gut",
                        "Karambit", "Kukri", "M9 Bayonet", "Navaja", "Nomad",
                        "Shadow Daggers", "Skeleton", "Stiletto", "Huntsman", "Talon",
                        "Ursus");
        // The knife names are passed as modes, so the selected index follows this list's order.
        render.add(Features.csKnifes.group("Player"));

        Features.customSphere = new Module("Custom Sphere Skin",
                "Меняет текстуру надетых голов игроков")
                .modes("Тыква", "Скелет", "Призрак", "Стив");
        render.add(Features.customSphere.group("Player"));

        Features.itemScroller = new Module("Item Scroller",
                "Колесо мыши переносит предметы в инвентаре");
        misc.add(Features.itemScroller);

        Features.motionBlur = new Module("Motion Blur",
                "Шлейф при повороте камеры")
                .number("Сила", 10, 90, 50, 5, "%");
        render.add(Features.motionBlur.group("Camera"));

        Features.othersCosmetics = new Module("Чужая косметика",
                "Показывать косметику других игроков");
        // Enabled directly at creation, so it starts on without going through a toggle.
        Features.othersCosmetics.setEnabled(true);
        render.add(Features.othersCosmetics.group("Player"));

        Features.removals = new Module("Removals",
                "Убирает Отрицательные Эффекты");
        render.add(Features.removals.group("Camera"));

        Features.noHurtCam = new Module("NoHurtCam",
                "Без тряски от урона, FOV при беге и качания рук");
        render.add(Features.noHurtCam.group("Camera"));

        Features.clearWater = new Module("Clear Water",
                "Убирает мутность под водой: далеко видно, без синей пелены")
                .number("Чистота", 0, 100, 100, 5, "%");
        // Скрыть синюю плёнку на весь экран.
        Features.clearWater.add(new SubSetting(
                "Hide overlay",
                "Hide the blue water film over the screen",
                true));
        world.add(Features.clearWater);

        Features.saturation = new Module("Saturation",
                "Насыщенность цветов картинки: от серой до очень яркой")
                .signedNumber("Насыщение", -100, 100, 30, 5, "%");
        render.add(Features.saturation.group("Camera"));

        // hud() has already put the module into the category, so the scoreboard options appended
        // below still show up on it.
        Module scoreboard = hud(render, "Custom Scoreboard",
                "Ванильная таблица сервера, которую можно двигать: к левому или правому краю вплотную",
                HudManager.SCOREBOARD);
        for (var option : HudManager.SCOREBOARD.options()) {
            scoreboard.add(option);
        }

        Features.shulkerPreview = new Module("Shulker Preview",
                "Содержимое шалкера в подсказке при наведении");
        Features.shulkerPreview.add(new SubSetting(
                "Tint by color", "Tint the preview with the shulker color", true));
        misc.add(Features.shulkerPreview);

        // Каждое правило SoundFilter добавляет свою настройку в модуль.
        Features.soundFilter = new Module("Sound Filter",
                "Заглушает выбранные звуки: дождь, шаги, музыку и другие");
        // One setting is added per rule in RULES order, so adding a rule to SoundFilter adds a
        // setting here with no change to this method.
        for (SoundFilter.Rule rule : SoundFilter.RULES) {
            Features.soundFilter.add(rule.setting());
        }
        misc.add(Features.soundFilter);

        // Друзья подсвечиваются: их ник в табе и метка над головой рисуются цветом.
        Features.friendsHighlight = new Module("Friends Highlight",
                "Друзья из .friend другим цветом в табе и над головой")
                .colorOption(new ColorOption());
        // The two toggles here, like the others in this method, are built as SubSetting with a
        // name, a description and a starting state of true.
        Features.friendsHighlight.add(new SubSetting(
                "Tab", "Color friends in the player list", true));
        Features.friendsHighlight.add(new SubSetting(
                "Nametag", "Color friends above their heads", true));
        render.add(Features.friendsHighlight.group("Player"));

        Features.totemReminder = new Module("Auto Totem Reminder",
                "Предупреждает, если тотем не в левой руке")
                .number("Порог HP", 1, 20, 5, 1, " HP");
        // The HP threshold and the count toggle live on the same module, so both appear in its
        // settings panel.
        Features.totemReminder.add(new SubSetting(
                "Show count", "Show how many totems are in the inventory", true));
        combat.add(Features.totemReminder);

        Features.totemHotbar = new Module("Totem Hotbar",
                "Показывает, сколько у вас тотемов, над бронёй и сердцами")
                .modes("Icons", "Counter");
        combat.add(Features.totemHotbar);

        Features.damageNumbers = new Module("Damage Numbers",
                "Числа урона над целью")
                .number("Размер", 50, 250, 130, 10, "%");
        // These sub-settings start off (false), unlike most toggles in this method.
        Features.damageNumbers.add(new SubSetting(
                "Healing", "Also show healing in green", false));
        Features.damageNumbers.add(new SubSetting(
                "All damage", "Also show damage dealt by others", false));
        combat.add(Features.damageNumbers);

        Features.hitEffects = new Module("Hit Effects",
                "Частицы при ударе по цели")
                .modes("Crit", "Flame", "Soul", "Hearts", "Smoke")
                .number("Количество", 1, 30, 8, 1, "");
        Features.hitEffects.add(new SubSetting(
                "Lightning", "Lightning strike on kill", false));
        combat.add(Features.hitEffects);

        // При малом здоровье по краям экрана плывёт красная пульсация.
        Features.lowHealth = new Module("Low Health",
                "Красная пульсация по краям экрана при малом здоровье")
                .number("Порог", 2, 10, 5, 1, "");
        render.add(Features.lowHealth);

        // Свободный обзор: камера крутится без поворота тела, пока зажата клавиша.
        Features.freelook = new Module("Freelook",
                "Осмотр вокруг без поворота персонажа, пока зажата клавиша")
                .silent();
        Features.freelook.add(new SubSetting(
                "Third person", "Switch to third person while looking around", true));
        // With hold binding the module stays on only while its key is held, as the Freelook
        // description says.
        Features.freelook.setBindHold(true); // по холду: зажал — смотришь, отпустил — нет
        render.add(Features.freelook.group("Camera"));

        // Общий тумблер плавных анимаций интерфейса: таб, чат и слоты хотбара.
        Features.animations = new Module("Animations",
                "Плавные таб, новые сообщения чата и выбор слота")
                .number("Скорость", 50, 200, 100, 10, "%");
        // Each toggle covers one part of the interface; the shared speed number is declared above
        // on the same module.
        Features.animations.add(new SubSetting(
                "Tab", "Player list slides in and out", true));
        Features.animations.add(new SubSetting(
                "Chat", "New chat messages fade in, the wheel scrolls smoothly", true));
        Features.animations.add(new SubSetting(
                "Hotbar", "Selection slides between slots", true));
        render.add(Features.animations);

        // Like the other Interface entries, Armor Hud uses hud(), so its module state is taken
        // from the element.
        hud(render, "Armor Hud", "Ванильные слоты брони справа от хотбара",
                HudManager.ARMOR).group("Interface");

        // Better Near — список ближайших игроков и расстояние до каждого.
        hud(render, "Better Near", "Игроки поблизости и расстояние до них",
                HudManager.BETTER_NEAR).group("Interface");

        // Set last, after all categories exist; because of the guard at the top, a later select()
        // survives further init calls.
        selected = combat;
    }

}
