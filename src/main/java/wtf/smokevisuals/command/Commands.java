/*
 * Turns chat lines that start with a dot and then a letter into client commands, and keeps those
 * lines from being sent as chat. A single name-keyed registry drives both running commands and
 * input completion and hints. init must run first: it sets up Friends, Waypoints and Macros, fills
 * the registry, and hooks ALLOW_CHAT so that any line handle accepts is dropped from sending. Each
 * Command pairs a Run handler, which gets the words after the command name, with a Suggest
 * completer, which gets the typed words and the index of the last one. Handlers report back
 * through ChatPrint.info, and bind changes are persisted through ConfigManager.saveState.
 */
package wtf.smokevisuals.command;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_156;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_640;

import org.lwjgl.glfw.GLFW;

import wtf.smokevisuals.clickgui.ClickGui;
import wtf.smokevisuals.clickgui.ConfigManager;
import wtf.smokevisuals.clickgui.Module;
import wtf.smokevisuals.discord.DiscordRpc;

/**
 * Команды клиента в чате.
 * Реестр декларативный: каждая {@link Command} описывает имя, синтаксис,
 * обработчик {@link Run} и подсказчик {@link Suggest}. Один реестр питает и
 * выполнение, и подсказки ввода (через {@code String[]} аргументов).
 */
public final class Commands {
    /**
     * handle, suggestions and hint all cut this prefix off by PREFIX.length(), so its length is
     * never hard-coded anywhere else.
     */
    public static final String PREFIX = ".";

    private Commands() {
    }

    /**
     * The stores are initialised before any command can run. Aliases are put straight into
     * COMMANDS under their own name and usage but reuse the main command's run() and suggest(), so
     * an alias behaves the same as its main command. The map keeps insertion order, so help and
     * the completion list show commands in the order they are registered here.
     */
    public static void init() {
        Friends.init();
        Waypoints.init();
        Macros.init();
        register(new Command("help", ".help", "список команд", a -> help(), (a, i) -> List.of()));
        register(new Command("friend", ".friend add|remove|list|clear <ник>", "друзья", Commands::friend, Commands::suggestFriend));
        register(new Command("bind", ".bind add|remove|list|clear <функция> <клавиша>", "бинды функций", Commands::bind, Commands::suggestBind));
        Command macro = new Command("macro", ".macro add|remove|list|clear <клавиша> <текст>", "чат-макросы на клавиши (.macros)", Commands::macro, Commands::suggestMacro);
        register(macro);
        // The usage of the .macros alias is only ".macros", and help leaves it out of the list.
        COMMANDS.put("macros", new Command("macros", ".macros", "то же, что .macro", macro.run(), macro.suggest()));
        Command config = new Command("config", ".config add|remove|list|load|dir <имя>", "конфиги", Commands::config, Commands::suggestConfig);
        register(config);
        COMMANDS.put("cfg", new Command("cfg", ".cfg add|remove|list|load|dir <имя>", "то же, что .config", config.run(), config.suggest()));
        Command waypoint = new Command("waypoint", ".waypoint add|remove|list <name> [X Y Z]", "точки на координатах (.way, .gps)", Commands::waypoint, Commands::suggestWaypoint);
        register(waypoint);
        // Both aliases share the waypoint handler and completer, and each gets its own usage
        // string built from its name.
        for (String alias : new String[]{"way", "gps"}) {
            COMMANDS.put(alias, new Command(alias, "." + alias, "то же, что .waypoint", waypoint.run(), waypoint.suggest()));
        }
        register(new Command("discord", ".discord <id>", "номер приложения Discord", Commands::discord, (a, i) -> List.of()));
        // A line typed in chat that is a command is run here and not sent to the server.
        ClientSendMessageEvents.ALLOW_CHAT.register(message -> !handle(message));
    }

    /**
     * Keys are lowercase command names. handle, suggestions and hint lowercase the typed word with
     * Locale.ROOT, so ".HELP" finds "help". The field is set during class initialisation, before
     * init can be called.
     */
    private static final Map<String, Command> COMMANDS = new java.util.LinkedHashMap<>();

    /**
     * The record's name is used as the key, so a later command with the same name replaces the
     * earlier entry.
     */
    private static void register(Command command) {
        COMMANDS.put(command.name(), command);
    }

