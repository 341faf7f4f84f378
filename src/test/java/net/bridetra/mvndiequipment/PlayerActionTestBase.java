package net.bridetra.mvndiequipment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.bridetra.mvndiequipment.events.ItemPickupEvent;
import net.bridetra.mvndiequipment.events.PostGiveEvent;
import net.bridetra.mvndiequipment.util.ItemUtil;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.BeforeEach;

/**
 * Steve joins; the plugin's own PostGiveEvent and ItemPickupEvent are recorded, except those of
 * the give command that sets a test up.
 */
public abstract class PlayerActionTestBase extends ServerTestBase {
	protected final List<Event> raised = new ArrayList<>();
	protected World world;
	protected Player steve;
	protected PlayerInventory inv;

	public class Recorder implements Listener {
		@EventHandler
		public void onPostGive(PostGiveEvent e) { raised.add(e); }

		@EventHandler
		public void onPickup(ItemPickupEvent e) { raised.add(e); }
	}

	@BeforeEach
	void joinSteve() {
		server.getPluginManager().registerEvents(new Recorder(), server.getPlugin("MvndiEquipment"));
		world = server.getWorld();
		steve = server.join("Steve");
		inv = steve.getInventory();
	}

	/** Fires the event as the server does and hands it back. */
	protected <T extends Event> T call(T event) {
		server.getPluginManager().callEvent(event);
		return event;
	}

	protected PlayerInteractEvent rightClick(Block block, EquipmentSlot hand) {
		Action action = block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK;
		return call(new PlayerInteractEvent(steve, action, inv.getItem(hand), block, hand));
	}

	/** Gives through the command, then forgets the PostGiveEvent that the command raised. */
	@Override
	protected ItemStack give(Player player, String idAndOptions) {
		ItemStack stack = super.give(player, idAndOptions);
		raised.clear();
		return stack;
	}

	/** Takes a given stack out of the inventory, as the game does when it moves it elsewhere. */
	protected ItemStack take(String idAndOptions) {
		ItemStack stack = give(steve, idAndOptions);
		for (int i = 0; i < PlayerInventory.SIZE; i++)
			if (inv.getItem(i) == stack)
				inv.setItem(i, null);
		return stack;
	}

	protected long count(String id) {
		return Arrays.stream(inv.getContents()).filter(s -> s != null && id.equals(ItemUtil.getId(s))).count();
	}
}
