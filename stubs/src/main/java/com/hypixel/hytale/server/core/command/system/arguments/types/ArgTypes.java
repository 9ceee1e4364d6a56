package com.hypixel.hytale.server.core.command.system.arguments.types;

/**
 * Stand-in for the game server's API: the argument types.
 */
public final class ArgTypes {

    /** Any word. */
    public static final ArgumentType<String> STRING = text -> text;

    /** A number. */
    public static final ArgumentType<Double> DOUBLE = Double::parseDouble;

    /** true or false. */
    public static final ArgumentType<Boolean> BOOLEAN = text -> switch (text.toLowerCase()) {
        case "true" -> true;
        case "false" -> false;
        default -> throw new IllegalArgumentException("Not true or false: " + text);
    };

    private ArgTypes() {
    }
}