    /**
     * @return true, если строка была командой,
     * false если это обычное сообщение чата.
     */
    public static boolean handle(String message) {
        // Команда: точка + БУКВА. ".. hi" / ".123" — это просто текст в чат.
        if (message == null || !message.startsWith(PREFIX) || message.length() < PREFIX.length() + 1
                || !Character.isLetter(message.charAt(PREFIX.length()))) return false;
        // The guard has already made sure a letter follows the dot, so parts[0] is never empty.
        // Whitespace runs are split as one, so ".friend  add   Bob" gives ["friend", "add",
        // "Bob"].
        String[] parts = message.substring(PREFIX.length()).trim().split("\\s+");
        Command command = COMMANDS.get(parts[0].toLowerCase(Locale.ROOT));
        // An unknown name still returns true, so a mistyped command is swallowed and never reaches
        // the server as chat.
        if (command == null) {
            ChatPrint.info("Неизвестная команда &7" + parts[0] + "&f. Список — &7.help");
            return true;
        }
        // The handler gets only the words after the command name. Any exception, such as a
        // NumberFormatException from coordinate, is printed with its message, and the line still
        // counts as handled.
        try {
            command.run().run(Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Exception ex) {
            ChatPrint.info("&cОшибка: &f" + ex.getMessage());
        }
        return true;
    }

    /** Подсказки автодополнения для текущей строки ввода (null — не наша команда). */
    public static java.util.List<String> suggestions(String beforeCursor) {
        // Here the body is split on single spaces with limit -1 so that a trailing empty word is
        // kept. For example ".friend " gives ["friend", ""], and that empty last word means a new
        // argument is being started. While only the command word is being typed, every registered
        // name, aliases included, is returned with the prefix and without filtering.
        if (!beforeCursor.startsWith(PREFIX)) return null;
        String body = beforeCursor.substring(PREFIX.length());
        String[] parts = body.split(" ", -1);
        if (parts.length == 1) {
            java.util.List<String> names = new java.util.ArrayList<>();
            for (String name : COMMANDS.keySet()) names.add(PREFIX + name);
            return names;
        }
        // When the command is unknown, the result is an empty list rather than null, so the line
        // is still treated as one of ours.
        Command command = COMMANDS.get(parts[0].toLowerCase(Locale.ROOT));
        if (command == null) return List.of();
        // The index passed on is the last argument, the one under the cursor. ".bind add " gives
        // args ["add", ""] and index 1.
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        return command.suggest().suggest(args, args.length - 1);
    }

    /** Подсказка параметров для UI: показывается, когда синтаксис уже выбран пробелом. */
    public static String hint(String beforeCursor) {
        // Hints appear only right after a space, which is when a word has just been finished.
        if (!beforeCursor.startsWith(PREFIX) || !beforeCursor.endsWith(" ")) return null;
        String[] parts = beforeCursor.substring(PREFIX.length()).split(" ", -1);
        if (parts.length < 2) return null;
        // Aliases are mapped to their main name, because the tables below know only main names.
        String command = switch (parts[0].toLowerCase(Locale.ROOT)) {
            case "cfg" -> "config";
            case "way", "gps" -> "waypoint";
            case "macros" -> "macro";
            default -> parts[0].toLowerCase(Locale.ROOT);
        };
        // index counts the finished words after the command. ".bind " gives parts ["bind", ""] and
        // index 0, which shows the full syntax.
        int index = parts.length - 2;
        if (index == 0) {
            return switch (command) {
                case "friend" -> "add|remove|list|clear ник";
                case "bind" -> "add|remove|list|clear функция клавиша";
                case "config" -> "add|remove|list|load|dir имя";
                case "macro" -> "add|remove|list|clear клавиша текст";
                case "waypoint" -> "add|remove|list name X Y Z";
                case "discord" -> "id";
                default -> null;
            };
        }
        // Once a subcommand is typed, params lists its parameters in order. Subcommands that take
        // no parameters, and unknown ones, give null.
        String[] params = switch (command + " " + parts[1].toLowerCase(Locale.ROOT)) {
            case "friend add", "friend remove" -> new String[]{"ник"};
            case "bind add" -> new String[]{"функция", "клавиша"};
            case "bind remove" -> new String[]{"функция"};
            case "config add", "config remove", "config load" -> new String[]{"имя"};
            case "macro add" -> new String[]{"клавиша", "текст"};
            case "macro remove" -> new String[]{"клавиша"};
            case "waypoint add" -> new String[]{"name", "X", "Y", "Z"};
            case "waypoint remove" -> new String[]{"name"};
            default -> null;
        };
        // from is the number of parameters already typed. ".bind add Fly " gives parts ["bind",
        // "add", "Fly", ""], so index is 2, from is 1, and the hint is "клавиша". ".waypoint add
        // home 10 " gives from 2 and the hint "Y Z". After the last parameter the result is null.
        int from = index - 1;
        if (params == null || from >= params.length) return null;
        return String.join(" ", Arrays.copyOfRange(params, from, params.length));
    }

    /**
     * With no arguments this returns "", which falls to each switch's default and prints the usage
     * line.
     */
    private static String sub(String[] a) {
        return a.length == 0 ? "" : a[0].toLowerCase(Locale.ROOT);
    }

    // --- .help ---

    private static void help() {
        // Every registered command is printed except the four alias keys, so each action is listed
        // once under its main name.
        ChatPrint.info("&7Команды клиента:");
        for (Command c : COMMANDS.values()) {
            if (c.name().equals("cfg") || c.name().equals("way") || c.name().equals("gps")
                    || c.name().equals("macros")) continue; // алиасы не дублируем в списке
            ChatPrint.info("&f" + c.usage() + " &8- &7" + c.description());
        }
        ChatPrint.info("&7Tab — подсказки; &f.cfg&7 = &f.config&7, &f.way&7 / &f.gps&7 = &f.waypoint");
    }

    // --- .friend ---

    private static void friend(String[] a) {
        // The subcommand is matched case-insensitively through sub, while the nickname in a[1] is
        // passed on exactly as typed.
        switch (sub(a)) {
            case "add" -> {
                if (a.length < 2) {
                    ChatPrint.info("&7.friend add <ник>");
                    return;
                }
                // The message is chosen from the boolean Friends.add returns. The "уже в друзьях"
                // branch is printed when it returns false.
                ChatPrint.info(Friends.add(a[1]) ? "&a" + a[1] + " &fдобавлен в друзья"
                        : "&7" + a[1] + " &fуже в друзьях");
            }
            case "remove" -> {
                if (a.length < 2) {
                    ChatPrint.info("&7.friend remove <ник>");
                    return;
                }
                ChatPrint.info(Friends.remove(a[1]) ? "&c" + a[1] + " &fубран из друзей"
                        : "&7" + a[1] + " &fнет в друзьях");
            }
            case "list" -> {
                List<String> all = Friends.all();
                ChatPrint.info(all.isEmpty() ? "Друзей пока нет"
                        : "Друзья (&7" + all.size() + "&f): &a" + String.join("&7, &a", all));
            }
            case "clear" -> {
                int removed = Friends.clear();
                ChatPrint.info("Список друзей очищен (&7" + removed + "&f)");
            }
            default -> ChatPrint.info("&7.friend add|remove|list|clear <ник>");
        }
    }

    /**
     * At index 1, a[0] is the finished subcommand. remove offers current friends and add offers
     * the names from onlinePlayers. Any other position gets nothing.
     */
    private static List<String> suggestFriend(String[] a, int index) {
        if (index == 0) return List.of("add", "remove", "list", "clear");
        if (index == 1) {
            if ("remove".equalsIgnoreCase(a[0])) return Friends.all();
            if ("add".equalsIgnoreCase(a[0])) return onlinePlayers();
        }
        return List.of();
    }

    /**
     * Returns an empty list when method_1562() is null. Otherwise it collects method_2966().name()
     * of each class_640 entry from method_2880() and skips the one equal to field_1724's
     * method_7334().name() whenever field_1724 is set.
     */
    private static List<String> onlinePlayers() {
        class_310 mc = class_310.method_1551();
        List<String> names = new ArrayList<>();
        if (mc.method_1562() != null)
            for (class_640 entry : mc.method_1562().method_2880()) {
                String name = entry.method_2966().name();
                if (mc.field_1724 == null || !name.equals(mc.field_1724.method_7334().name()))
                    names.add(name);
            }
        return names;
    }

    // --- .bind ---

    private static void bind(String[] a) {
        // For add, only Integer.MIN_VALUE counts as an unknown key. "none" parses to -1 and is
        // accepted, so ".bind add <функция> none" unbinds the same way remove does.
        switch (sub(a)) {
            case "add" -> {
                if (a.length < 3) {
                    ChatPrint.info("&7.bind add <функция> <клавиша>");
                    return;
                }
                Module module = module(a[1]);
                if (module == null) {
                    ChatPrint.info("Функция &7" + a[1] + " &fне найдена");
                    return;
                }
                int key = parseKey(a[2]);
                if (key == Integer.MIN_VALUE) {
                    ChatPrint.info("Клавиша &7" + a[2] + " &fне найдена");
                    return;
                }
                module.setKey(key);
                // The state is saved straight after each change, so a bind made from chat persists
                // the same way one made elsewhere would.
                ConfigManager.saveState();
                ChatPrint.info("&7" + module.name() + " &f→ &a" + wtf.smokevisuals.keybind.KeyBind.label(key));
            }
            case "remove" -> {
                if (a.length < 2) {
                    ChatPrint.info("&7.bind remove <функция>");
                    return;
                }
                Module module = module(a[1]);
                if (module == null) {
                    ChatPrint.info("Функция &7" + a[1] + " &fне найдена");
                    return;
                }
                module.setKey(-1);
                ConfigManager.saveState();
                ChatPrint.info("Бинд &7" + module.name() + " &fубран");
            }
            case "list" -> {
                int count = 0;
                for (Module module : ClickGui.allModules()) {
                    // A negative key means unbound. This is the -1 that remove, clear and "none"
                    // write.
                    if (module.key() < 0) continue;
                    ChatPrint.info("&7" + module.name() + " &8- &a"
                            + wtf.smokevisuals.keybind.KeyBind.label(module.key()));
                    count++;
                }
                if (count == 0) ChatPrint.info("Биндов пока нет");
            }
            case "clear" -> {
                int count = 0;
                // Only modules that were bound are counted and reset. saveState runs even when
                // nothing changed.
                for (Module module : ClickGui.allModules())
                    if (module.key() >= 0) {
                        module.setKey(-1);
                        count++;
                    }
                ConfigManager.saveState();
                ChatPrint.info("Все бинды сняты (&7" + count + "&f)");
            }
            default -> ChatPrint.info("&7.bind add|remove|list|clear <функция> <клавиша>");
        }
    }

    /**
     * add offers every module and remove only bound ones. Names are compacted to a single token
     * because handle splits on whitespace, and module() compares compacted, lowercased names.
     */
    private static List<String> suggestBind(String[] a, int index) {
        if (index == 0) return List.of("add", "remove", "list", "clear");
        String sub = a[0].toLowerCase(Locale.ROOT);
        if (index == 1 && (sub.equals("add") || sub.equals("remove"))) {
            List<String> names = new ArrayList<>();
            for (Module m : ClickGui.allModules())
                if (sub.equals("add") || m.key() >= 0) names.add(compact(m.name()));
            return names;
        }
        if (index == 2 && sub.equals("add")) return keyNames();
        return List.of();
    }

    // --- .macro ---

    private static void macro(String[] a) {
        switch (sub(a)) {
            case "add" -> {
                if (a.length < 3) {
                    ChatPrint.info("&7.macro add <клавиша> <текст>");
                    return;
                }
                int key = parseKey(a[1]);
                // Unlike .bind add, negative keys are rejected here, so "none" cannot be given a
                // macro.
                if (key == Integer.MIN_VALUE || key < 0) {
                    ChatPrint.info("Клавиша &7" + a[1] + " &fне найдена");
                    return;
                }
                // The macro text is every word from a[2] on, joined by single spaces. Because
                // handle already collapsed whitespace, ".macro add G  /spawn   now" stores "/spawn
                // now".
                String text = String.join(" ", Arrays.copyOfRange(a, 2, a.length));
                // Macros.add returns the text it replaced, or null. A non-null value is shown as
                // "было".
                String prev = Macros.add(key, text);
                ChatPrint.info("&a" + wtf.smokevisuals.keybind.KeyBind.label(key) + " &f→ &7" + text
                        + (prev == null ? "" : " &8(было: " + prev + ")"));
            }
            case "remove" -> {
                if (a.length < 2) {
                    ChatPrint.info("&7.macro remove <клавиша>");
                    return;
                }
                int key = parseKey(a[1]);
                if (key == Integer.MIN_VALUE || key < 0) {
                    ChatPrint.info("Клавиша &7" + a[1] + " &fне найдена");
                    return;
                }
                ChatPrint.info(Macros.remove(key)
                        ? "Макрос на &7" + wtf.smokevisuals.keybind.KeyBind.label(key) + " &fубран"
                        : "На &7" + wtf.smokevisuals.keybind.KeyBind.label(key) + " &fнет макроса");
            }
            case "list" -> {
                // Macros.all() is read twice: once for the empty check and once to print each key
                // and text pair.
                if (Macros.all().isEmpty()) {
                    ChatPrint.info("Макросов пока нет");
                    return;
                }
                Macros.all().forEach((key, text) -> ChatPrint.info("&a"
                        + wtf.smokevisuals.keybind.KeyBind.label(key) + " &8- &7" + text));
            }
            case "clear" -> {
                int removed = Macros.clear();
                ChatPrint.info("Все макросы убраны (&7" + removed + "&f)");
            }
            default -> ChatPrint.info("&7.macro add|remove|list|clear <клавиша> <текст>");
        }
    }

    private static List<String> suggestMacro(String[] a, int index) {
        if (index == 0) return List.of("add", "remove", "list", "clear");
        String sub = a[0].toLowerCase(Locale.ROOT);
        if (index == 1 && sub.equals("add")) return keyNames();
        if (index == 1 && sub.equals("remove")) {
            List<String> names = new ArrayList<>();
            // Labels are offered with their spaces removed so each is a single token. parseKey
            // accepts that form because it also compares space-stripped labels.
            for (int key : Macros.keys())
                names.add(wtf.smokevisuals.keybind.KeyBind.label(key).replace(" ", ""));
            return names;
        }
        return List.of();
    }

    // --- компактные имена модулей (без пробелов) ---

    private static String compact(String s) {
        // Only spaces are removed; case is left for the callers to handle.
        return s.replace(" ", "");
    }

    /**
     * Matching ignores spaces and case, and the first match in ClickGui.allModules() order wins.
     * So "nametags" finds a module named "Name Tags". Returns null when nothing matches.
     */
    private static Module module(String name) {
        String want = compact(name).toLowerCase(Locale.ROOT);
        for (Module module : ClickGui.allModules())
            if (compact(module.name()).toLowerCase(Locale.ROOT).equals(want)) return module;
        return null;
    }

    // --- клавиши ---

    private static int parseKey(String name) {
        // Underscores become spaces before uppercasing, so a label with spaces can be typed with
        // underscores ("left_shift") or with no separators at all.
        String want = name.replace("_", " ").toUpperCase(Locale.ROOT);
        // "none" maps to -1, the unbound value shared with the bind code.
        if (want.equals("NONE")) return -1;
        // Keyboard codes are scanned from GLFW_KEY_SPACE to GLFW_KEY_LAST, and the first code
        // whose KeyBind.label matches, either exactly or with spaces stripped, is returned. Codes
        // with no key still go through label.
        for (int key = GLFW.GLFW_KEY_SPACE; key <= GLFW.GLFW_KEY_LAST; key++) { // GLFW printable + function keys
            String label = wtf.smokevisuals.keybind.KeyBind.label(key);
            if (label.equals(want) || label.replace(" ", "").equals(want.replace(" ", ""))) return key;
        }
        // Mouse buttons 0 to GLFW_MOUSE_BUTTON_LAST are checked next, through their KeyBind.mouse
        // codes, using only the space-stripped comparison.
        for (int button = 0; button <= GLFW.GLFW_MOUSE_BUTTON_LAST; button++) { // кнопки мыши
            int key = wtf.smokevisuals.keybind.KeyBind.mouse(button);
            if (wtf.smokevisuals.keybind.KeyBind.label(key).replace(" ", "").equals(want.replace(" ", "")))
                return key;
        }
        // Integer.MIN_VALUE marks an unknown name, so callers can tell it apart from -1 for
        // "none".
        return Integer.MIN_VALUE;
    }

    /**
     * A fixed completion list of letters, digits, F1–F12 and a few named keys. A suggestion only
     * works if parseKey finds a label that matches it.
     */
    private static List<String> keyNames() {
        List<String> names = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++) names.add(String.valueOf(c));
        for (char c = '0'; c <= '9'; c++) names.add(String.valueOf(c));
        for (int i = 1; i <= 12; i++) names.add("F" + i);
        names.addAll(List.of("SHIFT", "CTRL", "ALT", "SPACE", "TAB", "MMB", "MOUSE4", "MOUSE5", "NONE"));
        return names;
    }

