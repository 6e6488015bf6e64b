/*
 * Provides the client's two-language text lookup: interface strings are written in Russian and
 * used directly as keys into a single Russian-to-English table. The table is filled once by the
 * static initializer through the private en helper and is only read afterwards. Each call to t
 * asks current for the language held by GuiSettings, so switching the language there changes the
 * output of the very next t call without any reload. When English is active, t returns the mapped
 * English text, or the Russian key unchanged when no mapping exists.
 */
package wtf.smokevisuals.lang;

import java.util.HashMap;
import java.util.Map;

import wtf.smokevisuals.clickgui.GuiSettings;

/**
 * Client language: RU or EN. Strings are keyed by their Russian text and switched to English
 * through this table. Any string with no entry here simply stays Russian.
 */
public final class Lang {

    /**
     * The two languages current can report; only EN changes what t returns, and any other value
     * leaves strings in Russian.
     */
    public enum Language { RU, EN }

    /**
     * Russian text to English text. The JVM's class initialization fully populates it before any
     * static method runs, and nothing in the class writes to it later, so concurrent reads through
     * t see the complete table.
     */
    private static final Map<String, String> EN = new HashMap<>();

    /**
     * Registers one pair by calling HashMap.put, so registering the same Russian key again would
     * replace the earlier English value rather than add a second one.
     */
    private static void en(String ru, String en) {
        EN.put(ru, en);
    }

