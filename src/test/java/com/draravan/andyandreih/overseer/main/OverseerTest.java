/*
 * The plugin runs inside a StandInServer that prints every message to an in-memory stream. The
 * tests check the replies to /overseer perm, promotion and demotion limits, the admin log in
 * SQLite, and the online-player map. Each test starts in a new temporary folder, and therefore
 * with a new database, with alice holding the perm-access and admin-channel permissions and bob
 * holding none. run feeds console lines and returns only the output those lines produced.
 */
package com.draravan.andyandreih.overseer.main;

import static org.junit.Assert.*;

import java.io.*;
import java.sql.DriverManager;
import java.util.*;

import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

public class OverseerTest implements Listener {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final List<Player> changed = new ArrayList<>();
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = new StandInServer(folder.getRoot(), new PrintStream(out));
        run("join alice overseer.perm.access overseer.admin.adminchannel", "join bob");
    }

    private String run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.run(line);
        }
        // Removes each section sign and the character after it, so colour prefixes such as §c drop
        // out of the compared text.
        return out.toString().replaceAll("\u00a7.", "");
    }

    @EventHandler
    public void onGroupChanged(PlayerGroupChangedEvent event) {
        changed.add(event.getPlayer());
    }

    @Test
    public void permListsOptionsUnlessAPlayerLacksAccess() {
        assertTrue(run("as alice /overseer perm").contains("Simulate Help"));
        assertEquals("[to bob] [PERM] You don't have permission to use this command!\n", run("as bob overseer perm"));
        assertEquals("[to alice] /overseer perm [promote|demote] <username>\n", run("as alice overseer perm foo"));
    }

    @Test
    public void promoteClimbsToSysopTellsEveryoneAndFiresTheEvent() {
        // Registers the test itself so onGroupChanged records the player of each
        // PlayerGroupChangedEvent; the plugin argument is null.
        server.registerEvents(this, null);
        Player bob = server.getPlayer(OverseerMain.playerUUIDMap.get("bob"));
        String promote = "as alice overseer perm promote bob";
        assertEquals("[to bob] [PERM] You have been promoted by alice to the rank USER!\n[to alice] [PERM] You have "
                + "promoted bob to the rank USER\n[to alice] [#ADMIN][PERM] alice promoted bob to the rank USER\n", run(promote));
        run(promote, promote);
        // After USER, two more promotions reach ADMIN and then SYSOP; this fourth one still
        // reports SYSOP, so promotion stops at the top rank.
        assertTrue(run(promote).contains("rank SYSOP!"));
        run("quit bob", "overseer perm demote bob");
        // All four promotions fire the event with bob, including the one that left SYSOP
        // unchanged; the demotion after bob quits fires it with null.
        assertEquals(Arrays.asList(bob, bob, bob, bob, null), changed);
    }

    @Test
    public void demoteStopsAtGuestAndEachChangeIsLogged() throws Exception {
        run("overseer perm promote bob", "overseer perm demote bob", "as alice overseer perm demote bob");
        // Console commands are logged as CONSOLE; alice's demotion of a GUEST is still logged, as
        // GUEST -> GUEST, because demotion stops at the lowest rank.
        assertEquals("CONSOLE:overseer perm promote bob(GUEST -> USER),CONSOLE:overseer perm demote bob(USER -> GUEST),"
                + "alice:overseer perm demote bob(GUEST -> GUEST)", DriverManager.getConnection("jdbc:sqlite:"
                + folder.getRoot() + "/plugins/Overseer/overseer.db").createStatement()
                .executeQuery("SELECT group_concat(sender || ':' || command) FROM admin_log").getString(1));
        assertTrue(run("as alice overseer perm promote").contains("SYNTAX: /overseer perm promote"));
    }

    @Test
    public void onlineMapFollowsJoinQuitAndKick() {
        Map<String, UUID> map = OverseerMain.playerUUIDMap;
        assertEquals("bob", server.getPlayer(map.get("bob")).getName());
        run("quit bob");
        assertFalse(map.containsKey("bob"));
        run("join bob", "kick bob");
        assertFalse(map.containsKey("bob"));
        System.setProperty("overseer.profiles", System.getProperty("overseer.profiles") + "unknown/");
        run("join carol");
        // A failed lookup still adds carol, mapped to null.
        assertTrue(map.containsKey("carol") && map.get("carol") == null);
    }
}