    // --- .config ---

    private static void config(String[] a) {
        // "save" is also accepted as a synonym for add, although it is not in the usage text or
        // the suggestions.
        switch (sub(a)) {
            case "add", "save" -> {
                if (a.length < 2) {
                    ChatPrint.info("&7.config add <имя>");
                    return;
                }
                // The name is sanitized first. If the sanitized name is empty, && short-circuits,
                // save is never called, and a failure is reported.
                String name = ConfigManager.sanitize(a[1]);
                ChatPrint.info(!name.isEmpty() && ConfigManager.save(name)
                        ? "Конфиг &a" + name + " &fсохранён" : "&cНе удалось сохранить конфиг");
            }
            case "load" -> {
                if (a.length < 2) {
                    ChatPrint.info("&7.config load <имя>");
                    return;
                }
                // load receives the raw a[1] and is not sanitized the way add is. Its boolean
                // result picks the loaded or not-found message.
                ChatPrint.info(ConfigManager.load(a[1]) ? "Конфиг &a" + a[1] + " &fзагружен"
                        : "Конфиг &7" + a[1] + " &fне найден");
            }
            case "remove" -> {
                if (a.length < 2) {
                    ChatPrint.info("&7.config remove <имя>");
                    return;
                }
                // The name must exactly match, case included, one of the names from
                // ConfigManager.list() before delete is called.
                if (!configNames().contains(a[1])) {
                    ChatPrint.info("Конфиг &7" + a[1] + " &fне найден");
                    return;
                }
                ConfigManager.delete(a[1]);
                ChatPrint.info("Конфиг &c" + a[1] + " &fудалён");
            }
            case "list" -> {
                List<String> names = configNames();
                ChatPrint.info(names.isEmpty() ? "Конфигов пока нет"
                        : "Конфиги (&7" + names.size() + "&f): &a" + String.join("&7, &a", names));
            }
            case "dir" -> {
                // The folder is smokevisuals/configs under the Fabric config directory. It is
                // created if missing, any failure is ignored, and it is then passed to
                // class_156.method_668().method_60932.
                var dir = FabricLoader.getInstance().getConfigDir()
                        .resolve("smokevisuals").resolve("configs");
                try {
                    Files.createDirectories(dir);
                } catch (Exception ignored) {
                }
                class_156.method_668().method_60932(dir);
                ChatPrint.info("Открываю папку конфигов");
            }
            default -> ChatPrint.info("&7.config add|remove|list|load|dir <имя>");
        }
    }

