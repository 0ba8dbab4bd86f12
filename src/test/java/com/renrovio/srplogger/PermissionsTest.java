/*
 * Writes a window config, boots the mod on a dedicated server for a guest who is not the owner,
 * and checks what the client may view and how UUIDs and names decide ownership and list access.
 * All tests share the host built in boot, the client store and the static owner fields of
 * SRPLoggerConfig. Each test sets those owner fields before it relies on them, and the
 * integrated-server test puts the dedicated server back when it ends.
 */
package com.renrovio.srplogger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import example.ExampleHost;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraftforge.fml.common.FMLCommonHandler;

/**
 * A guest on a dedicated server, blacklisted from Status and whitelisted for Logs, with an empty
 * Spawning whitelist.
 */
public class PermissionsTest {
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    private static ExampleHost host;

    @BeforeClass
    public static void boot() throws Exception {
        File config = new File(DIR.getRoot(), "config/srplogger");
        config.mkdirs();
        // With enabledForAll=true the list shuts its players out, and with false it lets only them
        // in. GUEST and guest must both meet the player Guest for the first test to pass, so names
        // match in any case. Spawning has no list, so it admits no one.
        Files.write(new File(config, "srplogger.cfg").toPath(), ("status_window {\n    B:enabledForAll=true\n"
                + "    S:players <\n        GUEST\n     >\n}\n\nlogs_window {\n    B:enabledForAll=false\n"
                + "    S:players <\n        guest\n     >\n}\n\nspawning_window {\n    B:enabledForAll=false\n}\n")
                .getBytes(StandardCharsets.UTF_8));
        ExampleHost.loadMod(DIR.getRoot(), "1.10.2");
        // A null owner name makes the host build a dedicated server rather than an integrated one.
        host = new ExampleHost(DIR.getRoot(), null, "Guest");
        host.login();
        // The ticks let the permissions sent at login reach the client before any test reads them.
        host.tick(20);
    }

    @Test
    public void clientFollowsThePermissionsSentAtLoginAndDimensionChange() {
        assertTrue(ClientPermissionStore.isModEnabled());
        assertFalse(ClientPermissionStore.canViewStatus());
        assertTrue(ClientPermissionStore.canViewLogs());
        assertFalse(ClientPermissionStore.canViewSpawning());
        assertTrue(ClientPermissionStore.canViewVectors());
        assertFalse(ClientPermissionStore.isServerOwner());

        SRPLoggerConfig.teleportOwnerUuid = "";
        SRPLoggerConfig.teleportOwnerName = "guest";
        // The move to dimension -1 resends permissions, with the guest now named as owner. No tick
        // follows, so they must reach the client within this call. As owner, the guest gets status
        // and spawning despite the lists.
        host.player.func_184204_a(-1);
        assertTrue(ClientPermissionStore.isServerOwner());
        assertTrue(ClientPermissionStore.canViewStatus());
        assertTrue(ClientPermissionStore.canViewSpawning());
    }

    @Test
    public void windowListMatchesUuidsButNotBlankEntries() {
        EntityPlayerMP guest = host.player;
        // An upper-cased UUID still matches the list, but a list holding only a blank entry gives
        // no access to a player with an empty name.
        String[] byUuid = {guest.func_110124_au().toString().toUpperCase()};
        assertTrue(SRPLoggerConfig.hasWindowAccess(guest, false, byUuid));
        assertFalse(SRPLoggerConfig.hasWindowAccess(new EntityPlayerMP(host.overworld, ""), false, new String[] {" "}));
    }

    @Test
    public void configuredUuidDecidesBeforeTheName() {
        EntityPlayerMP guest = host.player;
        SRPLoggerConfig.teleportOwnerName = "Guest";
        // A configured UUID that differs outweighs a matching name, and the right UUID is enough
        // on its own once the name is cleared.
        SRPLoggerConfig.teleportOwnerUuid = UUID.randomUUID().toString();
        assertFalse(CommonEvents.isServerOwner(guest));
        SRPLoggerConfig.teleportOwnerUuid = guest.func_110124_au().toString().toUpperCase();
        SRPLoggerConfig.teleportOwnerName = "";
        assertTrue(CommonEvents.isServerOwner(guest));
    }

    @Test
    public void integratedOwnerAndLonePlayerAreOwners() {
        MinecraftServer dedicated = FMLCommonHandler.instance().getMinecraftServerInstance();
        IntegratedServer integrated = new IntegratedServer("lan", "Host");
        EntityPlayerMP guest = new EntityPlayerMP(host.overworld, "Visitor");
        EntityPlayerMP owner = new EntityPlayerMP(host.overworld, "HOST");
        SRPLoggerConfig.teleportOwnerUuid = "";
        SRPLoggerConfig.teleportOwnerName = "";
        // The owner check must see the server set here for these asserts to hold; the finally
        // block puts the dedicated server back for later tests.
        FMLCommonHandler.instance().setMinecraftServerInstance(integrated);
        try {
            integrated.func_184103_al().func_181057_v().add(guest);
            // With no configured owner, a lone player on the integrated server counts as owner
            // even though the name is not Host.
            assertTrue(CommonEvents.isServerOwner(guest));
            integrated.func_184103_al().func_181057_v().add(owner);
            // Once HOST joins, only the player whose name matches the owner name Host, in any
            // case, is owner.
            assertFalse(CommonEvents.isServerOwner(guest));
            assertTrue(CommonEvents.isServerOwner(owner));
        } finally {
            FMLCommonHandler.instance().setMinecraftServerInstance(dedicated);
        }
    }
}