    static {
        // Strings for the main title screen and its menu buttons.
        en("Ничего лишнего, начинай сейчас", "Nothing extra, start now");
        en("Добро пожаловать в Smoke Visuals", "Welcome to Smoke Visuals");
        en("Лучший визуальный клиент на майнкрафт 1.21.11", "The best visual client for Minecraft 1.21.11");
        en("Многопользовательская игра", "Multiplayer");
        en("Одиночная игра", "Singleplayer");
        en("Альт менеджер", "Alt Manager");
        en("Настройки", "Settings");
        en("Выйти", "Quit");

        // Account manager screen labels; "Ваш игровой никнейм: " keeps its trailing space because
        // lookup is an exact string match, and callers append the nickname after it.
        en("Менеджер аккаунтов", "Account Manager");
        en("Ваш игровой никнейм: ", "Your in-game nickname: ");
        en("Добавить", "Add");
        en("Удалить", "Delete");
        en("Пока нету аккаунтов нажми что-бы добавить", "No accounts yet, press Add to create one");

        // Licensed (Microsoft) login flow, offline nickname validation messages and login status
        // or error text.
        en("Лицензия", "Licensed");
        en("Вход по лицензии", "Licensed login");
        en("Никнейм", "Nickname");
        en("Напишите что то..", "Type something..");
        en("Войти по лицензии", "Log in with Microsoft");
        en("Код скопирован, вставь его на сайте", "Code copied, paste it on the website");
        en("Открыть сайт Microsoft", "Open Microsoft website");
        // This and the " до " entry below are sentence fragments with their surrounding spaces
        // kept. A caller presumably translates each piece and puts the length limits between them,
        // so each fragment needs its own entry, and the whole sentence cannot be looked up as one
        // key.
        en("Ник: латиница, цифры и _, от ", "Nickname: latin letters, digits and _, from ");
        en(" до ", " to ");
        en("Получаем код...", "Getting the code...");
        en("Подтверди вход в браузере", "Confirm the login in your browser");
        en("Только латиница, цифры и _", "Only latin letters, digits and _");
        en("Создан ", "Created at ");
        // The config path stays identical in both languages; only the surrounding words change.
        en("Нужен clientId в config/smokevisuals/msa.json", "clientId required in config/smokevisuals/msa.json");
        en("Не вышло войти: ", "Login failed: ");
        en("Проверка прав...", "Checking permissions...");
        en("Вход в Minecraft...", "Logging in to Minecraft...");
        en("На этом аккаунте нет Minecraft", "This account does not own Minecraft");
        en("Ждём подтверждения...", "Waiting for confirmation...");
        // Lowercase fragments such as "код устарел" and "ответ " are short reasons that follow the
        // "Не вышло войти: " prefix, which is why they start with a lowercase letter.
        en("код устарел", "code expired");
        en("вход отклонён", "login declined");
        en("ответ ", "response ");
        en("пустой ответ", "empty response");

        // Placeholder text for empty or unmatched function lists.
        en("Здесь пока нет функций", "No functions here yet");
        en("Ничего не найдено", "Nothing found");

        en("Настроить цвет", "Customize color");

        // Labels for the config manager and for menu appearance (size, style and background
        // variants).
        en("Настроить", "Configure");
        en("Клиент", "Client");
        en("Свой", "Custom");
        en("Скопировать", "Copy");
        en("Вставить", "Paste");
        en("Создать", "Create");
        en("Название конфига", "Config name");
        en("Конфигов пока нет", "No configs yet");
        en("Загрузить", "Load");
        en("Сохранить", "Save");
        en("Выбрана", "Selected");
        en("Выбрать", "Select");
        en("Настройки меню", "Menu settings");
        en("Размер и стиль интерфейса", "Interface size and style");
        en("Размер", "Size");
        en("Стиль", "Style");
        en("Плазма", "Plasma");
        en("Туман", "Fog");
        en("Звёзды", "Stars");
        en("Паутина", "Cobweb");
        en("Дефолт", "Default");
        en("Шейдер", "Shader");

        // Module descriptions and setting names. Several different Russian keys share one English
        // value, for example "Стандарт" and "Дефолт" both map to "Default", and "Свой" and "Своё"
        // both map to "Custom". A many-to-one mapping is fine here because lookup only ever goes
        // from Russian to English.
        en("Панель цели: здоровье, броня и предметы в руках", "Target panel: health, armor and held items");
        en("Бросок эндер-жемчуга из хотбара по клавише", "Throws an ender pearl from the hotbar on a key");
        en("Использование", "Use");
        en("Полная яркость без источников света", "Full brightness without light sources");
        en("Своё время суток", "Custom time of day");
        en("Утро", "Morning");
        en("День", "Day");
        en("Закат", "Sunset");
        en("Ночь", "Night");
        en("Своя погода", "Custom weather");
        en("Солнечно", "Clear");
        en("Дождь", "Rain");
        en("Снег", "Snow");
        en("Шляпа-конус над головой, видна от третьего лица", "Cone hat above your head, visible in third person");
        en("Эффект на блоке под прицелом", "Effect on the block you are looking at");
        en("Сила", "Strength");
        en("Скорость", "Speed");
        en("Порог", "Threshold");
        en("Порог HP", "HP threshold");
        en("Насыщение", "Saturation");
        en("Чистота", "Clarity");
        en("Убирает мутность под водой: далеко видно, без синей пелены", "Removes the murk underwater: see far, no blue film");
        en("Насыщенность цветов картинки: от серой до очень яркой", "Color saturation of the picture: from grayscale to very vivid");
        en("Показывает, сколько у вас тотемов, над бронёй и сердцами", "Shows how many totems you have, above the armor and hearts");
        en("Ванильная таблица сервера, которую можно двигать: к левому или правому краю вплотную", "The vanilla server scoreboard you can move: snaps flush to the left or right edge");
        en("Содержимое шалкера в подсказке при наведении", "Shulker box contents in the tooltip on hover");
        en("Заглушает выбранные звуки: дождь, шаги, музыку и другие", "Mutes the sounds you pick: rain, footsteps, music and more");
        en("Друзья из .friend другим цветом в табе и над головой", "Friends from .friend get their own color in the tab list and above their heads");
        en("Предупреждает, если тотем не в левой руке", "Warns you when there is no totem in your offhand");
        en("Числа урона над целью", "Damage numbers above the target");
        en("Частицы при ударе по цели", "Particles when you hit a target");
        en("Красная пульсация по краям экрана при малом здоровье", "Red pulse around the screen edges at low health");
        en("Осмотр вокруг без поворота персонажа, пока зажата клавиша", "Look around without turning your character while the key is held");
        en("Плавные таб, новые сообщения чата и выбор слота", "Smooth tab list, new chat messages and slot selection");
        en("Прозрачность", "Opacity");
        en("Свой туман в мире", "Custom fog in the world");
        en("Дальность", "Distance");
        // Unit suffix with a leading space, appended after a numeric distance value, so the key
        // must include that space to match.
        en(" бл", " bl");
        en("Плотность", "Density");
        en("Круг на земле, когда прыгаешь", "A circle on the ground when you jump");
        en("Свой цвет вспышки, когда удар прошёл", "Custom hit flash color when a hit lands");
        en("Кристаллы вокруг цели, которую бьёшь", "Crystals around the target you hit");
        en("Два ряда", "Two rows");
        en("Один ряд", "One row");
        en("Стекло", "Glass");
        en("Шапки", "Hats");
        en("Животные", "Pets");
        en("Крылья", "Wings");
        en("Рюкзаки", "Backpacks");
        en("Эмоции", "Emotes");
        en("Не даёт ударить друзей из .friend", "Blocks hitting friends from .friend");
        en("Позиция Z", "Position Z");
        en("Позиция Y", "Position Y");
        en("Позиция X", "Position X");
        en("Резкий", "Sharp");
        en("Свуш", "Swoosh");
        en("Толчок", "Push");
        en("Стаб", "Stab");
        en("Стандарт", "Default");
        en("Анимация маха и расположение рук", "Swing animation and hand position");

        // Cosmetics screen loading and empty-state text.
        en("Загрузка косметики...", "Loading cosmetics...");
        en("Здесь пока пусто", "Nothing here yet");

        // Descriptions and settings for trails, camera tweaks, performance presets, accent themes
        // and other visual functions.
        en("Искажение", "Distortion");
        en("Светящаяся лента за игроком", "Glowing ribbon behind the player");
        en("Мыльные пузыри, которые остаются за игроком", "Soap bubbles left behind the player");
        en("Длина", "Length");
        en("Высота", "Height");
        en("Яркость", "Brightness");
        en("Количество", "Amount");
        en("Без тряски от урона, FOV при беге и качания рук", "No damage shake, sprint FOV or hand bobbing");
        en("Ванильные слоты брони справа от хотбара", "Vanilla armor slots to the right of the hotbar");
        en("Свой неймтег виден от третьего лица", "Your own nametag is visible in third person");
        en("Больше FPS: частицы, тени, облака, дальность сущностей и FPS в фоне", "More FPS: particles, shadows, clouds, entity distance and background FPS");
        en("Мягкий", "Light");
        en("Баланс", "Balanced");
        en("Максимум", "Max");
        en("Правая рука у пояса ходит вверх-вниз, видно от третьего лица", "Right hand moves up and down at the waist, visible in third person");
        en("Базовая синяя тема", "Default blue theme");
        en("Красный акцент", "Red accent");
        en("Жёлтый акцент", "Yellow accent");
        en("Мягкий зелёный", "Soft green");
        en("Сиреневый акцент", "Lilac accent");
        en("Розовый акцент", "Pink accent");
        en("Синий акцент", "Blue accent");
        en("Активные эффекты", "Active effects");
        en("Анимированные руки", "Animated hands");
        en("Больше FPS: настройки графики, дальние мобы, предметы, частицы и спавнеры", "More FPS: graphics settings, distant mobs, items, particles and spawners");
        en("Ватермарка: клиент, ник, fps, ping, время, координаты", "Watermark: client, nickname, fps, ping, time, coordinates");
        en("Колесо мыши переносит предметы в инвентаре", "Mouse wheel moves items in the inventory");
        en("Меняет текстуру надетых голов игроков", "Changes the texture of players' worn heads");
        en("Не даёт ударить друзей", "Prevents hitting friends");
        en("Показывает, куда упадёт жемчуг", "Shows where the pearl will land");
        en("Показывать косметику других игроков", "Show other players' cosmetics");
        en("Предметы на земле лежат плашмя", "Items on the ground lie flat");
        en("Заменяет модель меча выбранным ножом CS2", "Replaces the sword model with a selected CS2 knife");
        en("Призрак", "Ghost");
        en("Своё", "Custom");
        en("Своё соотношение сторон мира — картинка растягивается", "Custom world aspect ratio, the picture stretches");
        en("Скелет", "Skeleton");
        en("Список включённых функций с клавишами", "List of enabled functions with their keys");
        en("Стив", "Steve");
        en("Тыква", "Pumpkin");
        en("Убирает Отрицательные Эффекты", "Removes negative effects");
        en("Уведомления о функциях", "Function notifications");
        en("Чужая косметика", "Other Cosmetics");
        en("Шлейф при повороте камеры", "Trail when turning the camera");

        // Generic field labels shared by many settings widgets and the search box.
        en("Клавиша", "Hotkey");
        en("Режим", "Mode");
        en("Тип", "Type");
        en("Цвет", "Color");
        en("Поиск", "Search");
        en("Остальное", "Other");
    }

    /**
     * Private and empty, so the class cannot be instantiated and works only through its static
     * methods.
     */
    private Lang() {}

    /**
     * Reads the language from GuiSettings on every call with no cached copy here, so the result
     * always reflects the current setting.
     */
    public static Language current() {
        return GuiSettings.language();
    }

    /**
     * True only for EN; t uses this to decide whether to consult the table at all.
     */
    public static boolean english() {
        return current() == Language.EN;
    }

    /** Translates a Russian key to the active language. Falls back to the key itself if no entry. */
    public static String t(String ru) {
        // Null is passed straight through instead of reaching the map lookup, so callers can
        // translate optional text without checking it first.
        if (ru == null) return null;
        // In RU mode the key is returned as is, without touching the map. In EN mode t("Выйти")
        // finds "Quit", while a string with no entry, such as a player's name, comes back
        // unchanged through getOrDefault.
        return english() ? EN.getOrDefault(ru, ru) : ru;
    }
}