    private static List<String> configNames() {
        List<String> names = new ArrayList<>();
        for (ConfigManager.Entry entry : ConfigManager.list()) names.add(entry.name());
        return names;
    }

    /**
     * add, remove and load all complete from the existing config names. dir and list take no
     * argument.
     */
    private static List<String> suggestConfig(String[] a, int index) {
        if (index == 0) return List.of("add", "remove", "list", "load", "dir");
        String sub = a[0].toLowerCase(Locale.ROOT);
        if (index == 1 && (sub.equals("remove") || sub.equals("load") || sub.equals("add")))
            return configNames();
        return List.of();
    }

    // --- .waypoint ---

    private static void waypoint(String[] a) {
        // add needs field_1724. The base coordinates come from its method_24515() position. They
        // are replaced only when all three of X, Y and Z are given (a.length >= 5); one or two
        // numbers are ignored.
        class_310 mc = class_310.method_1551();
        switch (sub(a)) {
            case "add" -> {
                if (a.length < 2 || mc.field_1724 == null) {
                    ChatPrint.info("&7.waypoint add <имя> [x y z]");
                    return;
                }
                class_2338 pos = mc.field_1724.method_24515();
                int x = pos.method_10263();
                int y = pos.method_10264();
                int z = pos.method_10260();
                if (a.length >= 5) {
                    x = coordinate(a[2], x);
                    y = coordinate(a[3], y);
                    z = coordinate(a[4], z);
                }
                // A false result from Waypoints.add is reported as the name already existing, and
                // nothing else changes.
                ChatPrint.info(Waypoints.add(a[1], x, y, z)
                        ? "Точка &a" + a[1] + " &fна &7" + x + " " + y + " " + z
                        : "Точка &7" + a[1] + " &fуже есть");
            }
            case "remove" -> {
                if (a.length < 2) {
                    ChatPrint.info("&7.waypoint remove <имя>");
                    return;
                }
                ChatPrint.info(Waypoints.remove(a[1]) ? "Точка &c" + a[1] + " &fудалена"
                        : "Точки &7" + a[1] + " &fнет");
            }
            case "list" -> {
                // Only the entries from Waypoints.here() are listed. Each entry's dimension is
                // printed with the "minecraft:" prefix removed.
                List<Waypoints.Waypoint> all = Waypoints.here();
                if (all.isEmpty()) {
                    ChatPrint.info("На этом сервере точек пока нет");
                    return;
                }
                for (Waypoints.Waypoint w : all)
                    ChatPrint.info("&a" + w.name() + " &8- &7" + w.x() + " " + w.y() + " " + w.z()
                            + " &8(" + w.dimension().replace("minecraft:", "") + ")");
            }
            default -> ChatPrint.info("&7.waypoint add|remove|list <имя> [x y z]");
        }
    }

