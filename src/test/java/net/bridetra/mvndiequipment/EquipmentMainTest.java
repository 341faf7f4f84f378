/*
 * Checks the plugin's lifecycle. The shipped config.yml is present in the plugin's data folder,
 * and each of the 17 configured ids gives an item of the expected kind. A console reload keeps the
 * same ids. Disabling and re-enabling the plugin removes and then restores one pending task.
 * Disabling all plugins leaves no listener class from the plugin's package registered.
 */
package net.bridetra.mvndiequipment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Map;
import java.util.Set;

import net.bridetra.mvndiequipment.util.ItemUtil;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.junit.jupiter.api.Test;

class EquipmentMainTest extends ServerTestBase {

	@Test
	void enableLoadsTheShippedConfigAndDisableUnregistersEveryListener() throws Exception {
		assertTrue(Files.exists(pluginsFolder.resolve("MvndiEquipment/config.yml")));

		Map<String, EquipmentType> kinds = Map.ofEntries(Map.entry("cloth", EquipmentType.ITEM),
				Map.entry("pumpkin_helm", EquipmentType.ARMOR), Map.entry("leather_chest", EquipmentType.ARMOR),
				Map.entry("leather_legs", EquipmentType.ARMOR), Map.entry("leather_boots", EquipmentType.ARMOR),
				Map.entry("round_shield", EquipmentType.SHIELD), Map.entry("sword", EquipmentType.MELEE_WEAPON),
				Map.entry("greatsword", EquipmentType.MELEE_WEAPON), Map.entry("javelin", EquipmentType.THROWN_WEAPON),
				Map.entry("lance", EquipmentType.CAVALRY_WEAPON), Map.entry("longbow", EquipmentType.RANGED_WEAPON),
				Map.entry("arbalest", EquipmentType.RANGED_WEAPON), Map.entry("musket", EquipmentType.FIREARM),
				Map.entry("arrow", EquipmentType.AMMO), Map.entry("bolt", EquipmentType.AMMO),
				Map.entry("powder", EquipmentType.AMMO), Map.entry("musket_ball", EquipmentType.AMMO));
		// A set comparison, so no id may be missing and none may be extra.
		assertEquals(kinds.keySet(), Set.copyOf(ItemManager.getItemIds()));

		Player steve = server.join("Steve");
		for (Map.Entry<String, EquipmentType> kind : kinds.entrySet())
			assertEquals(kind.getValue(), ItemUtil.getEquipmentType(give(steve, kind.getKey())), kind.getKey());

		// A reload through the console must leave the same set of ids.
		console("mvndiutils reload equipment");
		assertEquals(kinds.keySet(), Set.copyOf(ItemManager.getItemIds()));

		// The thrown-weapon toggle task, scheduled through the core plugin, stops with this plugin alone and starts again.
		int pending = server.getPendingTasks();
		server.disablePlugin("MvndiEquipment");
		// Disabling this plugin removes exactly one pending task, even though the task was
		// scheduled through the core plugin.
		assertEquals(pending - 1, server.getPendingTasks());
		server.enablePlugins();
		assertEquals(pending, server.getPendingTasks());

		// Ten distinct listener classes are registered while the plugin is enabled.
		assertEquals(10, pluginListeners());
		server.disablePlugins();
		assertEquals(0, pluginListeners());
		assertFalse(server.getPlugin("MvndiEquipment").isEnabled());
	}

	/**
	 * Counts distinct classes, not registrations, so a class registered twice counts once; the
	 * package prefix also matches listener classes in this test package.
	 */
	private static long pluginListeners() {
		return HandlerList.registrations().stream()
				.map(r -> r.listener().getClass())
				.filter(c -> c.getPackageName().startsWith("net.bridetra.mvndiequipment"))
				.distinct().count();
	}
}
