/*
 * Implements the give subcommand: perform checks the arguments one position at a time, builds an
 * item stack through ItemManager, applies any variant and dye, adds it to the target player's
 * inventory and then fires PostGiveEvent. getArguments offers tab completions for the same
 * positions by substring match on player names, item ids, dye names and variant ids. Any failed
 * check sets a message that is sent to the sender, or logged as a warning when there is no player,
 * and ends the command before anything is given.
 */
package net.bridetra.mvndiequipment.commands.subcommands;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.bridetra.mvndicore.commands.SubCommand;
import net.bridetra.mvndiequipment.Armor;
import net.bridetra.mvndiequipment.ArmorVariation;
import net.bridetra.mvndiequipment.EquipmentMain;
import net.bridetra.mvndiequipment.EquipmentType;
import net.bridetra.mvndiequipment.Item;
import net.bridetra.mvndiequipment.ItemManager;
import net.bridetra.mvndiequipment.ItemVariation;
import net.bridetra.mvndiequipment.events.PostGiveEvent;
import net.bridetra.mvndiequipment.util.ArmorItemUtil;
import net.bridetra.mvndiequipment.util.ItemUtil;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class GiveCommand extends SubCommand {

	@Override
	public String getName() {
		return "give";
	}

	@Override
	public String getDescription() {
		return "Gives player equipment.";
	}

	@Override
	public String getSyntax() {
		return "/mvndiutils give <player_name> <equipment_id> [color|variation] [quantity]";
	}

	@Override
	public void perform(Player player, String[] args) {
		boolean isDyed = false;
		boolean isVariant = false;
		Color color = null;
		DyeColor dyeColor = null;
		int quantity = 0;
		Item item = null;
		ItemVariation variant = null;
		Player tgtPlayer = null;
		String failMessage = "";

		// Later positions rely on earlier ones: positions 3 and 4 use the item found at position
		// 2, and position 4 uses isVariant and variant from position 3. args[0] itself is never
		// read.
		for (int i = 0; i < args.length; i++) {
			switch (i) {
			case 0:
				if (args.length == 1) {
					failMessage = "§fUsage: §7" + this.getSyntax();
					break;
				}
				break;
			case 1:
				tgtPlayer = Bukkit.getPlayerExact(args[1]);
				if (tgtPlayer == null) {
					failMessage = "§7" + args[1] + "§c does not exist!";
					break;
				}
				if (!tgtPlayer.isOnline()) {
					failMessage = "§7" + args[1] + "§c is not online!";
					break;
				}
				if (args.length == 2) {
					failMessage = "§fUsage: §7" + this.getSyntax();
					break;
				}

				break;
			case 2:
				// An unknown id stops here, so item is set whenever position 3 or 4 is reached.
				if (!ItemManager.exists(args[2])) {
					failMessage = "§cItem with id \"§7" + args[2] + "§c\" does not exist!";
					break;
				}
				item = ItemManager.getItem(args[2]);
				break;
			// args[3] is tried first as a quantity; "3" gives 3 and ends the case with a plain
			// item. Anything else, such as "red" giving -1, is read as a variant id or, for armor,
			// a dye name.
			case 3:
				// Check quantity
				quantity = this.getQuantity(args[3]);
				// quantity was explicitly set
				if (quantity >= 1) {
					break;
				}

				// Get equipment type
				EquipmentType type = item.getType();
				switch (type) {
				case ARMOR:
					// Check if variant or dyeColor
					Armor armor = (Armor) item;
					// For armor a variant name is checked before a dye name, so a name that is
					// both is taken as a variant.
					isVariant = armor.hasVariant(args[3]);
					if (isVariant) {
						variant = armor.getVariant(args[3]);
						break;
					}
					isDyed = armor.isDyeable() && armor.hasDyeString(args[3]);
					if (!isDyed) {
						failMessage = "§7" + args[2] + "§c cannot be dyed §7" + args[3] + "§c.";
						break;
					}
					// DyeColor.valueOf throws IllegalArgumentException for unknown names, so it
					// relies on hasDyeString having accepted the name.
					dyeColor = DyeColor.valueOf(args[3].toUpperCase());
					color = armor.getColor(dyeColor);
					break;
				default:
					// Default to variant
					isVariant = item.hasVariant(args[3]);
					if (!isVariant) {
						failMessage = "§7" + args[2] + "§c does not have variant §7" + args[3] + "§c.";
						break;
					}
					variant = item.getVariant(args[3]);
					break;
				}
				break;
			// A number here is the quantity after a variant or plain item; otherwise args[4] must
			// be a dye for the armor variant picked at position 3, as in "gold red 3", where gold
			// is the variant, red the dye and 3 the quantity.
			case 4:
				// Check quantity
				quantity = this.getQuantity(args[4]);
				// quantity was explicitly set
				if (quantity >= 1) {
					break;
				}

				if (!isVariant) {
					failMessage = "§7" + args[2] + "§c does not have variant §7" + args[3] + "§c.";
					break;
				}
				// type was declared in case 3 and is in scope for the whole switch, so it is
				// reassigned here.
				type = item.getType();
				// Only armor can have dye applied
				if (type != EquipmentType.ARMOR) {
					failMessage = "§cInvalid argument §7" + args[4] + "§c.";
					break;
				}
				// Check if you can apply dye
				isDyed = ((ArmorVariation) variant).hasDyeString(args[4]);
				if (!isDyed) {
					failMessage = "§7" + args[2] + "§c cannot be dyed §7" + args[4] + "§c.";
					break;
				}
				dyeColor = DyeColor.valueOf(args[4].toUpperCase());
				color = ((ArmorVariation) variant).getColor(dyeColor);
				break;
			// Only a quantity of 1 or more is accepted at the last position.
			case 5:
				quantity = this.getQuantity(args[5]);
				if (quantity >= 1) {
					break;
				}
				failMessage = "§7" + args[5] + "§c is not a valid quantity.";
				break;
			// Seven or more arguments are a usage error.
			default:
				failMessage = "§fUsage: §7" + this.getSyntax();
				break;
			}
			// Send failure message
			if (!failMessage.isEmpty()) {
				sendFailMessage(player, failMessage);
				return;
			}
			// Turns the -1 or 0 left by a non-numeric or "0" argument at position 3 or 4 into the
			// default of 1; with exactly three arguments quantity also ends as 1 here.
			if (quantity <= 0) {
				quantity = 1;
			}
		}
		ItemStack itemStack = ItemManager.createItem(item.getId(), quantity);
		// Check if it is a variant
		if (isVariant) {
			ItemMeta meta = itemStack.getItemMeta();
			// getItemMeta returns a copy, so the edited meta must be set back on the stack.
			ItemManager.applyVariant(meta, variant);
			itemStack.setItemMeta(meta);
		}
		// Check if it is dyed
		if (isDyed) {
			// applyDye returns the stack to use, so its result replaces itemStack.
			itemStack = ArmorItemUtil.applyDye(itemStack, dyeColor, color);
		}
		// Give item to player
		PlayerInventory tgtPInv = tgtPlayer.getInventory();

		// Check if we can stack the items
		if (itemStack.getMaxStackSize() > 1) {
			// Each item gets a fresh UUID and its own addItem call, so the copies differ and keep
			// separate UUIDs; stackable items without a UUID go in one call via asQuantity.
			if (ItemUtil.hasUUID(itemStack)) {
				for (int i = 0; i < quantity; i++) {
					// Give each item a new uuid
					ItemMeta meta = itemStack.getItemMeta();
					ItemUtil.setUUID(meta, UUID.randomUUID());
					itemStack.setItemMeta(meta);

					// Add the item
					tgtPInv.addItem(itemStack);
				}
			} else {
				// Item has no uuid
				tgtPInv.addItem(itemStack.asQuantity(quantity));
			}
		} else {
			// Item cannot be stacked add them one by one
			for (int i = 0; i < quantity; i++) {
				tgtPInv.addItem(itemStack);
			}
		}

		// Notify listeners that the items were given
		Bukkit.getPluginManager().callEvent(new PostGiveEvent(tgtPlayer));
	}

	/**
	 * Completions depend on how many arguments have been typed, the last being the partial one;
	 * entries are kept when they contain that partial text anywhere. Dye names are lower-cased
	 * before matching, so upper-case input matches no dye.
	 */
	@Override
	public List<String> getArguments(Player player, String[] args) {
		ArrayList<String> selection = new ArrayList<>();
		switch (args.length) {
		case 2:
			// Show online players
			for (Player p : Bukkit.getOnlinePlayers()) {
				String name = p.getName();
				if (name.contains(args[1])) {
					selection.add(name);
				}
			}
			break;
		case 3:
			// Show available item ids
			for (String id : ItemManager.getItemIds()) {
				if (id.contains(args[2])) {
					selection.add(id);
				}
			}
			break;
		case 4:
			if (!ItemManager.exists(args[2])) {
				break;
			}
			Item item = ItemManager.getItem(args[2]);
			// Get equipment type
			EquipmentType type = item.getType();
			switch (type) {
			// Armor offers both dye names and variant ids at this position, matching what perform
			// accepts there; numeric quantities are never suggested.
			case ARMOR:
				// Armor can see possible colors then variant
				Armor armor = (Armor) item;
				if (armor.isDyeable()) {
					// Show possible dyes
					for (DyeColor dye : armor.getDyes()) {
						if (dye.toString().toLowerCase().contains(args[3])) {
							selection.add(dye.toString().toLowerCase());
						}
					}
				}
				// Show available variations if armor can use variant
				if (armor.hasVariations()) {
					for (String variant : armor.getVariations()) {
						if (variant.contains(args[3])) {
							selection.add(variant);
						}
					}
				}
				break;
			default:
				if (item.hasVariations()) {
					// Show available variations if item can use variant
					for (String variant : item.getVariations()) {
						if (variant.contains(args[3])) {
							selection.add(variant);
						}
					}
				}
				break;
			}
			break;
		// Dyes are offered here only when the armor is dyeable and args[3] names one of its
		// variants, and they come from that variant's own dye list.
		case 5:
			if (!ItemManager.exists(args[2])) {
				break;
			}
			item = ItemManager.getItem(args[2]);
			// Get equipment type
			type = item.getType();
			// Only armor can have dye applied && armor can return variations
			if (type == EquipmentType.ARMOR) {
				Armor armor = (Armor) item;
				if (armor.isDyeable() && armor.hasVariant(args[3])) {
					ArmorVariation armorVariant = armor.getVariant(args[3]);
					for (DyeColor dye : armorVariant.getDyes()) {
						if (dye.toString().toLowerCase().contains(args[4])) {
							selection.add(dye.toString().toLowerCase());
						}
					}
				}
			}
			break;
		default:
			break;
		}
		return selection;
	}

	private void sendFailMessage(Player player, String failMessage) {
		// A null player means the command did not come from a player, so the message goes to the
		// plugin's warning log instead.
		if (player != null) {
			player.sendMessage("§7[§6" + EquipmentMain.getInstance().getName() + "§7]" + " " + failMessage);
			return;
		}
		EquipmentMain.getInstance().warn(failMessage);
	}

	/**
	 * Returns 1 for an empty string, the parsed value for any integer, zero and negatives
	 * included, and -1 for text that is not an integer: "5" gives 5, "red" gives -1. Callers treat
	 * 1 or more as an explicit quantity.
	 */
	private int getQuantity(String arg) {
		if (arg.isEmpty()) {
			// Item not explictly decided default to 1
			return 1;
		}

		int quantity = -1;
		try {
			quantity = Integer.parseInt(arg);
		} catch (NumberFormatException ex) {
			// It is not a integer
		}
		return quantity;
	}

}
