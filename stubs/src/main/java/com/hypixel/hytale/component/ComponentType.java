package com.hypixel.hytale.component;

/**
 * Stand-in for the game server's API: the key of one kind of component.
 *
 * @param <ECS> The store's kind
 * @param <C> The component's type
 */
public class ComponentType<ECS, C> {
}
