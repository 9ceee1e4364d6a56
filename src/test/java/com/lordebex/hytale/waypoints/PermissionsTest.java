/*
 * Checks the permission rules directly, without the console. It builds Player objects and grants
 * nodes or groups through PermissionsModule, then asks Permissions. Covered are the OP group, the
 * admin node, the teleport rules for each kind of waypoint, and how a waypoint name becomes part
 * of a permission node.
 */
package com.lordebex.hytale.waypoints;

import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.io.PacketHandler;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The permission rules that every job rests on.
 */
class PermissionsTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own Alice with
     * a random UUID.
     */
    private final Player player = newPlayer("Alice");

    /**
     * A player in the default world, as the server creates one.
     */
    static Player newPlayer(String name) {
        // Packets sent to this player are printed to System.out under the player's name.
        PlayerRef ref = new PlayerRef(UUID.randomUUID(), name, new PacketHandler(name, System.out));
        // The player stands at 1, 64, 2 in a world named "default".
        return new Player(ref, new World("default"), new TransformComponent(new Vector3d(1, 64, 2), new Vector3f(0, 0, 0)));
    }

    @BeforeEach
    void startPermissions() {
        // Every test reads and changes its grants through PermissionsModule.get(), so the module
        // is started before each test.
        PermissionsModule.start();
    }

    @Test
    void opGroupAndAdminNodePassEverything() {
        assertFalse(Permissions.hasPermission(player, Permissions.SERVER_CREATE));
        PermissionsModule.get().addUserToGroup(player.getUuid(), "op");
        // Only the group "OP" in capitals passes everything; lower-case "op" does not.
        assertFalse(Permissions.isOp(player), "the group name is case-sensitive");
        PermissionsModule.get().addUserToGroup(player.getUuid(), "OP");
        assertTrue(Permissions.hasPermission(player, Permissions.SERVER_CREATE));
        assertTrue(Permissions.canTeleport(player, "Gate", false, false, false));

        Player admin = newPlayer("Bob");
        // The admin node alone is enough for server removal, and for teleporting to a waypoint
        // whose first flag is set.
        PermissionsModule.get().addUserPermission(admin.getUuid(), Permissions.ADMIN);
        assertTrue(Permissions.canRemoveServer(admin));
        assertTrue(Permissions.canTeleport(admin, "Gate", true, false, false));
    }

    @Test
    void teleportNeedsOwnOrSharedOrServerOrNamedNode() {
        PermissionsModule.get().addUserPermission(player.getUuid(), Permissions.TELEPORT);
        // With only TELEPORT, either of the last two flags is enough, and with neither set the
        // request is refused.
        assertTrue(Permissions.canTeleport(player, "Home", false, true, false));
        assertTrue(Permissions.canTeleport(player, "Camp", false, false, true));
        assertFalse(Permissions.canTeleport(player, "Camp", false, false, false));
        // When the first flag is set, TELEPORT is not enough; SERVER_TELEPORT is needed as well.
        assertFalse(Permissions.canTeleport(player, "Spawn", true, false, false));

        PermissionsModule.get().addUserPermission(player.getUuid(), Permissions.SERVER_TELEPORT);
        assertTrue(Permissions.canTeleport(player, "Spawn", true, false, false));

        Player other = newPlayer("Carol");
        PermissionsModule.get().addUserPermission(other.getUuid(), "x3dev.waypoints.teleport.north_gate");
        // A node ending in the sanitized name lets Carol teleport there with all flags false.
        // "__North Gate__" becomes north_gate.
        assertTrue(Permissions.canTeleport(other, "__North Gate__", false, false, false));
        // That named node covers no other name, and without TELEPORT the third flag does not help.
        assertFalse(Permissions.canTeleport(other, "South Gate", false, true, false));
    }

    @Test
    void sanitizeForPermission() {
        // Letters are lower-cased, any run of spaces becomes one underscore, and underscores at
        // the ends are trimmed.
        assertEquals("north_gate", Permissions.sanitizeForPermission("__North  Gate__"));
        // Characters outside plain ASCII are dropped, so "Café" becomes "caf".
        assertEquals("caf", Permissions.sanitizeForPermission("Café"));
    }
}