    /** Координата поддерживает Minecraft-стиль ~offset, например ~10 или ~-5. */
    private static int coordinate(String value, int current) {
        // "~10" with current 64 gives 74, "~-5" gives 59, a bare "~" keeps 64, and "12" gives 12.
        // Text that is not a number throws NumberFormatException, which handle catches and prints.
        if (value.startsWith("~"))
            return current + (value.length() > 1 ? Integer.parseInt(value.substring(1)) : 0);
        return Integer.parseInt(value);
    }

    /**
     * Only remove gets name suggestions, taken from Waypoints.here(). add's name and coordinates
     * are free input.
     */
    private static List<String> suggestWaypoint(String[] a, int index) {
        if (index == 0) return List.of("add", "remove", "list");
        String sub = a[0].toLowerCase(Locale.ROOT);
        if (index == 1 && sub.equals("remove")) {
            List<String> names = new ArrayList<>();
            for (Waypoints.Waypoint w : Waypoints.here()) names.add(w.name());
            return names;
        }
        return List.of();
    }

    // --- .discord ---

    private static void discord(String[] a) {
        // Only the first argument is used. The confirmation reads applicationId() back after
        // setting it, so it shows whatever DiscordRpc stored.
        if (a.length < 1) {
            ChatPrint.info("&7.discord <id>");
            return;
        }
        DiscordRpc.setApplicationId(a[0]);
        ChatPrint.info("Discord: номер приложения &a" + DiscordRpc.applicationId());
    }

    /**
     * The handler receives the arguments without the command word. The array may be empty, which
     * sub turns into the usage branch.
     */
    @FunctionalInterface
    private interface Run {
        void run(String[] args);
    }

    /**
     * argIndex is always args.length - 1, the word under the cursor, which may be an empty string.
     * At index 0, args[0] is the partly typed subcommand.
     */
    @FunctionalInterface
    private interface Suggest {
        List<String> suggest(String[] args, int argIndex);
    }

    /**
     * name is the registry key, and usage and description are what help prints. An alias is a
     * separate record that holds the same run and suggest instances.
     */
    private record Command(String name, String usage, String description, Run run, Suggest suggest) {
    }
}
